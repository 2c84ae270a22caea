/*
 * Drives a tracking-shot enemy through numbered states held in static fields inherited from
 * PlayerStateUpdater, shared by every sprite, so each update loads one sprite's values first and
 * saves them last. State 0 animates idle and maps input codes to entry states (150 turn, 200
 * raise, 300 pull, 400 fire, 500 dash, 2000 and 2100 attacks). Any damage state (1000–1999) is
 * replaced by 900, and the 901–917 cases blink the broken frame by swapping scale between 0.1 and
 * 1.0 before setting dying. draw repeats the damage redirect on position-only data and then
 * applies the pending move.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

public class TrackingShotEnemy extends PlayerStateUpdater {
  public static void setUp(Sprite sprite){
    // applyFormChange runs first, and stateCode 300 is what the sprite holds when setUp returns.
    applyFormChange(sprite);
    sprite.stateCode = 300;
  }
  public static void update(Sprite sprite) {
    loadFromEntity(sprite);

    // While carried, every branch is skipped and the loaded values are saved back unchanged.
    if (!carried) {
      // ダメージを受けたら状態を変更
      if ((state >= 1000 && state <= 1999)) {
        // Damage is not animated frame by frame here: the sprite freezes on the broken frame with
        // movement zeroed and jumps straight to 900, the start of the disappearance sequence.
        currentFrame = ImageIds.trackingBroken; // バラバラ
        invulnerableTimer = 1;
        pendingX = 0;
        pendingVelX = 0;
        wallContact = true;
        state = 900;
      } else {
        // Set on every non-damage tick before the switch, so no state here can leave it false.
        wallContact = true;
        switch (state) {
          case 0: // 待機(地上)
            pendingVelX = 0;
            // animSet counts 1, 2, … 31 and then wraps to 0, a 32-tick loop; the increment comes
            // before the wrap test, so 32 is never kept.
            animSet++;
            if (animSet >= 32) {
              animSet = 0;
            }
            // With inputLocked the loop shows idle at 0–1, idle2 at 2–3, idle3 at 4–7, idle2 at
            // 8–9 and idle for 10–31, a short pulse then a long rest; unlocked it shows a single
            // idle frame unless gameOverFlag is set.
            if (inputLocked) {
              if (animSet < 2) {
                currentFrame = ImageIds.trackingIdle; // 待機
              } else if (animSet < 4) {
                currentFrame = ImageIds.trackingIdle2; // 待機
              } else if (animSet < 6) {
                currentFrame = ImageIds.trackingIdle3; // 待機
              } else if (animSet < 8) {
                currentFrame = ImageIds.trackingIdle3; // 待機
              } else if (animSet < 10) {
                currentFrame = ImageIds.trackingIdle2; // 待機
              } else if (animSet < 32) {
                currentFrame = ImageIds.trackingIdle; // 待機
              }
            } else {
              if (gameOverFlag) {
                currentFrame = ImageIds.trackingDown; // 降参
                // The sensor switch below still runs, so a matching input in the same tick
                // replaces this 5.
                state = 5;
              } else {
                currentFrame = ImageIds.trackingIdle; // 待機
              }
            }
            // Directions are facing-relative: with flipState true, left (1) moves forward and
            // right (3) turns; with it false the roles swap. Forward input fires (400) when
            // inputLocked, otherwise dashes (500).
            switch (sensorLeft) {
              case 1: // 左方向の入力
                if (flipState) {
                  if (inputLocked) {
                    state = 400; // 追従発射
                  } else {
                    state = 500; // ダッシュ
                  }
                } else {
                  state = 150; // 方向変更
                }
                break;
              case 2: // 上方向の入力
                // Both inputLocked branches lead to 300, so only sensorTop being 0 decides whether
                // the pull starts.
                if (sensorTop == 0) {
                  if (inputLocked) {
                    state = 300; // ジャンプ
                  } else {
                    state = 300; // ジャンプ
                  }
                }
                break;
              case 3: // 右方向の入力
                if (flipState) {
                  state = 150; // 方向変更
                } else {
                  if (inputLocked) {
                    state = 400; // 追従発射
                  } else {
                    state = 500; // ダッシュ
                  }
                }
                break;
              case 61:
                state = 2000; // 攻撃 追従
                break;
              case 62:
                state = 2100; // 攻撃 上に弾
                break;
              case 63:
                // The raise at 200 is reachable only when inputLocked holds; otherwise code 63
                // leaves the state unchanged.
                if (inputLocked) {
                  state = 200; // 待機(up)
                }
                break;
            }
            break;
          // Six and seven hold the down frame; eight shows it once more and returns to 0.
          case 6:
          case 7: // やられ
            currentFrame = ImageIds.trackingDown; // やられ
            break;
          case 8: // やられ（終了直前)
            currentFrame = ImageIds.trackingDown; // やられ
            state = 0;
            break;
          case 151: // 方向変更
            currentFrame = ImageIds.trackingDash; // 方向変更
            break;
          case 152: // 方向変更
            currentFrame = ImageIds.trackingDash; // 方向変更
            // flipRequested is raised only on the last turn step, together with the return to 0.
            flipRequested = true;
            state = 0;
            break;
          case 201: // 待機(up)
            currentFrame = ImageIds.trackingUp; // up
            pendingVelX = 0;
            break;
          case 202: // 待機(up)
            currentFrame = ImageIds.trackingUp; // up
            pendingVelX = 0;
            break;
          case 203: // 位置調整
            currentFrame = ImageIds.trackingUp; // up
            // While inputLocked holds, 203 sets pendingVelX 3000 and comboCount 22 and sends the
            // state back to 202, so 202–203 repeat; once unlocked the sprite goes to 5.
            if (inputLocked) {
              pendingVelX = 3000;
              state = 202;
              comboCount = 22;
            } else {
              state = 5;
            }
            break;
          case 301: // ジャンプ初速
          {
            // Effect 1 is requested only on the first pull tick; 301 and 302 hold still with
            // pendingVelX 0.
            effectId = 1;
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = 0;
            break;
          }
          case 302: // 待機(down)
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = 0;
            break;
          case 303: // ジャンプ 待機(up)
            currentFrame = ImageIds.trackingPull; // ひっぱる
            // Vertical velocity eases off step by step: −3000, −2400, −1600, −1200, −900, −600,
            // and −300 at 309, which also returns to 0.
            pendingVelX = -3000;
            break;
          case 304: // ジャンプ 待機(up)
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = -2400;
            break;
          case 305: // ジャンプ 待機(up)
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = -1600;
            break;
          case 306: // ジャンプ fall
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = -1200;
            break;
          case 307: // ジャンプ fall
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = -900;
            break;
          case 308: // ジャンプ fall
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = -600;
            break;
          case 309: // ジャンプ fall
            currentFrame = ImageIds.trackingPull; // ひっぱる
            pendingVelX = -300;
            state = 0;
            break;
          // Firing ramps pendingX from 800 at 401 to 1200 at 402.
          case 401: // 追従発射
            currentFrame = ImageIds.trackingFire1;
            pendingX = 800;
            break;
          case 402: // 追従発射
            currentFrame = ImageIds.trackingFire2;
            pendingX = 1200;
            break;
          case 403:
            currentFrame = ImageIds.trackingFire1;
            // Holding the forward direction for the current facing at 403 restarts firing at 401;
            // releasing it leaves the state for 404.
            if (flipState) {
              if (sensorLeft == 1) {
                currentFrame = ImageIds.trackingFire2;
                state = 401;
              }
            } else {
              if (sensorLeft == 3) {
                currentFrame = ImageIds.trackingFire2;
                state = 401;
              }
            }
            break;
          case 404:
            currentFrame = ImageIds.trackingFire1;
            // The last firing step uses a small 200 and returns to idle.
            pendingX = 200;
            state = 0;
            break;
          case 501: // ダッシュ 開始
            // The dash opens at 600 and holds 1500 from 502 to 510.
            pendingX = 600;
            airborne = true;
            currentFrame = ImageIds.trackingDash; // ダッシュ
            break;
          case 502: // ダッシュ
          case 503:
          case 504:
          case 505:
          case 506:
          case 507:
          case 508:
          case 509:
            // Only the frame varies between 502 and 509; movement and the release test after this
            // switch are shared by all eight states.
            switch (state) {
              case 502: // ダッシュ
                currentFrame = ImageIds.trackingDash; // ダッシュ
                break;
              case 503: // ダッシュ
              case 507: // 加速準備
                currentFrame = ImageIds.trackingDash2; // ダッシュ
                break;
              case 504: // ダッシュ
                currentFrame = ImageIds.trackingSlow1; // 減速1
                break;
              case 505: // 減速1
              case 506: // 減速2
                currentFrame = ImageIds.trackingSlow2; // 減速2
                break;
              case 508: // 減速3
                currentFrame = ImageIds.trackingSlow3; // 減速3
                break;
              case 509:
                currentFrame = ImageIds.trackingBoost;
                break;
            }
            pendingX = 1500;
            airborne = true;
            // Releasing the forward direction for the current facing ends the dash at 0; any
            // sensor value other than 1 (flipped) or 3 (not flipped) counts as released.
            if (flipState) {
              if (sensorLeft != 1) state = 0;
            } else {
              if (sensorLeft != 3) state = 0;
            }
            break;
          case 510: // 加速
            currentFrame = ImageIds.trackingBoost; // 加速
            pendingX = 1500;
            airborne = true;
            // Loops the dash back to 502 while the direction is held; the check below can override
            // this to 0.
            state = 502; // ダッシュ
            if (flipState) {
              if (sensorLeft != 1) state = 0;
            } else {
              if (sensorLeft != 3) state = 0;
            }
            break;
          case 901: // 消滅アニメーション
            // Queued once, on the first disappearance step only.
            queuedState1 = 94;
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            break;
          case 902: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            // From 902 to 916 the scale alternates 0.1 and 1.0 each step, so the broken frame
            // blinks; every step also repeats the frozen, invulnerable, zero-movement settings.
            scale = 0.1f;
            break;
          case 903: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 904: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 905: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 906: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 907: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 908: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 909: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 910: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 911: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 912: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 913: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 914: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 915: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 1.0f;
            break;
          case 916: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            scale = 0.1f;
            break;
          case 917: // 消滅アニメーション
            currentFrame = ImageIds.trackingBroken; // バラバラ
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            wallContact = true;
            // The final step raises dying and sets scale 0, leaving nothing visible.
            dying = true;
            scale = 0.0f;
            break;
          case 2001: // 攻撃 追従 一度ためる
            // Tracking attack: effect 9 is requested at 2001 with the charge frame kept
            // throughout.
            effectId = 9;
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            break;
          case 2002: // 攻撃 追従
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            // pendingX runs 800, 1200, 1600, 2000, 2000, 2000, 1600, 800, 800, 800 across
            // 2001–2010, while pendingVelX goes 2000, 2000, 2000, 1600, 1200, 800, 600 from 2002
            // to 2008, rising then easing back.
            pendingX = 1200;
            pendingVelX = 2000;
            break;
          case 2003: // 攻撃 追従
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 1600;
            pendingVelX = 2000;
            break;
          case 2004: // 攻撃 追従
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 2000;
            pendingVelX = 2000;

            break;
          case 2005: // 攻撃 追従
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 2000;
            pendingVelX = 1600;
            // comboCount 33 is set only on 2005 through 2008.
            comboCount = 33;
            break;
          case 2006:
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 2000;
            pendingVelX = 1200;
            comboCount = 33;
            break;
          case 2007:
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 1600;
            pendingVelX = 800;
            comboCount = 33;
            break;
          case 2008:
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            pendingVelX = 600;
            comboCount = 33;
            break;
          case 2009:
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            // 2009 and 2010 leave pendingVelX as it stands; 2010 ends the attack at 0.
            pendingX = 800;
            break;
          case 2010: // 攻撃 追従
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            state = 0;
            break;
          case 2101: // 攻撃 上に弾一度ためる
            // The upward attack requests effect 7 and uses the same pendingX ramp as the tracking
            // attack.
            effectId = 7;
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            break;
          case 2102: // 攻撃 上に弾
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 1200;
            // pendingVelX goes −200, −400, −600, then 2105 leaves it as it stands, then −600,
            // −400, −200, a symmetric push around the middle step.
            pendingVelX = -200;
            break;
          case 2103: // 攻撃 上に弾
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 1600;
            pendingVelX = -400;
            break;
          case 2104: // 攻撃 上に弾
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 2000;
            pendingVelX = -600;
            break;
          case 2105: // 攻撃 上に弾
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 2000;
            // comboCount 33 is set on 2105, 2106 and 2107 only.
            comboCount = 33;
            break;
          case 2106: // 攻撃 上に弾
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 2000;
            pendingVelX = -600;
            comboCount = 33;
            break;
          case 2107: // 攻撃 上に弾
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 1600;
            pendingVelX = -400;
            comboCount = 33;
            break;
          case 2108:
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            pendingVelX = -200;
            break;
          case 2109:
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            break;
          case 2110: // 攻撃
            currentFrame = ImageIds.trackingCharge; // 攻撃チャージ
            pendingX = 800;
            // The upward attack ends here and returns to idle.
            state = 0;
            break;
        }
      }
    }
    saveToEntity(sprite);
  }

  public static void draw(Sprite sprite) {
    // Only position is loaded, then the damage range is redirected to 900 just as update does.
    loadPosition(sprite);
    // ダメージを受けたら状態を変更
    if ((state >= 1000 && state <= 1999)) {
      currentFrame = ImageIds.trackingBroken; // バラバラ
      invulnerableTimer = 1;
      pendingX = 0;
      pendingVelX = 0;
      wallContact = true;
      state = 900; // 消滅アニメーション
    }
    // Applied for every state after the damage check; no saveToEntity follows in draw.
    applyPendingMove(sprite);
  }

}
