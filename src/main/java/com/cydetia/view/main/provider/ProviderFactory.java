package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.impl.TopicProviderHttpImpl;

public class ProviderFactory {

	public static TopicProvider getTopicProvider(Context context) {
		return new TopicProviderHttpImpl(context);
	}
}
