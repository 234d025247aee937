package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.baosws.R;

/**
 * The app's messages: plain toasts, toasts with an icon (hint, error), and the "crouton", a
 * banner that slides in under the top of the screen and goes away by itself.
 */
public class DJToastUtil {

	/** How long a crouton stays, in milliseconds. */
	private static final long CROUTON_MILLIS = 2000L;

	private static Toast imageToast;

	/** A plain toast. */
	public static void showMessage(Context context, String message) {
		ToastUtil.showMessage(context, message);
	}

	/** A toast with the hint icon (a notice: not allowed, not logged in...). */
	public static void showHintToast(Context context, String message) {
		showImageToast(context, message, R.drawable.prompt_hint, Toast.LENGTH_SHORT);
	}

	/** A toast with the error icon. */
	public static void showErrorToast(Context context, String message) {
		showImageToast(context, message, R.drawable.prompt_error, Toast.LENGTH_SHORT);
	}

	/** A toast with the given icon, centred, for the Toast duration given. */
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
		View view = LayoutInflater.from(app).inflate(R.layout.toast_image, null);
		ImageView icon = (ImageView) view.findViewById(R.id.Ivtoast_success_image);
		if (drawableRes != 0) {
			icon.setImageResource(drawableRes);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.Tvtoast_message)).setText(message);
		if (imageToast != null) {
			imageToast.cancel();
		}
		imageToast = new Toast(app);
		imageToast.setView(view);
		imageToast.setDuration(duration);
		imageToast.setGravity(Gravity.CENTER, 0, 0);
		imageToast.show();
	}

	/**
	 * A banner with the message under the top of the activity's screen, for two seconds; outside
	 * an activity a plain toast.
	 */
	public static void showCrouton(Context context, String message) {
		if (context == null || message == null || message.length() == 0) {
			return;
		}
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			showMessage(context, message);
			return;
		}
		Activity activity = (Activity) context;
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content == null) {
			showMessage(context, message);
			return;
		}
		final View crouton = LayoutInflater.from(activity).inflate(R.layout.view_crouton, content, false);
		((TextView) crouton.findViewById(R.id.tv_prompt)).setText(message);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		content.addView(crouton, params);
		TranslateAnimation slideIn = new TranslateAnimation(0, 0, -PhoneUtil.dip2px(activity, 48), 0);
		slideIn.setDuration(250);
		crouton.startAnimation(slideIn);
		crouton.postDelayed(new Runnable() {
			@Override
			public void run() {
				crouton.clearAnimation();
				content.removeView(crouton);
			}
		}, CROUTON_MILLIS);
	}
}
