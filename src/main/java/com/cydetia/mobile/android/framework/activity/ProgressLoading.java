package com.cydetia.mobile.android.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.framework.R;

/**
 * The single app-wide "loading" dialog.
 */
public class ProgressLoading {

    private static Dialog progressDialog;

    public static void progressShow(Context context, String msg) {
        progressShow(context, msg, true);
    }

    public static void progressShow(Context context, String msg, boolean cancelable) {
        progressHide();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.fr_progress_loading, null);
        TextView msgView = (TextView) view.findViewById(R.id.id_tv_loadingmsg);
        if (msg == null || msg.length() == 0) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
            msgView.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        progressDialog = dialog;
        dialog.show();
    }

    public static void progressHide() {
        Dialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with the activity
            }
        }
    }

    public static Dialog getProgressDialog() {
        return progressDialog;
    }
}
