/*
 * Ties the activity lifecycle to the engine. create sets up the window flag, preferences, sound,
 * viewport, app state, input and GL surface, then installs the surface as the content view. resume
 * checks the keyguard: when locked it blanks the surface, marks status 2 and registers an
 * UnlockReceiver, which later clears the lock. pause unregisters that receiver, saves progress and
 * pauses audio. prefs, audioPlayer and host are static and shared with GameProcess and
 * UnlockReceiver, and status 9 is never overwritten by any of these transitions.
 */
package jp.eltebex.estive.android;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import jp.eltebex.estive.android.audio.SoundManager;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.SettingsScreen;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;
import jp.eltebex.estive.android.state.AppState;

public class GameController {
	/**
	 * Null until create runs, and nulled by destroy outside debug mode; UnlockReceiver reaches it
	 * directly.
	 */
	GLSurfaceViewManager surfaceManager = null;
	/**
	 * Set in create and read by GameProcess.saveProgress, so create must run before any save.
	 */
	public static SharedPreferences prefs;
	public static SoundManager audioPlayer;
	private static Context appContext;
	static GameHost host;
	
	public GameController(GameHost host) {
		// Each new controller replaces the shared static host.
		GameController.host = host;
	}
	
	public void start() {
		System.out.println("Activity onStart");
		
	}
	public void create(Bundle savedInstanceState) {
		System.out.println("Activity onCreate");

		Activity activity = (Activity) host;
		//キーロック/display offにしない
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager wm = activity.getWindowManager();
        Display d = wm.getDefaultDisplay();

        // createStage is called separately for sound, viewport and app state, so each receives the
        // result of its own call.
        final GameProcess process = host.getProcess();

        activity.setVolumeControlStream( AudioManager.STREAM_MUSIC );
        prefs = activity.getSharedPreferences("game",Context.MODE_PRIVATE);

        audioPlayer = new SoundManager(activity,process.createStage());

        appContext = activity.getApplicationContext();

        // Counts activity creations: each create adds one and commits synchronously.
        long i = prefs.getLong("playCount", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("playCount", i);
        editor.commit();

        ViewportLayout.setBounds(process.createStage());
        // Settings are configured by whether the host is the Garbevan activity variant.
        SettingsScreen.configure( host instanceof GarbevanGameActivity );

        AppState.getInstance().init(host, d,process.createStage());

        KeyState.reset();

        TouchInput.initialize();

        surfaceManager = new GLSurfaceViewManager(activity);
        surfaceManager.setGameProcess(process);

        surfaceManager.setRenderer();
        
        // Created once here, but registered only by resume while the keyguard is up.
        unlockReceiver = new UnlockReceiver(this,activity);
        

        activity.setContentView(surfaceManager);
	}
	
	/**
	 * Records every key press except DPAD_CENTER in KeyState and returns true only for BACK or
	 * MENU presses, so the activity consumes those.
	 */
	public boolean handleKey(KeyEvent event) {
		boolean back = false;
		boolean menu = false;
		int action = event.getAction();
		
        if( action == KeyEvent.ACTION_DOWN ) {
        	int keyCode = event.getKeyCode();
        	if( keyCode != KeyEvent.KEYCODE_DPAD_CENTER ) {
        		KeyState.pending = keyCode;
        		KeyState.enabled = true;
        		KeyState.consumed = true;
        		
        		if( keyCode == KeyEvent.KEYCODE_BACK )
        			back = true;
        		if( keyCode == KeyEvent.KEYCODE_MENU )
        			menu = true;
        	}
        } else if( action == KeyEvent.ACTION_UP ) {
        	// Any key release, DPAD_CENTER included, disables the pending key.
        	KeyState.enabled = false;
        }
        if( back || menu )
        	return true;
        return false;
	}
	
    UnlockReceiver unlockReceiver;

	public void resume() {
		
        Activity activity = (Activity) host;
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		 // True while the keyguard is shown, so the game waits behind a blank surface until the
		 // user unlocks.
		 if(km.inKeyguardRestrictedInputMode())
		 {
			surfaceManager.setClearScreen(true);

     		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
     		activity.registerReceiver(unlockReceiver,filter);
     		// Status 9 is kept; otherwise 2 marks the keyguard-locked pause.
     		if( AppState.status != 9 )
     			AppState.status = 2;
     		AppState.keyguardLocked = true;
            System.out.println("Activity onResume (DisplayLock)");

		 } else {
			clearDisplayLock();
			AppState.keyguardLocked = false;
            System.out.println("Activity onResume (DisplayNoLock)");
		 }
	    // The surface resumes in both branches.
	    surfaceManager.onResume();
	}
	public void pause() {
        System.out.println("Activity onPause");

        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // happens after an unlocked resume, or after the receiver has already unregistered itself.
        try {
        	((Activity) host).unregisterReceiver(unlockReceiver);
        } catch (IllegalArgumentException e) {
        	// not registered
        }

        // Progress is saved and audio paused only once the surface reports ready.
        if (surfaceManager.isReady()) {
        	host.getProcess().saveProgress();
        	if( AppState.status != 9 ) {
        		AppState.status = 1;
        		audioPlayer.pauseAll();
        	}
        }

    	 surfaceManager.onPause();
	}
	public void stop() {
       System.out.println("Activity onStop");
       
       surfaceManager.onStop();
	}
	public void restart() {
		System.out.println("Activity onRestart");
	    surfaceManager.onStart();
		
	}
	public void destroy() {
        if (surfaceManager != null) {
            System.out.println("Activity onDestroy (mGLSurfaceViewManager is not Null)");
            // In debug mode, which finishApp sets, references were already cleared, so this skips
            // a second cleanup; the flag is reset below either way.
            if(!GLSurfaceViewManager.debugMode) {
                surfaceManager.clearReferences();
                surfaceManager = null;
                if(audioPlayer!=null) {
                    audioPlayer.clearAll();
                    audioPlayer = null;
                }
                System.gc();
            }
        }
        else {
            System.out.println("Activity onDestroy (mGLSurfaceViewManager is Null)");
        }
        
        GLSurfaceViewManager.debugMode = false;
	}
	/**
	 * Releases audio and surface references early and sets debugMode, so the destroy that follows
	 * does not clear them again; audioPlayer stays non-null here.
	 */
	public void finishApp() {
        System.out.println("Activity onAppFinish");
        if(audioPlayer!=null)
            audioPlayer.clearAll();
        
        if (surfaceManager != null) {
            GLSurfaceViewManager.debugMode = true;
            surfaceManager.clearReferences();
        }
	}
	/**
	 * Returns status to 0 unless it is 9.
	 */
	public void clearDisplayLock() {
     	if( AppState.status != 9 )
			AppState.status = 0;

	}

}
