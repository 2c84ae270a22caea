package jp.eltebex.bluestcresttrialbase.stage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ScenesHost;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.estive.android.GameProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Game play: GameMain run by the engine's scene states from the title, as the title's start button
 * enters a stage: frames with enemies, a hit on the player, the act end into the results stage, BACK and quit.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMainSceneTest {

    /** Boots to the title and enters stage 1 with the given acts, as TitleScene's start does. */
    private static ScenesHost play(int firstAct, int lastAct) {
        ScenesHost host = ScenesHost.start();
        assertTrue(host.runUntil(TitleScene.class, 120));
        SaveData.setPlayStage(1);
        SaveData.setParamB(firstAct);
        SaveData.setParamC(lastAct);
        SaveData.setStartStage(SaveData.getFirstAct());
        AppActivity.changeScene(3);
        AppActivity.applySceneChange();
        assertTrue(host.runUntil(GameMain.class, 10));
        return host;
    }

    @Test
    public void aStageStartsAndItsEnemiesMoveFrameByFrame() {
        ScenesHost host = play(1, 3);
        assertEquals(0, GameMain.sceneMode);
        assertNotNull(GameMain.player);
        int enemies = GameMain.enemyTeam.size();
        assertTrue(enemies > 0);
        int[] startX = new int[enemies];
        for (int i = 0; i < enemies; i++) {
            startX[i] = ((Sprite) GameMain.enemyTeam.get(i)).posX;
        }
        // the player has walked up to the first enemy, which notices it within its chase range
        GameMain.player.posX = startX[0] - 300;

        for (int i = 0; i < 30; i++) {
            host.frame();
        }
        boolean moved = false;
        for (int i = 0; i < enemies; i++) {
            moved |= ((Sprite) GameMain.enemyTeam.get(i)).posX != startX[i];
        }
        assertTrue(moved);
        assertTrue(GameMain.elapsedTime > 0);
    }

    @Test
    public void aHitOnThePlayerLowersLifeAndTheHudGauge() {
        ScenesHost host = play(1, 3);
        for (int i = 0; i < 5; i++) {
            host.frame();
        }
        Sprite player = GameMain.player;
        int hp = player.hp;
        int gaugeEnd = HudScreen.barRightX;

        // an enemy right beside the player strikes, as GameMain.updateAttacks lets its attackers do
        Sprite enemy = (Sprite) GameMain.enemyTeam.get(0);
        enemy.posX = player.posX + 20;
        enemy.posY = player.posY;
        enemy.facingLeft = true;
        enemy.attackId = 1;
        enemy.attackOthers(GameMain.playerTeam);
        host.frame();

        assertTrue(player.hp < hp);
        assertTrue(HudScreen.barRightX < gaugeEnd);
    }

    @Test
    public void aComboThatMeetsTheActsRequirementSendsOrbitsWorthTheFirstTablesGainForSkillTypeFour() {
        ScenesHost host = play(1, 3);
        for (int i = 0; i < 5; i++) {
            host.frame();
        }
        assertEquals(4, GameMain.skillType);
        SaveData.setSkillForceLevelN(3);
        // an act that asks for a combo of 1 and rewards 120, as buildStage reads them from a stage's table
        GameMain.actRequirement = 1;
        GameMain.actReward = 120;
        GameMain.bonusPenalty = 30;
        GameMain.bonusEnabled = false;

        // the player's hit on an enemy beside it counts the combo
        Sprite player = GameMain.player;
        Sprite enemy = (Sprite) GameMain.enemyTeam.get(0);
        enemy.posX = player.posX + 20;
        enemy.posY = player.posY;
        player.facingLeft = false;
        player.attackId = 1;
        player.attackOthers(GameMain.enemyTeam);
        host.frame();

        // two orbits, each worth 120 / 30 / 2 = 2 times level 3's gain in the first table, 100
        int orbits = 0;
        for (int i = 0; i < GameMain.effects.size(); i++) {
            EffectSprite effect = (EffectSprite) GameMain.effects.get(i);
            if (effect.effectType == 33) {
                assertEquals(200, effect.value);
                orbits++;
            }
        }
        assertEquals(2, orbits);
    }

    @Test
    public void theLastActsEndOpensTheResultsWhichSaveTheTime() {
        ScenesHost host = play(1, 1);
        for (int i = 0; i < 30; i++) {
            host.frame();
        }
        // the goal tile ends the act this way (SkillDispatcher)
        GameMain.setEndTimer(15);
        Object act = GameProcess.scene;
        for (int i = 0; i < 60 && (GameProcess.scene == act || GameProcess.state != 2); i++) {
            host.frame();
        }
        assertTrue(GameProcess.scene instanceof GameMain && GameProcess.scene != act);
        assertEquals(2, GameMain.sceneMode);

        long total = GameMain.totalTime;
        assertTrue(total > 0);
        assertEquals(total, SaveData.getActTime1());
        assertEquals(total, SaveData.getBestTimeRecordTotal(1));
        assertEquals(1, SaveData.getStageClearCount(1));
        assertEquals(total, RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE)
                .getLong("BluestBestTimeRecordTotal_1", -1));
    }

    @Test
    public void backOpensThePauseDialogAndQuitReturnsToTheStageSelect() {
        ScenesHost.presetPrefs(2, 1);
        ScenesHost host = play(1, 3);
        for (int i = 0; i < 20; i++) {
            host.frame();
        }
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.frame();
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.frame();
        assertTrue(StageManager.isActive());
        assertEquals(2, StageManager.getCurrent());

        // the dialog's left button (message 2 sits at 160,90; its buttons 190 below)
        for (int i = 0; i < 10; i++) {
            host.frame();
        }
        host.tap(280, 320, 0);
        assertTrue(host.runUntil(WheelScene.class, 60));
        assertEquals(2, AppActivity.lastMode);
    }
}
