package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;
import java.io.Serializable;

/**
 * One half of a two-per-row hot-picture grid: its feed, or null for an empty half.
 */
public class MHotPicFeedRow implements Serializable {

	private static final long serialVersionUID = 1L;

	private MFeed mFeed;

	public MHotPicFeedRow() {
	}

	public MHotPicFeedRow(MFeed mFeed) {
		this.mFeed = mFeed;
	}

	public MFeed getmFeed() {
		return mFeed;
	}

	public void setmFeed(MFeed mFeed) {
		this.mFeed = mFeed;
	}
}
