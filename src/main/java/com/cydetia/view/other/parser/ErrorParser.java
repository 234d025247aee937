package com.cydetia.view.other.parser;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.common.MError;

/**
 * Reads a server error answer {"errorCode", "errorMessage"} into an MError; a body that is no
 * MError gives a general server error with the body as message.
 */
public class ErrorParser extends BaseParser<MError> {

	/** errorCode of an answer that carries no MError. */
	public static final int UNKNOWN_ERROR = 9000;

	@Override
	public MError parseJSON(String json) {
		MError error = null;
		if (!StringUtil.isEmpty(json)) {
			try {
				error = JSONUtil.parseJSON(json, MError.class);
			} catch (RuntimeException e) {
				error = null;
			}
		}
		if (error == null || error.getErrorCode() == null || error.getErrorCode().intValue() == 0) {
			error = new MError(UNKNOWN_ERROR, StringUtil.isEmpty(json) ? null : json);
		}
		return error;
	}
}
