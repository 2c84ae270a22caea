/*
 * The public show overloads turn resource ids, format arguments and an optional value into a title
 * and a message, then call the private show that builds the banner. That method draws on the
 * activity and frame last given to setup, so a call with neither only logs. Timed removals run
 * through one main-looper handler, which finish clears.
 */
package com.garbevan.api.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevan.R;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

/**
 * The SDK's in-app notifications: a banner with an icon, a title and a message at the top of the
 * activity's notification frame, which the activity hands over in onResume (setup) and takes back
 * in onPause (finish). Each banner goes away by itself after a few seconds.
 */
public class NotificationManager {

	/**
	 * Each banner's removal is posted this many milliseconds after the banner is added, so banners
	 * shown close together overlap for a while.
	 */
	private static final long SHOWING_MILLIS = 3000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Activity mActivity;
	private FrameLayout mFrame;

	public void setup(Activity activity, FrameLayout frame) {
		mActivity = activity;
		mFrame = frame;
	}

	public void finish() {
		mHandler.removeCallbacksAndMessages(null);
		mActivity = null;
		mFrame = null;
	}

	public void show(Resources res, int icon, int title, int message, Object[] args) {
		show(res, res.getDrawable(icon), title, message, args);
	}

	public void show(Resources res, Drawable icon, int title, int message, Object[] args) {
		show(icon, res.getString(title), res.getString(message, args), null);
	}

	public void show(Resources res, int icon, String title, String message, View.OnClickListener listener, Object[] args) {
		// Null or empty args leave the message as given; otherwise the message is a format
		// pattern, so "%d points" with 15 gives "15 points".
		show(res.getDrawable(icon), title, args == null || args.length == 0 ? message : String.format(message, args), listener);
	}

	/**
	 * An achievement: its title with its value, and its description.
	 */
	public void show(Drawable icon, String title, String value, String description, View.OnClickListener listener) {
		// A null value leaves the title alone; otherwise the value follows after two spaces, so
		// "Champion" and "10" give "Champion  10".
		show(icon, value == null ? title : title + "  " + value, description, listener);
	}

	private void show(Drawable icon, String title, String message, View.OnClickListener listener) {
		// The frame is copied into a final local so the delayed removal targets the frame the
		// banner went into, even if setup or finish replaces mFrame first.
		final FrameLayout frame = mFrame;
		if (mActivity == null || frame == null) {
			PNLog.i(LogFilter.NOTIFICATION, "No activity to show the notification on: " + title);
			return;
		}
		boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		final LinearLayout banner = new LinearLayout(mActivity);
		banner.setOrientation(LinearLayout.HORIZONTAL);
		banner.setGravity(Gravity.CENTER_VERTICAL);
		banner.setBackgroundResource(portrait ? R.drawable.pn_notification_background_image_port : R.drawable.pn_notification_background_image);
		banner.setOnClickListener(listener);

		ImageView iconView = new ImageView(mActivity);
		iconView.setImageDrawable(icon);
		banner.addView(iconView);

		LinearLayout texts = new LinearLayout(mActivity);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(mActivity);
		titleView.setText(title);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(titleView);
		TextView messageView = new TextView(mActivity);
		messageView.setText(message);
		texts.addView(messageView);
		banner.addView(texts);

		// The banner is pinned to the top at full width and wrapped height; a later banner is
		// added after, and so drawn over, an earlier one still showing.
		frame.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mHandler.postDelayed(new Runnable() {
			public void run() {
				frame.removeView(banner);
			}
		}, SHOWING_MILLIS);
	}
}
