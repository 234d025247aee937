/*
 * Shows short, centred toasts built from an inflated view, with an optional icon above the text.
 * Both entry points drop a null context or empty text. When called off the main thread, they post
 * themselves to the main looper and rerun there. Both share one static toast, so each new message
 * cancels the one still on screen.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.framework.R;

/**
 * Toasts with the app's own look.
 */
public class ToastUtil {

    /**
     * Holds the last toast shown, shared by both methods. Calls from other threads are reposted
     * first, so only the main thread reads or replaces it.
     */
    private static Toast sToast;

    public static void showMessage(final Context context, final String message) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        // A toast needs a looper thread, so a call from a worker is rerun on the main thread with
        // the same arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    showMessage(context, message);
                }
            });
            return;
        }
        // The application context keeps the static toast from holding on to an activity. The given
        // context is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        View view = LayoutInflater.from(app).inflate(R.layout.fr_toast_image, null);
        ((TextView) view.findViewById(R.id.Tvtoast_message)).setText(message);
        // a new message replaces the one still showing
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = new Toast(app);
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

    /** A toast with the text of a string resource. */
    public static void showMessage(Context context, int resId) {
        if (context == null) {
            return;
        }
        // An unknown resId makes getString throw. An empty string is dropped by the other
        // overload.
        showMessage(context, context.getString(resId));
    }

    /** A toast with an icon (a drawable resource, 0 for none) above the message. */
    public static void showImageToast(final Context context, final String message, final int drawableRes, final int duration) {
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    showImageToast(context, message, drawableRes, duration);
                }
            });
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        View view = LayoutInflater.from(app).inflate(R.layout.fr_toast_image, null);
        ((TextView) view.findViewById(R.id.Tvtoast_message)).setText(message);
        // With 0, the image view keeps whatever visibility the layout gives it.
        if (drawableRes != 0) {
            android.widget.ImageView icon = (android.widget.ImageView) view.findViewById(R.id.Ivtoast_success_image);
            icon.setImageResource(drawableRes);
            icon.setVisibility(View.VISIBLE);
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = new Toast(app);
        sToast.setView(view);
        // The duration is passed straight through, for example Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        sToast.setDuration(duration);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }
}
