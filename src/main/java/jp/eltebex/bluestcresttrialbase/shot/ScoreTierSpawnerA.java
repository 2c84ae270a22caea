/*
 * Moves a score-tier image to ResultHud bar 3 and, at timer 1, calls EffectSpawner.addTimeThird.
 * If that call moves the blue force exp into a new 10000 band, it unlocks achievements, spawns
 * item effects and saves the new level. readState(parent) and writeState(parent) bracket the work.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.ResultHud;
import jp.eltebex.bluestcresttrialbase.config.EffectSpawner;
import jp.eltebex.bluestcresttrialbase.config.ItemTable;
import jp.eltebex.bluestcresttrialbase.config.LeaderboardSync;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.estive.android.gl.ViewportLayout;

/**
 * スコア段階の取得処理 A
 */
public class ScoreTierSpawnerA extends ShotBase {

	public static void update(EffectSprite parent) {
		readState(parent);

		switch (phase) {
		case 1:
			sprite = ImageIds.scoreTierA;
			alpha = 0.0f;
			break;

		case 2:
			sprite = ImageIds.scoreTierA;
			// Above 15 it stays hidden. While BattleControl.cooldown is positive, timer rises by
			// one and nothing moves or fires.
			if (timer > 15) {
				alpha = 0.0f;
			} else if (BattleControl.cooldown > 0) {
				// クールダウン中はタイマーを加算
				timer++;
			} else if (timer >= 1) {
				int tx;
				int ty;
				int scrollY = ViewportLayout.getViewY();
				scrollY = (scrollY - ViewportLayout.getBaseHeight()) / 2;
				// Above 10 it is fully visible and heads for targetX/Y; from 10 down it heads for
				// the bar and fades by 0.1 per update from parent.alpha.
				if (timer > 10) {
					tx = parent.targetX;
					ty = parent.targetY;
					alpha = 1.0f;
				} else {
					tx = ResultHud.bar3X - 24;
					ty = ResultHud.bar3Y - 24 - scrollY;
					if (parent.alpha > 0.0f) {
						alpha = parent.alpha - 0.1f;
					}
				}
				parent.x = (parent.x * 3 + tx) / 4;
				parent.y = (parent.y * 2 + ty) / 3;
				if (timer == 1) {
					EffectPlayer.play(32, 1f);

					int tier = SaveData.getForceExpBlue();
					EffectSpawner.addTimeThird(GameMain.skillType);
					int tier_ = SaveData.getForceExpBlue();
					// The level comes from the new band: tier_ 25000 gives band 2, so item_lv =
					// (2-1)*4+3 = 7.
					if (tier/10000 != tier_/10000) {
						LeaderboardSync.unlockAchievements();
						int item_lv = ((tier_/10000 - 1) * 4) + 3;
						int item_id = ItemTable.lookupPrimaryId(item_lv);

						// Inside this block the local named sprite hides the inherited sprite
						// field.
						EffectSprite sprite = GameMain.spawnEffect(27, 135, 65, null);
						sprite.renderer.anchor = 105;
						sprite.value = item_id;

						GameMain.spawnEffect(24, 135, 65, null).renderer.anchor = 105;
						GameMain.spawnEffect(25, 135, 65, null).renderer.anchor = 105;

						GameMain.enemySet3 = item_lv;
						SaveData.setSelectForce(
								GameMain.enemySet1, GameMain.enemySet2,
								item_lv, GameMain.skillType);
					}

					tx += 24;
					ty += 24;
					GameMain.spawnEffect(13, tx-200, ty-200, null);
					alpha = 0.0f;

					GameMain.blockingEvents--;
				}
			}
			phase = 1;
			break;
		}

		writeState(parent);
	}

}
