/*
 * Static getters that each build a new provider around the given context. Nothing is cached, so
 * two calls return two separate objects, and each getter is declared to return the interface type.
 * Callers therefore depend only on the interfaces, and choosing a different implementation changes
 * only the one line in that getter.
 */
package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.impl.TopicProviderHttpImpl;

public class ProviderFactory {

	/**
	 * MainActivity calls this twice within one background task, once for the home resource and
	 * once for the topic presets, and gets a separate provider each time.
	 */
	public static TopicProvider getTopicProvider(Context context) {
		return new TopicProviderHttpImpl(context);
	}

	// ---- contacts, persons, groups

	public static com.cydetia.view.contact.provider.CommunityProvider getCommunityProvider(Context context) {
		// The return types are fully qualified, so these getters need no imports.
		return new com.cydetia.view.contact.provider.impl.CommunityProviderHttpImpl(context);
	}

	public static com.cydetia.view.contact.provider.ContactDBProvider getContactDBProvider(Context context) {
		return new com.cydetia.view.contact.provider.impl.ContactDBProviderImpl(context);
	}

	public static com.cydetia.view.contact.provider.PersonProvider getPersonProvider(Context context) {
		return new com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl(context);
	}

	public static com.cydetia.view.contact.provider.GroupProvider getGroupProvider(Context context) {
		return new com.cydetia.view.contact.provider.impl.GroupProviderHttpImpl(context);
	}

	// ---- feeds, topics read state, portal groups

	public static com.cydetia.view.feed.provider.FeedProvider getFeedHttpProvider(Context context) {
		return new com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl(context);
	}

	public static com.cydetia.view.feed.provider.FeedDBProvider getFeedDBProvider(Context context) {
		return new com.cydetia.view.feed.provider.impl.FeedDBProviderImpl(context);
	}

	/**
	 * The getter's name differs from both the interface and the implementation; callers find it
	 * under this name.
	 */
	public static com.cydetia.view.feed.provider.FeedRelationProvider getFeedRelationDBProvider(Context context) {
		return new com.cydetia.view.feed.provider.impl.FeedRelationProviderImpl(context);
	}

	public static com.cydetia.view.feed.provider.FeedSearchProvider getFeedSearchProvider(Context context) {
		return new com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl(context);
	}

	public static com.cydetia.view.feed.provider.FeedActionProvider getFeedActionProvider(Context context) {
		return new com.cydetia.view.feed.provider.impl.FeedActionProviderHttpImpl(context);
	}

	/**
	 * Returned under the name getFeedUpdateRangeProvider, although the type is FeedRangeProvider.
	 */
	public static com.cydetia.view.feed.provider.FeedRangeProvider getFeedUpdateRangeProvider(Context context) {
		return new com.cydetia.view.feed.provider.impl.FeedRangeProviderHttpImpl(context);
	}

	/**
	 * The implementation class name ends in DBImpl, unlike the getter's name, which ends in DB.
	 */
	public static com.cydetia.view.app.provider.TopicReceiveProvider getTopicReceiveProviderDB(Context context) {
		return new com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl(context);
	}

	public static com.cydetia.view.app.provider.PortalGroupProvider getPortalGroupProvider(Context context) {
		return new com.cydetia.view.app.provider.impl.PortalGroupProviderDBImpl(context);
	}
}
