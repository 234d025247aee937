package com.cydetia.view.me.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.RecCircleView;

/**
 * One row of the Me page: a round icon, the name, a "new" mark and two count badges.
 */
public class MeAdapterView extends RelativeLayout {

	private RecCircleView meIcon;
	private TextView nameTV;
	private View newRecommend;
	private TextView sendNum;
	private TextView feedNum;

	public MeAdapterView(Context context) {
		super(context);
		inflate(context, R.layout.adapter_me, this);
		meIcon = (RecCircleView) findViewById(R.id.me_icon);
		nameTV = (TextView) findViewById(R.id.me_name);
		newRecommend = findViewById(R.id.me_new);
		sendNum = (TextView) findViewById(R.id.sendNum);
		feedNum = (TextView) findViewById(R.id.me_feed_num);
	}

	public RecCircleView getMeIcon() {
		return meIcon;
	}

	public TextView getNameTV() {
		return nameTV;
	}

	/** The "new" mark. */
	public View getNewRecommend() {
		return newRecommend;
	}

	/** Badge of messages waiting to be sent. */
	public TextView getSendNum() {
		return sendNum;
	}

	/** Badge of new items (feeds, notices). */
	public TextView getFeedNum() {
		return feedNum;
	}
}
