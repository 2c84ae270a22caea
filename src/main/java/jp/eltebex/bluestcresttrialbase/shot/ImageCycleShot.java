/*
 * Animates a shot by choosing one of eight cycle frames from its timer, using ShotBase's shared
 * static fields between readState(me) and writeState(me). Phase 1 sets timer 5, frame 1, speed
 * 1.25, alpha 0.8 and a 60×60 size. Phase 2 maps timer 2 to 8 onto the frame of the same number.
 * At timer 1 or below it restores speed 1.25 and frame 1 and sets the timer to 9.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class ImageCycleShot extends ShotBase {

    public static void move(EffectSprite me) {
        ShotBase.readState(me);
        switch (ShotBase.phase) {
            case 1:
                ShotBase.timer = 5;
                ShotBase.sprite = ImageIds.cycleFrame1;
                ShotBase.speed = 1.25f;
                ShotBase.alpha = 0.8f;
                ShotBase.width = 60;
                ShotBase.height = 60;
                break;
            case 2:
                // A timer of 9 or above matches no branch, so the current frame stays. For
                // example, timer 5 shows cycleFrame5, while timer 0 goes back to frame 1 and timer
                // 9.
                if (ShotBase.timer <= 1) {
                    ShotBase.speed = 1.25f;
                    ShotBase.timer = 9;
                    ShotBase.sprite = ImageIds.cycleFrame1;
                } else if (ShotBase.timer == 2) {
                    ShotBase.sprite = ImageIds.cycleFrame2;
                } else if (ShotBase.timer == 3) {
                    ShotBase.sprite = ImageIds.cycleFrame3;
                } else if (ShotBase.timer == 4) {
                    ShotBase.sprite = ImageIds.cycleFrame4;
                } else if (ShotBase.timer == 5) {
                    ShotBase.sprite = ImageIds.cycleFrame5;
                } else if (ShotBase.timer == 6) {
                    ShotBase.sprite = ImageIds.cycleFrame6;
                } else if (ShotBase.timer == 7) {
                    ShotBase.sprite = ImageIds.cycleFrame7;
                } else if (ShotBase.timer == 8) {
                    ShotBase.sprite = ImageIds.cycleFrame8;
                }
                ShotBase.width = 60;
                ShotBase.height = 60;
                // Every phase-2 call sets phase back to 1, whichever frame branch ran.
                ShotBase.phase = 1;
                break;
            default:
                break;
        }
        ShotBase.writeState(me);
    }
}
