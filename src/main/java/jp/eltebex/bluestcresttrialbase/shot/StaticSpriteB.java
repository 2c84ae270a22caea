/*
 * Shows the fixed image ImageIds.staticSpriteB in both phases; phase 2 only drops back to phase 1,
 * with no movement, timer or alpha change.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

/**
 * 静止アニメーション B
 */
public class StaticSpriteB extends ShotBase {

	public static void update(EffectSprite parent) {
		readState(parent);

		switch (phase) {
		case 1:
			sprite = ImageIds.staticSpriteB;
			break;

		case 2:
			sprite = ImageIds.staticSpriteB;
			phase = 1;
			break;
		}

		writeState(parent);
	}

}
