package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person's full profile.
 */
public class MPersonComplete implements Serializable {

	private static final long serialVersionUID = 1L;

	private MPersonBasic basic;
	private MPersonDynam count;
	private String dep;
	private String pos;
	private String mobile;
	private String phone;
	private String email;

	public MPersonBasic getBasic() {
		return basic;
	}

	public void setBasic(MPersonBasic basic) {
		this.basic = basic;
	}

	public MPersonDynam getCount() {
		return count;
	}

	public void setCount(MPersonDynam count) {
		this.count = count;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** How many groups the person is in. */
	private Integer groupNum;

	public Integer getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(Integer groupNum) {
		this.groupNum = groupNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
