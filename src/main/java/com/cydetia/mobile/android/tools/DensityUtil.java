package com.cydetia.mobile.android.tools;

import android.content.Context;

/**
 * Unit conversions for the current screen density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
