/*
 * Fans a shot out around its parent on a growing radius, then pulls it into the HUD timer sprite
 * and grants one exp chip. Phase 1 repeats while the timer is above 20 because it resets phase to
 * 0, which readState bumps back to 1. Once the timer is 20 or less, phase 2 follows and repeats by
 * writing phase 1.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class OrbitShot extends ShotBase
{
	/**
	 * Radius per frame, indexed by 40 minus the timer; timers 40 down to 21 read entries 0 to 19.
	 */
	private static final int [] radii = {
		50, 80, 110, 140, 160, 180, 200, 220, 230, 240, 250,
		260, 270, 280, 290, 290, 290, 300, 300, 300, 300,
	};
	
	public static void update(EffectSprite sprite2)
	{
		readState(sprite2);
		switch (phase) {
			case 1:
				sprite = ImageIds.orbitShotImage;
				// Above 40 the shot is held invisible 5 units above parent.posY minus bodyHeight.
				if (timer > 40) {
					alpha = 0.0f;
					phase = 0;
					targetX = sprite2.parent.posX;
					targetY = sprite2.parent.posY - sprite2.parent.bodyHeight - 5;
					
				} else if (timer > 20) {
					
					if (sprite2.alpha < 1.0f)
						alpha = sprite2.alpha + 0.05f;
					
					// spread outwards around the parent, one angle step per value
					int ex = 33 * sprite2.value + 90;
					double rad = Math.toRadians(ex);
					// Example: value 0 gives 90 degrees, so tx is 0; at timer 30 the index is 10,
					// radius 250, so ty is 250.
					int tx = (int)(radii[40 - timer] * Math.cos(rad));
					int ty = (int)(radii[40 - timer] * Math.sin(rad));
					targetX = sprite2.parent.posX + tx;
					targetY = sprite2.parent.posY - sprite2.parent.bodyHeight - 5 + ty;
					phase = 0;
				}
				break;
			case 2:
				sprite = ImageIds.orbitShotImage;
				if (timer >= 1) {
					int offsetY = (ViewportLayout.getViewY() - ViewportLayout.getBaseHeight()) / 2;
					int averageX = HudScreen.timerSprite.positionX - 24;
					int averageY = HudScreen.timerSprite.positionY - 24 - offsetY;
					// Same integer easing as the charge shots, a fifth of the x gap and a seventh
					// of the y gap per frame, aimed at the HUD timer sprite.
					sprite2.x = (sprite2.x * 4 + averageX) / 5;
					sprite2.y = (sprite2.y * 6 + averageY) / 7;
					if (timer == 1) {
						EffectPlayer.play(32, 1.0f);
						SaveData.addPlayExpChip(1);
						
						int shotX = averageX + 24;
						int shotY = averageY + 24;
						GameMain.spawnEffect(15,
								shotX - 200,
								shotY - 200,
								null);
						sprite2.value = 0;
						alpha = 0.0f;
					}
				}
				phase = 1;
				break;
		}
		writeState(sprite2);
	}

}
