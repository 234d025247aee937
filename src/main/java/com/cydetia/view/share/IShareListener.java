package com.cydetia.view.share;

/**
 * Outcome of one share. onSuccess() means onSuccess(true): the success message is shown.
 */
public interface IShareListener {

	void onSuccess();

	/** showMsg: whether the caller shows its success message. */
	void onSuccess(boolean showMsg);

	void onFail(String msg);

	void onCancel();
}
