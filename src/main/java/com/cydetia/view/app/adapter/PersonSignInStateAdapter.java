/*
 * Binds per-person sign-in rows whose layout holds four slots with IDs sign_child_1 to
 * sign_child_4. The i-th entry of an item's sign status list fills slot i+1 with a mood icon, a
 * name and an avatar. Slot IDs are resolved by name at runtime through Resources.getIdentifier. No
 * ViewHolder is used, so every bind looks up the slots and their children again.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.CircleWithCirqueImageView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.model.Expression;

import java.util.List;

public class PersonSignInStateAdapter extends MBaseAdapter {

	private List<MPersonSignInState>	signInStateList;
	private String						mAccessToken, mCommunityID;

	public PersonSignInStateAdapter(Context context, String accessToken, String communityID, List<MPersonSignInState> signInStateList) {
		super(context);
		this.signInStateList = signInStateList;
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
	}

	public int getCount() {
		return signInStateList.size();
	}

	public Object getItem(int position) {
		return signInStateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate only when there is no recycled row; a reused row still holds the previous bind's
		// slot states, hence the reset that follows.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.adapter_personsignin_state, null);
		}

		final MPersonSignInState personSignInState = signInStateList.get(position);

		// hide all four slots (sign_child_1..sign_child_4) before filling the used ones
		for (int i = 0; i < 4; i++) {
			View slot = convertView.findViewById(mContext.getResources().getIdentifier("sign_child_" + (i + 1), "id", mContext.getPackageName()));
			slot.setVisibility(View.INVISIBLE);
		}

		// Entry i goes to slot i+1: with two entries, slots 1 and 2 are shown and slots 3 and 4
		// stay hidden from the loop above.
		for (int i = 0; i < personSignInState.getSignStatus().size(); i++) {

			MDateMood personMood = personSignInState.getSignStatus().get(i);
			View slot = convertView.findViewById(mContext.getResources().getIdentifier("sign_child_" + (i + 1), "id", mContext.getPackageName()));
			slot.setVisibility(View.VISIBLE);

			CircleWithCirqueImageView user_head = (CircleWithCirqueImageView) slot.findViewById(R.id.user_head);
			TextView user_name = (TextView) slot.findViewById(R.id.user_name);
			ImageView signInStatus = (ImageView) slot.findViewById(R.id.signInStatus);

			// Expression maps the mood string to a drawable resource. With no mood the icon is
			// GONE, so it takes no layout space.
			if (!StringUtil.isEmpty(personMood.getMood())) {
				signInStatus.setVisibility(View.VISIBLE);
				signInStatus.setImageResource(Expression.getExpressionByFaceStr(personMood.getMood()));
			} else {
				signInStatus.setVisibility(View.GONE);
			}

			// The name is set to empty rather than left alone, so a recycled slot does not keep
			// the previous person's name.
			if (!StringUtil.isEmpty(personMood.getPersonName())) {
				user_name.setText(personMood.getPersonName());
			} else {
				user_name.setText("");
			}

			// The default avatar is set before the remote load for the same reason: no stale image
			// on reuse or when the person ID is empty.
			user_head.setImageResource(R.drawable.user_head_def);

			if (!StringUtil.isEmpty(personMood.getPersonID())) {
				
				// The avatar URL is built from the person ID and the "2" argument alone; no token
				// or community ID goes into it here.
				imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, personMood.getPersonID(), "2"), user_head, defaultOptions);
			}

		}

		return convertView;
	}

}
