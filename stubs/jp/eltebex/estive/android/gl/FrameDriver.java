/*
 * Stand-in for GLSurfaceView's GL thread, which Robolectric doesn't run: it plays that thread's part for the
 * engine's renderer with the GL stand-in (RecordingGL). The surface is created, then changed to 800x480; each
 * frame lets the main looper (where FrameHandler runs the game) advance 33 ms and then draws a frame if one
 * was requested, as the GL thread does on requestRender.
 */
package jp.eltebex.estive.android.gl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;

import javax.microedition.khronos.opengles.GL10;

import jp.eltebex.estive.android.gl.clock.Texture;

public class FrameDriver {

	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	public static final int FRAME_MILLIS = 33;

	public final RecordingGL recorder = new RecordingGL();
	private final GLSurfaceViewManager view;
	private final GameRenderer renderer;
	private final LongConsumer mainLooper;

	/** Frames run so far. */
	public int frame;

	/**
	 * @param view the activity's GL view
	 * @param mainLooper lets the main looper run the given number of milliseconds
	 */
	public FrameDriver(GLSurfaceViewManager view, LongConsumer mainLooper) {
		this.view = view;
		this.mainLooper = mainLooper;
		// the frame loop waits on the main thread for a draw that follows only after its turn: no wait is needed
		GLSurfaceViewManager.waitTimeout = 1;
		renderer = new GameRenderer(view);
		renderer.onSurfaceCreated(recorder.gl, null);
		renderer.onSurfaceChanged(recorder.gl, WIDTH, HEIGHT);
	}

	/** One frame: the main looper runs 33 ms, then a requested frame is drawn. */
	public void frame() {
		mainLooper.accept(FRAME_MILLIS);
		if (GLSurfaceViewManager.rendering) {
			recorder.calls.clear();
			renderer.onDrawFrame(recorder.gl);
		}
		frame++;
	}

	/**
	 * The sprites of the last frame drawn that lie on the screen, back to front: "name x,y wxh" with the texture's
	 * resource name and the rectangle from the screen's top left corner.
	 */
	public List<String> drawnSprites() {
		List<String> sprites = new ArrayList<String>();
		int bound = 0;
		for (RecordingGL.Call call : recorder.calls) {
			if (call.name.equals("glBindTexture")) {
				bound = call.arg(1);
			} else if (call.name.equals("glDrawTexiOES")) {
				int x = call.arg(0);
				int width = call.arg(3);
				int height = call.arg(4);
				int y = HEIGHT - call.arg(1) - height;
				if (x < WIDTH && y < HEIGHT && x + width > 0 && y + height > 0) {
					sprites.add(textureName(bound) + " " + x + "," + y + " " + width + "x" + height);
				}
			}
		}
		return sprites;
	}

	private String textureName(int glName) {
		for (int i = 0; i < GLSurfaceViewManager.spriteList.size(); i++) {
			Texture texture = (Texture) GLSurfaceViewManager.spriteList.get(i);
			if (texture.loaded && texture.glTextureId == glName) {
				return view.getResources().getResourceEntryName(texture.resourceId);
			}
		}
		return "texture" + glName;
	}

	public GL10 gl() {
		return recorder.gl;
	}
}
