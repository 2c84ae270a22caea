/*
 * Keeps a shot at a fixed offset from its parent, 200 left of parent.posX and 200 above half its
 * bodyHeight. It re-places the shot there every frame, so it follows the parent, while speed grows
 * by 1.18 per frame and alpha drops 0.05 for 20 frames.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class AimedShot extends ShotBase
{
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		
		switch (phase) {
			case 1:
				timer = 20;
				sprite = ImageIds.aimedShotImage;
				speed = 0.3f;
				targetX = sprite2.parent.posX - 200;
				targetY = sprite2.parent.posY - sprite2.parent.bodyHeight / 2 - 200;
				width = 200;
				height = 200;
				break;
			case 2:
				sprite = ImageIds.aimedShotImage;
				targetX = sprite2.parent.posX - 200;
				targetY = sprite2.parent.posY - sprite2.parent.bodyHeight / 2 - 200;
				speedFactor = 1.18f;

				alpha -= 0.05f;
				phase = 1;
				break;
				
		}
		writeState(sprite2);
	}
}
