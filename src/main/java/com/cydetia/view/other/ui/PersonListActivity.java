/*
 * Reads the feed ID, the edit flag and the persons from the intent in loadLayout, before findView
 * and setListener use canEdit to decide whether the right button exists. The persons list is
 * shared by the adapter, the item taps and the add flow. Adding goes onClickEvent,
 * ScopeOptionActivity, onActivityResult (merge into a scope map), updateRange (server call), then
 * onSuccess, which replaces the list and sends the broadcast.
 */
package com.cydetia.view.other.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The persons a feed was sent to (IntentUtil.openPersonList). A tap opens the person. When the
 * user may edit (the feed's author), the top bar's right button picks more persons
 * (ScopeOptionActivity); they are added to the feed's scope on the server, and the new scope is
 * broadcast as "feedrange" {feedID, range} for the lists showing the feed.
 */
public class PersonListActivity extends BaseTopActivity {

	public static final String EXTRA_FEED_ID = "feedID";
	public static final String EXTRA_CAN_EDIT = "canEdit";
	/** ArrayList of KeyValue: person ID to name. */
	public static final String EXTRA_PERSONS = "personList";

	/**
	 * Checked in onActivityResult together with the result code CATEGORY_PERSON; other requests
	 * are passed over.
	 */
	private static final int REQUEST_ADD_PERSON = 0x1201;
	/** ScopeOptionActivity's category and result code for picked persons. */
	private static final int CATEGORY_PERSON = 2;

	private ListView person_lv;
	private PersonAdapter adapter;
	/**
	 * The one list behind the adapter, the item taps and the start of every new scope; it is
	 * replaced only in onSuccess.
	 */
	private final List<KeyValue<String, String>> persons = new ArrayList<KeyValue<String, String>>();
	private String feedID;
	private boolean canEdit;

	@Override
	@SuppressWarnings("unchecked")
	protected void loadLayout() {
		setContentView(R.layout.activity_person_list);
		feedID = getIntent().getStringExtra(EXTRA_FEED_ID);
		// An empty feed ID turns editing off, since updateRange sends feedID to the server.
		canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false) && !StringUtil.isEmpty(feedID);
		// A missing or non-list extra leaves the list empty; items that are not KeyValue are
		// skipped, and the cast does not check the key and value types.
		Object list = getIntent().getSerializableExtra(EXTRA_PERSONS);
		if (list instanceof List) {
			for (Object item : (List<Object>) list) {
				if (item instanceof KeyValue) {
					persons.add((KeyValue<String, String>) item);
				}
			}
		}
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getString(R.string.title_person_list));
		// The button only appears when editing is allowed; onClickEvent checks canEdit again.
		if (canEdit) {
			topbarView.setRightTV(R.string.btn_add_person);
		}
		person_lv = (ListView) findViewById(R.id.person_lv);
		adapter = new PersonAdapter();
		person_lv.setAdapter(adapter);
		blankView.setBlankImageAndText(R.string.icon_person, R.string.no_person);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		if (canEdit) {
			topbarView.setRightClickListener(this);
		}
		person_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes persons directly, matching the adapter's getItem. A person
				// with an empty ID opens nothing.
				KeyValue<String, String> person = persons.get(position);
				if (!StringUtil.isEmpty(person.key)) {
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.putExtra("personID", person.key);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		resetNullNotification(persons);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.topbar_left) {
			finish();
		} else if (v.getId() == R.id.topbar_right && canEdit) {
			Intent intent = new Intent(mContext, ScopeOptionActivity.class);
			intent.putExtra("category", CATEGORY_PERSON);
			startActivityForResult(intent, REQUEST_ADD_PERSON);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code has to equal CATEGORY_PERSON rather than RESULT_OK, and without data or
		// a "result" extra nothing changes.
		if (requestCode != REQUEST_ADD_PERSON || resultCode != CATEGORY_PERSON || data == null) {
			return;
		}
		String result = data.getStringExtra("result");
		if (StringUtil.isEmpty(result)) {
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, MContactPerson> picked = (Map<String, MContactPerson>) JSONUtil.parseJSON(result,
				new TypeToken<LinkedHashMap<String, MContactPerson>>() {
				}.getType());
		if (picked == null || picked.isEmpty()) {
			return;
		}
		// the scope after the change: the persons shown, then the new ones
		Map<String, String> scope = new LinkedHashMap<String, String>();
		for (KeyValue<String, String> person : persons) {
			scope.put(person.key, person.value);
		}
		boolean added = false;
		for (MContactPerson person : picked.values()) {
			// Picks that are null, have no ID, or are already in the scope are skipped.
			if (person != null && !StringUtil.isEmpty(person.getpID()) && !scope.containsKey(person.getpID())) {
				scope.put(person.getpID(), person.getpName());
				added = true;
			}
		}
		if (added) {
			updateRange(scope);
		}
	}

	private void updateRange(Map<String, String> scope) {
		// The range lists every person in the scope, the old ones as well as the new, as a
		// persons-type range.
		final MFeedRange range = new MFeedRange();
		range.setType(MFeedRange.TYPE_PERSONS);
		List<MActionPerson> rangePersons = new ArrayList<MActionPerson>();
		for (Map.Entry<String, String> entry : scope.entrySet()) {
			MActionPerson person = new MActionPerson();
			person.setPersonID(entry.getKey());
			person.setPersonName(entry.getValue());
			rangePersons.add(person);
		}
		range.setPersons(rangePersons);
		ServiceFactory.getFeedRangeService(mContext).updateFeedRange(feedID, DJCacheUtil.readCommunityID(), range,
				new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {

					@Override
					public boolean onPreExecute() {
						progressShow(getString(R.string.processing_loading), false);
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MFeedRange result) {
						// A null answer falls back to the range that was sent. The list is rebuilt
						// in the order of the answer.
						MFeedRange newRange = result != null ? result : range;
						persons.clear();
						if (newRange.getPersons() != null) {
							for (MActionPerson person : newRange.getPersons()) {
								persons.add(new KeyValue<String, String>(person.getPersonID(), person.getPersonName()));
							}
						}
						adapter.notifyDataSetChanged();
						resetNullNotification(persons);
						// The broadcast goes out only after the list is shown, carrying the feed
						// ID and the new range for the lists that show this feed.
						Intent intent = new Intent();
						intent.setAction("feedrange");
						intent.putExtra("feedID", feedID);
						intent.putExtra("range", newRange);
						sendBroadcast(intent);
						super.onSuccess(result);
					}
				});
	}

	@Override
	public String getPageID() {
		return "FeedRangePersons";
	}

	private class PersonAdapter extends MBaseAdapter {

		PersonAdapter() {
			super(PersonListActivity.this);
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int position) {
			return persons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
			}
			KeyValue<String, String> person = persons.get(position);
			ImageView head = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.user_name);
			name.setText(StringUtil.filterNull(person.value));
			// The default head is set first because convertView is reused; without it a recycled
			// row would keep the last person's picture. A person with an empty ID keeps only the
			// default.
			head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(person.key)) {
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, person.key, "1"), head, defaultOptions);
			}
			return convertView;
		}
	}
}
