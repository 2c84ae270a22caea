/*
 * Sets a shot's display values in ShotBase's shared static fields, between readState(me) and
 * writeState(me). Phase 1 sets timer 10, the image from me.value, speed 1.25, alpha 0.8 and a
 * 40×40 size. Phase 2 refreshes the image and size, and restarts the timer at 8 with speed 1.25
 * once the timer is 2 or below.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class HomingShot extends ShotBase {

    public static void move(EffectSprite me) {
        ShotBase.readState(me);
        switch (ShotBase.phase) {
            case 1:
                ShotBase.timer = 10;
                ShotBase.sprite = me.value;
                ShotBase.speed = 1.25f;
                ShotBase.alpha = 0.8f;
                ShotBase.width = 40;
                ShotBase.height = 40;
                break;
            case 2:
                ShotBase.sprite = me.value;
                if (ShotBase.timer <= 2) {
                    ShotBase.speed = 1.25f;
                    ShotBase.timer = 8;
                }
                ShotBase.width = 40;
                ShotBase.height = 40;
                // Phase 2 always sets phase back to 1 before writeState(me) runs; phase 1 leaves
                // phase unchanged.
                ShotBase.phase = 1;
                break;
            default:
                break;
        }
        ShotBase.writeState(me);
    }
}
