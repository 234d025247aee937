package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * The WeChat user an account is (or was) bound to.
 */
public class WXUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String openid;
	private String unionid;
	private String nickname;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
