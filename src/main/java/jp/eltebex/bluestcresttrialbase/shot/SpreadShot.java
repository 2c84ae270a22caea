/*
 * Plays a ten-image animation, one image per update, by mapping the phase that readState advances
 * each frame to an image id. After showing the tenth image it sets removeNow so writeState queues
 * the sprite. A pattern timer reaching zero first would remove it sooner, since the timer is not
 * set here.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class SpreadShot extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		
		switch (phase) {
			case 1:
				sprite = ImageIds.spreadShotFrame1;
				break;
			case 2:
				sprite = ImageIds.spreadShotFrame2;
				break;
			case 3:
				sprite = ImageIds.spreadShotFrame3;
				break;
			case 4:
				sprite = ImageIds.spreadShotFrame4;
				break;
			case 5:
				sprite = ImageIds.spreadShotFrame5;
				break;
			case 6:
				sprite = ImageIds.spreadShotFrame6;
				break;
			case 7:
				sprite = ImageIds.spreadShotFrame7;
				break;
			case 8:
				sprite = ImageIds.spreadShotFrame8;
				break;
			case 9:
				sprite = ImageIds.spreadShotFrame9;
				break;
			case 10:
				sprite = ImageIds.spreadShotFrame10;
				removeNow = true;
				break;
		}
		
		writeState(sprite2);
	}
}
