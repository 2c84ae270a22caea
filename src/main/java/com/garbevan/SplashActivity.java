/*
 * Activity started with a splash id and encrypted game key and secret extras. onCreate looks the
 * splash up among those saved in Preferences and decrypts the credentials before calling
 * super.onCreate, so getGameConfig can use them. onStart asks the splash manager to show the
 * splash with a listener that closes the activity on either touch. When the splash is missing,
 * onStart finishes at once.
 */
package com.garbevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garbevan.api.manager.SplashManagerListener;
import com.garbevan.api.util.Aes256;
import com.garbevan.api.util.Preferences;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.List;

public class SplashActivity extends GarbevanActivity {

    private Context mContext;
    private Activity mActivity;

    private String mGameKey;
    private String mGameSecret;

    private Splash mSplash;

    private SplashManagerListener mListener = new SplashManagerListener() {
        // Opening the dialog needs no action; only the two touch callbacks close the activity.
        @Override
        public void onShowDialog() {
        }
        @Override
        public void onTouchSplash() {
            finish();
        }
        @Override
        public void onTouchDismissSplash() {
            finish();
        }
    };


    @Override
    protected Config getGameConfig() {
        // If no splash was found, the key and secret were never decrypted and are passed here as
        // null.
        Config config = new Config( mContext, mGameKey, mGameSecret, "", null );
        return config;
    }

    @Override
    protected void addNotificationBarView(){}


    @Override
    public void onCreate(Bundle savedInstanceState){

        PNLog.d(LogFilter.SPLASH, "Start");

        mActivity = this;
        mContext = this;

        Intent intent = this.getIntent();
        // -1 is the value used when the extra is absent; the lookup is then skipped, mSplash stays
        // null and onStart finishes the activity.
        int splashId = intent.getIntExtra( "splash_id", -1 );
        if( splashId != -1 ){
            mSplash = getSplashAtID(splashId);
            if( mSplash != null ){
                // The splash start time serves as the decryption key for the passed credentials
                String encryptKey = mSplash.getStartAt();
                mGameKey = Aes256.decryptString( encryptKey, intent.getStringExtra( "game_key" ) );
                mGameSecret = Aes256.decryptString( encryptKey, intent.getStringExtra( "game_secret" ) );
            } else {
                PNLog.w( "Splash doesn't exist in Preference." );
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
        if( mSplash != null ){
            GarbevanController.getInstance().getSplashManager().showSplash( mContext, mActivity, mSplash, mListener );
        } else {
            PNLog.w( "Splash doesn't exist in Preferece." );
            finish();
        }
    }

    private Splash getSplashAtID( int id ){
        List<Splash> splashes = Preferences.getAllSplashes( mContext );
        // Linear scan that returns the first splash with a matching id, or null when none matches.
        for( Splash item : splashes ){
            if( item.getSplashId() == id ){
                return item;
            }
        }
        return null;
    }

}
