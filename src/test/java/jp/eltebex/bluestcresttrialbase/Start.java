package jp.eltebex.bluestcresttrialbase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.garbevan.InternalSettings;
import com.garbevan.api.SdkServicesTestServer;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;
import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.gl.FrameDriver;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.server.GameServer;

/**
 * The start: the launcher (MainActivity) under Robolectric, the GL thread's part played by FrameDriver, the SDK
 * pointed at the server stand-in on loopback. The player's input comes at frame numbers; what the program does
 * (scene changes, music started, dialogs, toasts, activities started, SDK requests with their answers, the SDK's
 * screens: the pages loaded, the answers to their native requests, the screens closed; long ones cut at 300
 * characters, and the finish when the program ends itself) is written down per frame, and the sprites drawn on the
 * last frame at the end, unless the program finished itself: then no frame runs after it. The SDK's screens that the
 * game opens run in front of it, the game paused behind them.
 *
 * <pre>mvn -q test -Dtest=Start -Dframes=300 -Dinput="100:tap:50,430 130:tap:520,320 180:drag:250,430:250,430:60"</pre>
 *
 * Input, each item frame:what: tap:X,Y (pressed for one frame), drag:X,Y:X,Y[:FRAMES] (pressed, moved in a line,
 * released; 10 frames if not given; the same point twice holds it), BACK and MENU (the keys), and for the dialog
 * in front: type:TEXT (into its text field) and button:positive|negative|neutral. Up to three touches at once. For the
 * SDK's page in front (the dashboard), which makes its native requests from its script: native:CONTROLLER/SELECTOR?PARAMS
 * (the request, as the page makes it; the answer is waited for) and link:PAGE.html (a link of the page).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** What the program did, one line a thing: "frame N: what". */
    public final List<String> events = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public GLSurfaceViewManager view;
    public FrameDriver driver;
    public GameServer server;

    private PrintStream out;
    private final List<String[]> inputs = new ArrayList<>();
    private final List<Touch> touches = new ArrayList<>();
    private final Touch[] pointers = new Touch[3];
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Set<MediaPlayer> playing = new HashSet<>();
    private Object lastScene;
    private boolean closed;
    private int dialogsSeen;
    private int toastsSeen;
    private int requestsSeen;
    /** The SDK's screens that the game opened (its dashboard, the dashboard's update), in front of it, bottom to top. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Intent> screenIntents = new ArrayList<>();
    private static final Pattern ANSWER = Pattern.compile("javascript:GarbevanConnect._postMessage\\((\\d+),\\$.parseJSON\\(\"(.*)\"\\)\\)", Pattern.DOTALL);
    private final Map<WebView, Integer> loadsSeen = new HashMap<>();
    private final Map<Integer, String> requests = new HashMap<>();
    private int guids;

    private static class Touch {
        int start;
        int end;
        int x1;
        int y1;
        int x2;
        int y2;
        long downTime;

        int x(int frame) {
            return x1 + (x2 - x1) * Math.min(frame - start, end - start) / Math.max(1, end - start);
        }

        int y(int frame) {
            return y1 + (y2 - y1) * Math.min(frame - start, end - start) / Math.max(1, end - start);
        }
    }

    /**
     * The command: -Dframes (300 if not given), -Dinput (see above), -Dstages (a save with this many stages open), -Dsale
     * (the number of the sale under way that the server stand-in's sale check answers; 0, none, if not given).
     */
    @Test
    public void run() throws Exception {
        String stages = System.getProperty("stages");
        if (stages != null) {
            // a returning player's save, with this many stages open
            ScenesHost.presetPrefs(Integer.parseInt(stages), 1);
        }
        Start start = launch(System.out);
        start.server.sale = Integer.getInteger("sale", 0);
        start.input(System.getProperty("input", ""));
        start.frames(Integer.getInteger("frames", 300));
        if (start.closed) {
            // the textures went with the closed activity
            System.out.println("no sprites listed: the game finished itself");
        } else {
            System.out.println("sprites drawn on frame " + start.driver.frame + ":");
            for (String sprite : start.driver.drawnSprites()) {
                System.out.println("  " + sprite);
            }
        }
        start.finish();
    }

    /** Starts the server stand-in and the launcher, and plays the GL thread's first part (surface 800x480). */
    public static Start launch(PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(out, GameServer.start(app.getString(R.string.game_key), app.getString(R.string.game_secret)));
    }

    private static Start launch(PrintStream out, GameServer server) throws Exception {
        Start start = new Start();
        start.out = out;
        Application app = RuntimeEnvironment.getApplication();
        start.server = server;
        InternalSettings.mEndpointBase = start.server.endpointBase();
        InternalSettings.mBillingEndpointBase = start.server.endpointBase() + "/";
        InternalSettings.mFacebookGraphBase = start.server.graphBase();
        InternalSettings.mTwitterBase = start.server.twitterBase();
        AppConfig.timeServerUrl = start.server.timeUrl();
        AppConfig.saleInfoBase = start.server.saleBase();
        InternalSettings.mPrimaryHost = start.server.host();
        InternalSettings.mSecondaryHost = start.server.host();
        // the device: a phone with its id, audio that plays
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> start.players.add(player));

        start.controller = Robolectric.buildActivity(MainActivity.class).setup();
        start.activity = start.controller.get();
        start.view = (GLSurfaceViewManager) ((ViewGroup) start.activity.findViewById(android.R.id.content)).getChildAt(0);
        start.driver = new FrameDriver(start.view,
                millis -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)));
        return start;
    }

    /** Input as the command takes it, at frame numbers (the first frame is 1). */
    public void input(String items) {
        for (String item : items.trim().split("\\s+")) {
            if (!item.isEmpty()) {
                inputs.add(item.split(":"));
            }
        }
    }

    /** Input now, that is, before the next frame: now("tap:400,300"). */
    public void now(String item) {
        input((driver.frame + 1) + ":" + item);
    }

    /** Runs frames, each after the input given for it, as long as the activity runs. */
    public void frames(int count) {
        for (int i = 0; i < count && !closed; i++) {
            int frame = driver.frame + 1;
            for (String[] item : new ArrayList<>(inputs)) {
                if (Integer.parseInt(item[0]) == frame) {
                    inputs.remove(item);
                    give(item, frame);
                }
            }
            touch(frame);
            driver.frame();
            notice(frame);
            if (activity.isFinishing()) {
                // the system closes a finishing activity, and its GL thread with it
                event(frame, "finish");
                close();
            }
        }
    }

    /** Runs frames until the scene is of the given class and running; false if it isn't after the count. */
    public boolean runUntil(Class<?> sceneClass, int maxFrames) {
        for (int i = 0; i < maxFrames && !inScene(sceneClass); i++) {
            frames(1);
        }
        return inScene(sceneClass);
    }

    /** Runs to the title and on until it takes input (its buttons after 15 frames). */
    public boolean toTitle() {
        boolean reached = runUntil(TitleScene.class, 200);
        frames(30);
        return reached;
    }

    /** Whether the program did this since the start (an event without its frame). */
    public boolean saw(String what) {
        for (String event : events) {
            if (event.endsWith(": " + what)) {
                return true;
            }
        }
        return false;
    }

    /** What the player saw: the events but the SDK's. */
    public List<String> shown() {
        List<String> shown = new ArrayList<>(events);
        shown.removeIf(event -> event.contains(": sdk "));
        return shown;
    }

    /** The server's requests, one a line, once each text is among them (10 s at most): the SDK sends from threads of its own. */
    public String serverLog(String... texts) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (true) {
            String log;
            synchronized (server.log) {
                log = String.join("\n", server.log);
            }
            boolean all = true;
            for (String text : texts) {
                all &= log.contains(text);
            }
            if (all || System.currentTimeMillis() > until) {
                return log;
            }
            // answers that arrive meanwhile are handled on the main looper, with no frame run
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Whether the last frame drawn shows a texture whose name begins so. */
    public boolean drawn(String name) {
        for (String sprite : driver.drawnSprites()) {
            if (sprite.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /** The volume of the music playing (0 when none plays). */
    public float bgmVolume() {
        float volume = 0;
        for (MediaPlayer player : playing) {
            volume = shadowOf(player).getLeftVolume();
        }
        return volume;
    }

    public static boolean inScene(Class<?> sceneClass) {
        return sceneClass.isInstance(GameProcess.scene) && GameProcess.state == 2;
    }

    /** The activity goes to the background: the frame loop sees the pause on its next turn. */
    public void pause() {
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FrameDriver.FRAME_MILLIS));
    }

    /** The activity comes back, and with it the GL thread's surface. */
    public void resume() {
        controller.resume();
        driver.surfaceCreated();
    }

    private void close() {
        if (screens.isEmpty()) {
            pause();
        }
        while (!screens.isEmpty()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
        }
        controller.stop().destroy();
        closed = true;
    }

    /**
     * The player ends the game and starts it again, on the same device with the same server: the activity closes, the
     * SDK's memory goes (its controller is dropped, as at a process's end, by a logout) and the launcher starts anew.
     */
    public Start restart() throws Exception {
        if (!closed) {
            close();
        }
        SdkServicesTestServer.logOut();
        return launch(out, server);
    }

    /** Closes the activity (if it still runs), logs the SDK out and stops the server. */
    public void finish() throws InterruptedException {
        if (!closed) {
            close();
        }
        // what the SDK sent is answered and handled before the logout, and the session's delete before the server stops
        SdkServicesTestServer.logOut();
        server.stop();
    }

    private void give(String[] item, int frame) {
        switch (item[1]) {
            case "tap":
            case "drag":
                Touch touch = new Touch();
                touch.start = frame;
                String[] from = item[2].split(",");
                String[] to = item.length > 3 ? item[3].split(",") : from;
                touch.x1 = Integer.parseInt(from[0]);
                touch.y1 = Integer.parseInt(from[1]);
                touch.x2 = Integer.parseInt(to[0]);
                touch.y2 = Integer.parseInt(to[1]);
                touch.end = frame + (item[1].equals("tap") ? 1 : item.length > 4 ? Integer.parseInt(item[4]) : 10);
                touches.add(touch);
                break;
            case "BACK":
            case "MENU":
                int code = item[1].equals("BACK") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
                key(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                input((frame + 1) + ":up:" + code);
                break;
            case "up":
                key(new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(item[2])));
                break;
            case "native":
                nativeRequest(item[2]);
                break;
            case "link":
                WebView page = webView();
                List<String> loaded = new ArrayList<>(loads(page));
                loaded.removeIf(url -> url.startsWith("javascript:"));
                String link = URI.create(loaded.get(loaded.size() - 1)).resolve(item[2]).toString();
                if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link)) {
                    page.loadUrl(link);
                }
                break;
            case "type":
                ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(item[2]);
                break;
            case "button":
                int which = item[2].equals("positive") ? DialogInterface.BUTTON_POSITIVE
                        : item[2].equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
                break;
            default:
                throw new IllegalArgumentException("unknown input " + String.join(":", item));
        }
    }

    /** A key goes to the dialog in front, else to the activity in front. */
    private void key(KeyEvent event) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dispatchKeyEvent(event);
        } else {
            front().dispatchKeyEvent(event);
        }
    }

    /** The activity in front: the SDK's screen on top, else the game. */
    private Activity front() {
        return screens.isEmpty() ? activity : screens.get(screens.size() - 1).get();
    }

    /** The web view of the page in front. */
    private WebView webView() {
        return webViewIn(front().getWindow().getDecorView());
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A native request as the page makes it (garbevan:///...?guid=N), and its answer posted back to the page (10 s at most). */
    private void nativeRequest(String path) {
        WebView page = webView();
        if (page == null) {
            return;
        }
        int guid = ++guids;
        requests.put(guid, path);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "garbevan:///" + path + (path.contains("?") ? "&" : "?") + "guid=" + guid);
        String posted = "javascript:GarbevanConnect._postMessage(" + guid + ",";
        for (long until = System.currentTimeMillis() + 10000; !front().isFinishing() && System.currentTimeMillis() < until
                && loads(page).stream().noneMatch(url -> url.startsWith(posted)); ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static List<String> loads(WebView page) {
        return ((StartWebViewShadow) Shadow.extract(page)).loaded;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The touch events before a frame: releases, moves, then new touches. */
    private void touch(int frame) {
        for (int id = 0; id < 3; id++) {
            if (pointers[id] != null && pointers[id].end == frame) {
                motion(frame, pointers[id], id, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP);
                pointers[id] = null;
            }
        }
        boolean moved = false;
        for (Touch touch : pointers) {
            moved |= touch != null && (touch.x(frame) != touch.x(frame - 1) || touch.y(frame) != touch.y(frame - 1));
        }
        if (moved) {
            motion(frame, null, -1, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE);
        }
        for (Touch touch : new ArrayList<>(touches)) {
            for (int id = 0; id < 3 && touch.start == frame; id++) {
                if (pointers[id] == null) {
                    touches.remove(touch);
                    pointers[id] = touch;
                    touch.downTime = SystemClock.uptimeMillis();
                    motion(frame, touch, id, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN);
                    break;
                }
            }
        }
    }

    /** One MotionEvent with every pointer down; single is the action with one pointer, many with more. */
    private void motion(int frame, Touch changed, int changedId, int single, int many) {
        List<MotionEvent.PointerProperties> properties = new ArrayList<>();
        List<MotionEvent.PointerCoords> coords = new ArrayList<>();
        int index = 0;
        long downTime = SystemClock.uptimeMillis();
        for (int id = 0; id < 3; id++) {
            Touch touch = pointers[id];
            if (touch == null) {
                continue;
            }
            if (id == changedId) {
                index = properties.size();
            }
            downTime = Math.min(downTime, touch.downTime);
            MotionEvent.PointerProperties property = new MotionEvent.PointerProperties();
            property.id = id;
            property.toolType = MotionEvent.TOOL_TYPE_FINGER;
            MotionEvent.PointerCoords coord = new MotionEvent.PointerCoords();
            int at = touch == changed && single == MotionEvent.ACTION_UP ? touch.end : frame;
            coord.x = touch.x(at);
            coord.y = touch.y(at);
            coord.pressure = 1;
            coord.size = 1;
            properties.add(property);
            coords.add(coord);
        }
        int action = properties.size() == 1 ? single : many | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, properties.size(),
                properties.toArray(new MotionEvent.PointerProperties[0]), coords.toArray(new MotionEvent.PointerCoords[0]),
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Writes down what the frame brought: scene, dialogs, toasts, activities started, SDK requests. */
    private void notice(int frame) {
        if (GameProcess.scene != lastScene && GameProcess.scene != null) {
            lastScene = GameProcess.scene;
            event(frame, "scene " + lastScene.getClass().getSimpleName());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            event(frame, "dialog " + describe(dialogs.get(dialogsSeen)));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            event(frame, "toast " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            event(frame, "activity " + (intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getAction() + " " + intent.getDataString()));
            if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.garbevan.ui.")) {
                open(intent);
            }
        }
        screens(frame);
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED) {
                playing.remove(player);
            } else if (playing.add(player)) {
                event(frame, "bgm " + soundName(shadowOf(player).getDataSource()));
            }
        }
        for (; requestsSeen < server.log.size(); requestsSeen++) {
            event(frame, "sdk " + server.log.get(requestsSeen));
        }
    }

    /** Opens the SDK's screen in front; the game goes to the background while the SDK's screens are shown. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (screens.isEmpty()) {
            pause();
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screenIntents.add(intent);
            screens.add(Robolectric.buildActivity(screen, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The SDK's screens: the dashboard's update is waited for (10 s at most, it fetches the pages), a screen that
     * finishes is closed and its result goes to the one that opened it, the game comes back when the last one closes,
     * and the page that the dashboard in front loaded is written down.
     */
    private void screens(int frame) {
        for (long until = System.currentTimeMillis() + 10000; !screens.isEmpty() && !front().isFinishing()
                && front().getClass().getSimpleName().equals("UpdateDashboardActivity") && System.currentTimeMillis() < until; ) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        while (!screens.isEmpty() && front().isFinishing()) {
            pageLoads(frame);
            Activity closing = front();
            screens.remove(screens.size() - 1).pause().stop().destroy();
            event(frame, "closed " + closing.getClass().getSimpleName());
            shadowOf(front()).receiveResult(screenIntents.remove(screenIntents.size() - 1),
                    shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
            if (screens.isEmpty()) {
                resume();
            }
        }
        pageLoads(frame);
    }

    /** The pages that the page in front loaded and the answers posted back to it since the last look. */
    private void pageLoads(int frame) {
        WebView page = webView();
        List<String> loaded = page == null ? new ArrayList<>() : loads(page);
        for (int seen = loadsSeen.getOrDefault(page, 0); seen < loaded.size(); loadsSeen.put(page, ++seen)) {
            String url = loaded.get(seen);
            Matcher answer = ANSWER.matcher(url);
            if (answer.matches()) {
                event(frame, "native " + requests.get(Integer.valueOf(answer.group(1))) + " -> "
                        + answer.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
            } else if (!url.startsWith("javascript:")) {
                event(frame, "page " + url.replaceAll("^[^?]*/", ""));
            }
        }
    }

    /** The raw resource that a music player plays. */
    private static String soundName(DataSource source) {
        Application app = RuntimeEnvironment.getApplication();
        for (Field field : R.raw.class.getFields()) {
            try {
                Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + field.getInt(null));
                if (DataSource.toDataSource(app, uri).equals(source)) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return String.valueOf(source);
    }

    private static String describe(Dialog dialog) {
        StringBuilder text = new StringBuilder("\"" + shadowOf(dialog).getTitle() + "\"");
        if (dialog instanceof AlertDialog) {
            CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
            if (message != null) {
                text.append(" \"").append(message).append("\"");
            }
            for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == Button.VISIBLE) {
                    text.append(" [").append(button.getText()).append("]");
                }
            }
        }
        return text.toString();
    }

    private void event(int frame, String what) {
        events.add("frame " + frame + ": " + what);
        if (out != null) {
            out.println("frame " + frame + ": " + (what.length() > 300 ? what.substring(0, 300) + " ..." : what));
        }
    }
}
