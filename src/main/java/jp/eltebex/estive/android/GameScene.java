/*
 * Base for a scene run by GameProcess. initialize clears the sprite renderer, rebuilds the pools
 * and then calls loadResources. enter rebuilds the stage through prepareStage and re-runs the hit
 * test. Subclasses implement loading, start, update, release and stage preparation, while
 * onRestore and onFrameEnd are optional hooks.
 */
package jp.eltebex.estive.android;

import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;

public abstract class GameScene {
	public void initialize() {
		GLSurfaceViewManager.spriteRenderer.prune();
		GLSurfaceViewManager.spriteRenderer.update();
		GLSurfaceViewManager.initPools();
		GLSurfaceViewManager.initBitmapPool();
		GLSurfaceViewManager.initAnimationPool();
		loadResources();
	}
	public abstract void loadResources();
	public abstract void start();
	public void enter(GameConfig ss) {
		// While a render is in progress the whole call is skipped, leaving the stage as it was for
		// that frame.
		if( !GLSurfaceViewManager.isRendering() ) {
			prepareStage();

			GLSurfaceViewManager.spriteRenderer.update();
			GLSurfaceViewManager.spriteRenderer.hitTest(0,
					ViewportLayout.getScaledWidth(),
					0,
					ViewportLayout.getScaledHeight());
		}
	}
	protected void onRestore() {}
	protected void onFrameEnd() {}
	public abstract void update();
	public abstract void release();
	protected abstract void prepareStage();
	
}
