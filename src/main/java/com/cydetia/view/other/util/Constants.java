package com.cydetia.view.other.util;

/**
 * Values several screens share.
 */
public class Constants {

	/** Comment source type of a feed (the server's sourceType for comments on feeds). */
	public static final Integer C_iCommentSourceType_Feed = 1;

	/** RecordActivity's result code when a recording was made (extra "recordPath"). */
	public static final int RECORD_FINISH = 0x1101;

	/** CirclePercentView mode: draw the percentage at once. */
	public static final int CIRCLE_PERCENT_STATIC = 0;
	/** CirclePercentView mode: let the arc grow to the percentage. */
	public static final int CIRCLE_PERCENT_ANIMATION = 1;
}
