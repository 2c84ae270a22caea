/*
 * Runs two sequences for one shot, chosen by level. Levels 1 to 4 form a growing loop that keeps
 * setting level back to 3. Levels 101 to 111 play an alternating image run that ends with the shot
 * expired. fire loads the shot's state into inherited static fields, edits them for the current
 * level, and saves them back. The loop's starting delay depends on GameMain's current skill type
 * and level through BonusRules.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;

public class BossPhasePattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                // Delay is the small bonus for the active skill plus 10, so a bonus of 5 gives 15.
                delay = BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel) + 10;
                effectId = 7;
                setScaleX = player.posX + (player.facingLeft ? -40 : 40);
                setScaleY = player.posY + 10;
                nextImageId = ImageIds.BOSS_PHASE_1;
                scale = 0.2f;
                break;
            case 2:
                nextImageId = ImageIds.BOSS_PHASE_1;
                spawnCount = 82;
                setX = 5000;
                scale = 0.4f;
                break;
            case 3:
                nextImageId = ImageIds.BOSS_PHASE_1;
                spawnCount = 82;
                setX = 5000;
                scale = 0.6f;
                break;
            case 4:
                nextImageId = ImageIds.BOSS_PHASE_1;
                spawnCount = 82;
                setX = 5000;
                // Scale is keyed on delay at this level: delays 3, 2 and 1 give 0.6, 0.4 and 0.2,
                // and any other delay gives 0.8.
                if (delay == 3) scale = 0.6f;
                else if (delay == 2) scale = 0.4f;
                else if (delay == 1) scale = 0.2f;
                else scale = 0.8f;
                // repeat from frame 3
                level = 3;
                break;
            case 101:
                nextImageId = ImageIds.BOSS_PHASE_2;
                setX = 0;
                setY = 0;
                scale = 0.8f;
                break;
            case 102:
                nextImageId = ImageIds.BOSS_PHASE_4;
                // This moves the shot itself rather than the set values: 40 units toward its flip
                // direction (negative when flipped) and 50 along Y, on each call at level 102.
                shot.posX += (shot.flipped ? -40 : 40);
                shot.posY += 50;
                spawnCount = 116;
                scale = 0.8f;
                break;
            case 103:
                nextImageId = ImageIds.BOSS_PHASE_3;
                spawnCount = 116;
                scale = 0.8f;
                break;
            case 104:
                nextImageId = ImageIds.BOSS_PHASE_4;
                spawnCount = 116;
                scale = 0.6f;
                break;
            case 105:
                nextImageId = ImageIds.BOSS_PHASE_3;
                spawnCount = 116;
                scale = 0.8f;
                break;
            case 106:
                nextImageId = ImageIds.BOSS_PHASE_4;
                spawnCount = 116;
                scale = 0.7f;
                break;
            case 107:
                nextImageId = ImageIds.BOSS_PHASE_3;
                spawnCount = 116;
                scale = 0.6f;
                break;
            case 108:
                nextImageId = ImageIds.BOSS_PHASE_4;
                spawnCount = 116;
                scale = 0.5f;
                break;
            // From here on spawnCount is no longer assigned, so it keeps the value loaded from the
            // shot.
            case 109:
                nextImageId = ImageIds.BOSS_PHASE_3;
                scale = 0.4f;
                break;
            case 110:
                nextImageId = ImageIds.BOSS_PHASE_4;
                scale = 0.3f;
                break;
            case 111:
                nextImageId = ImageIds.BOSS_PHASE_3;
                scale = 0.2f;
                expired = true;
                break;
        }
        saveState(shot);
    }
}
