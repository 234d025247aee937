/*
 * Binds each MPersonComplete into one profile view reused through a ViewHolder. Missing basic or
 * count sections and empty strings fall back to a placeholder, mostly through orNone. Contact rows
 * go through bindContact, which makes them tappable only on someone else's profile and only when
 * the value is known. The groups row starts PersonDetailActivity when the person has an id.
 */
package com.cydetia.view.contact.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonDetailActivity;

import java.util.ArrayList;

/**
 * A person's profile (one entry): name, sex, birthday, introduction, level; department and
 * position; mobile, phone and e-mail (on another person's profile a tap dials or writes); and the
 * person's groups, which open the group list of PersonDetailActivity.
 */
public class PersonInfoAdapter extends MBaseAdapter {

	private String mAccessToken;
	private String mCommunityID;
	private ArrayList<MPersonComplete> mPersons;
	/**
	 * True on the person's own profile; contact rows then open nothing.
	 */
	private boolean isSelf;

	class ViewHolder {
		TextView user_name, user_sex, user_birthday, user_intro, user_level;
		TextView work_company, work_position;
		TextView mobile, phone, email;
		View mobile_rl, phone_rl, email_rl, groups_rl;
		TextView groups_num;
	}

	public PersonInfoAdapter(Context context, String accessToken, String communityID,
			ArrayList<MPersonComplete> persons, boolean isSelf) {
		super(context);
		this.mAccessToken = accessToken;
		this.mCommunityID = communityID;
		this.mPersons = persons;
		this.isSelf = isSelf;
	}

	@Override
	public int getCount() {
		return mPersons.size();
	}

	@Override
	public Object getItem(int position) {
		return mPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MPersonComplete person = mPersons.get(position);
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_person_info_all, null);
			h.user_name = (TextView) convertView.findViewById(R.id.user_name);
			h.user_sex = (TextView) convertView.findViewById(R.id.user_sex);
			h.user_birthday = (TextView) convertView.findViewById(R.id.user_birthday);
			h.user_intro = (TextView) convertView.findViewById(R.id.user_intro);
			h.user_level = (TextView) convertView.findViewById(R.id.user_level);
			h.work_company = (TextView) convertView.findViewById(R.id.work_company);
			h.work_position = (TextView) convertView.findViewById(R.id.work_position);
			h.mobile = (TextView) convertView.findViewById(R.id.person_mobile);
			h.phone = (TextView) convertView.findViewById(R.id.person_phone);
			h.email = (TextView) convertView.findViewById(R.id.person_email);
			h.mobile_rl = convertView.findViewById(R.id.person_mobile_rl);
			h.phone_rl = convertView.findViewById(R.id.person_phone_rl);
			h.email_rl = convertView.findViewById(R.id.person_email_rl);
			h.groups_rl = convertView.findViewById(R.id.person_groups_rl);
			h.groups_num = (TextView) convertView.findViewById(R.id.person_groups_num);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		// This is the placeholder for the missing fields below.
		String none = mContext.getString(R.string.person_no_info);
		MPersonBasic basic = person.getBasic();
		// Without a basic section the name is blank rather than the placeholder.
		h.user_name.setText(basic == null ? "" : StringUtil.filterNull(basic.getpName()));
		if (basic == null || basic.getSex() == null) {
			h.user_sex.setText(none);
		} else {
			// Sex 1 shows the male string, any other non-null value shows the other one, and null
			// shows the placeholder.
			h.user_sex.setText(basic.getSex().intValue() == 1 ? R.string.person_male : R.string.person_femail);
		}
		h.user_birthday.setText(orNone(basic == null ? null : basic.getBirthday(), none));
		// An empty introduction gets its own hint text instead of the generic placeholder.
		h.user_intro.setText(basic == null || StringUtil.isEmpty(basic.getDesc())
				? mContext.getString(R.string.tips_no_introduction) : basic.getDesc());
		// The level comes from the count section, which may be null.
		MPersonDynam dynam = person.getCount();
		h.user_level.setText(orNone(dynam == null ? null : dynam.getLevel(), none));

		h.work_company.setText(orNone(person.getDep(), none));
		h.work_position.setText(orNone(person.getPos(), none));

		bindContact(h.mobile_rl, h.mobile, person.getMobile(), "tel:", none);
		bindContact(h.phone_rl, h.phone, person.getPhone(), "tel:", none);
		// Each contact row is bound on its own: an empty mobile still leaves the phone and e-mail
		// rows tappable.
		bindContact(h.email_rl, h.email, person.getEmail(), "mailto:", none);

		// The groups row needs the person's id; with none, its listener is cleared.
		final String personID = basic == null ? null : basic.getpID();
		// A null group count shows as 0.
		h.groups_num.setText(String.valueOf(person.getGroupNum() == null ? 0 : person.getGroupNum()));
		h.groups_rl.setOnClickListener(StringUtil.isEmpty(personID) ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonDetailActivity.class);
				// The category 4 and the person's id are passed as extras.
				intent.putExtra("mCategory", 4);
				intent.putExtra("personID", personID);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static String orNone(String value, String none) {
		// Null and empty both count as missing, so the placeholder replaces them.
		return StringUtil.isEmpty(value) ? none : value;
	}

	/** Shows the value; on another person's profile a tap on a known value dials or writes. */
	private void bindContact(View row, TextView text, final String value, final String scheme, String none) {
		text.setText(orNone(value, none));
		// setOnClickListener marks a view clickable, so clearing the listener alone would leave a
		// reused row tappable; setClickable(false) undoes that.
		if (isSelf || StringUtil.isEmpty(value)) {
			row.setOnClickListener(null);
			row.setClickable(false);
			return;
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tel: value opens the dialer with the number filled in rather than placing a
				// call. Any other scheme, here mailto:, uses SENDTO to open a mail app addressed
				// to the value.
				Intent intent = new Intent("tel:".equals(scheme) ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO,
						Uri.parse(scheme + value));
				// startActivity throws when no app handles the intent; the catch turns that into a
				// toast naming the missing dialer or mail app.
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtil.showMessage(mContext, mContext.getString("tel:".equals(scheme)
							? R.string.text_no_dialer : R.string.text_no_mail_app));
				}
			}
		});
	}
}
