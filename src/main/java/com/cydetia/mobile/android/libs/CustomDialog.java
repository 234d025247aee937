/*
 * Shows a drawable full screen in a dialog styled by R.style.custom_dialog, and a tap on either
 * the root view or the image dismisses it. Each showTip call builds a new Dialog, so nothing is
 * reused between calls.
 */
package com.cydetia.mobile.android.libs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * Full-screen tip image; a tap dismisses it.
 */
public class CustomDialog {

    private final Context mContext;

    public CustomDialog(Context context) {
        mContext = context;
    }

    public void showTip(int drawableRes) {
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_tip_show);
        image.setImageResource(drawableRes);
        View.OnClickListener dismiss = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.setOnClickListener(dismiss);
        image.setOnClickListener(dismiss);
        dialog.setContentView(view);
        // setLayout runs after setContentView so that the window fills the screen in both
        // directions instead of wrapping the image.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
