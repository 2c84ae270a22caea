/*
 * Hosts the web dashboard. A DashboardView loads the pages, and the native parts of the SDK reach
 * it through listeners registered with the controller and the core. onCreate builds the header and
 * then either starts the UI-update activity or loads the requested URL. onResume registers the
 * connection and session listeners again and claims the controller's base-dashboard slot, which
 * onStop releases. Web pages can launch native activities through a NativeRequestController; the
 * pending NativeRequest waits in callbackRequest until onActivityResult delivers the result. Page
 * events drive the header button opacity and the keep-screen-on flag.
 */
package com.garbevan.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevan.Global;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.R;
import com.garbevan.User;
import com.garbevan.api.util.StringUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.DashboardView;
import com.garbevan.util.MiscUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DashboardActivity extends BaseDashboardActivity {

	final static public String INTENT_EXTRA_HIDE_HEADER = "com.garbevan.Dashboard.hideHeader";
	final static public String INTENT_EXTRA_OPEN_URI = "com.garbevan.Garbevan.url";
	final static protected int REQUEST_CODE_START_ACTIVITY_BY_CONTROLLER = 0;
	final static protected int REQUEST_CODE_OPEN_UPDATE_ACTIVITY = 1;
	/**
	 * File names of pages that hold FLAG_KEEP_SCREEN_ON while they are shown; updateKeepScreenFlag
	 * compares each page's file name against this set.
	 */
	final private static ArrayList KEEP_SCREEN_PAGES = new ArrayList() {
		private static final long serialVersionUID = 1L;
		{
			this.add("inroom_joined.html");
			this.add("inroom.html");
			this.add("quickmatch.html");
		}
	};

	DashboardView dashboard;
	TextView nameLabel;
	AlertDialog.Builder alertOfUnknownHostException;

	/**
	 * The one request waiting for a child activity's result. A second launch before that result
	 * arrives replaces it.
	 */
	NativeRequest callbackRequest;

	/**
	 * Filled only from a restored state bundle, and written back to the bundle by
	 * onSaveInstanceState.
	 */
	private Bitmap background;

	private final int SET_ALPHA_OPACITY = 255;      // 不透明度  255
	private final int SET_ALPHA_TRANSLUCENT = 50;   // 透明度     50

	/**
	 * True unless the device is on the network and the core has an active session; the update
	 * activity receives this value as extract_only.
	 */
	private boolean isExtractionOnly() {
		boolean isConnect = false;
		if(GarbevanController.getInstance().isConnectedToNetwork()) {
			isConnect = true;
		}
		boolean hasSession = GarbevanCore.getInstance().hasActiveSession();
		return isConnect && hasSession ? false : true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.pn_dashboard);

		// Controls
		nameLabel = (TextView)findViewById(R.id.TextView01);
		nameLabel.setText("");

		LinearLayout headerLayout = (LinearLayout)findViewById(R.id.Dashboard_LinearLayout02);
		// Hiding the header detaches its layout from the root and installs the root again as the
		// content.
		if (this.getIntent().getBooleanExtra(INTENT_EXTRA_HIDE_HEADER, false) == true) {
			LinearLayout parentLayout = (LinearLayout)findViewById(R.id.LinearLayout01);
			parentLayout.removeView(headerLayout);
			this.setContentView(parentLayout);
		}

		// Setup dashboard
		dashboard = (DashboardView)findViewById(R.id.WebView01);
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			dashboard.setGarbevan(garbevan);
			dashboard.setHomeDashboardUrl(garbevan.getWebUiResourceUpdateManager().getHomeScreenUrl());
			// Registered under the class's simple name; onStop removes it with the same key.
			garbevan.getConnectionStatusManager().addTCPStatusListener(DashboardActivity.class.getSimpleName(), new DashboardConnectionStatusListener(this));
		}

		// A fresh start loads content, while a recreated activity restores the name, the page
		// history and the background instead.
		if (savedInstanceState == null){

			// Setup name field
			if (garbevan != null) {
				// StringUtil cuts the username to 15 characters, and GARBEVAN is shown when nobody
				// is signed in.
				this.nameLabel.setText(garbevan.getCurrentUser() == null ? "GARBEVAN" : StringUtil.truncateString(garbevan.getCurrentUser().getUsername(),15));
				this.dashboard.setTitleText(garbevan.getConfig().mGameTitle);

				// Restore the URL we were trying to open from the parent intent
				String uri = this.getIntent().getStringExtra(INTENT_EXTRA_OPEN_URI);

				// Show update dashboard activity
				if (garbevan.getWebUiResourceUpdateManager().hasNeededUIUpdate()){
					this.startUIUpdateAcitivty(uri);
				}else {
					this.dashboard.loadUrl(uri);
				}
			}
		} else {
			// Restore state
			this.nameLabel.setText(savedInstanceState.getCharSequence("nameLavel"));
			this.dashboard.restoreState(savedInstanceState);
			background = (Bitmap)savedInstanceState.getParcelable("background");
			if (background != null) {
				this.dashboard.setBackgroundDrawable(new BitmapDrawable(this.getResources(), this.background));
			}
		}

		/*
		 * Setup to cooperate with activity (intent)
		 */
		callbackRequest = null;
		dashboard.setNativeRequestController(new NativeRequestController(){
			@Override
			public void dismissDashboard() {
				DashboardActivity.this.dismissDashboard();
			}
			@Override
			public void startActivityForResult(Intent intent, NativeRequest request) {
				callbackRequest = request;
				DashboardActivity.this.startActivityForResult(intent, DashboardActivity.REQUEST_CODE_START_ACTIVITY_BY_CONTROLLER);
			}
		});

		this.dashboard.registerDashboardViewListener(DashboardActivity.class.getName(),
                new DashboardActivityViewListener(this));

	}


	@Override
	protected void onResume() {
		super.onResume();
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {

			// The background is read from the update manager on every resume, replacing any
			// restored bitmap; a null bitmap is only logged.
			Bitmap bitmap = garbevan.getWebUiResourceUpdateManager().getBackgroundBitmap();
			// Registration repeats on each resume because onStop removes this listener.
			garbevan.getConnectionStatusManager().addTCPStatusListener(DashboardActivity.class.getSimpleName(), new DashboardConnectionStatusListener(this));
			GarbevanCore.getInstance().registerGarbevanCoreListener(this.getClass().getSimpleName(), new LocalGarbevanCoreListener(this));


			if (bitmap == null) {
				PNLog.e("Bitmap is null");
			} else {
				this.dashboard.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmap));
			}

			// The resuming dashboard claims the controller's base-dashboard slot.
			garbevan.setBaseDashboard(this);
		}
	}

	/**
	 * Stores the request before launching, so that onActivityResult can route the result back to
	 * it.
	 */
	public void startActivityForResult(Intent aIntent, NativeRequest request){
		callbackRequest = request;
		startActivityForResult(aIntent, DashboardActivity.REQUEST_CODE_START_ACTIVITY_BY_CONTROLLER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Children launched by the controller hand their result data, which may be null, to the
		// stored request, and the request is then cleared.
		if(requestCode == REQUEST_CODE_START_ACTIVITY_BY_CONTROLLER) {
			callbackRequest.onActivityResult(data);
			callbackRequest = null;
		} else {
			if(requestCode == REQUEST_CODE_OPEN_UPDATE_ACTIVITY) {
				// After an update, the WebView cache, disk files included, is dropped so updated
				// resources are fetched again. The stack URI from the result is then loaded if
				// present, otherwise the home page.
				dashboard.clearCache(true);

				// If extras are not passed, simply load home URL
				if (data == null){
					dashboard.loadHome();
				}else{
					String uri = data.getStringExtra("com.garbevan.ui.UpdateDashboardActivity.stack_uri");
					if (uri != null){
						PNLog.i(LogFilter.DASHBOARD, "DashboardActivity starts to load stack URI. " + uri);
						dashboard.loadUrl(uri);
					}else{
						dashboard.loadHome();
					}
				}
			}

			// Every other result also goes to the Facebook manager and then to BaseActivity, which
			// closes the chain on exit or dashboard results.
			GarbevanController.getInstance().getFacebookManager().onFacebookAuthorize(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the dashboard's page history first; the default handling runs only
		// when goBack returns false.
		if ( keyCode == KeyEvent.KEYCODE_BACK && dashboard.goBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GarbevanController garbevan = GarbevanController.getInstance();
		if (garbevan != null) {
			garbevan.getConnectionStatusManager().deleteTCPStatusListener(DashboardActivity.class.getSimpleName());
		}

		// The slot is cleared only when this dashboard holds it.
		if(GarbevanController.getInstance().getBaseDashboard() == this) {
			GarbevanController.getInstance().setBaseDashboard(null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dashboard.saveState(outState);
		outState.putCharSequence("nameLavel", nameLabel.getText());
		if (this.background != null)
			outState.putParcelable("background", this.background);
	}

	// Controller callbacks
	@Override
	public void onSwitchUser(User user) {
	}

	@Override
	public void onUserUpdate() {
		// The label is set through a Handler bound to the calling thread's looper. It shows the
		// display name cut to 15 characters, unlike onCreate, which uses the username.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				GarbevanController garbevan = GarbevanController.getInstance();
				DashboardActivity.this.nameLabel.setText(garbevan.getCurrentUser() == null ? "GARBEVAN" : StringUtil.truncateString(garbevan.getCurrentUser().getDisplayname(),15));
			}
		});
	}

	@Override
	public void onLogIn() {
	}

	@Override
	public void onException(Exception error) {
		PNLog.w("Get Exception");
		// Only logs the exception's cause; nothing is shown to the user.
		String exceptStr = null;
		if(error != null) {
			if(error.getCause() != null) {
				exceptStr = error.getCause().toString();
				PNLog.w(exceptStr);
				if(exceptStr.contains("UnknownHostException")) {
					exceptStr.contains("gamenet.example");
				}
			}
		}
	}

	/**
	 * Builds a non-cancelable dialog without showing it; its OK button finishes the activity and
	 * drops the builder.
	 */
	private void setAlertOfUnknownHostException() {
		alertOfUnknownHostException = new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.PN_UI_Connection_Fail))
		.setMessage("UnknownHostException")
		.setCancelable(false)
		.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				alertOfUnknownHostException = null;
			}
		});
	}

	@Override
	public void onLogOut() {
	}

	@Override
	public void onGameUpdateCatched(String uri) {
	}

	// Dismiss button
	public void onDismissClick (View view) {
		PNLog.i(LogFilter.DASHBOARD, "onDismissClicked");
		// Close and home act only when Global allows that button on the current URL; reload is
		// never gated.
		if (Global.checkCanUseButtons(Global.Buttons.CLOSE, dashboard.getUrl())) {
			this.dismissDashboard();
		}
	}

	public void onHomeClick (View view) {
		PNLog.i(LogFilter.DASHBOARD, "onHomeClicked");
		if (Global.checkCanUseButtons(Global.Buttons.HOME, dashboard.getUrl())) {
			this.dashboard.loadHome();
		}
	}

	public void onReloadClick (View view) {
		this.dashboard.reload();
	}

	@Override
	public void dismissDashboard() {
		this.finish();
	}

	final void updateKeepScreenFlag(String url) {
		if (url.contains(NativeConnection.GarbevanProtocol) == false) {
			URL urlEntity = null;
			try {
				urlEntity = new URL(url);
				String page = MiscUtil.getFileNameFromURL(urlEntity);
				if (KEEP_SCREEN_PAGES.contains(page))
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			} catch (MalformedURLException e) {
				e.printStackTrace();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/**
	 * Passes the URI to resume and the extract-only flag; the result comes back under
	 * REQUEST_CODE_OPEN_UPDATE_ACTIVITY.
	 */
	private void startUIUpdateAcitivty(String url) {
		Intent intent = new Intent(dashboard.getContext(), dashboard.getUpdateDashboardActivity());
		intent.putExtra("com.garbevan.ui.parts.DashboardView.stack_uri", url);
		intent.putExtra("com.garbevan.ui.parts.DashboardView.extract_only", isExtractionOnly());
		PNLog.i(LogFilter.DASHBOARD, "Dashboard must start UI update activity. " + intent.toString() + ". stack_uri is " + url + ". extract_only  is " + isExtractionOnly());
		startActivityForResult(intent, REQUEST_CODE_OPEN_UPDATE_ACTIVITY);
	}

	/**
	 * The home and close buttons are drawn fully opaque when Global lets them act on the current
	 * URL, and at alpha 50 otherwise. Until Global holds a page cache for that URL, the check
	 * retries every 500 ms with no limit on attempts.
	 */
	final void setHeaderButtonsAlpha() {
		String url = dashboard.getUrl();

		if(GarbevanController.getInstance() != null) {
			if(Global.getPageCache(url) != null) {
				if(Global.checkCanUseButtons(Global.Buttons.HOME, url)) {
					this.setHomeButtonAlpha(SET_ALPHA_OPACITY);
				} else {
					this.setHomeButtonAlpha(SET_ALPHA_TRANSLUCENT);
				}

				if(Global.checkCanUseButtons(Global.Buttons.CLOSE, url)) {
					this.setDismissButtonAlpha(SET_ALPHA_OPACITY);
				} else {
					this.setDismissButtonAlpha(SET_ALPHA_TRANSLUCENT);
				}
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
					public void run() {
						setHeaderButtonsAlpha();
					}
				}, 500);
			}
		} else {
			PNLog.w("setHeaderButtonsAlpha. GarbevanController is null");
		}
	}

	private void setHomeButtonAlpha(int alphaValue) {
		// A missing button view is skipped.
		ImageView homeButton = (ImageView)findViewById(R.id.HomeButton);
		if(homeButton != null) {
			homeButton.setAlpha(alphaValue);
		}
	}

	private void setDismissButtonAlpha(int alphaValue) {
		ImageView closeButton = (ImageView)findViewById(R.id.DismissButton);
		if(closeButton != null) {
			closeButton.setAlpha(alphaValue);
		}
	}
}
