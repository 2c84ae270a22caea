/*
 * Finds the user key from the most recently started login session among other installed apps that
 * answer a shared intent action. findLatestUserKey stores the listener in a static field and
 * starts FindUserKeyActivity unless a search is already running. That activity starts each
 * matching activity for a result and keeps the key with the newest login time, then calls the
 * listener once every started activity has replied. ReturnUserKeyActivity is the answering side,
 * returning this app's cached user key and session start time, or RESULT_CANCELED. The static
 * listener and isRunning flag are shared between the launcher and the activity.
 */
package com.garbevan.api.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.garbevan.User;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.util.MiscUtil;

import java.util.List;

public class UserKeyUtil {
	
	private static final String INTENT_ACTION_GET_USER_KEY    = "com.garbevan.intent.action.GET_USER_KEY";
	private static final String INTENT_EXTRA_USER_KEY         = "com.garbevan.intent.extra.USER_KEY";
	private static final String INTENT_EXTRA_LAST_LOGIN_TIME_MILLIS  = "com.garbevan.intent.extra.LAST_LOGIN_TIME_MILLIS";
	
	/**
	 * Asks every other installed app that answers GET_USER_KEY for its user key
	 * and reports the most recently logged-in one to the listener.
	 * 
	 * @param activity activity used to start the search
	 * @param listener receives the result
	 */
	public static void findLatestUserKey(Activity activity, final FindLatestUserKeyListener listener) {

		// The listener is replaced before the running check, so a second call during a search
		// makes the running search report to the newer listener only.
		FindUserKeyActivity.listener = listener;
		if (!FindUserKeyActivity.isRunning) 
			activity.startActivity(new Intent(activity, FindUserKeyActivity.class));
		
	}
	
	/**
	 * Callback interface of UserKeyUtil.findLatestUserKey.
	 */
	public interface FindLatestUserKeyListener {

		/**
		 * Called when UserKeyUtil#findLatestUserKey is completed.
		 * 
		 * @param userKey Newest userKey, or null if no userKey was found.
		 */
		void onComplete(String userKey);
		
	}
	
	public static class FindUserKeyActivity extends android.app.Activity {

		static FindLatestUserKeyListener   listener                  = null;
		/**
		 * Set only when at least one other activity is asked, and cleared after the last reply;
		 * when nothing matches it stays false.
		 */
		static boolean                     isRunning                 = false;
		
		/**
		 * Stays -1 until onCreate counts the matches, so the reply counter, which starts at 0,
		 * cannot equal it early.
		 */
		private int                        availableActivitiesCount  = -1;
		private int                        respondedActivitiesCounter= 0;
		private String                     latestUserKey             = null;
		/**
		 * Starts at -1 so that a reply with a key but no time extra, read as 0, still wins over no
		 * result.
		 */
		private long                       latestLoggedInTimeMillis  = -1L;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			
			final Intent intent = new Intent(INTENT_ACTION_GET_USER_KEY);
			final List<ResolveInfo> queryResult = getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
			final ResolveInfo myResolveInfo = getMyResolveInfo(queryResult);
			
			// Don't ask this app itself.
			if (myResolveInfo != null) {
				// getMyResolveInfo returns only the first entry from this package, so only that
				// one entry is removed.
				queryResult.remove(myResolveInfo);
			}
			
			this.availableActivitiesCount = queryResult.size();
			PNLog.i(LogFilter.USERKEY_UTIL, "Available activities number is " + this.availableActivitiesCount);

			// With nobody to ask, the listener gets null at once and isRunning is never set.
			if (this.availableActivitiesCount == 0) {
				
				listener.onComplete(null);
				this.finish();
				
			} else {

				isRunning = true;
				sendIntentToAvailableActivities(intent, queryResult);

			}
			
		}
		
		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			PNLog.i(LogFilter.USERKEY_UTIL, "Request:" + requestCode + ". " + "Result:" + resultCode + ". " +  "Data:" + (data == null ? "" : data.toString()));	

			// Every result counts, cancelled ones included, so the search finishes only after each
			// started activity has returned.
			this.respondedActivitiesCounter++;
			
			if (resultCode == Activity.RESULT_OK) {
				
				final long   loggedInTimeMillis = data.getLongExtra(INTENT_EXTRA_LAST_LOGIN_TIME_MILLIS, 0); 
				final String userKey            = data.getStringExtra(INTENT_EXTRA_USER_KEY);
				
				// A strict greater-than keeps the earlier reply on equal times; replies timed 1000
				// and then 2000 leave the key from the 2000 reply.
				if (userKey != null && loggedInTimeMillis > this.latestLoggedInTimeMillis) {
				
					this.latestLoggedInTimeMillis = loggedInTimeMillis;
					this.latestUserKey            = userKey;
					
				}

			}
			
			// With 3 available activities, the listener is called on the third result, whatever
			// its result code.
			if (this.respondedActivitiesCounter == this.availableActivitiesCount) {
				
				listener.onComplete(this.latestUserKey);
				isRunning = false;
				this.finish();
				
			}
			
		}
		
		private ResolveInfo getMyResolveInfo(List<ResolveInfo> queryResult) {
			
			for (ResolveInfo info : queryResult) {
				
				final ActivityInfo activityInfo = info.activityInfo;

				if (this.getPackageName().equals(activityInfo.applicationInfo.packageName)) {

					return info;
					
				}
				
			}
			
			return null;
			
		}
		
		private void sendIntentToAvailableActivities(final Intent intent, final List<ResolveInfo> queryResult) {

			for (ResolveInfo info : queryResult) {
				
				PNLog.i(LogFilter.USERKEY_UTIL, "Send Intent to " + info.activityInfo.packageName + " " + info.activityInfo.name);		

				// Each copy gets its own explicit component, and all share request code 0, so
				// replies are counted rather than matched to a sender.
				final Intent actualIntent = new Intent(intent);

				actualIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				startActivityForResult(actualIntent, 0);
				
			}
			
		}
		
	}
	
	public static class ReturnUserKeyActivity extends Activity {
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			
			// Only the GET_USER_KEY action gets an answer; any other action falls through to
			// RESULT_CANCELED.
			if (INTENT_ACTION_GET_USER_KEY.equals(this.getIntent().getAction())) {
				
				final User    user              = Preferences.getCachedUser(this);
				
				final String  createdAtAsString = user.getSessionCreatedAt();
				// The key is looked up only when a session start time exists, using the user id as
				// a string.
				final String  userKey           = createdAtAsString == null ? null : Preferences.getUserKey(this, String.valueOf(user.getUserId()));
				final long    createdAtAsMillis = createdAtAsString == null ? 0    : MiscUtil.convertStringToTime(createdAtAsString).toMillis(false); 
				
				// Both a key and a positive time are required, so a missing or zero time also ends
				// in RESULT_CANCELED.
				if (userKey != null && createdAtAsMillis > 0) {
					
					final Intent resultIntent = new Intent();
					
					resultIntent.putExtra(INTENT_EXTRA_USER_KEY, userKey);
					resultIntent.putExtra(INTENT_EXTRA_LAST_LOGIN_TIME_MILLIS, createdAtAsMillis);
					
					setResult(RESULT_OK, resultIntent);
					finish();
					return;
					
				}

			} 
		
			setResult(RESULT_CANCELED);
			finish();
			
		}
		
	}
	
}
