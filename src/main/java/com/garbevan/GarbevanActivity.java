/*
 * Base activity that starts the shared controller once per process, picks a login path and opens a
 * dashboard activity at the home, registration or privacy policy URL. onCreate starts the
 * controller only when none exists. It then either logs in at once or first finds or generates a
 * user key that is stored in preferences. Two retry runnables share mHandler, and each start
 * method creates a handler and posts only when mHandler is null. Lifecycle callbacks register this
 * activity as main activity and listener, attach the notification manager to an overlay frame
 * layout, and forward deprecated listener events to protected hooks.
 */
package com.garbevan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.WebUiResourceUpdateManager;
import com.garbevan.api.networklmpl.http.ScreenURLs;
import com.garbevan.api.util.Aes256;
import com.garbevan.api.util.MarketUtil;
import com.garbevan.api.util.Preferences;
import com.garbevan.api.util.UserKeyUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.GarbevanAlertDialog;
import com.garbevan.util.MiscUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class GarbevanActivity
  extends Activity
  implements GarbevanListener, LaunchDashboardDelegate
{
  /**
   * Request code for dashboard launches; onActivityResult compares against the literal 444, which
   * has the same value, to call onDashboardDisappeared.
   */
  private static final int LAUNCHDASHBOARD_REQUEST_CODE = 444;
  /**
   * Same value as the literal delay used in showVersionUpNotification.
   */
  private static final long SHOW_VERSION_UP_NOTIFICATION_DELAY = 1500L;
  /**
   * Same value as the 2000 ms repost interval in the privacy policy polling runnable.
   */
  private static final long CHECK_AGREE_INTERVAL_TIME_MILLIS = 2000L;
  /**
   * Same value as the 8000 ms retry delay after a failed user key request.
   */
  private static final long GENERATE_USERKEY_DELAY_TIME_MILLIS = 8000L;
  /**
   * Shared by both retry loops; the start methods post only when this is null, so a non-null
   * handler blocks a second loop from starting.
   */
  Handler mHandler;
  /**
   * Shown while polling waits for a session, then dismissed and nulled once a session exists.
   */
  ProgressDialog mProgressDialog;
  // Polls until the privacy policy is agreed to and a session exists, then opens the dashboard
  Runnable waitToAgreeToPrivacyPolicyRunnable = new Runnable()
  {
    public void run()
    {
      GarbevanController controller = GarbevanController.getInstance();
      Context appContext = controller.getAppContext();
      // Agreement is stored per agreement version; until it is recorded, the else branch reposts
      // this runnable every 2000 ms.
      if (Preferences.getStateOfAgreement(appContext, InternalSettings.mAgreementVersion)) {
        if (controller.isConnectedToNetwork())
        {
          // Shows the dialog only if none is showing and the activity is not finishing, so
          // repeated polls never stack dialogs.
          if (((GarbevanActivity.this.mProgressDialog == null) || (!GarbevanActivity.this.mProgressDialog.isShowing())) && (!GarbevanActivity.this.isFinishing())) {
            GarbevanActivity.this.mProgressDialog = ProgressDialog.show(GarbevanActivity.this, "", "Loading. Please wait...", true);
          }
          // Without an active session the dialog stays up and the poll repeats.
          if (GarbevanCore.getInstance().hasActiveSession())
          {
            // Guests get no dashboard here, but the dialog is still dismissed and the loop ends.
            if (!controller.getCurrentUser().isGuest()) {
              GarbevanActivity.this.launchDashboard(appContext);
            }
            if (GarbevanActivity.this.mProgressDialog != null)
            {
              GarbevanActivity.this.mProgressDialog.dismiss();
              GarbevanActivity.this.mProgressDialog = null;
            }
            // Clearing the handler ends the loop and lets startLaunchDashboardRunnable start a new
            // one later.
            GarbevanActivity.this.mHandler = null;
          }
          else
          {
            GarbevanActivity.this.mHandler.postDelayed(GarbevanActivity.this.waitToAgreeToPrivacyPolicyRunnable, 2000L);
          }
        }
        else
        {
          // When offline, the session wait is skipped and the home screen opens straight away.
          GarbevanActivity.this.launchDashboard(appContext);
          GarbevanActivity.this.mHandler = null;
        }
      }
      else {
        GarbevanActivity.this.mHandler.postDelayed(GarbevanActivity.this.waitToAgreeToPrivacyPolicyRunnable, 2000L);
      }
    }
  };
  // Requests a new user key from the server, retrying after a delay on failure
  Runnable generateUserkeyRunnable = new Runnable()
  {
    public void run()
    {
      final GarbevanController controller = GarbevanController.getInstance();
      // The request passes the config and the current Unix time; each failure callback posts this
      // same runnable again through mHandler.
      controller.getSessionManager().generateUserKey(controller.getConfig(), MiscUtil.getUnixTime(), new NullSessionManagerListener()
      {
        public void onException(Exception e)
        {
          PNLog.w("SessionManager.generateUserKey is failed. " + (e == null ? "" : e.getMessage()));
          // mHandler is set by startToGenerateUserkey before the first post, so it is available
          // here.
          GarbevanActivity.this.mHandler.postDelayed(GarbevanActivity.this.generateUserkeyRunnable, 8000L);
        }
        
        public void onFailure(GarbevanError error)
        {
          PNLog.w("SessionManager.generateUserKey is failed. " + (error == null ? "" : error.message));
          GarbevanActivity.this.mHandler.postDelayed(GarbevanActivity.this.generateUserkeyRunnable, 8000L);
        }
        
        public void onGeneratedUserKey(String encryptedUserKey)
        {
          // The server returns the key encrypted; it is decrypted with the game secret, saved
          // under the current user id, and login then starts with it.
          String userKey = Aes256.decryptString(controller.getConfig().getGameSecret(), encryptedUserKey);
          Preferences.saveUserKey(controller.getAppContext(), userKey, controller.getCurrentUser().getStringUserId());
          GarbevanActivity.this.startToLogin();
        }
      });
    }
  };
  @Deprecated
  private FrameLayout frameLayout;
  
  protected abstract Config getGameConfig();
  
  @Deprecated
  public HashMap getOption()
  {
    return null;
  }
  
  @Deprecated
  public int getDefaultUIResourceID()
  {
    // Looks up the raw resource by name in the app package; getIdentifier returns 0 when no such
    // resource exists.
    return getResources().getIdentifier("pn_default_ui_theme_garbevan", "raw", getPackageName());
  }
  
  @Deprecated
  public HashMap getGarbevanStartParams()
  {
    Config config = getGameConfig();
    // -1 means no custom UI resource is set, so the default theme id is filled in.
    if (config.getCustomUIResourceID() == -1) {
      config.setCustomUIResourceID(getDefaultUIResourceID());
    }
    // Map handed to GarbevanController.start in onCreate, holding the config and the option value.
    HashMap params = new HashMap();
    params.put("config", config);
    params.put("option", getOption());
    return params;
  }
  
  private boolean isNewVersionAvailable()
  {
    String latestVersion = GarbevanController.getInstance().getCurrentGame().getVersion();
    if (latestVersion != null)
    {
      String currentVersion = GarbevanController.getInstance().getConfig().mGameVersion;
      // Both version strings are converted to integers, and only a strictly greater latest version
      // counts as new; a null latest version gives false.
      if (MiscUtil.convertStringVersionToInteger(latestVersion) > MiscUtil.convertStringVersionToInteger(currentVersion)) {
        return true;
      }
    }
    return false;
  }
  
  final void launchDashboard(Context context)
  {
    String url = GarbevanController.getInstance().getWebUiResourceUpdateManager().getHomeScreenUrl();
    // Opens the dashboard at the home screen URL held by the web UI resource update manager.
    launchDashboard(context, url);
  }
  
  private void launchDashboard(Context context, String url)
  {
    Intent intent = new Intent(this, InternalSettings.mDashboardActivity);
    intent.setFlags(67108864);
    intent.putExtra("com.garbevan.Garbevan.url", url);
    launchDashboardAtUrl(context, intent, url);
  }
  
  private void launchDashboardAtUrl(Context context, Intent intent, String url)
  {
    // The hook runs before the activity starts and pairs with onDashboardDisappeared when the
    // result for this request code returns.
    onDashboardAppeared();
    intent.setFlags(67108864);
    intent.putExtra("com.garbevan.Garbevan.url", url);
    // Started for a result so that onActivityResult can tell when the dashboard closes.
    startActivityForResult(intent, 444);
  }
  
  private void launchDashboardWithPrivacyPolicy(Context context)
  {
    // Deletes the cached web UI root directory before the privacy policy screen is shown.
    WebUiResourceUpdateManager.deleteRootDirectory();
    Intent intent = new Intent(context, InternalSettings.mDashboardActivity);
    // Asks the dashboard to hide its header on the privacy policy screen.
    intent.putExtra("com.garbevan.Dashboard.hideHeader", true);
    String url = ScreenURLs.getPrivacyPolicyScreenURL();
    launchDashboardAtUrl(context, intent, url);
  }
  
  private void launchDashboardWithStartUp(Context context, String suspendedUrl)
  {
    String encodedUrl = null;
    PNLog.d(LogFilter.ACTIVITY, "Start to load register page. SuspendedURL is " + suspendedUrl);
    Intent intent = new Intent(context, InternalSettings.mDashboardActivity);
    if (suspendedUrl != null) {
      try
      {
        // The suspended URL is encoded so it fits in one query value, e.g. "a?b=c" becomes
        // "a%3Fb%3Dc", giving registrationURL?dashboard_pended_url=a%3Fb%3Dc.
        encodedUrl = URLEncoder.encode(suspendedUrl, "UTF-8");
        launchDashboardAtUrl(context, intent, ScreenURLs.getRegistrationScreenURL() + "?" + "dashboard_pended_url=" + encodedUrl);
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
        // If encoding fails, the plain registration URL opens without the pended URL.
        launchDashboardAtUrl(context, intent, ScreenURLs.getRegistrationScreenURL());
        return;
      }
    } else {
      launchDashboardAtUrl(context, intent, ScreenURLs.getRegistrationScreenURL());
    }
  }
  
  private void loginWithIMEI()
  {
    // Login starts first; the privacy policy screen follows only when push agreement for the
    // current version is not recorded and the config allows showing it at launch.
    startToLogin();
    if ((!Preferences.getPushStateOfAgreement(GarbevanController.getInstance().getAppContext(), InternalSettings.mAgreementVersion)) && (GarbevanController.getInstance().getConfig().canDisplayPrivacyPolicyViewAtLaunch()))
    {
      Context appContext = GarbevanController.getInstance().getAppContext();
      launchDashboardWithPrivacyPolicy(appContext);
    }
  }
  
  private void loginWithoutIMEI()
  {
    final GarbevanController controller = GarbevanController.getInstance();
    // Keys are stored per user id. If none is stored, the latest key is searched for; if that
    // search also finds none, a new one is generated from the server; any found key is saved
    // before login.
    String userKey = Preferences.getUserKey(this, controller.getCurrentUser().getStringUserId());
    if (userKey == null)
    {
      PNLog.i(LogFilter.ACTIVITY, "There is no userkey.");
      UserKeyUtil.findLatestUserKey(this, new UserKeyUtil.FindLatestUserKeyListener()
      {
        public void onComplete(String latestUserKey)
        {
          if (latestUserKey == null)
          {
            GarbevanActivity.this.startToGenerateUserkey();
          }
          else
          {
            Preferences.saveUserKey(controller.getAppContext(), latestUserKey, controller.getCurrentUser().getStringUserId());
            GarbevanActivity.this.startToLogin();
          }
        }
      });
    }
    else
    {
      startToLogin();
    }
  }
  
  private void registerActivity()
  {
    // onStop undoes the first two registrations, but only while this activity is still the main
    // one.
    GarbevanController.setMainActivity(this);
    GarbevanController.getInstance().setGarbevanListener(this);
    GarbevanController.getInstance().resumeMonitoringNetwork();
  }
  
  private void showNotSignedInMessage()
  {
    new GarbevanAlertDialog(this, getString(R.string.PN_UI_Connection_Fail), getString(R.string.PN_UI_SERVERERROR_not_signed_in_message), 0).show();
  }
  
  @Deprecated
  public void launchDashboardDelegate(String suspendedUrl)
  {
    GarbevanController controller = GarbevanController.getInstance();
    if (controller != null)
    {
      // The agreement check is skipped entirely when IMEI login is disabled.
      if ((controller.getConfig().isIMEILoginDisabled()) || (Preferences.getStateOfAgreement(this, InternalSettings.mAgreementVersion)))
      {
        if (controller.isGuest())
        {
          // Guests who are offline or unregistered go to the suspended URL; other guests get the
          // registration page carrying it.
          if ((!controller.isConnectedToNetwork()) || (controller.isUnRegisterUser())) {
            launchDashboard(this, suspendedUrl);
          } else {
            launchDashboardWithStartUp(this, suspendedUrl);
          }
        }
        else {
          launchDashboard(this, suspendedUrl);
        }
      }
      else
      {
        // Starts the polling loop and then shows the privacy policy; the loop opens the dashboard
        // once agreement and a session exist.
        startLaunchDashboardRunnable();
        launchDashboardWithPrivacyPolicy(this);
      }
    }
    else {
      // A null controller means it was never started, so the user sees a not-signed-in alert.
      showNotSignedInMessage();
    }
  }
  
  @Deprecated
  public void onDeviceStateChange(boolean state) {}
  
  @Deprecated
  public void onException(Exception e) {}
  
  @Deprecated
  public void onFailure(GarbevanError error)
  {
    // Only failures whose URI path is the session create endpoint count as login failures; a null
    // URI is ignored.
    if ((error.uri != null) && (error.uri.getPath().equals("/api/session/create"))) {
      onUserDidFailToLogin(error);
    }
  }
  
  @Deprecated
  public void onGameUpdateCatched(String version) {}
  
  @Deprecated
  public void onLogIn() {}
  
  @Deprecated
  public void onLogOut()
  {
    onUserDidLogout();
  }
  
  protected void onGarbevanStart() {}
  
  protected void onGarbevanStartFailed() {}
  
  @Deprecated
  public void onSessionCreated(User user)
  {
    PNLog.d(LogFilter.ACTIVITY, "Activity's onSessionCreated was called. " + user.toString());
    GarbevanController controller = GarbevanController.getInstance();
    boolean isGuest = user.isGuest();
    // Guests are sent to registration without a suspended URL when the config asks for automatic
    // registration.
    if ((isGuest) && (controller.getConfig().shouldShowRegistrationAutomaticallly())) {
      launchDashboardWithStartUp(controller.getAppContext(), null);
    }
    // The login hook and the version-up check run only when a notification manager exists.
    if (controller.getNotificationManager() != null)
    {
      onUserDidLogin(user);
      if ((controller.getConfig().shouldShowVersionUpNotification()) && (isNewVersionAvailable())) {
        showVersionUpNotification();
      }
    }
  }
  
  @Deprecated
  public void onSessionCreatedWithDataSynced()
  {
    onUserDidLoginWithDataSynced();
  }
  
  @Deprecated
  public void onSessionLost()
  {
    onUserDidBecomeOffline();
  }
  
  public void onSuspendedPurchaseFinished(String purchase) {}
  
  @Deprecated
  public void onSwitchUser(User user) {}
  
  @Deprecated
  public void onTwitterLinkChange() {}
  
  @Deprecated
  public void onUserUpdate() {}
  
  private void showVersionUpNotification()
  {
    // Posted on the main looper after 1500 ms; the title is formatted with the latest game
    // version, and a tap searches the market for this app's package.
    new Handler(getMainLooper()).postDelayed(new Runnable()
    {
      public void run()
      {
        int iconId = R.drawable.pn_notification_garbevan_icon;
        String title = String.format(GarbevanActivity.this.getString(R.string.PN_UI_New_version_available), new Object[] { GarbevanController.getInstance().getCurrentGame().getVersion() });
        String message = GarbevanActivity.this.getString(R.string.PN_UI_Click_here_to_get_new_version);
        GarbevanController.getInstance().getNotificationManager().show(GarbevanActivity.this.getApplicationContext().getResources(), iconId, title, message, new View.OnClickListener()
        {
          public void onClick(View view)
          {
            MarketUtil.searchAndroidMarketForPackage(GarbevanActivity.this.getApplicationContext(), GarbevanActivity.this.getPackageName());
          }
        }, new Object[0]);
      }
    }, 1500L);
  }
  
  private void startLaunchDashboardRunnable()
  {
    if (this.mHandler == null)
    {
      // Bound to the main looper of the registered main activity, not necessarily this instance.
      this.mHandler = new Handler(GarbevanController.getMainActivity().getMainLooper());
      this.mHandler.post(this.waitToAgreeToPrivacyPolicyRunnable);
    }
  }
  
  final void startToGenerateUserkey()
  {
    if (this.mHandler == null)
    {
      this.mHandler = new Handler(getMainLooper());
      this.mHandler.post(this.generateUserkeyRunnable);
    }
  }
  
  final void startToLogin()
  {
    // The login system runs on the main looper of the application context.
    GarbevanCore.getInstance().startLoginSystem(GarbevanController.getInstance().getAppContext().getMainLooper());
  }
  
  protected void onUserDidLogin(User user) {}
  
  protected void onUserDidLogout() {}
  
  protected void onUserDidLoginWithDataSynced() {}
  
  protected void onDashboardAppeared() {}
  
  protected void onDashboardDisappeared() {}
  
  protected void onUserDidFailToLogin(GarbevanError error) {}
  
  protected void onUserDidBecomeOffline() {}
  
  @Deprecated
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 300 makes the nearby manager create a room; 444 marks the dashboard closing.
    if (300 == requestCode) {
      GarbevanController.getInstance().getNearbyManager().createRoom();
    } else if (requestCode == 444) {
      onDashboardDisappeared();
    }
  }
  
  @Deprecated
  protected void addNotificationBarView()
  {
    // The overlay is created once and detached from any earlier parent before being added again,
    // because Android rejects adding a view that already has a parent; -1 for both sizes makes it
    // fill the window.
    if (this.frameLayout == null) {
      this.frameLayout = new FrameLayout(this);
    }
    ViewGroup parent = (ViewGroup)this.frameLayout.getParent();
    if (parent != null) {
      parent.removeView(this.frameLayout);
    }
    addContentView(this.frameLayout, new ViewGroup.LayoutParams(-1, -1));
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // These internal settings are written on every create, before the controller is started.
    InternalSettings.mUiResourceVersion = "7";
    InternalSettings.mFacebookAppID = "YOUR_FACEBOOK_APP_ID";
    // The controller is started only once; later activities skip the start and both login paths.
    if (GarbevanController.getInstance() == null)
    {
      GarbevanController.start(getApplicationContext(), getGarbevanStartParams(), this);
      onGarbevanStart();
      if (GarbevanController.getInstance().getConfig().isIMEILoginDisabled())
      {
        PNLog.i(LogFilter.ACTIVITY, "IMEI login is disabled.");
        loginWithoutIMEI();
      }
      else
      {
        PNLog.i(LogFilter.ACTIVITY, "IMEI login is enabled.");
        loginWithIMEI();
      }
    }
  }
  
  @Deprecated
  public void setContext(Context context)
  {
    attachBaseContext(context);
  }
  
  @Deprecated
  public void startActivityForResult(Intent intent, int requestCode)
  {
    super.startActivityForResult(intent, requestCode);
  }
  
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Each setContentView replaces the content, so the overlay is added again on top of the new
    // content.
    addNotificationBarView();
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    addNotificationBarView();
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    addNotificationBarView();
  }
  
  protected void onPause()
  {
    super.onPause();
    // The notification manager is finished and the overlay emptied on pause; onResume sets them up
    // again on the same frame layout.
    if (GarbevanController.getInstance().getNotificationManager() != null) {
      GarbevanController.getInstance().getNotificationManager().finish();
    }
    if (this.frameLayout != null) {
      this.frameLayout.removeAllViews();
    }
    if (isFinishing()) {
      isTaskRoot();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    // Registers again only if another activity became main since onStart.
    if (GarbevanController.getMainActivity() != this) {
      registerActivity();
    }
    addNotificationBarView();
    if (GarbevanController.getInstance().getNotificationManager() != null) {
      GarbevanController.getInstance().getNotificationManager().setup(this, this.frameLayout);
    }
  }
  
  protected void onStart()
  {
    super.onStart();
    registerActivity();
  }
  
  protected void onStop()
  {
    super.onStop();
    // Unregisters only while still main, so an activity that already took over is left alone; the
    // network monitoring pause is delayed 5000 ms on the current thread's looper.
    if (GarbevanController.getMainActivity() == this)
    {
      GarbevanController.setMainActivity(null);
      GarbevanController.getInstance().setGarbevanListener(null);
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          GarbevanController.getInstance().pauseMonitoringNetwork();
        }
      }, 5000L);
    }
  }
  
  protected void onDestroy()
  {
    // Removes any pending privacy policy poll so it does not run after destruction.
    if (this.mHandler != null) {
      this.mHandler.removeCallbacks(this.waitToAgreeToPrivacyPolicyRunnable);
    }
    super.onDestroy();
  }
}
