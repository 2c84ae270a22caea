/*
 * Drives the current scene through a static state machine advanced once per update call. State 0
 * initializes the scene, 1 starts it, and 2 runs it each call: update, enter with a fresh config,
 * audio tick, then ready. State 3 refreshes and hit-tests the sprites, and 4 releases the scene
 * and returns to 0. Every field is static, so all instances share state and scene, and scene must
 * be set before update reaches state 0. Update calls are counted and added to the "playFrame"
 * preference when progress is saved.
 */
package jp.eltebex.estive.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;

public abstract class GameProcess {
	/**
	 * update moves 0→1→2 and 3→4→0 itself but never sets 3.
	 */
	public static int state;
	public static GameScene scene;
	/**
	 * True only after a running-state frame; every other state clears it.
	 */
	public static boolean ready = false;
	
	protected static Intent launchIntent;
	protected static Context context;
	
    protected static void resetRendering(){
    	TouchInput.resetTouches();

        KeyState.clearPending();

        GLSurfaceViewManager.texturesDirty = true;

	}
	public void reset() {
		frameCounter = 0;
		resetRendering();

	}

	public abstract GameConfig createStage();
	
    /**
     * Update calls since the last reset or save.
     */
    private static int frameCounter = 0;

	protected void saveProgress() {
	    	// Needs GameController.prefs from create; e.g. a stored 1000 plus 300 frames stores
	    	// 1300 and zeroes the counter.
	    	long day = GameController.prefs.getLong("playFrame",0);
	    	day += frameCounter;
	    	SharedPreferences.Editor editor = GameController.prefs.edit();
	    	editor.putLong("playFrame",day);
	    	editor.commit();
	    	frameCounter=0;
			if( scene != null )
				scene.onFrameEnd();
	}
	public void restoreScene() {
		if( scene == null )
			return;
		// Restores only while the scene is running.
		if( state == 2 )
			scene.onRestore();
	}
	
	public void update() {
		switch( state ) {
			case 0:
				ready = false;
				scene.initialize();
				state = 1;
				break;
			case 1:
				ready = false;
				scene.start();
	
				state = 2;

				break;
			case 2:
				scene.update();
				scene.enter(createStage());
				// Uses the static audio player, which must still be non-null, i.e. not cleared by
				// destroy.
				GameController.audioPlayer.tick();
				ready = true;
				break;
			case 3:
				ready = false;
				GLSurfaceViewManager.asyncRender = false;
				// The hit test runs after a prune and a second update, over the full scaled
				// viewport.
				GLSurfaceViewManager.spriteRenderer.update();
				GLSurfaceViewManager.spriteRenderer.prune();
				GLSurfaceViewManager.spriteRenderer.update();
				GLSurfaceViewManager.spriteRenderer.hitTest(0,
						ViewportLayout.getScaledWidth(),
						0,
						ViewportLayout.getScaledHeight());
				state = 4;
				break;
			case 4:
				scene.release();
				ready = false;
				GLSurfaceViewManager.asyncRender = false;
				GLSurfaceViewManager.texturesDirty = true;

				state = 0;
				break;
		}
    	frameCounter++;

	}
	
	public void refresh() {
		// Only the running state reacts to a refresh.
		switch( state ) {
			case 2:
				scene.enter( createStage() );
				break;
		}
	}

}
