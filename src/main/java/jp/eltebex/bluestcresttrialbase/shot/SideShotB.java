/*
 * Brings a shot in from x+450, y-450 over five frames of 90-unit steps and 0.2 alpha gains, back
 * onto its start at full alpha. It holds there, then from timer 10 slides 45 per axis, fades 0.1
 * and multiplies speed by 1.2 each frame until the 30-frame timer expires.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class SideShotB extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		switch (phase) {
			case 1:
				timer = 30;
				sprite = ImageIds.sideShotBImage;
				targetX = sprite2.x + 450;
				targetY = sprite2.y - 450;
				speed = 1.0f;
				width = 225;
				height = 225;
				alpha = 0.0f;
				break;
			case 2:
				if (timer >= 25) {
					targetX = sprite2.x - 90;
					targetY = sprite2.y + 90;
					alpha = sprite2.alpha + 0.2f;
				} else if (timer <= 10) {
					targetX = sprite2.x - 45;
					targetY = sprite2.y + 45;
					alpha = sprite2.alpha - 0.1f;
					speedFactor = 1.2f;
				}
				sprite = ImageIds.sideShotBImage;
				phase = 1;
				break;
				
		}
		writeState(sprite2);
	}
}
