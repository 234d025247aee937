package com.cydetia.view.other.libs.wxlogin.listener;

/**
 * Hears the end of a WeChat authorisation started to bind the account: the code WeChat gave, or
 * a cancel (refused, failed or abandoned). Registered in GlobalApplication.getWxListeners().
 */
public interface IWXBindListener {

	void onBinded(String code);

	void onCancel();
}
