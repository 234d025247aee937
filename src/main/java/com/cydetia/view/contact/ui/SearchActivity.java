/*
 * Filters the community's contacts by the search box text as it is typed. processLogic loads all
 * contacts once into mAllPersons. filter then rebuilds mResults, which ResultAdapter shares, on
 * every text change and again after the load. The blank view shows the no-match text only for a
 * non-empty search with no results, and a tapped row opens PersonActivity with the person's id and
 * name.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact search: while typing, the contacts whose name, pinyin, department or position holds
 * the text (any case). A tap opens the person's page; cancel returns to the contact list.
 */
public class SearchActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private EditText search_et;
	private ImageView clear_input;
	private TextView searchCancel;
	private ListView search_lv;
	private InputMethodManager inputManager;

	/** All contacts, loaded once. */
	private List<MContactPerson> mAllPersons;
	/** The ones matching the current text. */
	private List<MContactPerson> mResults;
	private ResultAdapter mAdapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_search);
		// The adapter wraps mResults itself, so that list is only ever cleared and refilled, never
		// replaced.
		mAllPersons = new ArrayList<MContactPerson>();
		mResults = new ArrayList<MContactPerson>();
		mAdapter = new ResultAdapter(mContext, mResults);
	}

	@Override
	protected void findView() {
		// The base top bar is hidden; the screen's own cancel text closes it instead.
		topbarView.setVisibility(View.GONE);
		search_et = (EditText) findViewById(R.id.search_et);
		clear_input = (ImageView) findViewById(R.id.clear_input);
		searchCancel = (TextView) findViewById(R.id.searchCancel);
		search_lv = (ListView) findViewById(R.id.search_lv);
		search_lv.setAdapter(mAdapter);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// blankView comes from the base activity; filter sets its text and visibility.
		blankView.setBlankIcon(R.string.icon_search);
	}

	@Override
	protected void setListener() {
		searchCancel.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		search_lv.setOnItemClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while there is text, and every edit refilters,
				// including the one made by the clear icon.
				clear_input.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
				filter(s.toString());
			}
		});
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard as soon as the user starts dragging the results.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void processLogic() {
		// On success the loaded contacts replace mAllPersons and the current text is filtered
		// again, so anything typed before the load finished is applied.
		ServiceFactory.getCommunityService(mContext).getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, 0,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						mAllPersons.clear();
						if (result != null) {
							mAllPersons.addAll(result);
						}
						filter(search_et.getText().toString());
						// The base handler's onSuccess still runs after the local handling.
						super.onSuccess(result);
					}
				});
	}

	/** Keeps the contacts matching the text; an empty text shows none. */
	private void filter(String text) {
		// Trims and lowercases with the default locale, and contains lowercases each field the
		// same way, so matching ignores case. For example, "  Li " becomes "li" and matches the
		// name "Lina" or the department "Public"; whitespace-only text counts as empty.
		String term = text.trim().toLowerCase(Locale.getDefault());
		mResults.clear();
		if (term.length() > 0) {
			for (MContactPerson person : mAllPersons) {
				if (contains(person.getpName(), term) || contains(person.getPy(), term)
						|| contains(person.getDep(), term) || contains(person.getPos(), term)) {
					mResults.add(person);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		// The no-match text puts the trimmed input between the two string resources.
		if (term.length() > 0 && mResults.isEmpty()) {
			blankView.setBlankText(getString(R.string.group_search_no_front) + text.trim()
					+ getString(R.string.group_search_no_offset));
			blankView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null field never matches.
	 */
	private static boolean contains(String value, String term) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(term);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.searchCancel:
			// Hides the keyboard before finishing and reports RESULT_CANCELED to any caller
			// waiting for a result.
			inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.clear_input:
			// Emptying the field fires afterTextChanged, which hides this icon and clears the
			// results.
			search_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition reads from ResultAdapter, and with no list headers the position
		// indexes mResults directly.
		MContactPerson person = (MContactPerson) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, PersonActivity.class);
		intent.putExtra("personID", person.getpID());
		intent.putExtra("pName", person.getpName());
		startActivity(intent);
	}

	@Override
	public String getPageID() {
		return "ContactSearch";
	}

	/** A found contact: avatar, name, department and position. */
	private static class ResultAdapter extends MBaseAdapter {

		/**
		 * The same instance as the activity's mResults; the activity changes it and calls
		 * notifyDataSetChanged.
		 */
		private final List<MContactPerson> list;

		ResultAdapter(Context context, List<MContactPerson> list) {
			super(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
			}
			MContactPerson person = list.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.user_name);
			TextView msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			// The alphabet header of the shared contact row layout is always hidden here.
			convertView.findViewById(R.id.alpha).setVisibility(View.GONE);

			// Resets to the default head before loading, since a recycled row may still show the
			// previous person's avatar; people without a pID keep the default.
			icon.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(person.getpID())) {
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, person.getpID(), "1"), icon, defaultOptions);
			}
			name.setText(StringUtil.filterNull(person.getpName()));
			// Joins department and position with two spaces only when both are present: "Sales"
			// and "Manager" give "Sales  Manager", and a missing department gives just "Manager".
			StringBuilder sb = new StringBuilder(StringUtil.filterNull(person.getDep()));
			if (!StringUtil.isEmpty(person.getPos())) {
				sb.append(sb.length() > 0 ? "  " : "").append(person.getPos());
			}
			msg.setText(sb.toString());
			return convertView;
		}
	}
}
