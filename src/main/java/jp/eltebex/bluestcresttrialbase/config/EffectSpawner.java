/*
 * Spawns score-carrying effect sprites and adds fixed experience to three force pools. The paired
 * orbit effects depend on a given amount, and each defeated enemy gets one burst, plus a ring for
 * tier-2 enemies. Both spawners first derive a level for the current GameMain.skillType from
 * SaveData's force level plus whole 32000-point chunks of experience, then use that level to index
 * a threshold table that scales the effect's value. They share the static spawnAngle, so each
 * effect continues the rotation left by the previous one, and the angle picks both a position
 * offset and a pattern. When touch input is enabled, effect values are forced to zero.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class EffectSpawner {

	/**
	 * Indexed by an enemy's frameId in spawnEnemyEffects; the single entry in each row multiplies
	 * the point gain.
	 */
	public static final int[][] levelTable = new int[][] { {}, { 0 }, { 100 }, { 30 }, { 100 }, { 100 }, { 15 }, { 5 }, { 100 }, { 5 }, { 25 }, { 100 }, { 35 }, { 5 }, { 40 }, { 45 }, { 100 }, { 0 }, { 0 }, { 0 } };
	/**
	 * Per-level values used when the skill type is 4; the level indexes it directly, e.g. level 5
	 * gives 90.
	 */
	private static final int[] thresholdsFirst = new int[] { 0, 120, 110, 100, 94, 90, 86, 82, 78, 75, 68, 64, 62, 61, 60, 59, 58, 57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 46, 45, 44, 43, 42, 41, 40, 38, 37, 35, 33, 31, 30, 28, 27, 26, 25, 23, 21, 20, 20, 20, 20, 19, 19, 18, 18, 17, 17, 16, 16, 15, 15, 15, 15, 14, 14, 14, 14, 13, 13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 10, 9, 9, 9, 9, 8, 8, 8, 7, 7, 7, 6, 6, 6, 5, 5, 5, 5, 4, 4, 4, 3, 2 };
	private static final int[] thresholdsSecond = new int[] { 0, 82, 78, 75, 68, 64, 62, 61, 60, 59, 58, 57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 46, 45, 44, 43, 42, 41, 40, 38, 37, 35, 33, 31, 30, 28, 27, 26, 25, 23, 21, 20, 20, 20, 20, 19, 19, 18, 18, 17, 17, 16, 16, 15, 15, 15, 15, 14, 14, 14, 14, 13, 13, 13, 12, 12, 12, 11, 11, 11, 10, 10, 10, 9, 9, 9, 9, 8, 8, 8, 7, 7, 7, 6, 6, 6, 5, 5, 5, 5, 5, 4, 4, 4, 4, 3, 3, 3, 2, 2, 2 };
	/**
	 * Shared by both spawn methods; it steps 45 degrees per effect and wraps from 315 to 0,
	 * cycling through eight directions.
	 */
	private static int spawnAngle = 0;

	// /////////////////////////////////////////////////////////////////////////
	// 仲間軌道演出
	// /////////////////////////////////////////////////////////////////////////

	public static void spawnOrbitEffects(final int amount) {
		// Level example: stored level 3 with experience plus overflow of 64000 gives 3 +
		// 64000/32000 = 5. A skill type not listed leaves valid false, and no effects spawn.
		int level = 0;
		boolean valid = false;
		switch ( GameMain.skillType ) {
		case 4:
			level = SaveData.getSkillForceLevelN() + (SaveData.getSkillForceExpN() + SaveData.getSkillForceExpOverN()) / 32000;
			// Skill type 4 stops producing orbit effects at level 10 when VideoLinks.firstRun is
			// set, and at level 20 otherwise.
			if ( VideoLinks.firstRun ) {
				if ( level < 10 ) {
					valid = true;
				}
			} else {
				if ( level < 20 ) {
					valid = true;
				}
			}
			break;
		case 8:
			level = SaveData.getSkillForceLevelR() + (SaveData.getSkillForceExpR() + SaveData.getSkillForceExpOverR()) / 32000;
			if ( level < 50 ) {
				valid = true;
			}
			break;
		case 12:
			level = SaveData.getSkillForceLevelB() + (SaveData.getSkillForceExpB() + SaveData.getSkillForceExpOverB()) / 32000;
			if ( level < 50 ) {
				valid = true;
			}
			break;
		case 20:
			level = SaveData.getSkillForceLevelS() + (SaveData.getSkillForceExpS() + SaveData.getSkillForceExpOverS()) / 32000;
			if ( level < 99 ) {
				valid = true;
			}
			break;
		case 16:
			level = SaveData.getSkillForceLevelG() + (SaveData.getSkillForceExpG() + SaveData.getSkillForceExpOverG()) / 32000;
			if ( level < 50 ) {
				valid = true;
			}
			break;
		}
		if ( !valid ) {
			return;
		}

		// Two effects per call, so spawnAngle advances 90 degrees in total.
		for (int step = 0; step < 2; ++step) {
			spawnAngle += 45;
			if ( spawnAngle >= 360 ) {
				spawnAngle = 0;
			}

			final double rad = Math.toRadians(spawnAngle);
			final int tx = (int) (Math.cos(rad) * 160.0);
			final int ty = (int) (Math.sin(rad) * 160.0);

			final EffectSprite mainEffect = GameMain.spawnEffect(33, 800, 480, null);

			if ( SaveData.getTouchEnabled() ) {
				mainEffect.value = 0;
			} else {
				// The value is half the amount, rounded down, times the table entry: amount 7 at
				// level 5 with skill type 4 gives 3 * 90 = 270.
				mainEffect.value = (amount / 2) * (GameMain.skillType == 4 ? thresholdsFirst : thresholdsSecond)[level];
			}
			// The target sits one third of the way from the spawn point (800, 480) toward the HUD
			// counter, then is offset 160 pixels along spawnAngle.
			mainEffect.targetX = tx + ((HudScreen.counterRightX * 2 + 800) / 3);
			mainEffect.targetY = ty + ((HudScreen.counterY * 2 + 480) / 3);

			// Angles 0, 45 and 90 give pattern 20, 135 to 225 give 22, and 270 or 315 give 24.
			if ( spawnAngle < 120 ) {
				mainEffect.pattern = 20;
			} else if ( spawnAngle < 240 ) {
				mainEffect.pattern = 22;
			} else {
				mainEffect.pattern = 24;
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// 敵撃破演出
	// /////////////////////////////////////////////////////////////////////////

	public static void spawnEnemyEffects(final Sprite enemy) {
		// Unlike the orbit method, valid starts true and is cleared at the level cap, because the
		// effect is spawned regardless and valid only decides whether it carries points.
		int level = 0;

		boolean valid = true;
		int divisor = 1;
		switch ( GameMain.skillType ) {
		case 4:
			level = SaveData.getSkillForceLevelN() + (SaveData.getSkillForceExpN() + SaveData.getSkillForceExpOverN()) / 32000;
			if ( VideoLinks.firstRun ) {
				if ( level >= 10 ) {
					valid = false;
				}
			} else {
				if ( level >= 20 ) {
					valid = false;
				}
			}
			divisor = thresholdsFirst[level];
			break;
		case 8:
			level = SaveData.getSkillForceLevelR() + (SaveData.getSkillForceExpR() + SaveData.getSkillForceExpOverR()) / 32000;
			if ( level >= 50 ) {
				valid = false;
			}
			divisor = thresholdsSecond[level];
			break;
		case 12:
			level = SaveData.getSkillForceLevelB() + (SaveData.getSkillForceExpB() + SaveData.getSkillForceExpOverB()) / 32000;
			if ( level >= 50 ) {
				valid = false;
			}
			divisor = thresholdsSecond[level];
			break;
		case 20:
			level = SaveData.getSkillForceLevelS() + (SaveData.getSkillForceExpS() + SaveData.getSkillForceExpOverS()) / 32000;
			if ( level >= 99 ) {
				valid = false;
			}
			divisor = thresholdsSecond[level];
			break;
		case 16:
			level = SaveData.getSkillForceLevelG() + (SaveData.getSkillForceExpG() + SaveData.getSkillForceExpOverG()) / 32000;
			if ( level >= 50 ) {
				valid = false;
			}
			divisor = thresholdsSecond[level];
			break;
		// Unknown skill types give divisor 0, which clamps the point gain to 2, but valid being
		// false keeps the value at 0.
		default:
			valid = false;
			divisor = 0;
			break;
		}

		// Point gain drops by one per stage clear but never below half the divisor, nor below 2.
		// With divisor 82 and 10 clears it is 72; with 50 clears, 32 is raised to 41.
		final int baseScore = divisor / 2;
		int pointGain = divisor - SaveData.getStageClearCount(GameMain.stage);
		if ( pointGain < baseScore ) {
			pointGain = baseScore;
		}
		if ( pointGain < 2 ) {
			pointGain = 2;
		}

		// frameId must be a valid row index of levelTable.
		final int scoreMultiplier = levelTable[enemy.frameId][0];

		spawnAngle += 45;
		if ( spawnAngle >= 360 ) {
			spawnAngle = 0;
		}

		int imageId = 14;
		switch ( enemy.weaponType ) {
		case 1:
			imageId = 16;
			break;
		case 2:
			imageId = 14;
			break;
		case 3:
			imageId = 21;
			break;
		}

		final double rad = Math.toRadians((int) spawnAngle);
		final int tx = (int) (Math.cos(rad) * 40.0);
		final int ty = (int) (Math.sin(rad) * 40.0);

		// Spawns 48 pixels above the enemy's (animStep, animTimer) point; those fields serve as
		// coordinates here.
		final EffectSprite mainEffect = GameMain.spawnEffect(imageId, enemy.animStep, ((int) enemy.animTimer) - 48, null);

		// Without points, the effect heads one third of the way toward the fixed point (200, 234)
		// instead of the HUD counter.
		if ( SaveData.getTouchEnabled() ) {
			mainEffect.value = 0;
			mainEffect.targetX = tx + ((200 + enemy.animStep) / 3);
			mainEffect.targetY = ty + ((234 + (int) enemy.animTimer) / 3);
		} else if ( !valid || SaveData.getBonusEnabled() || GameMain.stage == 4 ) {
			mainEffect.value = 0;
			mainEffect.targetX = tx + ((200 + (int) enemy.animStep) / 3);
			mainEffect.targetY = ty + ((234 + (int) enemy.animTimer) / 3);
		} else {
			// Points are given only when touch is off, valid is true, bonus is off and the stage
			// is not 4.
			mainEffect.value = scoreMultiplier * pointGain;
			mainEffect.targetX = tx + ((HudScreen.counterRightX * 2 + (int) enemy.animStep) / 3);
			mainEffect.targetY = ty + ((HudScreen.counterY * 2 + (int) enemy.animTimer) / 3);
		}
		if ( spawnAngle < 120 ) {
			mainEffect.pattern = 20;
		} else if ( spawnAngle < 240 ) {
			mainEffect.pattern = 22;
		} else {
			mainEffect.pattern = 24;
		}

		// Tier-2 enemies also get 16 ring sprites at radius 160, stepping 33 degrees from 90. Each
		// has speed 0, a value equal to its index, pattern 40 plus its index, and the enemy passed
		// as the fourth argument.
		if ( enemy.tier == 2 ) {
			final int centerX = (int) enemy.animStep;
			final int centerY = (int) enemy.animTimer - (int) enemy.spareX - 5;

			for (int angle = 0; angle < 16; ++angle) {
				final double arcRad = Math.toRadians((int) (angle * 33 + 90));
				final int ax = centerX + (int) (160.0 * Math.cos(arcRad));
				final int ay = centerY + (int) (160.0 * Math.sin(arcRad));
				final EffectSprite arcSprite = GameMain.spawnEffect(35, ax, ay, enemy);
				arcSprite.speed = 0.0f;
				arcSprite.value = angle;
				arcSprite.pattern = (int) ((angle) + 40 * 1.0);
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// 時間加算
	// /////////////////////////////////////////////////////////////////////////

	public static void addTimeFirst(final int forceType) {
		// Type 4 adds 132 to green force experience, types 8, 12, 16 and 20 add 60, and any other
		// type adds nothing. The two methods below do the same for red and blue.
		switch ( forceType ) {
		case 4:
			SaveData.setForceExpGreen(SaveData.getForceExpGreen() + 132);
			break;
		case 8:
		case 12:
		case 16:
			SaveData.setForceExpGreen(SaveData.getForceExpGreen() + 60);
			break;
		case 20:
			SaveData.setForceExpGreen(SaveData.getForceExpGreen() + 60);
			break;
		}
	}

	public static void addTimeSecond(final int forceType) {
		switch ( forceType ) {
		case 4:
			SaveData.setForceExpRed(SaveData.getForceExpRed() + 132);
			break;
		case 8:
		case 12:
		case 16:
			SaveData.setForceExpRed(SaveData.getForceExpRed() + 60);
			break;
		case 20:
			SaveData.setForceExpRed(SaveData.getForceExpRed() + 60);
			break;
		}
	}

	public static void addTimeThird(final int forceType) {
		switch ( forceType ) {
		case 4:
			SaveData.setForceExpBlue(SaveData.getForceExpBlue() + 132);
			break;
		case 8:
		case 12:
		case 16:
			SaveData.setForceExpBlue(SaveData.getForceExpBlue() + 60);
			break;
		case 20:
			SaveData.setForceExpBlue(SaveData.getForceExpBlue() + 60);
			break;
		}
	}
}
