/*
 * Runs a 25-frame shot that starts at speed 2.5 with width and height 200 and fades by 0.05 alpha
 * on each later frame.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class BeamShot extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		
		switch (phase) {
			case 1:
				timer = 25;
				sprite = ImageIds.beamShotImage;
				speed = 2.5f;
				width = 200;
				height = 200;
				break;
			case 2:
				sprite = ImageIds.beamShotImage;
				phase = 1;
				// Speed shrinks only while above 1.0: 2.5, 2.0, 1.6, 1.28, 1.024, then it holds at
				// 0.8192.
				if (sprite2.speed > 1.0f)
					speedFactor = 0.8f;
				alpha -= 0.05f;
				break;
				
		}
		
		writeState(sprite2);
	}
}
