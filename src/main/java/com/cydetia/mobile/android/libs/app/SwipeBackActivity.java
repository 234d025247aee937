/*
 * Builds an activity whose content sits inside a SwipeBackLayout. onCreate clears the window
 * background and inflates the layout. onPostCreate then attaches the layout to the activity.
 * findViewById falls back to the layout for views the window does not hold, and subclasses reach
 * the layout through getSwipeBackLayout.
 */
package com.cydetia.mobile.android.libs.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.framework.R;

/**
 * Activity whose content can be swiped away to close it.
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the window shows through once the content slides away; the content keeps the theme background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackground(null);
        // It is inflated with no parent, so it is not on screen until attachToActivity runs.
        mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipeback_layout, null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attaching here rather than in onCreate means it happens after a subclass's onCreate has
        // finished, including any setContentView there.
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // The null check covers lookups made before onCreate has inflated the layout.
        if (v == null && mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return v;
    }
}
