/*
 * Scrolls a five-layer background and an optional falling-particle overlay for a battle, with all
 * state held in static fields. reset() must run first, because it creates the Layer and WaveEffect
 * objects that every other method dereferences. loadStage() then gives each layer its images, a
 * start position in hundredths of a pixel and a per-frame velocity, builds and registers the tiled
 * sprites, and queues the images. Each update() turns the player's movement since the previous
 * call into per-layer deltas; scrollLayer() wraps those into pixel positions and updateParticles()
 * moves the overlay. drawLayers() copies the layer positions into the sprites, while applyZoom()
 * and resetScale() rescale and re-clamp the same positions.
 */
package jp.eltebex.bluestcresttrialbase.battle;

import java.util.Random;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Layer;
import jp.eltebex.bluestcresttrialbase.shot2.WaveEffect;
import jp.eltebex.bluestcresttrialbase.config.LookupTable;
import jp.eltebex.bluestcresttrialbase.stage.ImageTable;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;

/**
 * Parallax background for stages.
 * <p>
 * Five layers scroll at different speeds. Each layer has a main image
 * and up to two more images placed layerGap units below it. Some stages
 * add a particle overlay drawn by a {@link WaveEffect}.
 */
public class StageBackground extends GameMain {
	/**
	 * Any non-zero value holds the layers to following the player, so velocities are not added;
	 * update() counts it down only on frames with no cooldown, no hit stop, and no slow step or a
	 * slow step that is a multiple of slowFactor.
	 */
	public static int delay;
	/**
	 * Player x seen by the previous update() or set by setScrollOrigin(); update() scrolls by the
	 * difference from it. loadStage() zeroes it.
	 */
	private static int lastX;
	/**
	 * Vertical step per frame, in hundredths of a pixel, for particle row 2; driftZBase is that
	 * row's horizontal step. The X and Y pairs do the same for rows 0 and 1.
	 */
	private static int driftZRange;
	/**
	 * Overlay whose positions sit in 12 items by 3 rows of arrays, indexed [item][row], in
	 * hundredths of a pixel.
	 */
	private static WaveEffect particles;
	/**
	 * Created unseeded in reset(), so particle start positions, respawn positions and the
	 * per-frame jitter roll differ between battles.
	 */
	private static Random random;
	/**
	 * Records whether the time-stop tint is applied, so setLayerHighlight() runs only when
	 * GameMain.timeStopActive changes rather than on every update().
	 */
	private static boolean tiltActive;
	/**
	 * Per pixel of player movement, update() moves these layers 0.4, 0.5, 0.6, 0.8 and 1.0 pixels,
	 * from far to ground, which produces the parallax.
	 */
	private static Layer farLayer;
	private static Layer midFarLayer;
	private static Layer midLayer;
	private static Layer nearLayer;
	private static Layer groundLayer;
	/**
	 * Stage number given to loadStage(); it selects the configuration branch there and the jitter
	 * rule in updateParticles().
	 */
	private static int stageType;
	private static int driftXBase;
	private static int driftXRange;
	private static int driftYBase;
	private static int driftYRange;
	private static int driftZBase;
	private static int lastY;
	/**
	 * Whether the previous update() saw a horizontal move of more than 30 pixels; the particle
	 * alpha is switched only when this flips.
	 */
	private static boolean reversed;
	// vertical distance between the stacked images of a layer
	private static int layerGap = 250;
	/**
	 * Image ids per stage and layer, read by the matching loadStage() branch. Several stages point
	 * at another stage's images: every stage 8 id and stage 7's mid, near and ground ids are
	 * STAGE0 ids, and stage 6's mid, near and ground ids are STAGE3 ids.
	 */
	private static final int stage8FarMain = ImageIds.STAGE0_FAR_MAIN;
	private static final int stage8FarSub = ImageIds.STAGE0_FAR_SUB;
	private static final int stage8FarExtra = ImageIds.STAGE0_FAR_EXTRA;
	private static final int stage8MidFarMain = ImageIds.STAGE0_MID_FAR_MAIN;
	private static final int stage8MidFarSub = ImageIds.STAGE0_MID_FAR_SUB;
	private static final int stage8MidMain = ImageIds.STAGE0_MID_MAIN;
	private static final int stage8NearMain = ImageIds.STAGE0_NEAR_MAIN;
	private static final int stage8NearSub = ImageIds.STAGE0_NEAR_SUB;
	private static final int stage8NearExtra = ImageIds.STAGE0_NEAR_EXTRA;
	private static final int stage8GroundMain = ImageIds.STAGE0_GROUND_MAIN;
	private static final int stage8Effect = ImageIds.STAGE0_EFFECT;
	private static final int stage0FarMain = ImageIds.STAGE0_FAR_MAIN;
	private static final int stage0FarSub = ImageIds.STAGE0_FAR_SUB;
	private static final int stage0FarExtra = ImageIds.STAGE0_FAR_EXTRA;
	private static final int stage0MidFarMain = ImageIds.STAGE0_MID_FAR_MAIN;
	private static final int stage0MidFarSub = ImageIds.STAGE0_MID_FAR_SUB;
	private static final int stage0MidMain = ImageIds.STAGE0_MID_MAIN;
	private static final int stage0NearMain = ImageIds.STAGE0_NEAR_MAIN;
	private static final int stage0NearSub = ImageIds.STAGE0_NEAR_SUB;
	private static final int stage0NearExtra = ImageIds.STAGE0_NEAR_EXTRA;
	private static final int stage0GroundMain = ImageIds.STAGE0_GROUND_MAIN;
	private static final int stage0Effect = ImageIds.STAGE0_EFFECT;
	private static final int stage1FarMain = ImageIds.STAGE1_FAR_MAIN;
	private static final int stage1FarSub = ImageIds.STAGE1_FAR_SUB;
	private static final int stage1FarExtra = ImageIds.STAGE1_FAR_EXTRA;
	private static final int stage1MidFarMain = ImageIds.STAGE1_MID_FAR_MAIN;
	private static final int stage1MidMain = ImageIds.STAGE1_MID_MAIN;
	private static final int stage1MidSub = ImageIds.STAGE1_MID_SUB;
	private static final int stage1MidExtra = ImageIds.STAGE1_MID_EXTRA;
	private static final int stage1NearMain = ImageIds.STAGE1_NEAR_MAIN;
	private static final int stage1NearSub = ImageIds.STAGE1_NEAR_SUB;
	private static final int stage1NearExtra = ImageIds.STAGE1_NEAR_EXTRA;
	private static final int stage1GroundMain = ImageIds.STAGE1_GROUND_MAIN;
	private static final int stage1GroundSub = ImageIds.STAGE1_GROUND_SUB;
	private static final int stage1Effect = ImageIds.STAGE1_EFFECT;
	private static final int stage3FarMain = ImageIds.STAGE3_FAR_MAIN;
	private static final int stage3FarSub = ImageIds.STAGE3_FAR_SUB;
	private static final int stage3FarExtra = ImageIds.STAGE3_FAR_EXTRA;
	private static final int stage3MidFarMain = ImageIds.STAGE3_MID_FAR_MAIN;
	private static final int stage3MidFarSub = ImageIds.STAGE3_MID_FAR_SUB;
	private static final int stage3MidMain = ImageIds.STAGE3_MID_MAIN;
	private static final int stage3NearMain = ImageIds.STAGE3_NEAR_MAIN;
	private static final int stage3NearSub = ImageIds.STAGE3_NEAR_SUB;
	private static final int stage3GroundMain = ImageIds.STAGE3_GROUND_MAIN;
	private static final int stage3GroundSub = ImageIds.STAGE3_GROUND_SUB;
	private static final int stage4FarMain = ImageIds.STAGE4_FAR_MAIN;
	private static final int stage4FarSub = ImageIds.STAGE4_FAR_SUB;
	private static final int stage4FarExtra = ImageIds.STAGE4_FAR_EXTRA;
	private static final int stage4MidFarMain = ImageIds.STAGE4_MID_FAR_MAIN;
	private static final int stage4MidFarSub = ImageIds.STAGE4_MID_FAR_SUB;
	private static final int stage4MidMain = ImageIds.STAGE4_MID_MAIN;
	private static final int stage4MidSub = ImageIds.STAGE4_MID_SUB;
	private static final int stage4NearMain = ImageIds.STAGE4_NEAR_MAIN;
	private static final int stage4NearSub = ImageIds.STAGE4_NEAR_SUB;
	private static final int stage4GroundMain = ImageIds.STAGE4_GROUND_MAIN;
	private static final int stage4GroundSub = ImageIds.STAGE4_GROUND_SUB;
	private static final int stage4Effect = ImageIds.STAGE4_EFFECT;
	private static final int stage5FarMain = ImageIds.STAGE5_FAR_MAIN;
	private static final int stage5FarSub = ImageIds.STAGE5_FAR_SUB;
	private static final int stage5FarExtra = ImageIds.STAGE5_FAR_EXTRA;
	private static final int stage5MidFarMain = ImageIds.STAGE5_MID_FAR_MAIN;
	private static final int stage5MidFarSub = ImageIds.STAGE5_MID_FAR_SUB;
	private static final int stage5MidMain = ImageIds.STAGE5_MID_MAIN;
	private static final int stage5MidSub = ImageIds.STAGE5_MID_SUB;
	private static final int stage5NearMain = ImageIds.STAGE5_NEAR_MAIN;
	private static final int stage5NearSub = ImageIds.STAGE5_NEAR_SUB;
	private static final int stage5NearExtra = ImageIds.STAGE5_NEAR_EXTRA;
	private static final int stage5GroundMain = ImageIds.STAGE5_GROUND_MAIN;
	private static final int stage6FarMain = ImageIds.STAGE6_FAR_MAIN;
	private static final int stage6FarSub = ImageIds.STAGE6_FAR_SUB;
	private static final int stage6FarExtra = ImageIds.STAGE6_FAR_EXTRA;
	private static final int stage6MidFarMain = ImageIds.STAGE6_MID_FAR_MAIN;
	private static final int stage6MidFarSub = ImageIds.STAGE6_MID_FAR_SUB;
	private static final int stage6MidFarExtra = ImageIds.STAGE6_MID_FAR_EXTRA;
	private static final int stage6MidMain = ImageIds.STAGE3_MID_MAIN;
	private static final int stage6NearMain = ImageIds.STAGE3_NEAR_MAIN;
	private static final int stage6NearSub = ImageIds.STAGE3_NEAR_SUB;
	private static final int stage6GroundMain = ImageIds.STAGE3_GROUND_MAIN;
	private static final int stage6GroundSub = ImageIds.STAGE3_GROUND_SUB;
	private static final int stage6Effect = ImageIds.STAGE6_EFFECT;
	private static final int stage7FarMain = ImageIds.STAGE7_FAR_MAIN;
	private static final int stage7FarSub = ImageIds.STAGE7_FAR_SUB;
	private static final int stage7MidFarMain = ImageIds.STAGE7_MID_FAR_MAIN;
	private static final int stage7MidFarSub = ImageIds.STAGE7_MID_FAR_SUB;
	private static final int stage7MidMain = ImageIds.STAGE0_MID_MAIN;
	private static final int stage7NearMain = ImageIds.STAGE0_NEAR_MAIN;
	private static final int stage7NearSub = ImageIds.STAGE0_NEAR_SUB;
	private static final int stage7NearExtra = ImageIds.STAGE0_NEAR_EXTRA;
	private static final int stage7GroundMain = ImageIds.STAGE0_GROUND_MAIN;
	private static final int stage7Effect = ImageIds.STAGE7_EFFECT;
	/**
	 * Image id of the particle overlay for the loaded stage. At 0, setupWave() is skipped and
	 * updateParticles() returns at once; setupWave() reads this field rather than taking the id as
	 * an argument.
	 */
	private static int effectId = 0;

	/**
	 * Reset all state for a new battle.
	 */
	public static void reset() {
		// The camera returns to the origin so the new battle starts from an unshifted view.
		GameMain.cameraX = 0;
		GameMain.cameraY = 0;
		farLayer = new Layer();
		midFarLayer = new Layer();
		midLayer = new Layer();
		nearLayer = new Layer();
		groundLayer = new Layer();
		particles = new WaveEffect();
		particles.itemCount = 0;
		// The four arrays have fixed 12 by 3 sizes, matching the hard-coded loop bounds in
		// loadStage() and updateParticles().
		particles.cellIndex = new int[12][3];
		particles.slots = new int[12][3];
		particles.xOffsets = new int[12][3];
		particles.yOffsets = new int[12][3];
		random = new Random();
	}

	/**
	 * Scale every layer and the particles by zoom and shift them by
	 * the given offset, keeping the layers wrapped and covering the
	 * screen.
	 */
	public static void applyZoom(final float zoom, final float offsetX, final float offsetY) {
		farLayer.scale = zoom;
		// The cast truncates toward zero, so fractional pixels are dropped after scaling.
		farLayer.posX = (int) (farLayer.posX * zoom - offsetX);
		farLayer.posY = (int) (farLayer.posY * zoom - offsetY);
		// drawLayers() copies the origins into the sprites' offsetX and offsetY; clearing them
		// means the scaled sprites are not shifted further.
		farLayer.originX = 0;
		farLayer.originY = 0;
		// The two loops keep posX within (-width*zoom, 0], so a strip starting at posX still
		// reaches the right screen edge with the tile count set in loadStage().
		while (farLayer.posX <= -farLayer.width * zoom) {
			farLayer.posX += farLayer.width * zoom;
		}
		while (farLayer.posX > 0) {
			farLayer.posX -= farLayer.width * zoom;
		}
		midFarLayer.scale = zoom;
		midFarLayer.posX = (int) (midFarLayer.posX * zoom - offsetX);
		midFarLayer.posY = (int) (midFarLayer.posY * zoom - offsetY);
		midFarLayer.originX = 0;
		midFarLayer.originY = 0;
		while (midFarLayer.posX <= -midFarLayer.width * zoom) {
			midFarLayer.posX += midFarLayer.width * zoom;
		}
		while (midFarLayer.posX > 0) {
			midFarLayer.posX -= midFarLayer.width * zoom;
		}
		midLayer.scale = zoom;
		midLayer.posX = (int) (midLayer.posX * zoom - offsetX);
		midLayer.posY = (int) (midLayer.posY * zoom - offsetY);
		midLayer.originX = 0;
		midLayer.originY = 0;
		while (midLayer.posX <= -midLayer.width * zoom) {
			midLayer.posX += midLayer.width * zoom;
		}
		while (midLayer.posX > 0) {
			midLayer.posX -= midLayer.width * zoom;
		}
		nearLayer.scale = zoom;
		nearLayer.posX = (int) (nearLayer.posX * zoom - offsetX);
		nearLayer.posY = (int) (nearLayer.posY * zoom - offsetY);
		nearLayer.originX = 0;
		nearLayer.originY = 0;
		while (nearLayer.posX <= -nearLayer.width * zoom) {
			nearLayer.posX += nearLayer.width * zoom;
		}
		while (nearLayer.posX > 0) {
			nearLayer.posX -= nearLayer.width * zoom;
		}
		groundLayer.scale = zoom;
		groundLayer.posX = (int) (groundLayer.posX * zoom - offsetX);
		groundLayer.posY = (int) (groundLayer.posY * zoom - offsetY);
		groundLayer.originX = 0;
		groundLayer.originY = 0;
		while (groundLayer.posX <= -groundLayer.width * zoom) {
			groundLayer.posX += groundLayer.width * zoom;
		}
		while (groundLayer.posX > 0) {
			groundLayer.posX -= groundLayer.width * zoom;
		}
		// Keeps the far layer's top edge at or above the screen's top edge after the shift.
		if (farLayer.posY > 0) {
			farLayer.posY = 0;
		}
		// If the scaled bottom of the near or ground stack ends above the screen bottom, the stack
		// is moved down so its bottom meets it. Example: screen 480, near height 600, zoom 0.5,
		// posY 100: (100+600)*0.5 = 350 < 480, so posY becomes 480 - 300 = 180.
		final int height = ViewportLayout.getSourceHeight();
		if ((nearLayer.posY + nearLayer.height) * zoom < height) {
			nearLayer.posY = (int) (height - nearLayer.height * zoom);
		}
		if ((groundLayer.posY + groundLayer.height) * zoom < height) {
			groundLayer.posY = (int) (height - groundLayer.height * zoom);
		}
		// particle effects
		particles.scale = zoom;
		// rowCount and itemCount are 3 and 12 only after loadStage() set up an overlay; when
		// itemCount is 0 the inner loop does nothing.
		final int rows = particles.rowCount;
		final int items = particles.itemCount;
		for (int row = 0; row < rows; row++) {
			for (int item = 0; item < items; item++) {
				// updateParticles() copies cellIndex and slots over these offsets, so the zoom
				// shift on the particles holds until the next particle update.
				particles.xOffsets[item][row] = (int) (particles.xOffsets[item][row] * zoom - offsetX * 100f);
				particles.yOffsets[item][row] = (int) (particles.yOffsets[item][row] * zoom - offsetY * 100f);
			}
		}
	}

	/**
	 * Load background configuration for a stage.
	 * <p>
	 * Each branch sets texture resource IDs, start positions and
	 * scroll speeds of the layers, and the particle image and drift.
	 *
	 * @param stage stage identifier
	 */
	public static void loadStage(final int stage) {
		stageType = stage;
		delay = 0;
		lastX = 0;
		lastY = 0;
		reversed = false;
		effectId = 0;
		tiltActive = false;
		switch (stageType) {
		// Layer positions below are in hundredths of a pixel: fixedY -30000 becomes posY -300 at
		// the first scrollLayer() call, and velocityX -100 drifts the layer 1 pixel left per frame
		// while scrolling is not held.
		case 0:
			farLayer.mainTexture = stage0FarMain;
			farLayer.subTexture = stage0FarSub;
			farLayer.extraTexture = stage0FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -30000;
			farLayer.velocityX = -100;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage0MidFarMain;
			midFarLayer.subTexture = stage0MidFarSub;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = 6000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage0MidMain;
			midLayer.fixedX = 0;
			midLayer.fixedY = 13000;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage0NearMain;
			nearLayer.subTexture = stage0NearSub;
			nearLayer.extraTexture = stage0NearExtra;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 18000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage0GroundMain;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 40000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			effectId = stage0Effect;

			// Row 0 of the particles steps -8.5 px in x and +5.5 px in y per frame, row 1 -6.5 and
			// +3, and row 2 -4.5 and +3.5, before jitter and slow-down.
			driftXBase = -850;
			driftXRange = 550;
			driftYBase = -650;
			driftYRange = 300;
			driftZBase = -450;
			driftZRange = 350;
			break;

		// Every layer drifts in this stage, faster for nearer layers: 1, 1, 1.33, 2 and 4 pixels
		// per frame from far to ground.
		case 1:
			farLayer.mainTexture = stage1FarMain;
			farLayer.subTexture = stage1FarSub;
			farLayer.extraTexture = stage1FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -30000;
			farLayer.velocityX = -100;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage1MidFarMain;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = 2000;
			midFarLayer.velocityX = -100;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage1MidMain;
			midLayer.subTexture = stage1MidSub;
			midLayer.extraTexture = stage1MidExtra;
			midLayer.fixedX = 0;
			midLayer.fixedY = 3500;
			midLayer.velocityX = -133;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage1NearMain;
			nearLayer.subTexture = stage1NearSub;
			nearLayer.extraTexture = stage1NearExtra;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 12000;
			nearLayer.velocityX = -200;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage1GroundMain;
			groundLayer.subTexture = stage1GroundSub;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 35000;
			groundLayer.velocityX = -400;
			groundLayer.velocityY = 0;

			effectId = stage1Effect;

			// With zero bases the particles fall straight down, rows moving 6, 4 and 2 px per
			// frame; updateParticles() adds a leftward jitter for this stage.
			driftXBase = 0;
			driftXRange = 600;
			driftYBase = 0;
			driftYRange = 400;
			driftZBase = 0;
			driftZRange = 200;
			break;

		// No overlay, so the drift fields keep their previous values; updateParticles() returns
		// before reading them.
		case 3:
			farLayer.mainTexture = stage3FarMain;
			farLayer.subTexture = stage3FarSub;
			farLayer.extraTexture = stage3FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -30000;
			farLayer.velocityX = -83;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage3MidFarMain;
			midFarLayer.subTexture = stage3MidFarSub;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = -8000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage3MidMain;
			midLayer.fixedX = 0;
			midLayer.fixedY = 15000;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage3NearMain;
			nearLayer.subTexture = stage3NearSub;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 15000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage3GroundMain;
			groundLayer.subTexture = stage3GroundSub;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 34000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			// No effect
			effectId = 0;
			break;

		// The far layer drifts 2 pixels per frame, twice as fast as in stages 0 and 8.
		case 4:
			farLayer.mainTexture = stage4FarMain;
			farLayer.subTexture = stage4FarSub;
			farLayer.extraTexture = stage4FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -35000;
			farLayer.velocityX = -200;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage4MidFarMain;
			midFarLayer.subTexture = stage4MidFarSub;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = 6000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage4MidMain;
			midLayer.subTexture = stage4MidSub;
			midLayer.fixedX = 0;
			midLayer.fixedY = 8500;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage4NearMain;
			nearLayer.subTexture = stage4NearSub;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 23000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage4GroundMain;
			groundLayer.subTexture = stage4GroundSub;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 35000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			effectId = stage4Effect;

			// For stage 4, updateParticles() adds a random roll from 0 to 99 to these values,
			// pushing every row further left and down.
			driftXBase = -600;
			driftXRange = 600;
			driftYBase = -400;
			driftYRange = 300;
			driftZBase = -200;
			driftZRange = 100;
			break;

		// The mid layer starts higher than the mid-far layer here (-140 px against -50 px).
		case 5:
			farLayer.mainTexture = stage5FarMain;
			farLayer.subTexture = stage5FarSub;
			farLayer.extraTexture = stage5FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -35000;
			farLayer.velocityX = -100;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage5MidFarMain;
			midFarLayer.subTexture = stage5MidFarSub;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = -5000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage5MidMain;
			midLayer.subTexture = stage5MidSub;
			midLayer.fixedX = 0;
			midLayer.fixedY = -14000;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage5NearMain;
			nearLayer.subTexture = stage5NearSub;
			nearLayer.extraTexture = stage5NearExtra;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 25000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage5GroundMain;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 35000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			// No effect
			effectId = 0;
			break;

		// Mid, near and ground layers reuse the STAGE3 images through the stage6 constants.
		case 6:
			farLayer.mainTexture = stage6FarMain;
			farLayer.subTexture = stage6FarSub;
			farLayer.extraTexture = stage6FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -30000;
			farLayer.velocityX = -166;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage6MidFarMain;
			midFarLayer.subTexture = stage6MidFarSub;
			midFarLayer.extraTexture = stage6MidFarExtra;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = -18000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage6MidMain;
			midLayer.fixedX = 0;
			midLayer.fixedY = 15000;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage6NearMain;
			nearLayer.subTexture = stage6NearSub;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 10000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage6GroundMain;
			groundLayer.subTexture = stage6GroundSub;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 34000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			effectId = stage6Effect;

			// Larger ranges make this overlay fall fastest of the stages so far: row 0 moves 16 px
			// down per frame.
			driftXBase = -600;
			driftXRange = 1600;
			driftYBase = -400;
			driftYRange = 1200;
			driftZBase = -200;
			driftZRange = 800;
			break;

		// Only main and sub images are assigned to the far layer; extraTexture keeps whatever
		// value the layer already held.
		case 7:
			farLayer.mainTexture = stage7FarMain;
			farLayer.subTexture = stage7FarSub;
			farLayer.fixedX = 0;
			farLayer.fixedY = -30000;
			farLayer.velocityX = -100;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage7MidFarMain;
			midFarLayer.subTexture = stage7MidFarSub;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = 6000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage7MidMain;
			midLayer.fixedX = 0;
			midLayer.fixedY = 13000;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage7NearMain;
			nearLayer.subTexture = stage7NearSub;
			nearLayer.extraTexture = stage7NearExtra;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 18000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage7GroundMain;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 40000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			effectId = stage7Effect;

			driftXBase = -600;
			driftXRange = 2400;
			driftYBase = -400;
			driftYRange = 1600;
			driftZBase = -200;
			driftZRange = 800;
			break;

		case 8:
			farLayer.mainTexture = stage8FarMain;
			farLayer.subTexture = stage8FarSub;
			farLayer.extraTexture = stage8FarExtra;
			farLayer.fixedX = 0;
			farLayer.fixedY = -30000;
			farLayer.velocityX = -100;
			farLayer.velocityY = 0;

			midFarLayer.mainTexture = stage8MidFarMain;
			midFarLayer.subTexture = stage8MidFarSub;
			midFarLayer.fixedX = 0;
			midFarLayer.fixedY = 6000;
			midFarLayer.velocityX = 0;
			midFarLayer.velocityY = 0;

			midLayer.mainTexture = stage8MidMain;
			midLayer.fixedX = 0;
			midLayer.fixedY = 13000;
			midLayer.velocityX = 0;
			midLayer.velocityY = 0;

			nearLayer.mainTexture = stage8NearMain;
			nearLayer.subTexture = stage8NearSub;
			nearLayer.extraTexture = stage8NearExtra;
			nearLayer.fixedX = 0;
			nearLayer.fixedY = 18000;
			nearLayer.velocityX = 0;
			nearLayer.velocityY = 0;

			groundLayer.mainTexture = stage8GroundMain;
			groundLayer.fixedX = 0;
			groundLayer.fixedY = 40000;
			groundLayer.velocityX = 0;
			groundLayer.velocityY = 0;

			// No effect
			effectId = 0;
			break;

		// An unknown stage falls through without touching any layer.
		default:
			break;
		}

		// Sizes in source pixels; the tile counts below and the particle ranges derive from them.
		final int screenWidth = ViewportLayout.getSourceWidth();
		final int screenHeight = ViewportLayout.getSourceHeight();

		// Display mode 1 uses four times as many tiles and no particles.
		int rep = 1;
		if (GameMain.sceneMode == 1) {
			rep = 4;
			effectId = 0;
		}

		// farmost
		farLayer.mainSprite = GLSurfaceViewManager.createSprite(
				102, farLayer.mainTexture,
				farLayer.fixedX, farLayer.fixedY,
				false, 1.0f);
		// Width stays the main image's width and drives wrapping; height grows below by the sub
		// and extra image heights, so the applyZoom() and resetScale() bottom clamps use the whole
		// stack.
		farLayer.width = farLayer.mainSprite.texture.width;
		farLayer.height = farLayer.mainSprite.texture.height;
		// Integer division: screen 800 and width 512 give 800/512 = 1, plus 2 = 3 tiles (1536 px).
		// That still covers 800 px when scrolling has put posX at -511; in mode 1 it becomes 12.
		int tiles = rep * ((screenWidth / farLayer.width) + 2);
		farLayer.mainSprite.setTiles(tiles, 1);
		// Among the layers, only the far layer's sprites get this anchor value; the particle
		// sprite gets the same value in setupWave().
		farLayer.mainSprite.anchor = 305;
		GLSurfaceViewManager.spriteRenderer.add(farLayer.mainSprite);
		// Sub and extra sprites exist only for non-zero ids, which is why setLayerHighlight()
		// null-checks them. Their start y is overwritten by drawLayers(), which stacks them
		// layerGap times the scale below the main sprite.
		if (farLayer.subTexture != 0) {
			farLayer.subSprite = GLSurfaceViewManager.createSprite(
					102, farLayer.subTexture,
					farLayer.fixedX, farLayer.fixedY + layerGap,
					false, 1.0f);
			farLayer.subSprite.setTiles(tiles, 1);
			farLayer.subSprite.anchor = 305;
			// Adds the sub image's height to the stack height used by the clamps.
			farLayer.height += farLayer.subSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(farLayer.subSprite);
		}
		if (farLayer.extraTexture != 0) {
			farLayer.extraSprite = GLSurfaceViewManager.createSprite(
					102, farLayer.extraTexture,
					farLayer.fixedX, farLayer.fixedY + layerGap * 2,
					false, 1.0f);
			farLayer.extraSprite.setTiles(tiles, 1);
			farLayer.extraSprite.anchor = 305;
			farLayer.height += farLayer.extraSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(farLayer.extraSprite);
		}

		// far
		midFarLayer.mainSprite = GLSurfaceViewManager.createSprite(
				102, midFarLayer.mainTexture,
				midFarLayer.fixedX, midFarLayer.fixedY,
				false, 1.0f);
		midFarLayer.width = midFarLayer.mainSprite.texture.width;
		midFarLayer.height = midFarLayer.mainSprite.texture.height;
		tiles = rep * ((screenWidth / midFarLayer.width) + 2);
		midFarLayer.mainSprite.setTiles(tiles, 1);
		GLSurfaceViewManager.spriteRenderer.add(midFarLayer.mainSprite);
		if (midFarLayer.subTexture != 0) {
			midFarLayer.subSprite = GLSurfaceViewManager.createSprite(
					102, midFarLayer.subTexture,
					midFarLayer.fixedX, midFarLayer.fixedY + layerGap,
					false, 1.0f);
			midFarLayer.subSprite.setTiles(tiles, 1);
			midFarLayer.height += midFarLayer.subSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(midFarLayer.subSprite);
		}
		if (midFarLayer.extraTexture != 0) {
			midFarLayer.extraSprite = GLSurfaceViewManager.createSprite(
					102, midFarLayer.extraTexture,
					midFarLayer.fixedX, midFarLayer.fixedY + layerGap * 2,
					false, 1.0f);
			midFarLayer.extraSprite.setTiles(tiles, 1);
			midFarLayer.height += midFarLayer.extraSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(midFarLayer.extraSprite);
		}

		// Mid
		midLayer.mainSprite = GLSurfaceViewManager.createSprite(
				102, midLayer.mainTexture,
				midLayer.fixedX, midLayer.fixedY,
				false, 1.0f);
		midLayer.width = midLayer.mainSprite.texture.width;
		midLayer.height = midLayer.mainSprite.texture.height;
		tiles = rep * ((screenWidth / midLayer.width) + 2);
		midLayer.mainSprite.setTiles(tiles, 1);
		GLSurfaceViewManager.spriteRenderer.add(midLayer.mainSprite);
		if (midLayer.subTexture != 0) {
			midLayer.subSprite = GLSurfaceViewManager.createSprite(
					102, midLayer.subTexture,
					midLayer.fixedX, midLayer.fixedY + layerGap,
					false, 1.0f);
			midLayer.subSprite.setTiles(tiles, 1);
			midLayer.height += midLayer.subSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(midLayer.subSprite);
		}
		if (midLayer.extraTexture != 0) {
			midLayer.extraSprite = GLSurfaceViewManager.createSprite(
					102, midLayer.extraTexture,
					midLayer.fixedX, midLayer.fixedY + layerGap * 2,
					false, 1.0f);
			midLayer.extraSprite.setTiles(tiles, 1);
			midLayer.height += midLayer.extraSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(midLayer.extraSprite);
		}

		// Near
		nearLayer.mainSprite = GLSurfaceViewManager.createSprite(
				102, nearLayer.mainTexture,
				nearLayer.fixedX, nearLayer.fixedY,
				false, 1.0f);
		nearLayer.width = nearLayer.mainSprite.texture.width;
		nearLayer.height = nearLayer.mainSprite.texture.height;
		tiles = rep * ((screenWidth / nearLayer.width) + 2);
		nearLayer.mainSprite.setTiles(tiles, 1);
		GLSurfaceViewManager.spriteRenderer.add(nearLayer.mainSprite);
		if (nearLayer.subTexture != 0) {
			nearLayer.subSprite = GLSurfaceViewManager.createSprite(
					102, nearLayer.subTexture,
					nearLayer.fixedX, nearLayer.fixedY + layerGap,
					false, 1.0f);
			nearLayer.subSprite.setTiles(tiles, 1);
			nearLayer.height += nearLayer.subSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(nearLayer.subSprite);
		}
		if (nearLayer.extraTexture != 0) {
			nearLayer.extraSprite = GLSurfaceViewManager.createSprite(
					102, nearLayer.extraTexture,
					nearLayer.fixedX, nearLayer.fixedY + layerGap * 2,
					false, 1.0f);
			nearLayer.extraSprite.setTiles(tiles, 1);
			nearLayer.height += nearLayer.extraSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(nearLayer.extraSprite);
		}

		// ground
		groundLayer.mainSprite = GLSurfaceViewManager.createSprite(
				43, groundLayer.mainTexture,
				groundLayer.fixedX, groundLayer.fixedY,
				false, 1.0f);
		groundLayer.width = groundLayer.mainSprite.texture.width;
		groundLayer.height = groundLayer.mainSprite.texture.height;
		tiles = rep * ((screenWidth / groundLayer.width) + 2);
		groundLayer.mainSprite.setTiles(tiles, 1);
		GLSurfaceViewManager.spriteRenderer.add(groundLayer.mainSprite);
		if (groundLayer.subTexture != 0) {
			groundLayer.subSprite = GLSurfaceViewManager.createSprite(
					43, groundLayer.subTexture,
					groundLayer.fixedX, groundLayer.fixedY + layerGap,
					false, 1.0f);
			groundLayer.subSprite.setTiles(tiles, 1);
			groundLayer.height += groundLayer.subSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(groundLayer.subSprite);
		}
		if (groundLayer.extraTexture != 0) {
			groundLayer.extraSprite = GLSurfaceViewManager.createSprite(
					43, groundLayer.extraTexture,
					groundLayer.fixedX, groundLayer.fixedY + layerGap * 2,
					false, 1.0f);
			groundLayer.extraSprite.setTiles(tiles, 1);
			groundLayer.height += groundLayer.extraSprite.texture.height;
			GLSurfaceViewManager.spriteRenderer.add(groundLayer.extraSprite);
		}

		// Queues every image the layers use; sub and extra ids are skipped when 0, while the main
		// id is always queued.
		ImageTable.enqueue(farLayer.mainTexture);
		if (farLayer.subTexture != 0) {
			ImageTable.enqueue(farLayer.subTexture);
		}
		if (farLayer.extraTexture != 0) {
			ImageTable.enqueue(farLayer.extraTexture);
		}
		ImageTable.enqueue(midFarLayer.mainTexture);
		if (midFarLayer.subTexture != 0) {
			ImageTable.enqueue(midFarLayer.subTexture);
		}
		if (midFarLayer.extraTexture != 0) {
			ImageTable.enqueue(midFarLayer.extraTexture);
		}
		ImageTable.enqueue(midLayer.mainTexture);
		if (midLayer.subTexture != 0) {
			ImageTable.enqueue(midLayer.subTexture);
		}
		if (midLayer.extraTexture != 0) {
			ImageTable.enqueue(midLayer.extraTexture);
		}
		ImageTable.enqueue(nearLayer.mainTexture);
		if (nearLayer.subTexture != 0) {
			ImageTable.enqueue(nearLayer.subTexture);
		}
		if (nearLayer.extraTexture != 0) {
			ImageTable.enqueue(nearLayer.extraTexture);
		}
		ImageTable.enqueue(groundLayer.mainTexture);
		if (groundLayer.subTexture != 0) {
			ImageTable.enqueue(groundLayer.subTexture);
		}
		if (groundLayer.extraTexture != 0) {
			ImageTable.enqueue(groundLayer.extraTexture);
		}

		// Also queues one image per column of the LookupTable row selected by
		// GameMain.backgroundId.
		for (int i = 0; i < LookupTable.columnCount; i++) {
			ImageTable.enqueue(LookupTable.getValue(GameMain.backgroundId, i));
		}

		// Reached only for stages with an overlay and outside display mode 1.
		if (effectId != 0) {
			setupWave(particles);
			// Particle positions are in hundredths of a pixel, so an 800 px wide screen gives
			// random x in [0, 80000).
			final int roughWidth = screenWidth * 100;
			final int roughHeight = screenHeight * 100;
			// 12 columns of 3 particles at random positions
			particles.itemCount = 12;
			particles.rowCount = 3;
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 3; j++) {
					// cellIndex holds each particle's x and slots its y, both in hundredths of a
					// pixel; nextInt needs a positive bound, so a zero-sized viewport would throw.
					particles.cellIndex[i][j] = random.nextInt(roughWidth);
					particles.slots[i][j] = random.nextInt(roughHeight);
				}
			}
			ImageTable.enqueue(effectId);
		}
	}

	/**
	 * Set the reference position that the next update() measures
	 * the movement from.
	 */
	public static void setScrollOrigin(final int x, final int y) {
		lastX = x;
		lastY = y;
	}

	/**
	 * Scroll a layer by the given delta (*100 fixed-point).
	 * Wraps the position within the texture width so the
	 * background tiles seamlessly.
	 */
	private static void scrollLayer(final Layer layer, final int dx, final int dy) {
		layer.fixedX += dx;
		layer.fixedY += dy;
		final int cycle = layer.width * 100;
		while (layer.fixedX <= -cycle) {
			layer.fixedX += cycle;
		}
		while (layer.fixedX > 0) {
			layer.fixedX -= cycle;
		}
		// posX and posY are rebuilt from the fixed values here, so position changes made by
		// applyZoom() or resetScale() last only until the next update().
		layer.posX = layer.fixedX / 100;
		layer.posY = layer.fixedY / 100;
	}

	/**
	 * Turn the tint of a layer's sprites on or off.
	 */
	private static void setLayerHighlight(final Layer layer,
			final boolean on) {
		if (on) {
			// Colour up
			layer.mainSprite.tinted = true;
			layer.mainSprite.tintRed = 0;
			layer.mainSprite.tintGreen = 0.5f;
			layer.mainSprite.tintBlue = 1f;
			if (layer.subSprite != null) {
				layer.subSprite.tinted = true;
				layer.subSprite.tintRed = 0;
				layer.subSprite.tintGreen = 0.5f;
				layer.subSprite.tintBlue = 1f;
			}
			if (layer.extraSprite != null) {
				layer.extraSprite.tinted = true;
				layer.extraSprite.tintRed = 0;
				layer.extraSprite.tintGreen = 0.5f;
				layer.extraSprite.tintBlue = 1f;
			}
		} else {
			layer.mainSprite.tinted = false;
			if (layer.subSprite != null) {
				layer.subSprite.tinted = false;
			}
			if (layer.extraSprite != null) {
				layer.extraSprite.tinted = false;
			}
		}
	}

	/**
	 * Initialise the particle effect with the current effect texture
	 * and its corner offsets, then add it to the renderer.
	 */
	public static void setupWave(final WaveEffect p) {
		p.depth = 41;
		p.positionX = 0;
		p.positionY = 0;
		p.flipped = false;
		p.alpha = 0.6f;
		p.texture = GLSurfaceViewManager
				.loadTexture(StageBackground.effectId);
		p.setTiles(1, 1);
		final int frameWidth = p.width;
		final int frameHeight = p.height;
		if (frameWidth == 16) {
			p.large = false;
		} else {
			p.large = true;
		}
		// The effect is added to the renderer hidden.
		p.visible = false;
		p.mirrored = false;
		// cropRect spans x 0 to width and starts at y = height with a negative height.
		// flippedCropRect also starts at x = width with a negative width, so it differs only by
		// mirroring horizontally.
		p.cropRect[0] = 0;
		p.cropRect[1] = frameHeight;
		p.cropRect[2] = frameWidth;
		p.cropRect[3] = -frameHeight;
		p.flippedCropRect[0] = frameWidth;
		p.flippedCropRect[1] = frameHeight;
		p.flippedCropRect[2] = -frameWidth;
		p.flippedCropRect[3] = -frameHeight;
		p.scale = 1.0f;
		p.anchor = 305;
		GLSurfaceViewManager.spriteRenderer.add(p);
	}

	/**
	 * Update particle positions each frame.
	 * <p>
	 * Particles that leave the screen vertically restart above the top
	 * edge at a random x; those that leave sideways wrap around.
	 *
	 * @param frozen whether only the scroll distance is applied
	 * @param distX horizontal scroll distance (*100)
	 */
	private static void updateParticles(final boolean frozen, final int distX) {
		if (effectId == 0) {
			return;
		}
		final int screenWidth = ViewportLayout.getSourceWidth() * 100;
		final int screenHeight = ViewportLayout.getSourceHeight() * 100;
		// the roll also serves as the extra vertical drift of row 0
		int roundness = random.nextInt(100);
		int jitterY2 = 0;
		int jitterX0;
		int jitterX1;
		int jitterY1;
		int jitterX2;
		// Stages 1 and 3 with a roll above 10 (89 of 100 rolls) add -150, -100 and -50 to rows 0,
		// 1 and 2 in x and nothing in y; smaller rolls fall into default. Stage 4 adds -roll in x
		// and +roll in y to every row: with roll 40, row 0 moves -640 in x and +640 in y.
		switch (stageType) {
		case 1:
		case 3:
			if (roundness > 10) {
				jitterX2 = -50;
				jitterX1 = -100;
				jitterY1 = 0;
				jitterX0 = -150;
				roundness = 0;
				break;
			}
			// otherwise no extra drift
		default:
			jitterX2 = 0;
			jitterY1 = 0;
			jitterX1 = 0;
			roundness = 0;
			jitterX0 = 0;
			break;
		case 4:
			jitterX0 = -roundness;
			jitterX1 = -roundness;
			jitterY1 = roundness;
			jitterX2 = -roundness;
			jitterY2 = roundness;
			break;
		}
		// Row 0 uses the X pair, row 1 the Y pair and row 2 the Z pair: the first value is the
		// horizontal step and the Range value is the vertical step.
		final int moveX = jitterX0 + driftXBase;
		final int moveXRange = roundness + driftXRange;
		final int moveY = driftYBase + jitterX1;
		final int moveYRange = driftYRange + jitterY1;
		final int moveZ = driftZBase + jitterX2;
		final int moveZRange = driftZRange + jitterY2;
		final int startX, startY;
		// Margins beyond the screen edge before a particle is respawned or wrapped: 320 px for
		// large frames, 16 px for small ones.
		if (particles.large) {
			startX = 32000;
			startY = 32000;
		} else {
			startX = 1600;
			startY = 1600;
		}
		// Fixed bounds matching the 12 by 3 arrays allocated in reset().
		final int rows = 3;
		final int items = 12;
		for (int item = 0; item < items; item++) {
			for (int row = 0; row < rows; row++) {
				// The scroll distance is added before the bounds tests, so wrapping sees the
				// scrolled x.
				int ix = particles.cellIndex[item][row] + distX;
				int iy = particles.slots[item][row];
				// Leaving past the bottom, or rising more than the margin above the top, respawns
				// the particle at a random x just above the top edge; that frame applies no drift
				// and no scroll.
				if (iy > screenHeight || iy < -startY) {
					// Out of screen, reset
					particles.cellIndex[item][row] = random
							.nextInt(screenWidth);
					particles.slots[item][row] = -startY;
				} else if (ix < -startX) {
					particles.cellIndex[item][row] = ix + screenWidth
							+ startX;
				} else if (ix > screenWidth) {
					particles.cellIndex[item][row] = ix - screenWidth
							- startX;
				} else {
					// While held, only the scroll distance applies and y stays unchanged.
					if (frozen) {
						particles.cellIndex[item][row] = ix;
						particles.slots[item][row] += 0;
					} else {
						// Slow motion divides each step with integer division: a step of -850 with
						// slowFactor 4 becomes -212.
						if (GameMain.slowFrames > 0) {
							switch (row) {
							case 0:
								particles.cellIndex[item][row] = ix
										+ moveX / GameMain.slowFactor;
								particles.slots[item][row] += moveXRange / GameMain.slowFactor;
								break;
							case 1:
								particles.cellIndex[item][row] = ix
										+ moveY / GameMain.slowFactor;
								particles.slots[item][row] += moveYRange / GameMain.slowFactor;
								break;
							case 2:
								particles.cellIndex[item][row] = ix
										+ moveZ / GameMain.slowFactor;
								particles.slots[item][row] += moveZRange / GameMain.slowFactor;
								break;
							default:
								break;
							}
						} else {
							switch (row) {
							case 0:
								particles.cellIndex[item][row] = ix + moveX;
								particles.slots[item][row] += moveXRange;
								break;
							case 1:
								particles.cellIndex[item][row] = ix + moveY;
								particles.slots[item][row] += moveYRange;
								break;
							case 2:
								particles.cellIndex[item][row] = ix + moveZ;
								particles.slots[item][row] += moveZRange;
								break;
							default:
								break;
							}
						}
					}
				}
				// Copied out for every particle, including the respawned and wrapped ones, which
				// replaces any shift that applyZoom() wrote there.
				particles.xOffsets[item][row] = particles.cellIndex[item][row];
				particles.yOffsets[item][row] = particles.slots[item][row];
			}
		}
	}

	/**
	 * Sync all layer sprite positions from the Layer objects
	 * after a scroll update. Each layer has a main image and
	 * up to two more images spaced layerGap units apart.
	 */
	public static void drawLayers() {
		farLayer.mainSprite.positionX = farLayer.posX;
		farLayer.mainSprite.positionY = farLayer.posY;
		farLayer.mainSprite.scale = farLayer.scale;
		farLayer.mainSprite.offsetX = farLayer.originX;
		farLayer.mainSprite.offsetY = farLayer.originY;

		if (farLayer.subTexture != 0) {
			farLayer.subSprite.positionX = farLayer.posX;
			farLayer.subSprite.positionY = farLayer.mainSprite.positionY + (int) (layerGap * farLayer.scale);
			farLayer.subSprite.scale = farLayer.scale;
			farLayer.subSprite.offsetX = farLayer.originX;
			farLayer.subSprite.offsetY = farLayer.originY;
			// textureDirty re-binds all of the layer's textures once. It is cleared only after the
			// sub and extra checks, so those checks still see it set.
			if (farLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(farLayer.subSprite,
						farLayer.subTexture);
			}
		}
		if (farLayer.extraTexture != 0) {
			farLayer.extraSprite.positionX = farLayer.posX;
			farLayer.extraSprite.positionY = farLayer.subSprite.positionY + (int) (layerGap * farLayer.scale);
			farLayer.extraSprite.scale = farLayer.scale;
			farLayer.extraSprite.offsetX = farLayer.originX;
			farLayer.extraSprite.offsetY = farLayer.originY;
			if (farLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(farLayer.extraSprite,
						farLayer.extraTexture);
			}
		}
		if (farLayer.textureDirty) {
			GLSurfaceViewManager.setSpriteTexture(farLayer.mainSprite, farLayer.mainTexture);
			farLayer.textureDirty = false;
		}

		// Same syncing and texture re-binding as for the far layer.
		midFarLayer.mainSprite.positionX = midFarLayer.posX;
		midFarLayer.mainSprite.positionY = midFarLayer.posY;
		midFarLayer.mainSprite.scale = midFarLayer.scale;
		midFarLayer.mainSprite.offsetX = midFarLayer.originX;
		midFarLayer.mainSprite.offsetY = midFarLayer.originY;
		if (midFarLayer.subTexture != 0) {
			midFarLayer.subSprite.positionX = midFarLayer.posX;
			midFarLayer.subSprite.positionY = midFarLayer.mainSprite.positionY + (int) (layerGap * midFarLayer.scale);
			midFarLayer.subSprite.scale = midFarLayer.scale;
			midFarLayer.subSprite.offsetX = midFarLayer.originX;
			midFarLayer.subSprite.offsetY = midFarLayer.originY;
			if (midFarLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(midFarLayer.subSprite,
						midFarLayer.subTexture);
			}
		}
		if (midFarLayer.extraTexture != 0) {
			midFarLayer.extraSprite.positionX = midFarLayer.posX;
			midFarLayer.extraSprite.positionY = midFarLayer.subSprite.positionY + (int) (layerGap * midFarLayer.scale);
			midFarLayer.extraSprite.scale = midFarLayer.scale;
			midFarLayer.extraSprite.offsetX = midFarLayer.originX;
			midFarLayer.extraSprite.offsetY = midFarLayer.originY;
			if (midFarLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(midFarLayer.extraSprite,
						midFarLayer.extraTexture);
			}
		}
		if (midFarLayer.textureDirty) {
			GLSurfaceViewManager.setSpriteTexture(midFarLayer.mainSprite, midFarLayer.mainTexture);
			midFarLayer.textureDirty = false;
		}

		// Same syncing and texture re-binding as for the far layer.
		midLayer.mainSprite.positionX = midLayer.posX;
		midLayer.mainSprite.positionY = midLayer.posY;
		midLayer.mainSprite.scale = midLayer.scale;
		midLayer.mainSprite.offsetX = midLayer.originX;
		midLayer.mainSprite.offsetY = midLayer.originY;
		if (midLayer.subTexture != 0) {
			midLayer.subSprite.positionX = midLayer.posX;
			midLayer.subSprite.positionY = midLayer.mainSprite.positionY + (int) (layerGap * midLayer.scale);
			midLayer.subSprite.scale = midLayer.scale;
			midLayer.subSprite.offsetX = midLayer.originX;
			midLayer.subSprite.offsetY = midLayer.originY;
			if (midLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(midLayer.subSprite,
						midLayer.subTexture);
			}
		}
		if (midLayer.extraTexture != 0) {
			midLayer.extraSprite.positionX = midLayer.posX;
			midLayer.extraSprite.positionY = midLayer.subSprite.positionY + (int) (layerGap * midLayer.scale);
			midLayer.extraSprite.scale = midLayer.scale;
			midLayer.extraSprite.offsetX = midLayer.originX;
			midLayer.extraSprite.offsetY = midLayer.originY;
			if (midLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(midLayer.extraSprite,
						midLayer.extraTexture);
			}
		}
		if (midLayer.textureDirty) {
			GLSurfaceViewManager.setSpriteTexture(midLayer.mainSprite, midLayer.mainTexture);
			midLayer.textureDirty = false;
		}

		// Same syncing and texture re-binding as for the far layer.
		nearLayer.mainSprite.positionX = nearLayer.posX;
		nearLayer.mainSprite.positionY = nearLayer.posY;
		nearLayer.mainSprite.scale = nearLayer.scale;
		nearLayer.mainSprite.offsetX = nearLayer.originX;
		nearLayer.mainSprite.offsetY = nearLayer.originY;
		if (nearLayer.subTexture != 0) {
			nearLayer.subSprite.positionX = nearLayer.posX;
			nearLayer.subSprite.positionY = nearLayer.mainSprite.positionY + (int) (layerGap * nearLayer.scale);
			nearLayer.subSprite.scale = nearLayer.scale;
			nearLayer.subSprite.offsetX = nearLayer.originX;
			nearLayer.subSprite.offsetY = nearLayer.originY;
			if (nearLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(nearLayer.subSprite,
						nearLayer.subTexture);
			}
		}
		if (nearLayer.extraTexture != 0) {
			nearLayer.extraSprite.positionX = nearLayer.posX;
			nearLayer.extraSprite.positionY = nearLayer.subSprite.positionY + (int) (layerGap * nearLayer.scale);
			nearLayer.extraSprite.scale = nearLayer.scale;
			nearLayer.extraSprite.offsetX = nearLayer.originX;
			nearLayer.extraSprite.offsetY = nearLayer.originY;
			if (nearLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(nearLayer.extraSprite,
						nearLayer.extraTexture);
			}
		}
		if (nearLayer.textureDirty) {
			GLSurfaceViewManager.setSpriteTexture(nearLayer.mainSprite, nearLayer.mainTexture);
			nearLayer.textureDirty = false;
		}

		// Same syncing and texture re-binding as for the far layer.
		groundLayer.mainSprite.positionX = groundLayer.posX;
		groundLayer.mainSprite.positionY = groundLayer.posY;
		groundLayer.mainSprite.scale = groundLayer.scale;
		groundLayer.mainSprite.offsetX = groundLayer.originX;
		groundLayer.mainSprite.offsetY = groundLayer.originY;
		if (groundLayer.subTexture != 0) {
			groundLayer.subSprite.positionX = groundLayer.posX;
			groundLayer.subSprite.positionY = groundLayer.mainSprite.positionY
					+ (int) (layerGap * groundLayer.scale);
			groundLayer.subSprite.scale = groundLayer.scale;
			groundLayer.subSprite.offsetX = groundLayer.originX;
			groundLayer.subSprite.offsetY = groundLayer.originY;
			if (groundLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(groundLayer.subSprite,
						groundLayer.subTexture);
			}
		}
		if (groundLayer.extraTexture != 0) {
			groundLayer.extraSprite.positionX = groundLayer.posX;
			groundLayer.extraSprite.positionY = groundLayer.subSprite.positionY
					+ (int) (layerGap * groundLayer.scale);
			groundLayer.extraSprite.scale = groundLayer.scale;
			groundLayer.extraSprite.offsetX = groundLayer.originX;
			groundLayer.extraSprite.offsetY = groundLayer.originY;
			if (groundLayer.textureDirty) {
				GLSurfaceViewManager.setSpriteTexture(groundLayer.extraSprite,
						groundLayer.extraTexture);
			}
		}
		if (groundLayer.textureDirty) {
			GLSurfaceViewManager.setSpriteTexture(groundLayer.mainSprite,
					groundLayer.mainTexture);
			groundLayer.textureDirty = false;
		}
	}

	/**
	 * Scroll all background layers by the player's movement since the
	 * last call. Nearer layers move further; each layer also drifts by
	 * its own velocity unless scrolling is held, and the drift is
	 * divided while the slow timer runs.
	 * <p>
	 * Also moves the particles, fades the ground layer and toggles the
	 * layer tint.
	 *
	 * @param playerX current player x position
	 * @param playerY current player y position
	 */
	public static void update(final int playerX, final int playerY) {
		int scrollX = lastX - playerX;
		int scrollY = lastY - playerY;
		final int groundX = scrollX * 100;
		final int groundY = (scrollY * 100) / 4;
		int nearX = scrollX * 80;
		final int nearY = (scrollY * 80) / 4;
		int midX = scrollX * 60;
		final int midY = (scrollY * 60) / 4;
		int midFarX = scrollX * 50;
		final int midFarY = (scrollY * 50) / 4;
		int farX = scrollX * 40;
		final int farY = (scrollY * 40) / 4;

		boolean reverse = false;
		// A horizontal jump of more than 30 px in one call dims the particles to 0.3 until a
		// smaller move restores 0.6.
		if (Math.abs(scrollX) > 30) {
			reverse = true;
		}
		if (reverse != reversed) {
			reversed = reverse;
			if (reversed) {
				particles.alpha = 0.3f;
			} else {
				particles.alpha = 0.6f;
			}
		}
		// Stored after the deltas are computed, so the next call measures from this frame.
		lastX = playerX;
		lastY = playerY;

		// While any of these counters runs the layers only follow the player.
		boolean ratioChanged = false;
		// While a cooldown, a non-zero delay or a hit stop runs, the velocities are not added and
		// the particles are told to apply only the scroll.
		if (BattleControl.cooldown != 0 || delay != 0
				|| GameMain.hitStopFrames > 0) {
			ratioChanged = true;
		}
		// Example with slowFactor 3: delay drops when slowFrames is 6 or 3 but not at 5 or 4. A
		// negative delay never counts down but still holds the layers, because the check above
		// tests delay != 0.
		if (delay > 0
				&& (GameMain.slowFrames == 0 || GameMain.slowFrames
						% GameMain.slowFactor == 0)
				&& BattleControl.cooldown == 0 && GameMain.hitStopFrames == 0) {
			delay--;
		}

		final int farVel = farLayer.velocityX;
		final int midFarVel = midFarLayer.velocityX;
		final int midVel = midLayer.velocityX;
		final int nearVel = nearLayer.velocityX;
		final int groundVel = groundLayer.velocityX;
		int groundMove;
		// When held, the other layers keep their pure scroll values computed above; only
		// groundMove needs assigning here.
		if (ratioChanged) {
			groundMove = groundX;
		} else if (GameMain.slowFrames > 0) {
			// The whole sum is divided, player scroll included: far scroll -200 plus velocity -100
			// with slowFactor 3 gives -100.
			farX = (farX + farVel) / GameMain.slowFactor;
			midFarX = (midFarX + midFarVel) / GameMain.slowFactor;
			midX = (midX + midVel) / GameMain.slowFactor;
			nearX = (nearX + nearVel) / GameMain.slowFactor;
			groundMove = (groundVel + groundX) / GameMain.slowFactor;
		} else {
			farX = farVel + farX;
			midFarX = midFarVel + midFarX;
			midX = midVel + midX;
			nearX = nearVel + nearX;
			groundMove = groundVel + groundX;
		}

		// Vertical deltas are never changed by velocity or slow-down.
		scrollLayer(farLayer, farX, farY);
		scrollLayer(midFarLayer, midFarX, midFarY);
		scrollLayer(midLayer, midX, midY);
		scrollLayer(nearLayer, nearX, nearY);
		scrollLayer(groundLayer, groundMove, groundY);

		// Particles get groundX, the scroll alone, rather than groundMove, which includes the
		// ground velocity.
		updateParticles(ratioChanged, groundX);

		// In scene mode 0, the ground layer fades by 0.1 per frame while the focus point is set
		// and lies within 80 px above the layer top or below it; it stops once alpha is no longer
		// above 0.2, about eight frames from 1, and otherwise rises back toward 1. The sub and
		// extra sprites follow only the main sprite's test.
		if (GameMain.sceneMode == 0) {
			// Fade the ground layer while the focus point is close to it
			if (GameMain.focusY != -65535
					&& GameMain.focusY + 80 > groundLayer.posY) {
				if (groundLayer.mainSprite.alpha > 0.2f) {
					groundLayer.mainSprite.alpha -= 0.1f;
					if (groundLayer.subSprite != null) {
						groundLayer.subSprite.alpha -= 0.1f;
					}
					if (groundLayer.extraSprite != null) {
						groundLayer.extraSprite.alpha -= 0.1f;
					}
				}
			} else {
				if (groundLayer.mainSprite.alpha < 1) {
					groundLayer.mainSprite.alpha += 0.1f;
					if (groundLayer.subSprite != null) {
						groundLayer.subSprite.alpha += 0.1f;
					}
					if (groundLayer.extraSprite != null) {
						groundLayer.extraSprite.alpha += 0.1f;
					}
				}
			}
		} else {
			// Outside scene mode 0 only the main ground sprite is hidden; the sub and extra sprite
			// alphas are left as they are.
			groundLayer.mainSprite.alpha = 0;
		}
		// The tint is applied or removed only when time stop starts or ends, tracked through
		// tiltActive.
		if (GameMain.timeStopActive && !tiltActive) {
			tiltActive = true;

			setLayerHighlight(farLayer, true);
			setLayerHighlight(midFarLayer, true);
			setLayerHighlight(midLayer, true);
			setLayerHighlight(nearLayer, true);
			setLayerHighlight(groundLayer, true);
		} else if (!GameMain.timeStopActive && tiltActive) {
			tiltActive = false;
			setLayerHighlight(farLayer, false);
			setLayerHighlight(midFarLayer, false);
			setLayerHighlight(midLayer, false);
			setLayerHighlight(nearLayer, false);
			setLayerHighlight(groundLayer, false);
		}
	}

	/**
	 * Reset zoom-out scale to 1.0 and clamp the layers
	 * so they fill the screen again.
	 */
	public static void resetScale() {
		farLayer.scale = 1f;
		midFarLayer.scale = 1f;
		midLayer.scale = 1f;
		nearLayer.scale = 1f;
		groundLayer.scale = 1f;
		particles.scale = 1f;
		if (farLayer.posY > 0) {
			farLayer.posY = 0;
		}
		final int height = ViewportLayout.getSourceHeight();
		if (nearLayer.posY + nearLayer.height < height) {
			nearLayer.posY = height - nearLayer.height;
		}
		if (groundLayer.posY + groundLayer.height < height) {
			groundLayer.posY = height - groundLayer.height;
		}
	}
}
