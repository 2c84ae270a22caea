/*
 * Eases an EffectSprite toward the point given by SpriteController.glow1BaseX/Y. When timer
 * reaches 1 it spawns effects 31 and 30 there, setting no depth on either, and sets alpha to 0.
 * readState(parent) and writeState(parent) bracket the work.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;

/**
 * 目標位置へ寄せてエフェクトを生成する D
 */
public class HomingEffectSpawnerD extends ShotBase {

	public static void update(EffectSprite parent) {
		readState(parent);

		switch (phase) {
		case 1:
			timer = 15;
			sprite = parent.value;
			break;

		case 2:
			sprite = parent.value;
			if (timer >= 1) {
				// Screen size in layout units, so a width of 960 at scale 2 gives 480.
				int sw = (int) (ViewportLayout.getScreenWidth() * (1.0f / ViewportLayout.getScale()));
				int sh = (int) (ViewportLayout.getScreenHeight() * (1.0f / ViewportLayout.getScale()));

				// 画面フレーム調整
				int scrollY = (sh - ViewportLayout.getViewY()) / 2;
				int scrollX = (sw - ViewportLayout.getViewX()) / 2;

				int tx = SpriteController.glow1BaseX - scrollX;
				int ty = SpriteController.glow1BaseY + sh - scrollY;
				// Each update x covers a quarter of the gap and y a third, so x 100 with tx 200
				// gives 125.
				parent.x = (parent.x * 3 + tx) / 4;
				parent.y = (parent.y * 2 + ty) / 3;
				if (timer == 1) {
					GameMain.spawnEffect(31, tx-20, ty-20, null).renderer.anchor = 105;
					alpha = 0.0f;

					EffectSprite a = GameMain.spawnEffect(30, tx, ty, null);
					a.renderer.anchor = 105;
					a.value = parent.value;

					alpha = 0.0f;
				}
			}
			phase = 1;
			break;
		}

		writeState(parent);
	}

}
