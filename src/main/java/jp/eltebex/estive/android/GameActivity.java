/*
 * An Activity base that creates a GameController in onCreate and forwards key events and every
 * lifecycle callback to it. The controller calls each hook before the framework's own handling.
 * Subclasses supply the GameHost methods, and the controller casts the host back to an Activity.
 */
package jp.eltebex.estive.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class GameActivity extends Activity implements GameHost {
	
	protected GameController gameController;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The controller returns true for BACK and MENU presses, which consumes them here so the
		// framework never handles them.
		if( gameController.handleKey(event) )
			return true;
		return super.dispatchKeyEvent(event);
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later callback dereferences gameController, so it has to be built here before any
        // of them run.
        gameController = new GameController(this);
        gameController.create(savedInstanceState);
    }

    @Override
    public void onStart() {
    	gameController.start();
    	super.onStart();
    }
    
    @Override
    public void onResume() {
    	gameController.resume();
    	super.onResume();
    }
    
    @Override
    public void onPause() {
        gameController.pause();
        super.onPause();
    }
    
    @Override
    public void onStop() {
    	gameController.stop();
    	super.onStop();
    }
    
    @Override
    public void onRestart() {
    	gameController.restart();
    	super.onRestart();
    }
    
    @Override
    public void onDestroy() {
        gameController.destroy();
    	super.onDestroy();
    }

}
