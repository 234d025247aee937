package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Service flows (bookings and orders) as the notification centre meets them: whether a step or an
 * order a notice points at is still the user's to handle.
 */
public class ServiceFlowService {

	private final Context mContext;

	public ServiceFlowService(Context context) {
		this.mContext = context;
	}

	/**
	 * Asks whether the step or order (its ID) is still distributed to the user;
	 * MReturnObject.success false when someone else has taken it.
	 */
	public void getDistribution(final String id, final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler, mContext) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				return new Provider(mContext).distribution(id, communityID);
			}
		}.execute();
	}

	private static final class Provider extends BaseHttpProvider {

		Provider(Context context) {
			super(context);
		}

		MReturnObject distribution(String id, String communityID) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", id);
			param.put("communityID", communityID);
			return JSONUtil.parseJSON(requestGet(Configuration.getServiceFlowDistribution(mContext), param),
					MReturnObject.class);
		}
	}
}
