/*
 * Boots the game through ScenesHost into stage 1, then spawns shots and effects through GameMain
 * and steps single frames to check where each one stands, which image and attack row it uses, and
 * when it is released. A spawned shot runs its pattern every frame until it lets go of its owner,
 * which returns it to the pool that spawnShot takes from. The pool's own reuse and reset are
 * checked without a stage.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ScenesHost;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.shot2.ShotPool;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Bullets and shots: shots that the scripts spawn through GameMain run their bullet class
 * (BulletBase.dispatchByType) frame by frame in a stage and go back to their pool; effects run their shot/ class.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletsShotTest {

    @Before
    public void silentMusic() {
        // Gives every media source 10,000 ms of duration and no preparation delay, so
        // ShadowMediaPlayer can prepare the game's music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /** Boots to the title, enters stage 1 as the title's start does and waits until the game frames run. */
    private static ScenesHost play() {
        ScenesHost host = ScenesHost.start();
        assertTrue(host.runUntil(TitleScene.class, 120));
        // The save values the title's start sets, followed by the scene change to scene 3, which
        // applySceneChange carries out at once.
        SaveData.setPlayStage(1);
        SaveData.setParamB(1);
        SaveData.setParamC(3);
        SaveData.setStartStage(SaveData.getFirstAct());
        AppActivity.changeScene(3);
        AppActivity.applySceneChange();
        assertTrue(host.runUntil(GameMain.class, 10));
        // Steps on while the battle cooldown is above 0 or the stage clock has not started (120
        // frames at most), so spawned shots run in live game frames.
        for (int i = 0; i < 120 && (BattleControl.cooldown > 0 || GameMain.elapsedTime == 0); i++) {
            host.frame();
        }
        return host;
    }

    @Test
    public void aShotFliesByItsBulletClassAndGoesBackToThePool() {
        ScenesHost host = play();
        Sprite player = GameMain.player;
        // type 46 (AimedShotPattern): 10 frames, then straight ahead at 24 px a frame with attack row 78
        Shot shot = GameMain.spawnShot(player, 46);
        int dir = player.facingLeft ? -1 : 1;
        host.frame();
        // On the first frame the shot stands 10 px ahead of the player and 10 px lower; facing
        // right from x 100 that is x 110, facing left x 90.
        assertEquals(player.posX + 10 * dir, shot.posX);
        assertEquals(player.posY + 10, shot.posY);
        assertEquals(ImageIds.AIMED_SHOT, shot.groupId);
        int x = shot.posX;
        host.frame();
        assertEquals(x + 24 * dir, shot.posX);
        assertEquals(78, shot.typeIndex);
        assertEquals(0.8f, shot.scale, 0.0f);

        // Together with the two frames above that makes 10; the shot is still owned after them and
        // is let go on the 11th.
        for (int i = 0; i < 8; i++) {
            host.frame();
        }
        assertSame(player, shot.owner);
        host.frame();
        assertNull(shot.owner);
        assertEquals(0, shot.mode);
        // The released shot is the object the next spawn gets back, so the release returned it to
        // the pool.
        assertSame(shot, GameMain.spawnShot(player, 46));
    }

    @Test
    public void aShotFiredFacingLeftKeepsFlyingLeft() {
        ScenesHost host = play();
        Sprite player = GameMain.player;
        // Set before the spawn, so the shot is created flipped.
        player.facingLeft = true;
        // type 103 (LeftSweepPattern): its speed is set on the first frame, then only grows
        Shot shot = GameMain.spawnShot(player, 103);
        assertTrue(shot.flipped);
        // The first frame only sets the speed; each of the next four must move the shot further
        // left.
        host.frame();
        for (int i = 0; i < 4; i++) {
            int x = shot.posX;
            host.frame();
            assertTrue("frame " + i + ": " + shot.posX + " from " + x, shot.posX < x);
        }
    }

    @Test
    public void aMarkFollowsItsOwnerUntilTheOwnerFalls() {
        ScenesHost host = play();
        Sprite enemy = (Sprite) GameMain.enemyTeam.get(0);
        // type 1: the mark of a tier 2 enemy (PlayerStateUpdater.applyFormChange)
        Shot mark = GameMain.spawnShot(enemy, 1);
        for (int i = 0; i < 3; i++) {
            enemy.posX += 30;
            host.frame();
            assertEquals(enemy.posX, mark.posX);
            // The mark hovers 5 px above the enemy's body: with posY 300 and bodyHeight 60 it
            // stands at y 235.
            assertEquals(enemy.posY - enemy.bodyHeight - 5, mark.posY);
        }
        int effects = GameMain.effects.size();
        enemy.hp = 0;
        // A fallen enemy releases its mark on the next frame and leaves at least one new effect.
        host.frame();
        assertNull(mark.owner);
        assertTrue(GameMain.effects.size() > effects);
    }

    @Test
    public void theEightWayBurstFliesOutFortyFiveDegreesApart() {
        ScenesHost host = play();
        Sprite player = GameMain.player;
        // ActionScript queues types 61..68 together
        Shot[] shots = new Shot[8];
        for (int i = 0; i < 8; i++) {
            shots[i] = GameMain.spawnShot(player, 61 + i);
        }
        // Two frames let the shots start moving; the third frame's step gives each one's
        // direction.
        host.frame();
        host.frame();
        int[] x = new int[8];
        int[] y = new int[8];
        for (int i = 0; i < 8; i++) {
            x[i] = shots[i].posX;
            y[i] = shots[i].posY;
        }
        host.frame();
        Set<Long> angles = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            double deg = Math.toDegrees(Math.atan2(shots[i].posY - y[i], shots[i].posX - x[i]));
            // IEEEremainder lies between -22.5 and 22.5, so near 0 it means a multiple of 45
            // degrees.
            assertEquals(0.0, Math.IEEEremainder(deg, 45.0), 0.01);
            // atan2 gives -180 to 180, so adding 360 and taking % 360 maps -45 to 315; eight
            // distinct values mean all eight directions.
            angles.add(Math.round((deg + 360) % 360));
            assertEquals(68, shots[i].typeIndex);
        }
        assertEquals(8, angles.size());
    }

    @Test
    public void ringShotsCircleTheirOwnerAtTheAnglesTheyWereGiven() {
        ScenesHost host = play();
        Sprite player = GameMain.player;
        // as EnemySchedule does: twelve type-72 shots, 30 degrees apart, each with its own image
        Shot[] ring = new Shot[12];
        for (int i = 0; i < 12; i++) {
            // Each shot of the ring keeps the image it was given instead of its type's own.
            ring[i] = GameMain.spawnShot(player, 72, ImageIds.orbitShot0);
            ring[i].orbiting = true;
            // From -90 in steps of 30: -90, -60, ... up to 240.
            ring[i].angle = -90 + 30 * i;
        }
        host.frame();
        for (int i = 0; i < 12; i++) {
            int angle = -90 + 30 * i;
            int radius = 130;
            // A flipped shot mirrors horizontally: negating both angle and radius flips the x
            // offset and keeps the y offset.
            if (ring[i].flipped) {
                angle = -angle;
                radius = -radius;
            }
            // The int cast truncates as the game does; ring[0] at -90 degrees stands 0 px across
            // and 130 px above the player.
            assertEquals(player.posX + (int) (radius * Math.cos(Math.toRadians(angle))), ring[i].posX);
            assertEquals(player.posY + (int) (Math.sin(Math.toRadians(angle)) * radius), ring[i].posY);
            assertEquals(ImageIds.orbitShot0, ring[i].groupId);
        }
        // the ring widens by 10 a frame
        host.frame();
        // ring[3] stands at 0 degrees; the 1.5 tolerance allows for the truncated coordinates.
        double distance = Math.hypot(ring[3].posX - player.posX, ring[3].posY - player.posY);
        assertEquals(140.0, distance, 1.5);
    }

    @Test
    public void anEffectWaitsItsDelayRunsItsFramesAndLeaves() {
        ScenesHost host = play();
        // as GameMain's results stage does: type 34 (FrameAnimation) waits `delay` frames, then 16 frames
        EffectSprite effect = GameMain.spawnEffect(34, 20, 20, null);
        effect.delay = 4;
        // Four frames of delay and one more stay at alpha 0; the sixth frame shows the first
        // animation image.
        for (int i = 0; i < 5; i++) {
            host.frame();
            assertEquals(0.0f, effect.alpha, 0.0f);
        }
        host.frame();
        assertEquals(1.0f, effect.alpha, 0.0f);
        assertEquals(ImageIds.animationFrame1, effect.imageId);
        // Frames 7 to 20 keep the effect in the list; the 21st removes it and resets its type to
        // 0.
        for (int i = 0; i < 14; i++) {
            host.frame();
        }
        assertTrue(GameMain.effects.indexOf(effect, true) >= 0);
        host.frame();
        assertFalse(GameMain.effects.indexOf(effect, true) >= 0);
        assertEquals(0, effect.effectType);
    }

    @Test
    public void anEmptyPoolMakesNewShotsAndHandsBackReleasedOnesReset() {
        // Obtained beyond the number passed here, the pool makes a new shot each time, distinct
        // from the others.
        ShotPool pool = new ShotPool(2);
        Shot a = (Shot) pool.obtain();
        Shot b = (Shot) pool.obtain();
        Shot c = (Shot) pool.obtain();
        assertNotSame(a, b);
        assertNotSame(b, c);
        assertNotSame(a, c);

        a.mode = 5;
        a.life = 12;
        a.typeIndex = 78;
        // Released with mode, life and attack row set, the shot comes back from the next obtain as
        // the same object with all three reset to 0.
        pool.release(a);
        Shot again = (Shot) pool.obtain();
        assertSame(a, again);
        assertEquals(0, again.mode);
        assertEquals(0, again.life);
        assertEquals(0, again.typeIndex);
    }
}
