package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list the server returns. Pages count from 1; totalPage is 0 when the list is
 * empty and never null (callers unbox it), content is never null.
 */
public class MPageObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> content = new ArrayList<T>();
	private Long totalNumber = 0L;
	private Integer totalPage = 0;
	private Integer currentPage;
	/** The server time of this query; the next "load more" asks for feeds before it. */
	private String queryTime;

	public List<T> getContent() {
		if (content == null) {
			content = new ArrayList<T>();
		}
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}

	public Long getTotalNumber() {
		return totalNumber == null ? Long.valueOf(0) : totalNumber;
	}

	public void setTotalNumber(Long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getTotalPage() {
		return totalPage == null ? Integer.valueOf(0) : totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
}
