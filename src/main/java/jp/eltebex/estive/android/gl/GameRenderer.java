/*
 * Drives each OpenGL frame for the game view; most of its state lives in static fields of
 * GLSurfaceViewManager, and the rest in the per-view manager. onSurfaceCreated fixes the GL
 * pipeline state, marks the manager ready, and starts or resumes the frame handler.
 * onSurfaceChanged lays out the settings screen and, on the first landscape or square size, the
 * viewport and its overlays. onDrawFrame uploads or flushes textures, clears and draws sprites,
 * then wakes the frame handler so the game loop can produce the next frame.
 */
package jp.eltebex.estive.android.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.eltebex.estive.android.GameProcess;

/**
 * Renderer for Game App.
 */
class GameRenderer implements GLSurfaceView.Renderer {

	/**
	 * Per-view manager whose frameHandler, clearScreen, ready and gameProcess are read or set
	 * here.
	 */
	final GLSurfaceViewManager manager;

	/**
	 * Create new instance
	 * 
	 * @param manager
	 */
	GameRenderer(GLSurfaceViewManager manager) {
		this.manager = manager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		boolean gameReady;

		// Pending uploads wait while textures are dirty, because the flush in the next branch
		// takes precedence.
		if (!GLSurfaceViewManager.texturesDirty && GLSurfaceViewManager.texturesPending) {
			GLSurfaceViewManager.uploadPendingTextures(gl);
		}

		if (GLSurfaceViewManager.texturesDirty || manager.clearScreen) {
			if (GLSurfaceViewManager.texturesDirty) {
				GLSurfaceViewManager.flushTextures(gl);
			}
			GLSurfaceViewManager.rendering = false;
			gl.glClearColor(
					GLSurfaceViewManager.clearColor[0],
					GLSurfaceViewManager.clearColor[1],
					GLSurfaceViewManager.clearColor[2],
					1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			// A clear-screen request leaves only the clear colour on screen, with no sprites.
			if (!manager.clearScreen) {
				GLSurfaceViewManager.spriteRenderer.draw(gl);
			}
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			manager.frameHandler.wake();
		} else {
			gameReady = GameProcess.ready && !GLSurfaceViewManager.texturesDirty;
			// When the game is ready, sprites are drawn over the previous frame with no clear
			// first.
			if (gameReady) {
				GLSurfaceViewManager.spriteRenderer.draw(gl);
			} else {
				gl.glClearColor(
						GLSurfaceViewManager.clearColor[0],
						GLSurfaceViewManager.clearColor[1],
						GLSurfaceViewManager.clearColor[2],
						1.0f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				GLSurfaceViewManager.spriteRenderer.draw(gl);
			}
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			GLSurfaceViewManager.rendering = false;
			manager.frameHandler.wake();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		SettingsScreen.layout(width, height);

		// The size is stored only once, while both values are still zero, and only when width >=
		// height. A first 720x1280 call stores nothing, so the viewport below becomes 0 by 0.
		if (GLSurfaceViewManager.scrollX == 0 && GLSurfaceViewManager.scrollY == 0 && width >= height) {
			GLSurfaceViewManager.scrollX = width;
			GLSurfaceViewManager.scrollY = height;
			ViewportLayout.setScreenSize(width, height);
			ViewportLayout.createOverlays();
			GLSurfaceViewManager.spriteRenderer.update();
			GLSurfaceViewManager.spriteRenderer.hitTest(
					0,
					ViewportLayout.getScaledWidth(),
					0,
					ViewportLayout.getScaledHeight());
		}

		// Uses the stored size, not this call's width and height.
		gl.glViewport(0, 0, GLSurfaceViewManager.scrollX, GLSurfaceViewManager.scrollY);
		// Sets clearPending when the stored size has the same orientation as the stage. That means
		// a portrait or square stage with a taller-than-wide size, or a landscape stage with a
		// wider-than-tall size.
		if (GLSurfaceViewManager.renderState == 1) {
			if (manager.gameProcess.createStage().baseWidth <= manager.gameProcess.createStage().baseHeight) {
				if (GLSurfaceViewManager.scrollX < GLSurfaceViewManager.scrollY) {
					GLSurfaceViewManager.clearPending = true;
				}
			} else {
				if (GLSurfaceViewManager.scrollX > GLSurfaceViewManager.scrollY) {
					GLSurfaceViewManager.clearPending = true;
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// The GL_ONE source factor expects colours already multiplied by their alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_MULTISAMPLE);
		gl.glDisable(GL10.GL_LINE_SMOOTH);
		gl.glDisable(GL10.GL_POINT_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		manager.ready = true;
		// A later surface creation resumes frames instead of starting the handler a second time.
		if (GLSurfaceViewManager.initialized) {
			manager.frameHandler.nextFrame();
		} else {
			manager.frameHandler.start();
		}
	}
}
