/*
 * Schedules, shows and reports splash messages. Submarine splashes read from Preferences are
 * scheduled with AlarmManager for their start time, so SplashBroadcastReceiver can raise a
 * notification. showSplash and showSplashAtRandom post a SplashDialog to the activity's main
 * thread and then report it as displayed. Display, visit and alert-accept events go to the server
 * through ping as SplashPingTask requests tied to the current session, and ack sends a
 * SplashAckTask. Alarm scheduling and cancellation both build the PendingIntent from the splash
 * id, so they refer to the same alarm.
 */
package com.garbevan.api.manager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garbevan.Config;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.Splash;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.SplashAckTask;
import com.garbevan.api.tasks.SplashPingTask;
import com.garbevan.api.util.Aes256;
import com.garbevan.api.util.Preferences;
import com.garbevan.api.util.Preferences.SaveSplashesListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.SplashDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SplashManager implements SaveSplashesListener {
    /**
     * Window in milliseconds after the start active time during which isAliveSplash returns true.
     */
    public static final long SPLASH_MAX_WAITTIME     = 10000;
    public static final int  MAX_SPLASH_QUANTITY     =  1;
    
    /**
     * The PendingIntent must be rebuilt with the same target class and request code (the splash
     * id) as in setToAlarmManager. Extras are not part of intent matching, so leaving them out
     * still cancels the scheduled alarm.
     */
    private void cancelSplashFromAlarmManager(Activity activity, Splash splash)
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        AlarmManager alarm        = (AlarmManager)activity.getSystemService( Context.ALARM_SERVICE );
        Intent intent             = new Intent( activity, com.garbevan.api.manager.SplashBroadcastReceiver.class );
        PendingIntent pendingIntent= PendingIntent.getBroadcast( activity, splash.getSplashId(), intent, PendingIntent.FLAG_UPDATE_CURRENT );
        alarm.cancel( pendingIntent );
        PNLog.d( LogFilter.SPLASH, "End" );
    }
    
    /**
     * Sends the session and the splash id, plus one pair per targets entry; the values must be
     * Strings because of the cast.
     */
    private SplashPingTask ping( String splashId, HashMap targets )
    {
        HTTPService http         = GarbevanController.getInstance().getHttpService();
        SplashPingTask splashPingTask= new SplashPingTask(http);
        List params              = new ArrayList();
        params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
        params.add( new BasicNameValuePair( "id", splashId ) );
        
        for( Iterator it = targets.keySet().iterator(); it.hasNext(); )
        {
            String key = (String)it.next();
            String val = (String)targets.get( key );
            
            BasicNameValuePair pair = new BasicNameValuePair( key, val );
            params.add( pair );
        }
        return (SplashPingTask)( splashPingTask.execute(params) );
    }
    
    private void setToAlarmManager( Activity act, Config config, Splash splash, long mills )
    {
        int splashId   = splash.getSplashId();
        // diffSec is only logged. Integer division truncates, so an alarm 90,900 ms ahead logs 90
        // sec, and a time already past logs a negative value.
        long diffmills = mills - System.currentTimeMillis();
        long diffSec   = diffmills / 1000;
        
        PNLog.d( LogFilter.SPLASH, "Start " + splashId + " @ " + diffSec + "sec." );
        Intent intent            = new Intent( act, SplashBroadcastReceiver.class );
        intent.putExtra( "splash_id", splash.getSplashId() );
        intent.putExtra( "text", splash.getText() );
        // Key and secret are passed through Aes256.getString, keyed with the splash start-at
        // value. The receiver copies these strings unchanged into the activity intent.
        intent.putExtra( "game_key", Aes256.getString( splash.getStartAt(), config.getGameKey() ) );
        intent.putExtra( "game_secret", Aes256.getString( splash.getStartAt(), config.getGameSecret() ) );
        PendingIntent sender     = PendingIntent.getBroadcast( act, splashId, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        AlarmManager alarmManager= (AlarmManager)act.getSystemService( Context.ALARM_SERVICE );
        // RTC_WAKEUP fires at the wall-clock time mills and wakes the device. Setting an alarm for
        // an equal PendingIntent replaces any earlier one, so rescheduling the same splash id does
        // not stack alarms.
        alarmManager.set( AlarmManager.RTC_WAKEUP, mills, sender );
        PNLog.d( LogFilter.SPLASH, "End" );
    }
    
    /**
     * The ack request carries an empty parameter list, not even the session.
     */
    public SplashAckTask ack()
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        HTTPService http     = GarbevanController.getInstance().getHttpService();
        SplashAckTask ackTask= new SplashAckTask(http);
        List list           = new ArrayList();
        return (SplashAckTask)(ackTask.execute(list));
    }
    
    /**
     * True only when under 10,000 ms have passed since the start active time. Started at 1,000 and
     * now 9,500 gives 8,500, so true; now 11,000 gives exactly 10,000, so false.
     */
    public boolean isAliveSplash()
    {
        long now     = System.currentTimeMillis();
        long startAt = GarbevanCore.getInstance().getStartActiveTime();
        
        if( now - startAt < SPLASH_MAX_WAITTIME )
            return true;
        else
            return false;
    }
    
    @Override
    public void onGetNewSplashInfo(List splashes)
    {
    }
    
    /**
     * Each ping helper sends a single targets entry naming the event; the three helpers differ
     * only in that value.
     */
    public SplashPingTask pingAlertAccepted( String splashId )
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        HashMap map = new HashMap(1);
        map.put( "targets", "alert_accepted" );
        return ping( splashId, map );
    }
    
    public SplashPingTask pingDisplayed( String splashId )
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        HashMap map = new HashMap(1);
        map.put( "targets", "displayed" );
        return ping( splashId, map );
    }
    
    public SplashPingTask pingVisited( String splashId )
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        HashMap map = new HashMap(1);
        map.put( "targets", "visited" );
        return ping( splashId, map );
    }
    
    /**
     * Loads the splashes Preferences returns for mills and schedules an alarm at the start date of
     * each submarine one; other splashes are skipped. The main activity is used as the alarm
     * context, so it must be set before this runs.
     */
    public void setSubmarineSplashesAtTime( long mills )
    {
        Activity act = GarbevanController.getMainActivity();
        Context con = GarbevanController.getInstance().getAppContext();
        Config config= GarbevanController.getInstance().getConfig();
        List splashes = Preferences.getSplashesAtTime( con, mills );
        Iterator it   =  splashes.iterator();
        
        while( it.hasNext() )
        {
            Splash splash        = (Splash)it.next();
            
            if( splash.isSubmarine() )
            {
                Date date        = splash.getStartAtToDate();
                long splashStart = date.getTime();
                setToAlarmManager( act, config, splash, splashStart );
            }
        }
    }
    
    public boolean showSplash( final Context context, final Activity activity, final Splash splash, final SplashManagerListener listener )
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        if ((activity != null) && (context != null)) //ShowするActivityが有る場合のみ
        {
            // The dialog is built and shown on the activity's main looper, the UI thread, while
            // the caller may be on any thread.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable()
            {
              public void run()
              {
                PNLog.d(LogFilter.SPLASH, "Show Dialog");
            
                SplashDialog dialog = new SplashDialog(activity, splash, listener);
                dialog.show();
            
                pingDisplayed(String.valueOf(splash.getSplashId()));
              }
            });
        }
        
        PNLog.d( LogFilter.SPLASH, "End" );
        
        // Returns true whether or not a dialog was posted.
        return true;
    }
    
    public boolean showSplashAtRandom( final Context context, final Activity activity )
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
       
        // Preferences picks the splash; if it returns none or activity is null, nothing is shown.
        final Splash activeSplashAtRandom = Preferences.getActiveSplashAtRandom(context);
      
        if((activeSplashAtRandom != null) && (activity != null))
        {
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable()
            {
              public void run()
              {
                PNLog.d(LogFilter.SPLASH, "Show Dialog");
              
                SplashDialog dialog = new SplashDialog(activity, activeSplashAtRandom, null);
                dialog.show();
                
                SplashManager.this.pingDisplayed(String.valueOf(activeSplashAtRandom.getSplashId()));
              
                // The display count is raised and saved only after the dialog is shown inside the
                // posted task, so a skipped splash is not counted.
                activeSplashAtRandom.incrementDisplayCount();
                Preferences.updateDisplayCountForSplash(context, activeSplashAtRandom);
              }
            });
        }
      
        PNLog.d(LogFilter.SPLASH, "End");
      
        return true;
    }
}
