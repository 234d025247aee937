/*
 * Fetches the basic sync data over HTTP: a GET to the address that BaseConfiguration builds from
 * the context, with the JSON reply parsed into an MBasicTransInfo.
 */
package com.cydetia.mobile.android.framework.provider.Synch.Impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public class SynchProviderHttpImpl extends BaseHttpProvider implements SynchProvider {
	
	public SynchProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MBasicTransInfo findBasicInfo() throws AppException {
		// Nothing is caught here, so a failed request or parse reaches the caller as the declared
		// AppException.
		String json = requestGet(BaseConfiguration.getSynchBasic(mContext));
		return JSONUtil.parseJSON(json, MBasicTransInfo.class);
	}

}
