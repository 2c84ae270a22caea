/*
 * Holds the static work area and frame loop that the shot behaviours share. updateShot picks a
 * behaviour by effectType. Each behaviour calls readState to load the sprite into the statics and
 * advance phase and timer, edits the statics, then calls writeState to store them and queue
 * expired sprites for removal. Because the statics are shared, one sprite's read, edit and write
 * must finish before another starts. Only what writeState stores on the EffectSprite survives to
 * the next frame.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class ShotBase
{
	// work area shared by the shot behaviours; 65535 means "leave unchanged"
	protected static int prevSprite;
	/**
	 * The stored phase plus one: case 1 does setup, and later cases write 1 back so the next read
	 * lands on 2 again.
	 */
	protected static int phase;
	protected static int timer;
	protected static int sprite;
	protected static int kind;
	protected static int group;
	protected static int targetX;
	protected static int targetY;
	protected static int moveX;
	protected static int moveY;
	protected static int offsetX;
	protected static int offsetY;
	protected static float speed;
	protected static float curSpeed;
	protected static float speedDelta;
	protected static float speedFactor;
	/**
	 * Reach the sprite only in a frame where speed is also set, as zoomOffsetX and zoomOffsetY.
	 */
	protected static int width;
	protected static int height;
	protected static int spare;
	protected static float alpha;
	
	/**
	 * Queues the sprite in writeState regardless of the timer.
	 */
	protected static boolean removeNow;
	// -------------------------------------------
	
	public static void setFrameBase(EffectSprite sprite2, int type)
	{
		// Types 1 to 36 get 31 except 17 (33) and 32 (34); any other type leaves frameBase
		// untouched.
		switch (type) {
		case 1:
			sprite2.frameBase = 31;
			break;
		case 2:
			sprite2.frameBase = 31;
			break;
		case 3:
			sprite2.frameBase = 31;
			break;
		case 4:
			sprite2.frameBase = 31;
			break;
		case 5:
			sprite2.frameBase = 31;
			break;
		case 6:
			sprite2.frameBase = 31;
			break;
		case 7:
			sprite2.frameBase = 31;
			break;
		case 8:
			sprite2.frameBase = 31;
			break;
		case 9:
			sprite2.frameBase = 31;
			break;
		case 10:
			sprite2.frameBase = 31;
			break;
		case 11:
			sprite2.frameBase = 31;
			break;
		case 12:
			sprite2.frameBase = 31;
			break;
		case 13:
			sprite2.frameBase = 31;
			break;
		case 14:
			sprite2.frameBase = 31;
			break;
		case 15:
			sprite2.frameBase = 31;
			break;
		case 16:
			sprite2.frameBase = 31;
			break;
		case 17:
			sprite2.frameBase = 33;
			break;
		case 18:
			sprite2.frameBase = 31;
			break;
		case 19:
			sprite2.frameBase = 31;
			break;
		case 20:
			sprite2.frameBase = 31;
			break;
		case 21:
			sprite2.frameBase = 31;
			break;
		case 22:
			sprite2.frameBase = 31;
			break;
		case 23:
			sprite2.frameBase = 31;
			break;
		case 24:
			sprite2.frameBase = 31;
			break;
		case 25:
			sprite2.frameBase = 31;
			break;
		case 26:
			sprite2.frameBase = 31;
			break;
		case 27:
			sprite2.frameBase = 31;
			break;
		case 28:
			sprite2.frameBase = 31;
			break;
		case 29:
			sprite2.frameBase = 31;
			break;
		case 30:
			sprite2.frameBase = 31;
			break;
		case 31:
			sprite2.frameBase = 31;
			break;
		case 32:
			sprite2.frameBase = 34;
			break;
		case 33:
			sprite2.frameBase = 31;
			break;
		case 34:
			sprite2.frameBase = 31;
			break;
		case 35:
			sprite2.frameBase = 31;
			break;
		case 36:
			sprite2.frameBase = 31;
			break;
		}
	}

	public static void updateShot(EffectSprite sprite2)
	{
		// Unlisted effect types do nothing this frame; types 19, 30 and 31 call move instead of
		// update.
		switch (sprite2.effectType) {
		case 1:
			SideShotD.update(sprite2);
			break;
		case 2:
			SideShotC.update(sprite2);
			break;
		case 3:
			AimedShot.update(sprite2);
			break;
		case 4:
			DropIn.update(sprite2);
			break;
		case 5:
			CoinPickup.update(sprite2);
			break;
		case 6:
			Sink.update(sprite2);
			break;
		case 7:
			SideShotB.update(sprite2);
			break;
		case 8:
			SideShotA.update(sprite2);
			break;
		case 9:
			ShieldShot.update(sprite2);
			break;
		case 10:
			HealPickup.update(sprite2);
			break;
		case 11:
			Drift.update(sprite2);
			break;
		case 12:
			ChargeSpark.update(sprite2);
			break;
		case 13:
			SlowFloat.update(sprite2);
			break;
		case 14:
			ItemPickupA.update(sprite2);
			break;
		case 15:
			PulseShot.update(sprite2);
			break;
		case 16:
			ItemPickupB.update(sprite2);
			break;
		case 17:
			Bobbing.update(sprite2);
			break;
		case 18:
			ScoreTierSpawnerB.update(sprite2);
			break;
		case 19:
			ScrollShot.move(sprite2);
			break;
		case 20:
			ScoreTierSpawnerA.update(sprite2);
			break;
		case 21:
			ChargeShotB.update(sprite2);
			break;
		case 22:
			StaticSpriteB.update(sprite2);
			break;
		case 23:
			StaticSpriteC.update(sprite2);
			break;
		case 24:
			StaticSpriteA.update(sprite2);
			break;
		case 25:
			CountdownSprite.update(sprite2);
			break;
		case 26:
			HomingEffectSpawnerC.update(sprite2);
			break;
		case 27:
			HomingEffectSpawnerA.update(sprite2);
			break;
		case 28:
			HomingEffectSpawnerB.update(sprite2);
			break;
		case 29:
			HomingEffectSpawnerD.update(sprite2);
			break;
		case 30:
			HomingShot.move(sprite2);
			break;
		case 31:
			ImageCycleShot.move(sprite2);
			break;
		case 32:
			SpreadShot.update(sprite2);
			break;
		case 33:
			ChargeShot.update(sprite2);
			break;
		case 34:
			FrameAnimation.update(sprite2);
			break;
		case 35:
			OrbitShot.update(sprite2);
			break;
		case 36:
			BeamShot.update(sprite2);
			break;
		}
	}

	public static void readState(EffectSprite sprite2)
	{
		// Lets writeState detect whether a behaviour switched the image.
		prevSprite = sprite2.imageId;
		phase = sprite2.phase;
		timer = sprite2.pattern;
		sprite = prevSprite;
		kind = sprite2.moveX;
		group = sprite2.moveY;
		targetX = 65535;
		targetY = 65535;
		moveX = 65535;
		moveY = 65535;
		offsetX = 65535;
		offsetY = 65535;
		spare = 0;
		// Unlike the sentinel outputs below, alpha starts from the sprite and is always written
		// back.
		alpha = sprite2.alpha;
		speed = 65535;
		curSpeed = sprite2.speed;
		speedDelta = 65535;
		speedFactor = 65535;
		width = 65535;
		height = 65535;
		removeNow = false;

		// A stored phase of 0 becomes case 1 here; a pattern of 65535 is never decremented, so
		// such a sprite never expires by timer.
		phase++;
		if (timer != 65535)
			timer--;
	}
	
	public static void writeState(EffectSprite sprite2)
	{
		sprite2.phase = phase;
		sprite2.pattern = timer;
		// Reassigning the same image every frame therefore triggers no setEffectImage call.
		if (prevSprite != sprite) {
			GameMain.setEffectImage(sprite2, sprite);
		}
		
		if (targetX != 65535)
			sprite2.x = targetX;
		if (targetY != 65535)
			sprite2.y = targetY;
		
		// Replacement runs before the offsets, so setting both gives the new value plus the
		// offset.
		if (moveX != 65535)
			sprite2.moveX = moveX;
		if (moveY != 65535)
			sprite2.moveY = moveY;
		if (offsetX != 65535)
			sprite2.moveX += offsetX;
		if (offsetY != 65535)
			sprite2.moveY += offsetY;
		
		sprite2.alpha = alpha;
		
		
		// A speed set this frame is stored before speedDelta is added and speedFactor multiplies:
		// speed 1.0, delta 0.5 and factor 2 end at 3.0.
		if (speed != 65535) {
			sprite2.speed = speed;
			sprite2.zoomOffsetX = width;
			sprite2.zoomOffsetY = height;
		}
		
		if (speedDelta != 65535)
			sprite2.speed += speedDelta;
		if (speedFactor != 65535)
			sprite2.speed *= speedFactor;

		if (removeNow) {
			GameMain.effectRemovalQueue.add(sprite2);
		} else if (timer <= 0) {
			GameMain.effectRemovalQueue.add(sprite2);
		}
	}
}
