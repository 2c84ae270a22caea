/*
 * Plain enemy with one idle frame: setUp applies the form change once, and update loads the shared
 * fields, shows the idle image in the damage range and in state 0, and saves the fields back.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

public class SimpleShotEnemy extends PlayerStateUpdater {
  public static void setUp(Sprite sprite){
    applyFormChange(sprite);
  }
  public static void update(Sprite sprite) {
    loadFromEntity(sprite);

    if (!carried) {
      // ダメージを受けたら状態を変更
      if ((state >= 1000 && state <= 1999)) {
        applyStateAnimation(ImageIds.simpleIdle, ImageIds.simpleIdle, ImageIds.simpleIdle, ImageIds.simpleIdle, ImageIds.simpleIdle, ImageIds.simpleIdle, ImageIds.simpleIdle, ImageIds.simpleIdle);
      } else {
        switch (state) {
          case 0: // 待機(地上)
              // Only state 0 sets this speed floor; states outside 0 and 1000–1999 change nothing.
              minSpeed = 296;
              currentFrame = ImageIds.simpleIdle; // 待機
            break;
        }
      }
    }
    saveToEntity(sprite);
  }

}
