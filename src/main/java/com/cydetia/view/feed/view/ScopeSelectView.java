/*
 * Lets the user pick persons or groups; setData chooses the mode and supplies the lists. rows is
 * rebuilt from the recent and full lists and from the filter text after the last chip, and
 * RowAdapter draws it. selectMap is shared by the chips, the ticks and callers: tapping a row
 * toggles it there, which in person mode rewrites the chips and rebuilds the rows. Typing goes the
 * other way: the text watcher drops picks whose chip is gone, then rebuilds the rows. The editing
 * flag keeps the code's own rewrites of the box from reaching that watcher.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks persons or groups as the scope of a new feed.
 * <p>
 * Persons: the picked ones stand as "[name]" chips in an edit box; text typed after the last
 * chip filters the list (name or pinyin). Deleting a chip unpicks that person. The list shows the
 * recent contacts first (only while nothing is typed), then everyone, under letter headers.
 * <p>
 * Groups: a list with a tick per group. Without multi-select, ticking a group reports it at once
 * through OnScopeCheckedListener.
 */
public class ScopeSelectView extends LinearLayout {

	/**
	 * Fired only in group mode without multi-select, right after a tap picks a group.
	 */
	public interface OnScopeCheckedListener {
		void onScopeChecked();
	}

	/**
	 * Called for pull-down and load-more; without a listener the indicators are stopped at once.
	 */
	public interface OnLoadListener {
		void onRefresh();

		void onLoaderMore();
	}

	/**
	 * Row types must stay below the count of three that RowAdapter reports.
	 */
	private static final int ROW_HEADER = 0;
	private static final int ROW_PERSON = 1;
	private static final int ROW_GROUP = 2;

	private EditText selected_et;
	private MListView listView;
	private final RowAdapter adapter = new RowAdapter();

	private boolean isPerson = true;
	private boolean supportMulti = true;
	private List<List<ScopeModel>> recentList;
	private List<ScopeModel> allList;
	/**
	 * Insertion order gives the chip order in buildChips; keying by ID keeps each person or group
	 * at most once.
	 */
	private final Map<String, ScopeModel> selectMap = new LinkedHashMap<String, ScopeModel>();
	/** Rows on screen: a String is a header, a ScopeModel a person or group. */
	private final List<Object> rows = new ArrayList<Object>();
	/**
	 * True while code sets the box text, so afterTextChanged does not treat the rewrite as a user
	 * edit.
	 */
	private boolean editing = false;

	private OnScopeCheckedListener onScopeCheckedListener;
	private OnLoadListener onLoadListener;

	public ScopeSelectView(Context context) {
		super(context);
		init(context);
	}

	public ScopeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_scope_select, this);
		selected_et = (EditText) findViewById(R.id.selected_et);
		listView = (MListView) findViewById(R.id.scope_lv);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (onLoadListener != null) {
					onLoadListener.onRefresh();
				} else {
					onLoad();
				}
			}

			@Override
			public void onLoadMore() {
				if (onLoadListener != null) {
					onLoadListener.onLoaderMore();
				} else {
					onLoad();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = parent.getItemAtPosition(position);
				// Header rows are Strings and are skipped; isEnabled also makes them unclickable.
				if (row instanceof ScopeModel) {
					toggle((ScopeModel) row);
				}
			}
		});
		selected_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// On a user edit, picks whose chip was deleted are dropped first, then the rows
				// are refiltered.
				if (!editing) {
					syncWithChips(s.toString());
					rebuildRows();
				}
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	public void setSupportMulti(boolean supportMulti) {
		this.supportMulti = supportMulti;
	}

	public void setOnScopeCheckedListener(OnScopeCheckedListener listener) {
		this.onScopeCheckedListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		this.onLoadListener = listener;
	}

	/** The picked persons or groups, keyed by their ID, in picking order. */
	public Map<String, ScopeModel> getSelectMap() {
		return selectMap;
	}

	public EditText getSelected_et() {
		return selected_et;
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(selected_et.getWindowToken(), 0);
		}
	}

	/** Shows persons picked earlier: their chips text and the models behind it. */
	public void initPassedSelect(SpannableStringBuilder chips, Map<String, ScopeModel> persons) {
		// Replaces the picks instead of merging; with no chips text given, the chips are built
		// from the map.
		selectMap.clear();
		if (persons != null) {
			selectMap.putAll(persons);
		}
		editing = true;
		selected_et.setText(chips != null ? chips : buildChips());
		selected_et.setSelection(selected_et.getText().length());
		editing = false;
		rebuildRows();
	}

	/** Marks a group picked earlier. */
	public void addPassedSelect(ScopeModel model) {
		// Does not touch the chips text; only the ticks are redrawn.
		if (model != null && model.getId() != null) {
			selectMap.put(model.getId(), model);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The lists to pick from; they are kept (not copied), so the owner may change them later and
	 * call notifyDataSetChanged. recent is shown for persons only and may be null.
	 */
	public void setData(List<List<ScopeModel>> recent, List<ScopeModel> all, boolean isPerson) {
		this.recentList = recent;
		this.allList = all;
		this.isPerson = isPerson;
		selected_et.setVisibility(isPerson ? View.VISIBLE : View.GONE);
		rebuildRows();
	}

	/** Stops the pull-down and load-more indicators. */
	public void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	public void notifyDataSetChanged() {
		rebuildRows();
	}

	private void toggle(ScopeModel model) {
		String key = model.getId();
		if (key == null) {
			return;
		}
		if (!isPerson) {
			if (supportMulti) {
				if (selectMap.containsKey(key)) {
					selectMap.remove(key);
				} else {
					selectMap.put(key, model);
				}
				adapter.notifyDataSetChanged();
			} else {
				// Without multi-select the map is cleared first, so it holds at most one group.
				selectMap.clear();
				selectMap.put(key, model);
				adapter.notifyDataSetChanged();
				if (onScopeCheckedListener != null) {
					onScopeCheckedListener.onScopeChecked();
				}
			}
			return;
		}
		if (selectMap.containsKey(key)) {
			selectMap.remove(key);
		} else {
			selectMap.put(key, model);
		}
		// The chips are rewritten from the picks; any filter text typed is dropped.
		editing = true;
		selected_et.setText(buildChips());
		selected_et.setSelection(selected_et.getText().length());
		editing = false;
		rebuildRows();
	}

	/**
	 * Chips follow picking order, each with its own colour span; picks "Ann" then "Bo" give
	 * "[Ann][Bo]" with spans over 0–5 and 5–9.
	 */
	private SpannableStringBuilder buildChips() {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int color = getResources().getColor(R.color.topbar_blue);
		for (ScopeModel model : selectMap.values()) {
			int start = ssb.length();
			ssb.append("[").append(StringUtil.filterNull(model.getName())).append("]");
			ssb.setSpan(new ForegroundColorSpan(color), start, ssb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/** Unpicks every person whose chip has been deleted from the box by hand. */
	private void syncWithChips(String text) {
		if (!isPerson) {
			return;
		}
		List<String> chips = new ArrayList<String>();
		// Only brackets up to the last ']' are read as chips; text after it is filter text.
		// "[Ann][Bo]an" yields chips Ann and Bo.
		int end = text.lastIndexOf(']');
		int pos = 0;
		while (end >= 0 && pos <= end) {
			int open = text.indexOf('[', pos);
			int close = open < 0 ? -1 : text.indexOf(']', open);
			// Stops at an unclosed '[' or one whose ']' lies past the last chip.
			if (open < 0 || close < 0 || close > end) {
				break;
			}
			chips.add(text.substring(open + 1, close));
			pos = close + 1;
		}
		List<String> drop = new ArrayList<String>();
		for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
			String name = StringUtil.filterNull(entry.getValue().getName());
			// remove takes one occurrence, so two picks with the same name need two chips;
			// deleting "[Bo]" from "[Ann][Bo]" drops Bo's key.
			if (!chips.remove(name)) {
				drop.add(entry.getKey());
			}
		}
		// Removed after the loop, since removing while iterating entrySet would throw
		// ConcurrentModificationException.
		for (String key : drop) {
			selectMap.remove(key);
		}
	}

	/** Text typed after the last chip, lower-cased. */
	private String filterText() {
		String text = selected_et.getText().toString();
		// With no ']' the index is -1, so the whole text is used; "[Ann]  Li " gives "li".
		return text.substring(text.lastIndexOf(']') + 1).trim().toLowerCase(Locale.getDefault());
	}

	private void rebuildRows() {
		rows.clear();
		if (isPerson) {
			String filter = filterText();
			// Recent sections show only while nothing is typed, each non-empty one under its own
			// recent header.
			if (filter.length() == 0 && recentList != null) {
				for (List<ScopeModel> section : recentList) {
					if (section == null || section.isEmpty()) {
						continue;
					}
					rows.add(getResources().getString(R.string.scope_select_recent));
					rows.addAll(section);
				}
			}
			if (allList != null) {
				// A header is added whenever the letter changes, so an allList unsorted by pinyin
				// gets repeated headers.
				String letter = null;
				for (ScopeModel model : allList) {
					if (filter.length() > 0 && !matches(model, filter)) {
						continue;
					}
					String current = letterOf(model);
					if (!current.equals(letter)) {
						rows.add(current);
						letter = current;
					}
					rows.add(model);
				}
			}
		} else if (allList != null) {
			// Group mode has no headers and no filtering.
			rows.addAll(allList);
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean matches(ScopeModel model, String filter) {
		String name = StringUtil.filterNull(model.getName()).toLowerCase(Locale.getDefault());
		String py = StringUtil.filterNull(model.getPy()).toLowerCase(Locale.getDefault());
		// Substring match on name or pinyin, both lower-cased: "li" matches "Li Na" and pinyin
		// "lina".
		return name.contains(filter) || py.contains(filter);
	}

	private static String letterOf(ScopeModel model) {
		String py = model.getPy();
		if (StringUtil.isEmpty(py)) {
			return "#";
		}
		char c = Character.toUpperCase(py.charAt(0));
		// "zhang" gives "Z"; an empty pinyin or one starting with a non-letter, such as "3d",
		// gives "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			Object row = rows.get(position);
			if (row instanceof String) {
				return ROW_HEADER;
			}
			// Non-header rows take their type from the mode, not from the row, so a recycled view
			// always has the right layout.
			return isPerson ? ROW_PERSON : ROW_GROUP;
		}

		@Override
		public boolean isEnabled(int position) {
			return !(rows.get(position) instanceof String);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			int type = getItemViewType(position);
			if (type == ROW_HEADER) {
				if (convertView == null) {
					convertView = View.inflate(getContext(), R.layout.adapter_scope_option_header, null);
				}
				((TextView) convertView.findViewById(R.id.alpha)).setText((String) row);
				return convertView;
			}
			ScopeModel model = (ScopeModel) row;
			if (convertView == null) {
				convertView = View.inflate(getContext(), type == ROW_PERSON
						? R.layout.adapter_scope_option_person : R.layout.adapter_scope_option_group, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.user_name);
			TextView desc = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			View tick = convertView.findViewById(R.id.scope_option);
			name.setText(StringUtil.filterNull(model.getName()));
			if (StringUtil.isEmpty(model.getDesc())) {
				desc.setVisibility(View.GONE);
			} else {
				desc.setVisibility(View.VISIBLE);
				desc.setText(model.getDesc());
			}
			// Default head shown until the avatar loads, and kept when the ID is empty.
			icon.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(model.getId())) {
				String url = type == ROW_PERSON
						? UrlUtil.getPersonAvatarUrl(getContext(), model.getId(), "1")
						: UrlUtil.getGroupAvatarUrl(getContext(), DJCacheUtil.readToken(),
								DJCacheUtil.readCommunityID(), model.getId(), "1");
				ImageLoader.getInstance().displayImage(url, icon);
			}
			// The tick is INVISIBLE, not GONE, when unpicked, so rows keep the same layout.
			tick.setSelected(selectMap.containsKey(model.getId()));
			tick.setVisibility(selectMap.containsKey(model.getId()) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
