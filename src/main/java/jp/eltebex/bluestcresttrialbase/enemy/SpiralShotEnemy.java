/*
 * Drives a spiral-shot enemy as a numbered state machine over static fields inherited from
 * PlayerStateUpdater, so every sprite of every subclass shares them. update copies one sprite's
 * values in with loadFromEntity, picks a frame and movement values for the current state, and
 * copies them back with saveToEntity. draw reads only the position, replays the hurt frames in the
 * damage range and applies the pending move. State 0 turns input codes into entry states (150
 * turn, 300 jump, 500 dash, 2000, 2100 and 2200 attacks); later numbered cases act on whatever
 * state the fields already hold.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

public class SpiralShotEnemy extends PlayerStateUpdater {
  /**
   * Runs once per sprite; no state is set here, so the sprite keeps whatever stateCode it already
   * has.
   */
  public static void setUp(Sprite sprite){
    applyFormChange(sprite);
  }
  public static void update(Sprite sprite) {
    // Must come first: the fields are static and still hold the last sprite's values until this
    // load.
    loadFromEntity(sprite);

    // While carried, no case below runs and the loaded values are saved back unchanged.
    if (!carried) {
      // ダメージを受けたら状態を変更
      if ((state >= 1000 && state <= 1999)) {
        // Every state from 1000 to 1999 is handed to the shared eight-frame hurt animation, so no
        // state switch runs during damage.
        applyStateAnimation(ImageIds.spiralDash, ImageIds.spiralHurt1, ImageIds.spiralHurt2, ImageIds.spiralHurt3, ImageIds.spiralHurt4, ImageIds.spiralDown, ImageIds.spiralHurt5, ImageIds.spiralHurt6);
      } else {
        switch (state) {
          case 0: // 待機(地上)
            // Frame choice: when inputLocked holds, the sign of baseY picks fall (negative) or
            // land (zero or more); otherwise gameOverFlag picks surrender, else idle.
            if (inputLocked) {
              if (baseY < 0) {
                currentFrame = ImageIds.spiralFall; // 落下
              } else {
                currentFrame = ImageIds.spiralLand; // 着地
              }
            } else {
              if (gameOverFlag) {
                currentFrame = ImageIds.spiralDown; // 降参
                // The sensor switch below still runs, so an attack code 61–63 in the same tick
                // replaces this 5.
                state = 5;
              } else {
                currentFrame = ImageIds.spiralIdle; // 待機
              }
            }
            // Directions are relative to facing: with flipState true, left (1) dashes and right
            // (3) turns; with it false the roles swap. Direction and jump codes need inputLocked
            // false, but 61–63 start attacks without that check.
            switch (sensorLeft) {
              case 1: // 左方向の入力
                if (!inputLocked) {
                  if (flipState) {
                    state = 500; // → ダッシュ
                  } else {
                    state = 150; // 方向変更
                  }
                }
                break;
              case 2: // 上方向の入力
                if (!inputLocked) {
                  state = 300; // ジャンプ
                }
                break;
              case 3: // 右方向の入力
                if (!inputLocked) {
                  if (flipState) {
                    state = 150; // 方向変更
                  } else {
                    state = 500; // → ダッシュ
                  }
                }
                break;
              case 61:
                state = 2000; // 攻撃 弾ばら撒き
                break;
              case 62:
                state = 2100; // 攻撃 上と横に弾
                break;
              case 63:
                state = 2200; // 攻撃 横弾
                break;
            }
            break;
          case 6: // やられ
            currentFrame = ImageIds.spiralDown; // やられ
            break;
          // Seven shows the down frame one last time and returns to idle at 0; six only holds the
          // frame.
          case 7: // やられ（終了直前）
            currentFrame = ImageIds.spiralDown; // やられ
            state = 0;
            break;
          case 151: // 方向変更
            currentFrame = ImageIds.spiralDash; // 方向変更
            break;
          // flipRequested is raised only at 152, the last turn step, just before returning to 0.
          case 152: // 方向変更
            currentFrame = ImageIds.spiralDash; // 方向変更
            flipRequested = true;
            state = 0;
            break;
          case 301: // ジャンプ初速
          {
            // Effect 2 is requested on the first jump tick only.
            effectId = 2;
            currentFrame = ImageIds.spiralDash; // ダッシュ
            break;
          }
          case 302: // 待機(down)
            currentFrame = ImageIds.spiralDash; // ダッシュ
            break;
          // Jump arc by step: 303 sets pendingX 600 and deltaY −1800, 304 sets 1200 and −1000, 305
          // sets 1600 and −600 and then returns to 0, so upward speed falls as pendingX grows.
          case 303: // ジャンプ 待機(up)
            currentFrame = ImageIds.spiralFall; // ジャンプ 待機(up)
            pendingX = 600;
            deltaY = 0 - 1800;
            break;
          case 304: // ジャンプ 待機(up)
            currentFrame = ImageIds.spiralFall; // ジャンプ 待機(up)
            pendingX = 1200;
            deltaY = 0 - 1000;
            break;
          case 305: // ジャンプ fall
            currentFrame = ImageIds.spiralFall; // ジャンプ 待機(up)
            pendingX = 1600;
            deltaY = 0 - 600;
            state = 0;
            break;
          case 501: // ダッシュ 開始
            // The dash opens slower (500) than the steady dash value of 1200 used from 502 on.
            pendingX = 500;
            airborne = true;
            currentFrame = ImageIds.spiralDash; // ダッシュ
            break;
          case 502: // ダッシュ
          case 503:
          case 504:
          case 505:
          case 506:
          case 507:
          case 508:
          case 509:
          case 510:
          case 511:
          case 512:
          case 513:
          case 514:
          case 515:
            // Only the frame differs between 502 and 515: dash, then three slowing frames, then
            // boost flame and boost; movement and the exit test below are shared.
            switch (state) {
              case 502: // ダッシュ
              case 503: // ダッシュ
                currentFrame = ImageIds.spiralDash; // ダッシュ
                break;
              case 504: // ダッシュ
              case 505: // 減速1
                currentFrame = ImageIds.spiralSlow1; // 減速1
                break;
              case 506: // 減速2
              case 507: // 減速2
                currentFrame = ImageIds.spiralSlow2; // 減速2
                break;
              case 508: // 減速3
              case 509:
              case 510:
                currentFrame = ImageIds.spiralSlow3; // 減速3
                break;
              case 511: // 加速準備
              case 512:
                currentFrame = ImageIds.spiralSlow1; // 減速1
                break;
              case 513:
              case 514:
                currentFrame = ImageIds.spiralBoostFlame; // 加速炎
                break;
              case 515:
                currentFrame = ImageIds.spiralBoost; // 加速
                break;
            }
            // Set on every dash tick regardless of which frame was chosen above.
            pendingX = 1200;
            airborne = true;
            // The dash lasts only while the facing-matched direction is held: facing flipped needs
            // 1, otherwise 3; any other sensor value, including 0, returns to 0.
            if (flipState) {
              if (sensorLeft != 1) state = 0;
            } else {
              if (sensorLeft != 3) state = 0;
            }
            break;
          // 516 loops the dash back to 503, so a held direction repeats the 503–516 cycle; the
          // release check can still override that to 0.
          case 516: // 加速
            currentFrame = ImageIds.spiralBoost; // 加速
            pendingX = 1200;
            airborne = true;
            state = 503; // ダッシュ
            if (flipState) {
              if (sensorLeft != 1) state = 0;
            } else {
              if (sensorLeft != 3) state = 0;
            }
            break;
          // Spread attack: three standing frames of wind-up before the shot at 2004.
          case 2001: // 攻撃 弾ばら撒き　準備
          case 2002:
          case 2003:
            currentFrame = ImageIds.spiralStand; // 通常止まっている
            break;
          case 2004: // 攻撃 弾ばら撒き
            // Three values are queued at once on the single firing tick; the following frames only
            // hold the attack pose.
            queuedState1 = 91;
            queuedState2 = 92;
            queuedState3 = 10;
            currentFrame = ImageIds.spiralAttack; // 攻撃
            break;
          case 2005: // 攻撃 弾ばら撒き
          case 2006:
          case 2007:
          case 2008:
            currentFrame = ImageIds.spiralAttack; // 攻撃
            break;
          // The spread attack ends here with the standing frame and state 0.
          case 2009: // 攻撃 弾ばら撒き
            currentFrame = ImageIds.spiralStand; // 通常止まっている
            state = 0;
            break;
          case 2101: // 攻撃 上と横に弾 準備
          case 2102:
            currentFrame = ImageIds.spiralDown; // 攻撃 準備画像
            break;
          // Velocity and pendingX rise over the next steps (−2400/1200, −3600/2000, −4000/2400,
          // then pendingX 3200 and 4000), and comboCount 47 is set from 2104 through 2115.
          case 2103: // 攻撃 上と横に弾 準備
            currentFrame = ImageIds.spiralFall; // 攻撃画像
            pendingVelX = -2400;
            pendingX = 1200;
            break;
          case 2104: // 攻撃 上に弾
            effectId = 9;
            currentFrame = ImageIds.spiralShot1; // 攻撃画像
            pendingVelX = -3600;
            pendingX = 2000;
            comboCount = 47;
            break;
          case 2105:
            currentFrame = ImageIds.spiralShot2; // 攻撃画像
            pendingVelX = -4000;
            pendingX = 2400;
            comboCount = 47;
            break;
          case 2106:
            currentFrame = ImageIds.spiralShot3; // 攻撃画像
            pendingX = 3200;
            comboCount = 47;
            break;
          case 2107:
            currentFrame = ImageIds.spiralShot4; // 攻撃画像
            pendingX = 4000;
            comboCount = 47;
            break;
          case 2108: // 攻撃 上に弾
            // Second volley: effect 9 again, with pendingX now shrinking from 2400 to 1200 by
            // 2111.
            effectId = 9;
            currentFrame = ImageIds.spiralShot1; // 上方向攻撃画像
            pendingX = 2400;
            comboCount = 47;
            break;
          case 2109:
            currentFrame = ImageIds.spiralShot2; // 上方向攻撃画像
            pendingX = 2000;
            comboCount = 47;
            break;
          case 2110:
            currentFrame = ImageIds.spiralShot3; // 上方向攻撃画像
            pendingX = 1600;
            comboCount = 47;
            break;
          case 2111:
            currentFrame = ImageIds.spiralShot4; // 上方向攻撃画像
            pendingX = 1200;
            comboCount = 47;
            break;
          case 2112: // 攻撃 上に弾
            // The 2112–2115 cycle is kept only while inputLocked holds; otherwise the sprite drops
            // to the down frame and state 5.
            if (inputLocked) {
              currentFrame = ImageIds.spiralShot1; // 上方向攻撃画像
              comboCount = 47;
            } else {
              currentFrame = ImageIds.spiralDown; // やられ
              state = 5;
            }
            break;
          case 2113:
            currentFrame = ImageIds.spiralShot2; // 上方向攻撃画像
            comboCount = 47;
            break;
          case 2114:
            currentFrame = ImageIds.spiralShot3; // 上方向攻撃画像
            comboCount = 47;
            break;
          case 2115:
            currentFrame = ImageIds.spiralShot4; // 上方向攻撃画像
            comboCount = 47;
            // Returns to 2111, so with inputLocked still true the next visit to 2112 restarts the
            // four shot frames.
            state = 2111;
            break;
          // Side shot: same timing as the spread attack, but only one value is queued at 2204.
          case 2201: // 攻撃 横弾
          case 2202:
          case 2203:
            currentFrame = ImageIds.spiralStand; // 通常止まっている
            break;
          case 2204: // 攻撃 横弾
            queuedState1 = 10;
            currentFrame = ImageIds.spiralAttack; // 攻撃
            break;
          case 2205: // 攻撃 横弾
          case 2206:
          case 2207:
          case 2208:
            currentFrame = ImageIds.spiralAttack; // 攻撃
            break;
          case 2209: // 攻撃 横弾
            // The side shot ends here with the standing frame and state 0.
            currentFrame = ImageIds.spiralStand; // 通常止まっている
            state = 0;
            break;
        }
      }
    }
    saveToEntity(sprite);
  }

  public static void draw(Sprite sprite) {
    // Reads only position, not the full state, then keeps the hurt frames in step with update for
    // 1000–1999.
    loadPosition(sprite);
    // ダメージを受けたら状態を変更
    if ((state >= 1000 && state <= 1999)) {
      applyStateAnimation(ImageIds.spiralDash, ImageIds.spiralHurt1, ImageIds.spiralHurt2, ImageIds.spiralHurt3, ImageIds.spiralHurt4, ImageIds.spiralDown, ImageIds.spiralHurt5, ImageIds.spiralHurt6);
    }
    // Runs for every state, after the hurt frames, and no saveToEntity follows here.
    applyPendingMove(sprite);
  }

}
