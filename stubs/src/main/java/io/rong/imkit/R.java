// Stand-in for the resource class of the RongIM kit library: the one colour the app reads from it.
package io.rong.imkit;

/**
 * The kit's resources merge into the app's, so its colour carries the app's id of the same name
 * (com.cydetia.view.baosws.R.color.color_white).
 */
public final class R {

    public static final class color {
        public static final int color_white = 0x7f09005c;
    }
}
