package com.cydetia.view.common.skin;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetia.view.baosws.R;

/**
 * The app's colours and backgrounds for a context: plain colour resources, and the three "space"
 * looks of a group or person page header.
 */
public class SkinManager {

	private static final int[] SPACE_BACKGROUNDS = { R.drawable.bg_individualcenter_1, R.drawable.bg_individualcenter_2,
			R.drawable.bg_individualcenter_3 };

	private static SkinManager instance;

	private final Context mContext;

	private SkinManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized SkinManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkinManager(context);
		}
		return instance;
	}

	/** The colour of a colour resource. */
	public int getColorValue(int colorRes) {
		return mContext.getResources().getColor(colorRes);
	}

	/**
	 * Gives a page header one of the three space looks (index taken modulo 3, a negative one made
	 * positive): its background, and the avatar's ring on top of it.
	 */
	public void setSpace(RelativeLayout spaceLayout, ImageView avatar, int index) {
		int i = ((index % SPACE_BACKGROUNDS.length) + SPACE_BACKGROUNDS.length) % SPACE_BACKGROUNDS.length;
		if (spaceLayout != null) {
			spaceLayout.setBackgroundResource(SPACE_BACKGROUNDS[i]);
		}
		if (avatar != null) {
			avatar.setBackgroundResource(R.drawable.bg_white_circle);
		}
	}
}
