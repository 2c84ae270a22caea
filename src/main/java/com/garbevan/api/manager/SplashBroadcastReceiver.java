/*
 * Receives the alarm broadcast scheduled for a splash and turns it into a status-bar notification
 * that opens SplashActivity when tapped. The splash id, text, game key and secret stored in the
 * alarm intent are read back here. The id, key and secret are copied onto the activity intent.
 */
package com.garbevan.api.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevan.R;
import com.garbevan.SplashActivity;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

/**
 * AlermManager で設定された Broadcast を受け取る。
 * startAt 時刻にここが呼び出される。
 *
 */
public class SplashBroadcastReceiver extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        PNLog.d( LogFilter.SPLASH, "Start" );
        
        // Intent は SplashActivity に渡す
        // Intent の中に、SplashId とともにゲームの Key / Secret を入れてしまう
        Intent splashIntent = new Intent(context, SplashActivity.class);
        // -1 is the default when the extra is missing. With no id, no notification is posted,
        // because the id also serves as the PendingIntent request code and the notification id.
        int splashId = intent.getIntExtra( "splash_id", -1 );
        String text  = intent.getStringExtra( "text" );
        
        //アラートの引数が設定されている
        if (-1 != splashId)
        {
            // Key and secret are forwarded exactly as stored in the alarm intent, without being
            // transformed here.
            splashIntent.putExtra( "splash_id", splashId );
            splashIntent.putExtra( "game_key", intent.getStringExtra( "game_key" ) );
            splashIntent.putExtra( "game_secret", intent.getStringExtra( "game_secret" ) );

            // PendingIntent にする
            PendingIntent pendingIntent = PendingIntent.getActivity(context, splashId, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Notification を発行する
            Notification notification = new Notification();
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags        = Notification.FLAG_AUTO_CANCEL;
            notification.icon         = R.drawable.pn_notification_garbevan_icon;
            notification.tickerText   = text;
            notification.setLatestEventInfo(context, text, "", pendingIntent);

            NotificationManager manager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
            // Using the splash id means a second alarm for the same splash replaces its earlier
            // notification instead of adding one.
            manager.notify( splashId, notification );
        } else {
            PNLog.w( "Splash id doesn't specify." );
        }
       
        PNLog.d( LogFilter.SPLASH, "End" );
    }

}
