package jp.eltebex.estive.android.gl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import jp.eltebex.estive.android.GameActivity;
import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.GameScene;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test host for the engine: an activity on GameActivity with a small GameProcess and scene, a GL that records the
 * draw calls, and the GL thread's part played on the main looper (surface created and changed, a frame drawn
 * whenever the frame loop asked for one).
 */
public class EngineTestHost {

    /** The scene the host's process runs: records its life cycle; hooks let a test act in it. */
    public static class TestScene extends GameScene {
        public final List<String> calls = new ArrayList<>();
        public Runnable onLoad = () -> { };
        public Runnable onUpdate = () -> { };
        public Runnable onRelease = () -> { };

        @Override public void loadResources() { calls.add("loadResources"); onLoad.run(); }
        @Override public void start() { calls.add("start"); }
        @Override public void update() { calls.add("update"); onUpdate.run(); }
        @Override public void release() { calls.add("release"); onRelease.run(); }
        @Override protected void prepareStage() { calls.add("prepareStage"); }
        @Override protected void onFrameEnd() { calls.add("onFrameEnd"); }
        @Override protected void onRestore() { calls.add("onRestore"); }
    }

    public static class TestProcess extends GameProcess {
        @Override
        public GameConfig createStage() {
            GameConfig config = new GameConfig();
            config.baseWidth = 800;
            config.baseHeight = 480;
            config.viewWidth = 800;
            config.viewHeight = 480;
            return config;
        }
    }

    public static class TestActivity extends GameActivity {
        static final TestProcess PROCESS = new TestProcess();
        public boolean exited;

        @Override public GameProcess getProcess() { return PROCESS; }
        @Override public void suspendGame() { }
        @Override public void exitGame() { exited = true; finish(); }
    }

    /** One recorded GL call. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }

        public int arg(int i) {
            return (Integer) args[i];
        }
    }

    public final List<Call> calls = new ArrayList<>();
    public final GL10 gl;
    public final TestScene scene = new TestScene();
    public ActivityController<TestActivity> controller;
    public TestActivity activity;
    public GLSurfaceViewManager surface;
    private GameRenderer renderer;
    private int nextTextureName = 1;

    public EngineTestHost() {
        gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        ((int[]) args[1])[(Integer) args[2]] = nextTextureName++;
                    }
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? false : "GL";
                    }
                    Object[] copy = args == null ? null : args.clone();
                    if (copy != null) {
                        for (int i = 0; i < copy.length; i++) {
                            if (copy[i] instanceof int[]) {
                                copy[i] = ((int[]) copy[i]).clone();
                            }
                        }
                    }
                    calls.add(new Call(method.getName(), copy));
                    return method.getReturnType() == int.class ? 0 : null;
                });
    }

    /** Starts the activity with a surface of the given size and runs the scene's first frames. */
    public EngineTestHost start(int width, int height) {
        GameProcess.scene = scene;
        GameProcess.state = 0;
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        activity = controller.get();
        surface = (GLSurfaceViewManager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        GLSurfaceViewManager.waitTimeout = 1;
        renderer = new GameRenderer(surface);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        return this;
    }

    /** The GL thread's part when the activity comes back: a new surface of the same size. */
    public void recreateSurface(int width, int height) {
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
    }

    /** Runs frames: the main looper advances one frame time, then the GL side draws if a frame was requested. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            if (GLSurfaceViewManager.rendering) {
                calls.clear();
                renderer.onDrawFrame(gl);
            }
        }
    }

    public List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }
}
