/*
 * Declares blocking calls for topic presets, preset menus, hot and searched topics, and portal
 * home data. Each call returns parsed model objects or throws AppException. The publish and
 * receive overloads split listing from fetching a single item by its ID.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.rentedex.esn.entity.mainpage.MobileMainPage;

import java.util.List;

public interface TopicProvider {
	List<TopicPreset> publish() throws AppException;

	TopicPreset publish(String topicPresetID) throws AppException;

	List<MPresetMenuMini> receive() throws AppException;

	PresetMenu receive(String communityID, String menuID) throws AppException;

	MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) throws AppException;

	/**
	 * groupId and count narrow the hot list; in the HTTP implementation either may be null.
	 */
	List<MTopic> hot(String groupId, Integer count) throws AppException;

	List<MTopic> search(String groupId, String term) throws AppException;

	MHomeResource getHomeTemplate(String communityID, Integer homeVersion) throws AppException;

	/**
	 * Returns the main-page entity, while getHomeTemplate returns the versioned home template
	 * model.
	 */
	MobileMainPage getHomeResource(String communityID) throws AppException;

	List<MPortalGroup> getPortalGroup(String communityID, Integer pageSize) throws AppException;

	PresetMenu loadPresetMenuByID(String communityID, String menuId) throws AppException;

	/**
	 * Takes the caller's current unread object as input and returns a fresh one.
	 */
	MHomeUnReadObject getUnReadFeedCount(String communityID, MHomeUnReadObject source) throws AppException;

	List<TopicPreset> getTopicPresetAll(String communityID) throws AppException;
}
