/*
 * Base for the SDK's screens: a reference-counted progress dialog, a content frame whose child is
 * replaced wholesale, and result codes that close stacked activities in turn. Nested
 * showProgress/closeProgress pairs share one dialog, which is shown on the first call and
 * dismissed when the count returns to zero. onPause drops every level at once. RESULT_EXIT and
 * RESULT_DASHBOARD travel upward through onActivityResult, so each parent finishes after its
 * child, and onRestart asks the core to verify the session.
 */
package com.garbevan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garbevan.GarbevanActivity;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;

public abstract class BaseActivity extends GarbevanActivity {

	protected View footerView;

	/**
	 * Custom result codes. Both differ from Android's RESULT_OK (-1) and RESULT_CANCELED (0), so
	 * those ordinary results still reach the superclass in onActivityResult.
	 */
	public static final int RESULT_DASHBOARD = 2;
	public static final int RESULT_EXIT      = 1;

	/**
	 * Depth of showProgress calls not yet matched by closeProgress; it never goes below zero.
	 */
	private int mProgressCount;
	private ImageButton mSearchButton;
	private ImageButton mDismissButton;
	private FrameLayout mGarbevanContentView;

	protected ProgressDialog mDialog;

	protected boolean isShowProgress() {
		return mProgressCount > 0;
	}

	protected void openErrorView() {
		closeProgress();
	}

	/**
	 * The error counts as handled when its code is "unknown" or its message or title is -1; one
	 * progress level is then closed. Otherwise false is returned and the caller reports the error
	 * itself.
	 */
	protected boolean openErrorView(GarbevanError error) {
		boolean handled = false;

		if (error.code.equals("unknown") || error.getErrorMessage() == -1 || error.getErrorTitle() == -1) {
			handled = true;
			openErrorView();
		}

		return handled;
	}

	protected void disableMenu() {
	}

	protected void showSearchButton() {
		mSearchButton.setVisibility(ImageButton.VISIBLE);
	}

	protected void closeAllProgress() {
		if (mProgressCount > 0) {
			mProgressCount = 0;
			mDialog.dismiss();
		}
	}

	protected void showProgress(String message, boolean cancelable) {
		// The count rises on every call, but only the step from 0 to 1 shows the dialog. For
		// example, two calls followed by one closeProgress leave the dialog up, and a second
		// closeProgress dismisses it. If the window cannot host the dialog, the BadTokenException
		// is printed and the count stays raised.
		if (mProgressCount++ == 0 && isFinishing() == false) {
			try {
		   		mDialog.setCancelable(cancelable);
		   		mDialog.setMessage(message);
		   		mDialog.show();
			}
			catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
	 	}
	}

	protected void closeProgress() {
		// The zero check keeps an unmatched close from driving the count negative.
		if (mProgressCount != 0 && --mProgressCount == 0) {
			mDialog.dismiss();
		}
	}

	protected void showProgress(int resourceId) {
		this.showProgress(resourceId, false);
	}

	protected void showProgress(int resourceId, boolean cancelable) {
		this.showProgress(this.getString(resourceId), cancelable);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    protected FrameLayout getGarbevanContentView() {
		return mGarbevanContentView;
	}

    protected ImageButton getSearchButton() {
		return mSearchButton;
	}

	protected void setGarbevanContent(int resourceId) {
    	View childView = View.inflate(this, resourceId, null);
    	setGarbevanContent(childView);
    }

    protected void setGarbevanContent(View childView) {
    	getGarbevanContentView().removeAllViews();
    	getGarbevanContentView().addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    protected void finishToDashboard () {
    	this.setResult(RESULT_DASHBOARD);
    	this.finish();
	}

    protected void finishToGame () {
    	this.setResult(RESULT_EXIT);
    	this.finish();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	// An exit or dashboard result from a child becomes this activity's own result before it
    	// finishes, so the whole chain back to the starting activity closes.
    	if ((resultCode == RESULT_EXIT) || (resultCode == RESULT_DASHBOARD)) {
    		this.setResult(resultCode);
    		this.finish();
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }

	@Override
	public void onRestart() {
		super.onRestart();

		GarbevanCore.getInstance().sessionVerify();
	}

	@Override
	protected void onPause () {
		super.onPause();

		// Dismissing on pause keeps the dialog from outliving a window that may be going away. It
		// also resets the count, so later showProgress calls start fresh.
		if (isShowProgress()) {
			closeAllProgress();
		}
	}

}
