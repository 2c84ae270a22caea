/*
 * Keeps achievement state for the current user. Unlocks are written to LocalAchievementDB first.
 * Point totals come from matching unlocked ids against MasterManager's achievement list. Server
 * requests go through AchievementUnlockTask and AchievementUnlocksTask, and only for a non-guest
 * user with a session. Unlock notifications load the icon on a worker thread and display it on the
 * main thread.
 */
package com.garbevan.api.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.garbevan.Achievement;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.R;
import com.garbevan.User;
import com.garbevan.api.db.LocalAchievementDB;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.AchievementUnlockTask;
import com.garbevan.api.tasks.AchievementUnlocksTask;
import com.garbevan.api.util.StringUtil;
import com.garbevan.devel.PNLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class AchievementManager
{
    /**
     * Example: unlocked achievements worth 10 and 25 give 35, and a user with nothing unlocked
     * gives 0.
     */
    public static int calculateSumOfUnlockedAchievementPoints( User user )
    {
    	int result = 0;
    	Iterator iter = getUnlockedAchievements( user ).iterator();
    	while ( iter.hasNext() )
    	{
    		Achievement a = (Achievement)iter.next();
    		result += a.getValue();
    	}
    	return result;
    }
	
    /**
     * Reads from the network and blocks, so it must stay off the main thread; showNotification
     * runs it on its own thread.
     */
    static Drawable getAchievementIcon(GarbevanController pc, Achievement a)
	{
		BitmapDrawable bd = null;
		if (pc.isConnectedToNetwork() && a.getIconUrl() != null)
		{
			try
			{
				URL url = new URL(a.getIconUrl());
				File file = new File(url.getPath());
				String filename = file.getName();
				// An icon URL whose file name is missing.png is not downloaded and gets the
				// bundled icon.
				if (!"missing.png".equals(filename))
				{
					InputStream in = url.openStream();
					Bitmap img;
					try
					{
						img = BitmapFactory.decodeStream(in);
					}
					finally
					{
						// Closing in finally releases the stream even when decoding throws.
						in.close();
					}
					if (img != null)
					{
						bd = new BitmapDrawable(img);
					}
				}
			}
			catch (Exception e)
			{
				PNLog.e(e);
			}
		}
		// Reached when offline, when there is no URL, on any exception, or when decoding returns
		// null.
		if (bd == null)
		{
			// fall back to default image
			Drawable id = pc.getAppContext().getResources().getDrawable(R.drawable.pn_achievement_point_icon);
			return id;
		}
		else
		{
			return bd;
		}
	}
	/**
	 * Returns null, not an empty map, for a null list; a later entry with the same id replaces an
	 * earlier one.
	 */
	private static final Map getMapFromList( List src )
	{
		Map masters = null;
		if ( src != null )
		{
			masters = new HashMap();
			Iterator it = src.iterator();
			while(it.hasNext()) 
			{
				Achievement a = (Achievement)it.next();
				masters.put(a.getAchievementId(), a);
			}
		}
		return masters;
	}
	
	/**
	 * 
	 * @param user
	 * @return アンロック済みの実績のリスト
	 */
	public static List getUnlockedAchievements( User user )
	{
		final List unlockedIDs = LocalAchievementDB.getInstance().getUnlockedAchievements(user.getUserId());
		// Walking the master list drops ids missing from it and keeps master order; each entry is
		// a copy made with the Achievement copy constructor.
		List result = new ArrayList( unlockedIDs.size() );
		final List masters = MasterManager.getInstance().getAchievements();
		Iterator i = masters.iterator();
		while ( i.hasNext() )
		{
			Achievement a = (Achievement)i.next();
			if ( unlockedIDs.contains( a.getAchievementId() ) )
			{
                result.add( new Achievement( a ) );
			}
		}
		return result;
	}
	
	private static void showNotification(final GarbevanController pc, final Achievement achievement) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable id = getAchievementIcon(pc, achievement);
				// A Handler bound to the main looper moves the display onto the UI thread once the
				// icon has loaded.
				Handler handler = new Handler(pc.getAppContext().getMainLooper());
				handler.post( new Runnable(){
					@Override
					public void run() {
						pc.getNotificationManager().show(
								id,
								achievement.getTitle(),
								achievement.getValueString(),
								achievement.getDescription(),
								null
						);
					}
				});
			}}).start();
	}
	
	/**
	 * Returns the points of ids that exist in the master list and are not yet unlocked locally,
	 * and shows a notification for each when the config allows. Example: ids [1, 2, 99], where 1
	 * is worth 10, 2 is worth 5 and already unlocked, and 99 is not in the master list, give 10.
	 * The list is not deduplicated, so a repeated locked id counts twice.
	 */
	public static int showUnlockNotification(final GarbevanController pc, List achievementIds)
	{
		if(pc == null)
			throw new IllegalArgumentException("Garbevan is null.");
		if(achievementIds.size() < 1)
			throw new IllegalArgumentException("achievementIds is empty.");
		final int userId = pc.getCurrentUser().getUserId();
		// ユーザが未実績のみをポイント加算対象とする.
		List masters = MasterManager.getInstance().getAchievements();
		HashMap map = new HashMap();
		Iterator iter = masters.iterator();
		while ( iter.hasNext() )
		{
			Achievement a = (Achievement)iter.next();
			map.put(a.getAchievementId(), a);
		}
		
		int totalPoint = 0;
		Iterator i = achievementIds.iterator();
		while( i.hasNext() )
		{
			final Integer achievementId = (Integer)i.next();
			// Ids must be Integer objects; ids not in the master list are skipped silently.
			if ( !map.containsKey(achievementId) ) continue;
			if ( !LocalAchievementDB.getInstance().isAchievementUnlocked(achievementId.intValue(), userId) )
			{
				// アンロック通知処理
				if ( pc.getConfig().shouldShowAchievementNotification() )
				{
					showNotification(pc, (Achievement)map.get( achievementId ));
				}
				
				totalPoint += ((Achievement)map.get( achievementId )).getValue();
			}
		}
		return totalPoint;
	}
	
	// AchievementIDsのうちまだAchievementがUnlockされていないものをリストをして返す
	public List getLockedIDs(List achievementIds)
	{
		return LocalAchievementDB.getInstance().getLockedIDs(achievementIds);
	}

	public boolean isUnlockedAchievement( int achievementId )
	{
		int paramId = achievementId;
		// Zero is accepted; only negative ids are rejected.
		if ( paramId < 0 ) {
			throw new IllegalArgumentException("Invalid achievement ID.");
		}
		GarbevanController pc = GarbevanController.getInstance();
		int userId = pc.getCurrentUser().getUserId();
		boolean result = LocalAchievementDB.getInstance().isAchievementUnlocked( achievementId, userId );
		return result;
	}

	public final AchievementUnlockTask unlock(User user, HTTPService httpService,
			List achievementIds, final AchievementManagerListener listener)
	{
		AchievementUnlockTask task = null;

		if (user == null) {
			throw new IllegalArgumentException("Invalid parameter is found. (user)");
		}
		if (httpService == null) {
			throw new IllegalArgumentException("Invalid parameter is found. (httpService)");
		}
		if (achievementIds == null || achievementIds.size() == 0) {
			throw new IllegalArgumentException("Invalid paramter is found. (achievementIds)");
		}

        // The local unlock and point recount happen before the guest and session checks, so they
        // take effect even when no request is sent.
        LocalAchievementDB.getInstance().unlockAchievements(achievementIds, user.getUserId());
        
        user.setAchievementPoint(
        	calculateSumOfUnlockedAchievementPoints(user)
        );

		boolean error = false;
		
		if ( user.isGuest() )
		{
			error = true;
		}
		
		if ( achievementIds.size() == 0 )
		{
			error = true;
		}

		if ( GarbevanCore.getInstance().getSessionID() == null )
		{
			error = true;
		}
		
		// On this path no task is created and null is returned; the listener is called directly,
		// so it must be non-null here.
		if ( error )
		{
			// エラー処理
			listener.onFailure(GarbevanError.getNotLoggedInError());
		}
		else
		{
			// リクエスト送信
			AchievementUnlockTask newTask = new AchievementUnlockTask(httpService, listener);
			List params = new ArrayList();
			params.add( new BasicNameValuePair("session", GarbevanController.getSessionID() ) );
			// All ids are combined into one parameter value by StringUtil.join.
			params.add( new BasicNameValuePair("achievements", StringUtil.join(achievementIds) ) );
			task = (AchievementUnlockTask)newTask.execute(params);
		}
		return task;
	}

	/**
	 * Requests the unlocked list for a user, optionally narrowed to one game; a guest or a missing
	 * session gets the not-logged-in error and a null task.
	 */
	public final AchievementUnlocksTask unlocks( User user, HTTPService httpService,
			String game, final AchievementManagerListener listener )
	{
		AchievementUnlocksTask task = null;

		boolean error = false;
		
		if ( user.isGuest() )
		{
			error = true;
		}

		if ( !GarbevanCore.getInstance().hasActiveSession() )
		{
			error = true;
		}
		
		if ( error )
		{
			// エラー処理
			if ( listener != null ) {
				listener.onFailure(GarbevanError.getNotLoggedInError());
			}
		}
		else
		{
			// リクエスト送信
			AchievementUnlocksTask newTask = new AchievementUnlocksTask(httpService, listener);
			List params = new ArrayList();
			params.add( new BasicNameValuePair("session", GarbevanController.getSessionID() ) );
			// Username and game are sent only when they are non-null.
			if ( user.getUsername() != null )
			{
				params.add( new BasicNameValuePair("user", user.getUsername()) );
			}
			if ( game != null )
			{
				params.add( new BasicNameValuePair("game", game) );
			}
			task = (AchievementUnlocksTask)newTask.execute(params);
		}
		return task;
	}

}
