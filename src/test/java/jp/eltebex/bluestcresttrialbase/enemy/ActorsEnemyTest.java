/*
 * Checks, against GameMain's static stage state, that a sprite's frame id picks what its submit
 * and tick do, that the player machine turns a state code into a next state, frame and motion,
 * that an enemy script steps once per tick, and that ActionScript's costs, damage and gauge growth
 * come out as expected. The @Before method resets the statics every test reads, and the @After
 * method turns half cost off again because one test switches it on.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import static org.junit.Assert.assertEquals;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.shot2.TileColumn;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActorsEnemyTest {

    /**
     * Four columns all at baseY 400 give one flat ground height wherever a sprite stands, and
     * skill type 8 level 1 is the pair that the bonus assertion feeds to getBaseMultiplier.
     */
    @Before
    public void flatStage() {
        GameMain.tiles = new TileColumn[4];
        for (int i = 0; i < GameMain.tiles.length; i++) {
            GameMain.tiles[i] = new TileColumn();
            GameMain.tiles[i].baseY = 400;
        }
        GameMain.skillType = 8;
        GameMain.skillLevel = 1;
        GameMain.halfCostMode = false;
        GameMain.timeStopActive = false;
    }

    /** The game never sets half cost itself: later tests play with it off. */
    @After
    public void fullCost() {
        GameMain.halfCostMode = false;
    }

    /**
     * Builds a sprite with 100 hp at x 120, set on the ground height the flat stage reports. The
     * third argument goes into spawnIndex, and the tests pass an image id there.
     */
    private static Sprite standing(int frameId, int stateCode, int frame) {
        Sprite sp = new Sprite();
        sp.frameId = frameId;
        sp.stateCode = stateCode;
        sp.spawnIndex = frame;
        sp.hp = 100;
        sp.posX = 120;
        sp.posY = GameMain.getGroundY(sp.posX);
        return sp;
    }

    @Test
    public void spawnAndUpdateRunTheBehaviourThatTheFrameIdNames() {
        // Frame id 9 in state 0 moves to state 300 on submit, while frame id 1 stays in state 0.
        Sprite tracking = standing(9, 0, ImageIds.trackingUp);
        tracking.submit();
        assertEquals(300, tracking.stateCode);
        Sprite player = standing(1, 0, ImageIds.playerStand);
        player.submit();
        assertEquals(0, player.stateCode);

        // Frame id 18 sets burnTimer to 296 on a tick. Frame id 17 changes neither its burnTimer
        // of 7 nor its state 4.
        Sprite simple = standing(18, 0, ImageIds.simpleIdle);
        simple.tick();
        assertEquals(296, simple.burnTimer);
        Sprite none = standing(17, 4, ImageIds.simpleIdle);
        none.burnTimer = 7;
        none.tick();
        assertEquals(7, none.burnTimer);
        assertEquals(4, none.stateCode);
    }

    @Test
    public void playerMachineTurnsInputIntoStateFrameAndMotion() {
        // loadFromEntity copies the sprite into PlayerStateUpdater's statics before
        // applyStageEvent reads them. State 250 gives state 251, the first slide frame, pendingX
        // 2000 and an invulnerable timer of 1.
        Sprite sp = standing(1, 250, ImageIds.playerStand);
        sp.bonusCount = 10;
        PlayerStateUpdater.loadFromEntity(sp);
        EnemySchedule.applyStageEvent(sp);
        assertEquals(251, PlayerStateUpdater.state);
        assertEquals(ImageIds.playerSlide1, PlayerStateUpdater.currentFrame);
        assertEquals(2000, PlayerStateUpdater.pendingX);
        assertEquals(1, PlayerStateUpdater.invulnerableTimer);
        // The bonus grows by the base multiplier times 2, divided by 100 in integer math. For
        // example, a multiplier of 49 gives 98 / 100 = 0 and adds nothing.
        assertEquals(10 + BonusRules.getBaseMultiplier(GameMain.skillType, GameMain.skillLevel) * 2 / 100, sp.bonusCount);

        // State 254 with extras[0] at 3 goes to state 400 with the third slide frame.
        // loadFromEntity runs again so the statics see the new state.
        sp.stateCode = 254;
        sp.extras[0] = 3;
        PlayerStateUpdater.loadFromEntity(sp);
        EnemySchedule.applyStageEvent(sp);
        assertEquals(400, PlayerStateUpdater.state);
        assertEquals(ImageIds.playerSlide3, PlayerStateUpdater.currentFrame);
    }

    @Test
    public void enemyScheduleRunsItsScriptFrameByFrame() {
        // State 200 steps to 201 and then to 202 with velocityY 0 on the next two ticks, and the
        // third tick sets state 5 with spawnIndex unchanged.
        Sprite sp = standing(9, 200, ImageIds.trackingUp);
        sp.tick();
        assertEquals(201, sp.stateCode);
        sp.tick();
        assertEquals(202, sp.stateCode);
        assertEquals(0, sp.velocityY);
        sp.tick();
        assertEquals(5, sp.stateCode);
        assertEquals(ImageIds.trackingUp, sp.spawnIndex);
    }

    @Test
    public void actionScriptCostsGaugeAndDamage() {
        // Index 1 costs 2500, and an index equal to stageCount costs 0.
        assertEquals(2500, ActionScript.getCost(1));
        assertEquals(0, ActionScript.getCost(ActionScript.stageCount));
        assertEquals(80, ActionScript.getRange(26));
        assertEquals(40, ActionScript.getAvailable(9));

        Sprite sp = standing(21, 1001, ImageIds.EVENT_POSE_TURN);
        sp.bonusCount = 100;
        // At full cost, damage 40 takes 40 and damage 4 takes 4. With half cost on, 40 takes 20
        // (56 to 36), and 99 takes more than is left, so the count stops at 0 instead of going
        // negative.
        ActionScript.applyDamage(sp, 40);
        assertEquals(60, sp.bonusCount);
        ActionScript.applyDamage(sp, 4);
        assertEquals(56, sp.bonusCount);
        GameMain.halfCostMode = true;
        ActionScript.applyDamage(sp, 40);
        assertEquals(36, sp.bonusCount);
        ActionScript.applyDamage(sp, 99);
        assertEquals(0, sp.bonusCount);

        // The first advance lifts 159 to 160 and the second leaves it at 160. With time stop on,
        // 20 does not grow.
        sp.bonusCount = 159;
        PlayerStateUpdater.loadFromEntity(sp);
        ActionScript.advance(sp);
        assertEquals(160, sp.bonusCount);
        ActionScript.advance(sp);
        assertEquals(160, sp.bonusCount);
        sp.bonusCount = 20;
        GameMain.timeStopActive = true;
        ActionScript.advance(sp);
        assertEquals(20, sp.bonusCount);
    }
}
