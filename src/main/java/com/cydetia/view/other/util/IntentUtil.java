package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.ui.PersonListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens.
 */
public class IntentUtil {

	/** NewActivity extra "from": writing into a topic preset (extra "topicPreset"). */
	public static final int NEW_FROM_TOPIC = 1;
	/** NewActivity extra "from": writing into a group (extra "group", the MGroup). */
	public static final int NEW_FROM_GROUP = 2;
	/** NewActivity extra "from": writing to a person (extra "atPerson", the MPersonBasic). */
	public static final int NEW_FROM_PERSON = 3;

	/** Opens the activity class. */
	public static void openIntent(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	/**
	 * Opens the screen FragmentIndex maps to code (e.g. "shareInfo" for a topic's feeds) in
	 * CommonActivity; data's extras go to the screen (its activity's intent and its arguments).
	 */
	public static void openIntent(Context context, Intent data, String code) {
		Intent intent = data != null ? new Intent(data) : new Intent();
		intent.setClass(context, CommonActivity.class);
		intent.putExtra(CommonActivity.EXTRA_FRAGMENT_CODE, code);
		start(context, intent);
	}

	/** Opens the writer for a topic preset. */
	public static void openNewIntent(Context context, TopicPreset topicPreset) {
		Intent intent = new Intent(context, NewActivity.class);
		intent.putExtra("from", NEW_FROM_TOPIC);
		intent.putExtra("topicPreset", topicPreset);
		start(context, intent);
	}

	/** Opens the writer for a feed to the group (its scope set to the group). */
	public static void atGroup(Context context, MGroup group) {
		Intent intent = new Intent(context, NewActivity.class);
		intent.putExtra("from", NEW_FROM_GROUP);
		intent.putExtra("group", group);
		start(context, intent);
	}

	/** Opens the writer for a feed mentioning the person. */
	public static void atSomeOne(Context context, MPersonBasic person) {
		Intent intent = new Intent(context, NewActivity.class);
		intent.putExtra("from", NEW_FROM_PERSON);
		intent.putExtra("atPerson", person);
		start(context, intent);
	}

	/**
	 * Opens the list of the persons a feed was sent to (key person ID, value name); its author may
	 * add persons there.
	 */
	public static void openPersonList(Context context, MFeed feed, List<KeyValue<String, String>> persons) {
		boolean isAuthor = feed != null && feed.getAuthor() != null && feed.getAuthor().getAuthID() != null
				&& feed.getAuthor().getAuthID().equals(DJCacheUtil.readPersonID());
		openPersonList(context, feed != null ? feed.getFeedID() : null, isAuthor, persons);
	}

	/**
	 * Opens the list of the persons a feed was sent to; canEdit lets the user add persons to the
	 * feed's scope.
	 */
	public static void openPersonList(Context context, String feedID, boolean canEdit, List<KeyValue<String, String>> persons) {
		Intent intent = new Intent(context, PersonListActivity.class);
		intent.putExtra(PersonListActivity.EXTRA_FEED_ID, feedID);
		intent.putExtra(PersonListActivity.EXTRA_CAN_EDIT, canEdit);
		intent.putExtra(PersonListActivity.EXTRA_PERSONS,
				persons == null ? new ArrayList<KeyValue<String, String>>() : new ArrayList<KeyValue<String, String>>(persons));
		start(context, intent);
	}

	/** Opens a group's page. */
	public static void openFeedGroup(Context context, String groupID) {
		Intent intent = new Intent(context, GroupActivity.class);
		intent.putExtra("groupID", groupID);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
