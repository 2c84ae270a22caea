/*
 * Sets the parent's shieldActive flag and fades a shield in from an offset start. Its timer is
 * held at 1 or above, so only some other removal path can end it.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class ShieldShot extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		switch (phase) {
			case 1:
				sprite2.parent.shieldActive = true;
				timer = 30;
				sprite = ImageIds.shieldShotImage;
				targetX = sprite2.x - 450;
				targetY = sprite2.y - 450;
				speed = 1.0f;
				width = 225;
				height = 225;
				alpha = 0.0f;
				break;
			case 2:
				// Timers 29 to 25 give five frames of +90 and +0.2. That cancels the -450 start
				// offset exactly and brings alpha from 0 to 1.0.
				if (timer >= 25) {
					targetX = sprite2.x + 90;
					targetY = sprite2.y + 90;
					alpha = sprite2.alpha + 0.2f;
				}
				// keeps the shield alive instead of letting the timer run out
				if (timer == 1)
					timer = 2;
				sprite = ImageIds.shieldShotImage;
				phase = 1;
				break;
				
		}
		writeState(sprite2);
	}
}
