package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * One feed or comment in the user's outbox (UploadDao): what it is, the text shown for it, the
 * JSON of the upload bean it was sent from (to send it again), its send status (1 queued, 2
 * failed, 3 sent) and failType (9 = waiting to be sent again).
 */
public class UploadMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_FEED = 0;
	public static final int TYPE_COMMENT = 1;

	private Integer _id;
	private String userID;
	private String communityID;
	/** TYPE_FEED or TYPE_COMMENT. */
	private Integer type;
	/** For a comment, the feed it is on. */
	private String objID;
	/** The text of the feed or comment. */
	private String content;
	/** The JSON of the UploadFeedBean or UploadCommentBean. */
	private String messageJson;
	private Integer status;
	private Integer failType;
	/** Milliseconds. */
	private Long createTime;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageJson() {
		return messageJson;
	}

	public void setMessageJson(String messageJson) {
		this.messageJson = messageJson;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getFailType() {
		return failType;
	}

	public void setFailType(Integer failType) {
		this.failType = failType;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
