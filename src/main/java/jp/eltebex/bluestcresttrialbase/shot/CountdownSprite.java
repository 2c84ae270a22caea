/*
 * Picks the countdown image from the timer, between readState(parent) and writeState(parent),
 * which bracket the work.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

/**
 * カウントダウンアニメーション
 */
public class CountdownSprite extends ShotBase {

	public static void update(EffectSprite parent) {
		readState(parent);

		switch (phase) {
		case 1:
			sprite = ImageIds.countdownIdle;
			timer = 8;
			break;

		case 2:
			// Only timer 2, 1 and 0 show frames, and 0 also resets timer to 8.
			if (timer == 0) {
				timer = 8;
				sprite = ImageIds.countdownFrame0;
			} else if (timer == 1) {
				sprite = ImageIds.countdownFrame1;
			} else if (timer == 2) {
				sprite = ImageIds.countdownFrame2;
			} else {
				sprite = ImageIds.countdownIdle;
			}
			phase = 1;
			break;
		}

		writeState(parent);
	}

}
