/*
 * Flies a pickup toward the HUD counter. At timer 1 it plays sound 32, credits parent.value
 * according to GameMain.skillType, adds 2 exp chips and spawns effect 15. All of this runs between
 * readState(parent) and writeState(parent).
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.ViewportLayout;

/**
 * アイテム取得 A
 */
public class ItemPickupA extends ShotBase {

	public static void update(EffectSprite parent) {
		readState(parent);

		switch (phase) {
		case 1:
			sprite = ImageIds.itemPickupA;
			break;

		case 2:
			sprite = ImageIds.itemPickupA;
			if (timer >= 1) {
				int tx;
				int ty;
				int scrollY = ViewportLayout.getViewY();
				scrollY = (scrollY - ViewportLayout.getBaseHeight()) / 2;
				// Above 12 it heads for targetX/Y; after that it heads for the HUD counter,
				// shifted by half the extra view height.
				if (timer > 12) {
					tx = parent.targetX;
					ty = parent.targetY;
				} else {
					tx = HudScreen.counterRightX - 24;
					ty = HudScreen.counterY - 24 - scrollY;
				}
				// Each update x covers a fifth of the gap and y a seventh, so x 0 with tx 100
				// gives 20.
				parent.x = (parent.x * 4 + tx) / 5;
				parent.y = (parent.y * 6 + ty) / 7;
				if (timer == 1) {
					EffectPlayer.play(32, 1f);
					// Only types 4, 8, 12, 16 and 20 credit anything, and only while the matching
					// level is under its cap; type 4 caps at 10 when VideoLinks.firstRun is set,
					// otherwise at 20.
					switch (GameMain.skillType) {
					default:
						break;

					case 4:
						if (VideoLinks.firstRun) {
							if (SaveData.getSkillForceLevelN() < 10) {
								SaveData.addPlayPoints(parent.value);
							}
						} else {
							if (SaveData.getSkillForceLevelN() < 20) {
								SaveData.addPlayPoints(parent.value);
							}
						}
						break;

					case 8:
						if (SaveData.getSkillForceLevelG() < 50) {
							SaveData.addPlayCombo(parent.value);
						}
						break;

					case 12:
						if (SaveData.getSkillForceLevelR() < 50) {
							SaveData.addPlayChain(parent.value);
						}
						break;

					case 16:
						if (SaveData.getSkillForceLevelB() < 50) {
							SaveData.addPlayHitCount(parent.value);
						}
						break;

					case 20:
						if (SaveData.getSkillForceLevelS() < 99) {
							SaveData.addPlayDamage(parent.value);
						}
						break;
					}

					SaveData.addPlayExpChip(2);

					// At timer 1, tx is counterRightX - 24, so effect 15 lands 200 left of and
					// above the counter point.
					tx += 24;
					ty += 24;
					GameMain.spawnEffect(15, tx-200, ty-200, null);
					parent.value = 0;
					alpha = 0.0f;
				}
			}
			phase = 1;
			break;
		}

		writeState(parent);
	}

}
