/*
 * Runs a 15-frame shot sized 200 by 200 that starts at speed 0.5. Each later frame multiplies its
 * speed by 0.9, reaching about 0.103 after 15 frames, and fades alpha by 0.05.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class PulseShot extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		
		
		switch (phase) {
			case 1:
				timer = 15;
				sprite = ImageIds.pulseShotImage;
				speed = 0.5f;
				width = 200;
				height = 200;
				break;
			case 2:
				sprite = ImageIds.pulseShotImage;
				phase = 1;
				speedFactor = 0.9f;
				alpha -= 0.05f;
				break;
				
		}
		
		writeState(sprite2);
	}
}
