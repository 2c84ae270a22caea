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
	 * resource name and the rectangle from the screen's top left corner. Draws of one texture in a row (tiles,
	 * strips, digits) make one line, "name xN x,y wxh", with the rectangle around them.
	 */
	public List<String> drawnSprites() {
		List<String> sprites = new ArrayList<String>();
		String name = null;
		int bound = 0;
		int count = 0;
		int[] box = new int[4];
		for (RecordingGL.Call call : recorder.calls) {
			if (call.name.equals("glBindTexture")) {
				bound = call.arg(1);
			} else if (call.name.equals("glDrawTexiOES")) {
				int x = call.arg(0);
				int width = call.arg(3);
				int height = call.arg(4);
				int y = HEIGHT - call.arg(1) - height;
				if (width > 0 && height > 0 && x < WIDTH && y < HEIGHT && x + width > 0 && y + height > 0) {
					String drawn = textureName(bound);
					if (!drawn.equals(name)) {
						add(sprites, name, count, box);
						name = drawn;
						count = 0;
						box = new int[] { x, y, x + width, y + height };
					}
					count++;
					box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x + width),
							Math.max(box[3], y + height) };
				}
			}
		}
		add(sprites, name, count, box);
		return sprites;
	}

	private static void add(List<String> sprites, String name, int count, int[] box) {
		if (name != null) {
			sprites.add(name + (count > 1 ? " x" + count : "") + " " + box[0] + "," + box[1] + " "
					+ (box[2] - box[0]) + "x" + (box[3] - box[1]));
		}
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
}
