package com.cydetia.view.me.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.widget.RecCircleView;

/**
 * The header of a person's page: background, avatar, name with sex and level marks, the
 * self-introduction, the score bar and the "profile" entry (space_rl, whose click the page sets).
 */
public class PersonMessageView extends LinearLayout {

	private View bgView;
	private PersonHeadImageView headView;
	private TextView nameView;
	private RecCircleView sexView;
	private TextView levelView;
	private TextView descView;
	private IntegralView integralView;
	private View spaceView;
	private View editButton;

	public PersonMessageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.view_personmessage, this);
		bgView = findViewById(R.id.bgView);
		headView = (PersonHeadImageView) findViewById(R.id.user_head);
		nameView = (TextView) findViewById(R.id.user_name);
		sexView = (RecCircleView) findViewById(R.id.user_sex);
		levelView = (TextView) findViewById(R.id.user_level);
		descView = (TextView) findViewById(R.id.user_intro);
		integralView = (IntegralView) findViewById(R.id.user_integral);
		spaceView = findViewById(R.id.space_rl);
		editButton = findViewById(R.id.person_edit);
	}

	/** The background behind the header (coloured by the page). */
	public View getBgView() {
		return bgView;
	}

	public PersonHeadImageView getHeadView() {
		return headView;
	}

	public TextView getNameView() {
		return nameView;
	}

	/** The sex mark: an icon in a coloured circle. */
	public RecCircleView getSexView() {
		return sexView;
	}

	public TextView getLevelView() {
		return levelView;
	}

	public TextView getDescView() {
		return descView;
	}

	public IntegralView getIntegralView() {
		return integralView;
	}

	/** The row opening the person's profile. */
	public View getSpaceView() {
		return spaceView;
	}

	/** The "profile" label with its arrow inside the space row. */
	public View getEditButton() {
		return editButton;
	}
}
