/*
 * Gives the Garbevan-based activity the same key and lifecycle forwarding to GameController. It
 * adds static helpers over the Garbevan library for achievements, dashboards and login state.
 * initGame runs before the controller exists, so subclass setup happens before the controller's
 * create. exitGame releases resources and finishes, and suspendGame does nothing.
 * GameController.create checks for this type to configure the settings screen.
 */
package jp.eltebex.estive.android;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garbevan.Garbevan;
import com.garbevan.GarbevanActivity;

public abstract class GarbevanGameActivity extends GarbevanActivity implements GameHost {
	/**
	 * The dashboard launchers pass this context, and none of this class's methods assign it.
	 */
	protected static Context appContext;

	protected abstract void initGame();
	
	
	public static boolean isAchievementUnlocked(int id) {
		return Garbevan.isAchievementUnlocked(id);
	}
	public static void unlockAchievement(int id) {
		Garbevan.unlockAchievement(id);
	}
	
	public static void launchDashboard2() {
		Garbevan.launchDashboard(appContext);
	}
	
	public static void launchLeaderboards() {
		Garbevan.launchDashboardWithLeaderboardsView(appContext);
	}
	
	public static void launchAchievements() {
		Garbevan.launchDashboardWithAchievementsView(appContext);
	}
	
	
	protected GameController gameController;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if( gameController.handleKey(event) )
			return true;
		return super.dispatchKeyEvent(event);
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Runs before the controller and its create, which depend on getProcess.
        initGame();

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
    
    @Override
    public void suspendGame() {
    	
    }
    
    @Override
    public void exitGame() {
    	// finishApp clears audio and surface references and sets debugMode, so the destroy
    	// triggered by finish skips its own cleanup.
    	gameController.finishApp();
    	finish();
    }
    
	public static boolean isUserLoggedIn() {
        // True when the current user is not a guest, or when the library reports a login.
        return !Garbevan.getCurrentUser().isGuest() || Garbevan.isLoggedIn();
	}
	
    // ROT13 on ASCII letters; other characters pass through unchanged
    public String transformText(String text) {
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++) {
        	int c = chars[index];
          // Codes 65–77 and 97–109 move up by 13 and 78–90 and 110–122 move down, e.g. 'A' (65)
          // becomes 'N' (78) and 'n' (110) becomes 'a' (97).
          if (((64 < c) && (c < 78)) || ((96 < c) && (c < 110))) {
        	  c += 13;
          } else if (((77 < c) && (c < 91)) || ((109 < c) && (c < 123))) {
        	  c -= 13;
          }

          builder.append((char)c);
        }
        return builder.toString();
      }

}
