/*
 * Lists the IM client's conversations in a ListView and opens a private chat for the tapped one.
 * The fragment keeps one list object that the adapter also holds. loadConversations refills that
 * list in place from the IM client, notifies the adapter, and shows the blank view only when the
 * list is empty. Loading runs on processLogic, each time the fragment is started, on a forced
 * refresh and after a chat is opened.
 */
package com.cydetia.view.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.view.BlankView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Messages tab: the IM conversations, newest first (the other person's avatar, name, time).
 * A tap reopens the conversation. With none, the blank view says so. The list is read again each
 * time the tab comes into view.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView message_lv;
	private BlankView blankView;
	/**
	 * Shared with mAdapter and filled in place rather than replaced, so the adapter always sees
	 * the current rows.
	 */
	private List<Conversation> mConversations;
	private ConversationAdapter mAdapter;

	@Override
	protected int getContentView() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mConversations = new ArrayList<Conversation>();
		// findView and loadConversations both use the adapter, so this must have run before them.
		mAdapter = new ConversationAdapter(mContext, mConversations);
	}

	@Override
	protected void findView() {
		setTitle(getString(R.string.menu_message));
		message_lv = (ListView) findViewById(R.id.message_lv);
		blankView = (BlankView) findViewById(R.id.blankView);
		blankView.setBlankImageAndText(R.string.icon_private_message, R.string.no_conversation);
		message_lv.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		message_lv.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadConversations();
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public void onStartFragment() {
		super.onStartFragment();
		// The null check skips loading while initData has not yet run, since loadConversations
		// needs the list and the adapter.
		if (mAdapter != null) {
			loadConversations();
		}
	}

	@Override
	public void onForceRefresh() {
		loadConversations();
	}

	private void loadConversations() {
		// Replaces the rows with the IM client's current list; an empty result shows the blank
		// view below.
		mConversations.clear();
		mConversations.addAll(RongIM.getInstance().getConversationList());
		mAdapter.notifyDataSetChanged();
		blankView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition asks the adapter's getItem, which returns the Conversation at that
		// index.
		Conversation conversation = (Conversation) parent.getItemAtPosition(position);
		// Opens a private chat with the conversation's target and title; the list is read again
		// right after so it matches the IM client's state.
		RongIM.getInstance().startPrivateChat(mContext, conversation.getTargetId(),
				conversation.getConversationTitle());
		loadConversations();
	}

	@Override
	public String getPageID() {
		return "Message";
	}

	/** One conversation: the other person's avatar (from the IM user's person ID), name and time. */
	private static class ConversationAdapter extends MBaseAdapter {

		/**
		 * The fragment's own list, so changes made there appear after notifyDataSetChanged.
		 */
		private final List<Conversation> list;

		ConversationAdapter(Context context, List<Conversation> list) {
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
				convertView = View.inflate(mContext, R.layout.adapter_conversation_list, null);
			}
			Conversation conversation = list.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView time = (TextView) convertView.findViewById(R.id.tv_time);

			// The default avatar is set first, so a recycled row does not keep the last row's
			// picture while loading or when no person ID comes from the target ID.
			icon.setImageResource(R.drawable.user_head_def);
			String personID = IMUserUtil.convertIMUserIDToPID(conversation.getTargetId());
			if (!StringUtil.isEmpty(personID)) {
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, personID, "1"), icon, defaultOptions);
			}
			name.setText(StringUtil.filterNull(conversation.getConversationTitle()));
			// The sent time in milliseconds is shown as month-day and 24-hour hour:minute in the
			// default locale.
			time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(conversation.getSentTime())));
			return convertView;
		}
	}
}
