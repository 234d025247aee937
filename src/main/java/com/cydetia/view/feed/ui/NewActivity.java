package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writing a feed. Extras: "from" (where the writer was opened from: IntentUtil's NEW_FROM_TOPIC,
 * NEW_FROM_GROUP, NEW_FROM_PERSON, or 7 = sharing something on), "topicPreset" (the topic written
 * into; its name is the title), "group" (an MGroup: the feed goes to that group), "atPerson" (an
 * MPersonBasic: the text starts by mentioning that person), "transformCard" (the feed, blog or web
 * page being shared on, shown as a card under the text).
 * <p>
 * The audience is public unless persons or groups are picked (tap the title). Sending hands the
 * feed to UploadService (messageType 0, "uploadFeedBean"), which uploads the attachments, posts
 * the feed and reports through the "message" broadcast; the screen closes at once.
 */
public class NewActivity extends BaseNewActivity {

	public static final int FROM_TRANSFORM = 7;

	private TopicPreset topicPreset;
	private int from;
	private TransformCard transformCard;

	private View transmit_ll;
	private ImageView transmit_pic;
	private TextView transmit_title;
	private TextView transmit_desc;

	/** The audience picked: the picker's JSON maps of persons or groups; both null = public. */
	private String personsJson;
	private String groupsJson;
	/** The person the writer was opened to mention, or null. */
	private MPersonBasic atPerson;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		topicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");
		from = getIntent().getIntExtra("from", 0);
		transformCard = (TransformCard) getIntent().getSerializableExtra("transformCard");
		atPerson = (MPersonBasic) getIntent().getSerializableExtra("atPerson");
		MGroup group = (MGroup) getIntent().getSerializableExtra("group");
		if (group != null && group.getgID() != null) {
			Map<String, MGroup> groups = new HashMap<String, MGroup>();
			groups.put(group.getgID(), group);
			groupsJson = new Gson().toJson(groups);
		}
		personChips = null;
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_send));
		if (topicPreset != null && !StringUtil.isEmpty(topicPreset.gettName())) {
			topbarView.setNewTitle(topicPreset.gettName());
		} else if (transformCard != null) {
			topbarView.setNewTitle(R.string.new_ac_transmit_message);
		} else {
			topbarView.setNewTitle(R.string.menu_allfeed);
		}
		findComposerView();
		transmit_ll = findViewById(R.id.transmit_ll);
		transmit_pic = (ImageView) findViewById(R.id.transmit_pic);
		transmit_title = (TextView) findViewById(R.id.transmit_title);
		transmit_desc = (TextView) findViewById(R.id.transmit_desc);
		content_et.setHint(transformCard != null ? R.string.new_ac_recommend : R.string.hint_input_content);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setCenterClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		if (onComposerClick(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.topbar_left:
			confirmLeave();
			break;
		case R.id.topbar_center:
			openScope();
			break;
		case R.id.topRightTV:
			send();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		showScope();
		showCard();
		if (atPerson != null && !StringUtil.isEmpty(atPerson.getpID())) {
			content_et.setText(atText());
			content_et.setSelection(content_et.getText().length());
		}
	}

	/** The mention as feeds carry it ("[@personID:name]"), shown as a link in the feed. */
	private String atText() {
		return SpannableUtil.makeAtText(atPerson.getpID(), atPerson.getpName()) + " ";
	}

	/** The card of what is shared on: its picture (a blog's tag or a feed's first picture), title and text. */
	private void showCard() {
		if (transformCard == null) {
			transmit_ll.setVisibility(View.GONE);
			return;
		}
		transmit_ll.setVisibility(View.VISIBLE);
		transmit_title.setText(StringUtil.filterNull(transformCard.getTitle()));
		transmit_desc.setText(StringUtil.filterNull(transformCard.getDesc()));
		transmit_pic.setImageResource(R.drawable.transmit_bg);
		if (transformCard.getType() == TransformCard.TYPE_FEED && !StringUtil.isEmpty(transformCard.getPic())) {
			imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, DJCacheUtil.readCommunityID(),
					transformCard.getPic(), 1), transmit_pic, defaultOptions);
		}
	}

	private void openScope() {
		Intent intent = new Intent(mContext, ScopeOptionActivity.class);
		if (groupsJson != null) {
			intent.putExtra("category", ScopeOptionActivity.SCOPE_GROUP);
			intent.putExtra("result", groupsJson);
		} else {
			intent.putExtra("category", ScopeOptionActivity.SCOPE_PERSON);
			intent.putExtra("result", personsJson);
		}
		intent.putExtra("isGroupSupportMuti", true);
		startActivityForResult(intent, REQUEST_SCOPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SCOPE) {
			// 1 public, 2 persons, 3 groups, each with the picker's JSON map in "result".
			String result = data == null ? null : data.getStringExtra("result");
			if (resultCode == ScopeOptionActivity.SCOPE_PUBLIC) {
				personsJson = null;
				groupsJson = null;
				personChips = null;
			} else if (resultCode == ScopeOptionActivity.SCOPE_PERSON) {
				personsJson = isEmptyMap(result) ? null : result;
				groupsJson = null;
			} else if (resultCode == ScopeOptionActivity.SCOPE_GROUP) {
				groupsJson = isEmptyMap(result) ? null : result;
				personsJson = null;
				personChips = null;
			}
			showScope();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static boolean isEmptyMap(String json) {
		return json == null || json.trim().length() == 0 || "{}".equals(json.trim());
	}

	/** The audience under the title: public, "N persons" or the group names. */
	private void showScope() {
		Gson gson = new Gson();
		if (personsJson != null) {
			Map<String, MContactPerson> persons = gson.fromJson(personsJson,
					new TypeToken<Map<String, MContactPerson>>() {
					}.getType());
			topbarView.setNewScope(persons.size() + getResources().getString(R.string.base_feed_view_person));
		} else if (groupsJson != null) {
			Map<String, MGroup> groups = gson.fromJson(groupsJson, new TypeToken<Map<String, MGroup>>() {
			}.getType());
			StringBuilder names = new StringBuilder();
			for (MGroup group : groups.values()) {
				if (names.length() > 0) {
					names.append(",");
				}
				names.append(StringUtil.filterNull(group.getgName()));
			}
			topbarView.setNewScope(names.toString());
		} else {
			topbarView.setNewScope(R.string.base_feed_view_public);
		}
	}

	private void send() {
		String text = getContentText();
		if (text.length() == 0 && !hasAttachment() && transformCard == null) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_ac_input_content));
			return;
		}
		MFeed feed = new MFeed();
		feed.setCommunityID(DJCacheUtil.readCommunityID());
		feed.setContent(text);
		feed.setInfoType("1");
		if (topicPreset != null) {
			feed.setTagNames(topicPreset.gettName());
		}
		if (transformCard != null) {
			applyCard(feed);
		}

		UploadFeedBean bean = new UploadFeedBean();
		bean.userID = DJCacheUtil.readPersonID();
		bean.communityID = DJCacheUtil.readCommunityID();
		bean.from = from;
		bean.feed = feed;
		bean.fileList = buildFileList();
		bean.persons = personsJson;
		bean.groups = groupsJson;
		bean.topicPresetID = topicPreset == null ? null : topicPreset.gettID();
		// The person mentioned counts only while the mention is still in the text.
		if (atPerson != null && atPerson.getpID() != null && text.contains(atText().trim())) {
			bean.atPersons = atPerson.getpID();
		}

		Intent intent = new Intent(mContext, UploadService.class);
		intent.putExtra("messageType", 0);
		intent.putExtra("uploadFeedBean", bean);
		startService(intent);
		finish();
	}

	/**
	 * Sharing on: a feed becomes a forward of it (infoType "5", subType "1"), a blog a forward of
	 * the blog (infoType "5", subType "0"), a web page a feed carrying the link.
	 */
	private void applyCard(MFeed feed) {
		switch (transformCard.getType()) {
		case TransformCard.TYPE_FEED:
			feed.setInfoType("5");
			feed.setSubType("1");
			feed.setFeedIDFwd(transformCard.getData());
			break;
		case TransformCard.TYPE_BLOG:
			feed.setInfoType("5");
			feed.setSubType("0");
			feed.setSourceInfoIDFwd(transformCard.getData());
			break;
		case TransformCard.TYPE_WEB:
			MFeedWeb web = new MFeedWeb();
			web.setUrl(transformCard.getData());
			web.setTitle(StringUtil.isEmpty(transformCard.getTitle()) ? transformCard.getData()
					: transformCard.getTitle());
			List<MFeedWeb> webs = new ArrayList<MFeedWeb>();
			webs.add(web);
			feed.setWebs(webs);
			if (getContentText().length() == 0) {
				feed.setContent(web.getTitle());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "NewFeed";
	}
}
