/*
 * Follows the same flow as ChargeShot with its own image. It drifts to the sprite's target point
 * while the timer is above 12, then into the HUD counter. On the frame the timer reads 1 it also
 * grants 4 exp chips, whatever the skill type. As in ChargeShot, the timer comes from the pattern
 * field, and the sprite is queued for removal one frame after it hides.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class ChargeShotB extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		
		switch (phase) {
			case 1:
				sprite = ImageIds.chargeShotBImage;
				break;
			case 2:
				sprite = ImageIds.chargeShotBImage;
				if (timer >= 1) {
					// Half the difference between the view Y and the base height, taken off the
					// counter's y so the target shifts with it.
					int offsetY = (ViewportLayout.getViewY() - ViewportLayout.getBaseHeight()) / 2;
					int averageX, averageY;
					// first drift towards the home position, then towards the counter
					if (timer > 12) {
						averageX = sprite2.targetX;
						averageY = sprite2.targetY;
					} else {
						averageX = HudScreen.counterRightX - 24;
						averageY = HudScreen.counterY - 24 - offsetY;
					}
					// Each frame keeps four fifths of x and six sevenths of y plus the remainder
					// from the target, truncated: y 70 heading for 0 becomes 60.
					sprite2.x = (sprite2.x * 4 + averageX) / 5;
					sprite2.y = (sprite2.y * 6 + averageY) / 7;
					if (timer == 1) {
						EffectPlayer.play(32, 1.0f);
						// Credits sprite2.value only while the matching level is below its cap;
						// type 4 uses cap 10 when VideoLinks.firstRun is set and 20 otherwise.
						switch (GameMain.skillType) {
							case 4:
								if (VideoLinks.firstRun) {
									if (SaveData.getSkillForceLevelN() < 10)
										SaveData.addPlayPoints(sprite2.value);
								} else {
									if (SaveData.getSkillForceLevelN() < 20)
										SaveData.addPlayPoints(sprite2.value);
								}
								break;
							case 8:
								if (SaveData.getSkillForceLevelG() < 50)
									SaveData.addPlayCombo(sprite2.value);
								break;
							case 12:
								if (SaveData.getSkillForceLevelR() < 50)
									SaveData.addPlayChain(sprite2.value);
								break;
							case 16:
								if (SaveData.getSkillForceLevelB() < 50)
									SaveData.addPlayHitCount(sprite2.value);
								break;
							case 20:
								if (SaveData.getSkillForceLevelS() < 99)
									SaveData.addPlayDamage(sprite2.value);
								break;
						}
						// Granted on every final frame, independent of the skill-type branch
						// above.
						SaveData.addPlayExpChip(4);
						int shotX = averageX + 24;
						int shotY = averageY + 24;
						GameMain.spawnEffect(15,
								shotX - 200,
								shotY - 200,
								null);						sprite2.value = 0;
						alpha = 0.0f;
					}
				}
				phase = 1;
				break;
		}
		
		writeState(sprite2);
	}
}
