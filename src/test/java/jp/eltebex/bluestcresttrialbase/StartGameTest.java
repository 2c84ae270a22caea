package jp.eltebex.bluestcresttrialbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.eltebex.bluestcresttrialbase.battle.StageEditor;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;
import jp.eltebex.bluestcresttrialbase.stage2.WheelScene;
import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.GameProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's jobs (G1-G8) from the launcher, as the start runs it: the player's input at 800x480 (the title's start
 * button at 50,430, the stage select's buttons below it, a message's left and right buttons at 280,320 and 520,320)
 * and what the player sees, hears or keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

    private Start start;

    @After
    public void finish() throws Exception {
        start.finish();
        // a setting of the running game only, false in a new process
        SaveData.setDebugFlag(false);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    /** A first start: the title, its start button, "no" to the tutorial's question, and stage 1 begins. */
    private void playStageOne() throws Exception {
        start = Start.launch(null);
        assertTrue(start.toTitle());
        start.now("tap:50,430");
        start.frames(20);
        start.now("tap:520,320");
        assertTrue(start.runUntil(GameMain.class, 100));
        start.frames(20);
    }

    /** A returning player's save: open stages and the stage the wheel stands on; the stage select from the title. */
    private void toStageSelect(int stageOpenCount, int playStage) throws Exception {
        ScenesHost.presetPrefs(stageOpenCount, playStage);
        start = Start.launch(null);
        assertTrue(start.toTitle());
        start.now("tap:50,430");
        assertTrue(start.runUntil(WheelScene.class, 100));
        start.frames(20);
    }

    @Test
    public void bootLoadsWithAProgressBarAndReachesTheTitle() throws Exception {
        start = Start.launch(null);
        start.frames(20);
        assertEquals("frame 1: scene LoadScene", start.events.get(0));
        assertTrue(start.drawn("img_band_"));

        assertTrue(start.toTitle());
        assertTrue(start.drawn("img_title_background_"));
        assertEquals(1, prefs().getLong("playCount", 0));
        assertEquals(1, prefs().getInt("BluestStageOpenCount", 0));
    }

    @Test
    public void theTitleOpensTheSiteAndTakesACampaignCode() throws Exception {
        ScenesHost.presetPrefs(1, 1);
        start = Start.launch(null);
        assertTrue(start.toTitle());
        start.now("tap:630,430");
        start.frames(2);
        assertTrue(start.shown().toString(), start.saw("activity android.intent.action.VIEW http://site.example/"));

        start.now("MENU");
        start.frames(2);
        assertTrue(start.saw("dialog \"キャンペーンコードの入力\" \"\" [キャンセル] [OK]"));
        start.now("type:PLUS1304");
        start.now("button:positive");
        start.frames(20);
        assertTrue(start.saw("toast プレイキャラクターがロイダーに変更されました。"));
        assertTrue(start.drawn("img_character_alt_"));
    }

    @Test
    public void theStageSelectTurnsButTheTrialKeepsStageFourLocked() throws Exception {
        toStageSelect(17, 3);
        start.now("tap:640,440");
        start.frames(2);
        assertTrue(start.shown().toString(), start.saw("activity com.garbevan.ui.DashboardActivity"));
        // BACK closes it, and the game comes back
        start.now("BACK");
        start.frames(30);

        start.now("tap:50,230");
        start.frames(30);
        assertEquals(4, SaveData.getPlayStage());
        start.now("tap:50,230");
        start.frames(10);
        assertEquals(4, SaveData.getPlayStage());
        // the full game's offer, in a message with two buttons; the left one opens its store page, and the trial ends
        assertEquals(72, StageManager.getCurrent());
        assertTrue(start.drawn("img_frame_choice_"));
        start.now("tap:280,320");
        start.frames(5);
        assertTrue(start.saw("activity android.intent.action.VIEW "
                + "https://play.google.com/store/apps/details?id=jp.example.fullgame"));
        assertTrue(start.saw("finish"));
    }

    @Test
    public void theForceScreenShowsEachForceInItsSlotAndBackLeavesItWithTheForcesKept() throws Exception {
        // four different forces: green, red, blue, extra
        prefs().edit().putInt("BluestSelectForceG", 1).putInt("BluestSelectForceYR", 2)
                .putInt("BluestSelectForceB", 3).putInt("BluestSelectForceP", 4).commit();
        toStageSelect(2, 1);
        start.now("tap:50,430");
        start.frames(40);
        String slots = start.driver.drawnSprites().toString();
        assertTrue(slots, slots.contains("img_iconred1_0064_0064 90,130 64x64"));
        assertTrue(slots, slots.contains("img_iconblue1_0064_0064 20,230 64x64"));

        start.now("BACK");
        start.frames(25);
        assertFalse(start.drawn("img_iconblue1_"));
        assertTrue(Start.inScene(WheelScene.class));
        assertEquals(3, prefs().getInt("BluestSelectForceB", 0));
        assertEquals(2, prefs().getInt("BluestSelectForceYR", 0));
    }

    @Test
    public void playingAStageTheForwardButtonMovesThePlayerAndTheCamera() throws Exception {
        playStageOne();
        assertTrue(start.drawn("img_playerstand_"));
        int x = GameMain.player.posX;
        long time = GameMain.elapsedTime;
        String ground = start.driver.drawnSprites().toString();

        start.now("drag:250,430:250,430:30");
        start.frames(30);
        assertTrue(GameMain.player.posX > x + 100);
        assertTrue(GameMain.elapsedTime > time);
        assertTrue(!start.driver.drawnSprites().toString().equals(ground));
    }

    @Test
    public void backPausesTheStageAndQuitReturnsToTheTitle() throws Exception {
        playStageOne();
        start.now("BACK");
        start.frames(15);
        assertTrue(start.drawn("img_message_2_"));
        Object stage = GameProcess.scene;

        start.now("tap:280,320");
        assertTrue(start.runUntil(TitleScene.class, 60));
        assertTrue(GameProcess.scene != stage);
    }

    @Test
    public void theLastActsEndSavesTheTimePostsItAndUnlocksTheStage() throws Exception {
        playStageOne();
        for (int act = 1; act <= 3; act++) {
            // forward pressed anew every 30 frames and a jump every 60, until the player touches the act's goal
            Object scene = GameProcess.scene;
            for (int i = 0; i < 40 && (GameProcess.scene == scene || GameProcess.state != 2); i++) {
                start.now("drag:250,430:250,430:28");
                start.frames(5);
                if (i % 2 == 0) {
                    start.now("tap:190,290");
                }
                start.frames(25);
            }
            start.frames(30);
        }
        assertEquals(2, GameMain.sceneMode);
        long total = GameMain.totalTime;
        assertTrue(total > 0);
        assertEquals(total, prefs().getLong("BluestBestTimeRecordTotal_1", 0));
        assertEquals(2, SaveData.getStageOpenCount());
        start.frames(30);
        String log = start.serverLog("POST /leaderboard/post {", "leaderboard=2", "POST /achievement/unlock {");
        assertTrue(log, log.contains("POST /leaderboard/post {"));
        assertTrue(log, log.contains("leaderboard=2"));
        assertTrue(log, log.contains("POST /achievement/unlock {"));
    }

    @Test
    public void aBootLongAfterTheLastFillsTheTimeBonusWhoseFullGaugeStartsStageZeroWithTheLimitBreak() throws Exception {
        // a returning player whose last boot was 1,001 minutes before the time server's time
        ScenesHost.presetPrefs(2, 1);
        long lastBoot = System.currentTimeMillis() / 1000 - 1001 * 60;
        prefs().edit().putLong("BluestBootGameTime", lastBoot).commit();
        start = Start.launch(null);
        assertTrue(start.toTitle());
        assertEquals(1000, prefs().getInt("BluestBootBonusValue", 0));
        assertTrue(prefs().getLong("BluestBootGameTime", 0) >= lastBoot + 1001 * 60);

        // the title's start goes straight to stage 0's results with the limit break, not to the stage select: the
        // play records raise the force's level and the gauge empties
        int level = SaveData.getSkillForceLevelN();
        start.now("tap:50,430");
        assertTrue(start.runUntil(GameMain.class, 100));
        assertEquals(0, SaveData.getPlayStage());
        assertEquals(2, GameMain.sceneMode);
        assertTrue(SaveData.getSkillForceLevelN() > level);
        assertEquals(0, prefs().getInt("BluestBootBonusValue", -1));
    }

    @Test
    public void aNewSaleShowsItsMessageOnceAtTheStageSelectAndItsYesOpensTheStorePage() throws Exception {
        // the first start, stage 1 just cleared: the stage select checks the sale (the title from the second start on)
        prefs().edit().putInt("BluestStageOpenCount", 2).putInt("BluestStageClearCount_1", 1)
                .putInt("BluestMessageInfo50", 1).commit();
        start = Start.launch(null);
        start.server.sale = 3;
        assertTrue(start.toTitle());
        start.now("tap:50,430");
        assertTrue(start.runUntil(WheelScene.class, 100));
        start.frames(20);
        assertEquals(78, StageManager.getCurrent());
        assertTrue(start.drawn("img_message_78_"));
        assertEquals(3, prefs().getInt("BluestMessageSale", 0));
        start.now("tap:280,320");
        start.frames(5);
        assertTrue(start.saw("activity android.intent.action.VIEW "
                + "https://play.google.com/store/apps/details?id=jp.example.fullgame"));

        // the next start's title checks the same sale again, and shows nothing
        start = start.restart();
        assertTrue(start.toTitle());
        String log = start.serverLog("GET /app/saleinfo");
        assertEquals(log, 3, log.split("GET /app/saleinfo").length);
        assertFalse(start.drawn("img_message_78_"));
    }

    @Test
    public void theTitlePlaysItsMusicAndAButtonItsSound() throws Exception {
        ScenesHost.presetPrefs(1, 1);
        start = Start.launch(null);
        assertTrue(start.toTitle());
        assertTrue(start.saw("bgm bgm_title"));

        start.now("tap:50,430");
        start.frames(3);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.se17));
    }

    /** The stage select's stage edit toggle on, and the stage's start opens it in the editor. */
    private void openStageEditor() throws Exception {
        prefs().edit().putInt("BluestSettingStageEdit", 1).commit();
        toStageSelect(2, 1);
        start.now("tap:490,100");
        start.frames(2);
        assertTrue(SaveData.getDebugFlag());
        start.now("tap:190,290");
        assertTrue(start.runUntil(GameMain.class, 60));
        assertEquals(1, GameMain.sceneMode);
        start.frames(20);
    }

    /** The chips' places along the stage, in order. */
    private static List<Integer> chipsX() {
        List<Integer> xs = new ArrayList<>();
        for (int i = 0; i < GameMain.allSprites.size(); i++) {
            xs.add(((Sprite) GameMain.allSprites.get(i)).posX);
        }
        Collections.sort(xs);
        return xs;
    }

    @Test
    public void theStageEditToggleOpensTheEditorWhereTouchesSelectTiles() throws Exception {
        openStageEditor();

        int tile = StageEditor.selectedIndex;
        start.now("tap:50,50");
        start.frames(2);
        // a step back for each frame the touch is held
        assertTrue(StageEditor.selectedIndex < tile);
    }

    @Test
    public void theEditorsDeleteOnTheLastColumnRemovesItsChipsAndKeepsThoseOfTheColumnBefore() throws Exception {
        openStageEditor();
        // the editor opens on the stage's last column
        int last = StageEditor.selectedIndex;

        // in chip mode: a chip set on the last column, a step back and one set on the column before
        start.now("tap:550,50");
        start.frames(2);
        start.now("tap:750,350");
        start.frames(2);
        start.now("tap:50,50");
        start.frames(2);
        int before = StageEditor.selectedSubIndex * 20;
        assertEquals(last - 1, before / 60);
        start.now("tap:750,350");
        start.frames(2);
        List<Integer> chips = chipsX();
        assertTrue(chips.toString(), chips.contains(last * 60) && chips.contains(before));

        // in column mode, back on the last column, the delete button
        start.now("tap:450,50");
        start.frames(2);
        start.now("tap:250,50");
        start.frames(2);
        assertEquals(last, StageEditor.selectedIndex);
        start.now("tap:600,400");
        start.frames(2);
        assertEquals(last - 1, StageEditor.selectedIndex);
        // the last column's chip is gone; the others, the one before it too, stay where they were
        chips.remove(Integer.valueOf(last * 60));
        assertEquals(chips, chipsX());
    }

    private static SoundPool soundPool() throws Exception {
        Object player = field(GameController.audioPlayer, "player");
        return (SoundPool) field(player, "soundPool");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
