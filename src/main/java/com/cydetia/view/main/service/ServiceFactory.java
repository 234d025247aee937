/*
 * Static getters for the view layer's services, each returning a new object built from the given
 * context, with no caching between calls. Most of them return an interface backed by an impl
 * class. WXLoginService, ServiceFlowService and FavoriteService are returned as their concrete
 * classes, so callers of those three depend on the class itself.
 */
package com.cydetia.view.main.service;

/**
 * The view layer's services, one getter each.
 */
public class ServiceFactory {

	// ---- WeChat account binding, service flows

	public static com.cydetia.view.login.service.WXLoginService getWXLoginInfoService(android.content.Context context) {
		// The declared return type is the concrete class, so any replacement has to be this class
		// or a subclass of it.
		return new com.cydetia.view.login.service.WXLoginService(context);
	}

	public static com.cydetia.view.main.provider.ServiceFlowService getServiceFlowService(android.content.Context context) {
		// It comes from the provider package but is handed out here as a service; each call builds
		// a new ServiceFlowService.
		return new com.cydetia.view.main.provider.ServiceFlowService(context);
	}

	// ---- contacts, persons, groups

	public static com.cydetia.view.contact.service.CommunityService getCommunityService(android.content.Context context) {
		// From here on, each getter pairs an interface with its impl class, so only this line
		// needs changing to swap the implementation.
		return new com.cydetia.view.contact.service.impl.CommunityServiceImpl(context);
	}

	public static com.cydetia.view.contact.service.PersonService getPersonService(android.content.Context context) {
		return new com.cydetia.view.contact.service.impl.PersonServiceImpl(context);
	}

	public static com.cydetia.view.contact.service.GroupService getGroupService(android.content.Context context) {
		return new com.cydetia.view.contact.service.impl.GroupServiceImpl(context);
	}

	// ---- feeds, comments, favourites, topics, portal

	public static com.cydetia.view.feed.service.FeedService getFeedService(android.content.Context context) {
		return new com.cydetia.view.feed.service.impl.FeedServiceImpl(context);
	}

	public static com.cydetia.view.feed.service.FeedActionService getFeedActionService(android.content.Context context) {
		return new com.cydetia.view.feed.service.impl.FeedActionServiceImpl(context);
	}

	public static com.cydetia.view.feed.service.FeedRangeService getFeedRangeService(android.content.Context context) {
		return new com.cydetia.view.feed.service.impl.FeedRangeServiceImpl(context);
	}

	public static com.cydetia.view.feed.service.RecentContactService getRecentContactService(android.content.Context context) {
		return new com.cydetia.view.feed.service.impl.RecentContactServiceImpl(context);
	}

	public static com.cydetia.view.common.favorite.service.FavoriteService getFavoriteService(android.content.Context context) {
		// FavoriteService is concrete, as with the first two getters.
		return new com.cydetia.view.common.favorite.service.FavoriteService(context);
	}

	public static com.cydetia.view.app.service.TopicService getTopicService(android.content.Context context) {
		return new com.cydetia.view.app.service.impl.TopicServiceImpl(context);
	}

	public static com.cydetia.view.app.service.PortalService getPortalService(android.content.Context context) {
		return new com.cydetia.view.app.service.impl.PortalServiceImpl(context);
	}
}
