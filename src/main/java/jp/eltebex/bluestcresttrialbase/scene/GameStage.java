/*
 * Runs a force-selection screen: a grid of twenty cells holding one page of forces, and four slots
 * that the player fills by dragging, with gauges, level numbers and meters read from SaveData.
 * animateEntrance must run first to allocate the arrays. handleSelection then builds every sprite
 * and registers each one with spriteRenderer. The inherited state field is set to 20 by
 * refreshItems, to 21 when rotateItems or slideInItems finish, to 22 or 23 by updateScroll on a
 * page switch or exit, and to 10 when closeWheel ends. Positions and queued textures written into
 * SpriteState entries reach the GL sprites only when animateExit copies them. handleTouch sets
 * per-frame flags that updateWheel reads to start or finish StageManager stages, and all of this
 * goes through shared static fields.
 */
package jp.eltebex.bluestcresttrialbase.scene;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.config.ItemTable;
import jp.eltebex.bluestcresttrialbase.sprite2.SpriteState;
import jp.eltebex.bluestcresttrialbase.sprite.ScrollingSprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.stage2.WheelScene;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;

public class GameStage extends WheelScene  {
	
	/**
	 * One bar per column, positioned relative to cells 3, 7, 11, 15 and 19. handleSelection picks
	 * each texture from the matching saved level, and setPendingTimer copies one of them onto
	 * cursor.
	 */
	private static TileSprite[] gaugeBars;
	/**
	 * gaugeFills and tagSprites are the two bars that layoutGauge sizes for each of the five
	 * columns, using ids 4, 8, 12, 16 and 20 in that order.
	 */
	private static ScrollingSprite[] gaugeFills;
	private static ScrollingSprite[] tagSprites;
	/**
	 * cursor, bannerLeft, bannerRight and counter form the same kind of gauge group as a column,
	 * but follow slot 3 and are refreshed by setPendingTimer.
	 */
	private static TileSprite cursor;
	private static ScrollingSprite bannerLeft;
	private static ScrollingSprite bannerRight;
	private static NumberSprite counter;
	private static ScrollingSprite headerPanel;
	private static ScrollingSprite bodyPanel;
	private static ScrollingSprite footerPanel;
	/**
	 * Three meters whose sourceRect entry 2 setPanelsVisible derives from the green, red and blue
	 * force experience.
	 */
	private static TileSprite levelMeterOne;
	private static TileSprite levelMeterTwo;
	private static TileSprite levelMeterThree;
	/**
	 * Backdrop scroll in hundredths; updateScrollOffset keeps each value in [-24000, 0), and
	 * animateExit divides it by 100 for the sprite position.
	 */
	private static int scrollX2;
	private static int scrollY2;
	/**
	 * 0 while the grid shows ids 1 to 20, 1 while it shows ids 21 to 40; updateScroll toggles it.
	 */
	private static int phase;
	/**
	 * Both flags are cleared at the start of every handleTouch and set there only in a frame whose
	 * touch lands on slot 3 or on a locked cell; updateWheel reads them later in the same frame.
	 */
	private static boolean pendingSpecial;
	private static boolean endingPending;

	// indexed by force id
	private static final int[] soundIds = new int[] { 
		0,
		8,
		9,
		10,
		3,
		11,
		12,
		13,
		4,
		14,
		15,
		16,
		5,
		17,
		18,
		19,
		6,
		20,
		21,
		22,
		7,
		23,
		24,
		25,
		0,
		26,
		27,
		28,
		0,
		29,
		30,
		31,
		0,
		32,
		33,
		34,
		0,
		35,
		36,
		37,
		0 };
	
    /**
     * Twenty grid cells in column order: index j sits in column j / 4 and row j % 4. Row 3, where
     * j + 1 is divisible by 4, holds the forces that only slot 3 accepts.
     */
    protected static SpriteState[] cells;
	/**
	 * Four slots: indexes 0 to 2 take forces dragged from rows 0 to 2, and index 3 takes forces
	 * from row 3.
	 */
	protected static SpriteState[] slots;
	/**
	 * Slot a drag started from, or -1 when the drag started on the grid or no drag is active.
	 */
	protected static int selectedSlot;
	/**
	 * Last touched point, kept after the finger lifts so the drop test in handleTouch uses the
	 * final position.
	 */
	private static int touchX;
	private static int touchY;
	private static TileSprite backdrop;
	private static TileSprite dragHighlight;
	private static TileSprite slotHighlight;
	/**
	 * Index into frameIds, cycled 0 to 7 by updateScroll to animate both highlights.
	 */
	private static int animFrame;
	private static TileSprite dragPointer;
	private static boolean dragging;
	/**
	 * frameIndex of the force being dragged; updateWheel also uses it as the index into soundIds
	 * to pick a stage.
	 */
	private static int draggedId;
	/**
	 * True when the drag began on a row 3 cell, so only slot 3 can receive it.
	 */
	private static boolean draggedFromSpecial;
	private static NumberSprite[] reelAnimations;
	/**
	 * Eight highlight images; the count must match the wrap at 8 in updateScroll, or frameIds
	 * would be indexed out of range.
	 */
	private static final int[] frameIds = new int[] {
		ImageIds.Dl,
		ImageIds.Dm,
		ImageIds.Dn,
		ImageIds.Do,
		ImageIds.Dp,
		ImageIds.Dq,
		ImageIds.Dr,
		ImageIds.Ds
	};

	
	
    /**
     * Refreshes the slot 3 gauge group for itemId. The switch picks the saved level and a
     * gaugeBars index for ids 4, 8, 12, 16 and 20. The counter then shows that level, layoutGauge
     * sizes both banners, and cursor takes that gaugeBars texture. Any other id, such as 24 from
     * the second page, leaves level 0 and index 0. counter, cursor and gaugeBars must already
     * exist, which is why handleSelection calls this only after creating them.
     */
    public static void setPendingTimer(int itemId) {
    	int levelIndex = 0;
        int levelValue = 0;
        switch (itemId) {
        case 4:
        	levelValue = SaveData.getSkillForceLevelN();
            levelIndex = 0;
            break;
        case 8:
        	levelValue = SaveData.getSkillForceLevelG();
            levelIndex = 1;
            break;
        case 12:
        	levelValue = SaveData.getSkillForceLevelR();
            levelIndex = 2;
            break;
        case 16:
        	levelValue = SaveData.getSkillForceLevelB();
            levelIndex = 3;
            break;
        case 20:
        	levelValue = SaveData.getSkillForceLevelS();
            levelIndex = 4;
            break;
        }
        counter.setValue(levelValue);
        layoutGauge(itemId, bannerLeft, bannerRight);
        cursor.texture = gaugeBars[levelIndex].texture;
    }
    /**
     * Sizes a two-bar experience gauge. The saved experience and over-experience for itemId choose
     * one of several source bands and a width of one unit per 400 experience. A full segment is
     * 32000 / 400 = 80, the width used for full bars.
     */
    public static void layoutGauge(int itemId, ScrollingSprite gaugeBar, ScrollingSprite indicatorBar) {
    	int bgId = 0;
		int levelScore = 0;
		int levelOver = 0;
		switch (itemId) {
		case 4:
        	levelScore = SaveData.getSkillForceExpN();
        	levelOver = SaveData.getSkillForceExpOverN();
        	bgId = ImageIds.Dz;
            break;
        case 8:
        	levelScore = SaveData.getSkillForceExpG();
        	levelOver = SaveData.getSkillForceExpOverG();
        	bgId = ImageIds.Dy;
            break;
        case 12:
        	levelScore = SaveData.getSkillForceExpR();
        	levelOver = SaveData.getSkillForceExpOverR();
        	bgId = ImageIds.DA;
            break;
        case 16:
        	levelScore = SaveData.getSkillForceExpB();
        	levelOver = SaveData.getSkillForceExpOverB();
        	bgId = ImageIds.Dx;
            break;
        case 20:
        	levelScore = SaveData.getSkillForceExpS();
        	levelOver = SaveData.getSkillForceExpOverS();
        	bgId = ImageIds.DB;
            break;
		}
        // The texture is reassigned only when it differs, since updateScroll calls this every
        // frame. Ids outside the five cases leave bgId and both scores at 0, which gives the gauge
        // width 0.
        if (gaugeBar.texture.resourceId != bgId) {
        	GLSurfaceViewManager.setSpriteTexture(gaugeBar, bgId);
        	GLSurfaceViewManager.setSpriteTexture(indicatorBar, bgId);
        }
        gaugeBar.height = 4;
		indicatorBar.height = 4;
		// No over-experience: only gaugeBar shows, using the source band at (0, 4). For example,
		// levelScore 16000 gives width 40.
		if (levelOver == 0) {
			indicatorBar.alpha = 0.0f;
			gaugeBar.width = levelScore / 400;
			gaugeBar.sourceRect[1] = 0;
			gaugeBar.sourceRect[3] = 4;
			gaugeBar.alpha = 1.0f;
		} else if (levelOver <= 32000) {
			indicatorBar.width = 80;
			indicatorBar.sourceRect[1] = 0;
			indicatorBar.sourceRect[3] = 4;
			indicatorBar.alpha = 1.0f;
			gaugeBar.width = levelOver / 400;
			gaugeBar.sourceRect[1] = 4;
			gaugeBar.sourceRect[3] = 8;
			gaugeBar.alpha = 1.0f;
		} else if (levelOver <= 64000) {
			indicatorBar.width = 80;
			indicatorBar.sourceRect[1] = 4;
			indicatorBar.sourceRect[3] = 8;
			indicatorBar.alpha = 1.0f;
			gaugeBar.width = (levelOver - 32000) / 400;
			gaugeBar.sourceRect[1] = 8;
			gaugeBar.sourceRect[3] = 12;
			gaugeBar.alpha = 1.0f;
		} else {
			indicatorBar.width = 80;
			indicatorBar.sourceRect[1] = 0;
			indicatorBar.sourceRect[3] = 4;
			indicatorBar.alpha = 1.0f;
			gaugeBar.width = 80;
			gaugeBar.sourceRect[1] = 8;
			gaugeBar.sourceRect[3] = 12;
			gaugeBar.alpha = 1.0f;
		}
    }

    /**
     * Only records the new texture id and sets locked. animateExit applies it to the GL sprite on
     * its next pass and clears the flag, so each queued change is applied once.
     */
    public static void queueCellImage(SpriteState cell, int itemId) {
    	cell.textureId = itemId;
        cell.locked = true;
    }

    /**
     * Shows or hides the five column gauge groups. Each group is anchored to the bottom cell of
     * its column, cells[i * 4 + 3], so i = 0 uses cell 3 and i = 4 uses cell 19. Relative to that
     * overlay, the bar sits at (-4, +55), both fill bars at (0, +74) and the level number at (+60,
     * +60).
     */
    public static void setGaugeVisible(boolean visible) {
        if (visible) {
		
			for (int i = 0; i < 5; i++) {
				gaugeBars[i].alpha = 1.0F;
				gaugeBars[i].positionX = cells[i * 4 + 3].overlayTexture.positionX - 4;
				gaugeBars[i].positionY = cells[i * 4 + 3].overlayTexture.positionY + 55;
				gaugeFills[i].positionX = cells[i * 4 + 3].overlayTexture.positionX;
				gaugeFills[i].positionY = cells[i * 4 + 3].overlayTexture.positionY + 74;
				tagSprites[i].positionX = cells[i * 4 + 3].overlayTexture.positionX;
				tagSprites[i].positionY = cells[i * 4 + 3].overlayTexture.positionY + 74;
				reelAnimations[i].alpha = 1.0F;
				reelAnimations[i].positionX = cells[i * 4 + 3].overlayTexture.positionX + 60;
				reelAnimations[i].positionY = cells[i * 4 + 3].overlayTexture.positionY + 60;
			}
        	layoutGauge(4, gaugeFills[0], tagSprites[0]);
            layoutGauge(8, gaugeFills[1], tagSprites[1]);
            layoutGauge(12, gaugeFills[2], tagSprites[2]);
            layoutGauge(16, gaugeFills[3], tagSprites[3]);
            layoutGauge(20, gaugeFills[4], tagSprites[4]);
        } else {
        	for (int i = 0; i < 5; i++) {
				gaugeBars[i].alpha = 0.0F;
				gaugeFills[i].alpha = 0.0F;
				tagSprites[i].alpha = 0.0F;
				reelAnimations[i].alpha = 0.0F;
			}
        }
    }
    /**
     * Same deferral as queueCellImage, but for the overlay sprite, using overlayId and the paused
     * flag.
     */
    public static void queueCellOverlay(SpriteState cell, int overlayId) {
    	cell.overlayId = overlayId;
        cell.paused = true;
    }

    /**
     * Shows or hides the three panels and meters. Experience is divided by 100, and each meter
     * entry is clamped so that page 0 covers the first 500 and page 1 the next 500. For example,
     * green experience 73000 gives 730, so 500 on the first page and 730 - 500 = 230 on the
     * second.
     */
    public static void setPanelsVisible(boolean visible) {
        if (visible) {
        	
			headerPanel.alpha = 1.0F;
			bodyPanel.alpha = 1.0F;
			footerPanel.alpha = 1.0F;
			levelMeterOne.alpha = 1.0F;
			levelMeterTwo.alpha = 1.0F;
			levelMeterThree.alpha = 1.0F;
			int forceG = SaveData.getForceExpGreen() / 100;
			int forceR = SaveData.getForceExpRed() / 100;
			int forceB = SaveData.getForceExpBlue() / 100;
			if (phase == 0) {
				if (forceG < 500) {
					levelMeterOne.sourceRect[2] = forceG;
				} else {
					levelMeterOne.sourceRect[2] = 500;
				}
				if (forceR < 500) {
					levelMeterTwo.sourceRect[2] = forceR;
				} else {
					levelMeterTwo.sourceRect[2] = 500;
				}
				if (forceB < 500) {
					levelMeterThree.sourceRect[2] = forceB;
				} else {
					levelMeterThree.sourceRect[2] = 500;
				}
			} else {
				if (forceG < 500) {
					levelMeterOne.sourceRect[2] = 0;
				} else if (forceG < 1000) {
					levelMeterOne.sourceRect[2] = forceG - 500;
				} else {
					levelMeterOne.sourceRect[2] = 500;
				}
				if (forceR < 500) {
					levelMeterTwo.sourceRect[2] = 0;
				} else if (forceR < 1000) {
					levelMeterTwo.sourceRect[2] = forceR - 500;
				} else {
					levelMeterTwo.sourceRect[2] = 500;
				}
				if (forceB < 500) {
					levelMeterThree.sourceRect[2] = 0;
				} else if (forceB < 1000) {
					levelMeterThree.sourceRect[2] = forceB - 500;
				} else {
					levelMeterThree.sourceRect[2] = 500;
				}
			}
		} else {
            bodyPanel.alpha = 0.0f;
            headerPanel.alpha = 0.0f;
            footerPanel.alpha = 0.0f;
            levelMeterTwo.alpha = 0.0f;
            levelMeterOne.alpha = 0.0f;
            levelMeterThree.alpha = 0.0f;
		}
    }
    /**
     * Allocates the arrays and the sprite objects that handleSelection configures. gaugeBars and
     * reelAnimations get only their arrays here; their elements, and cursor, counter and the
     * meters, are created in handleSelection. Must run before any method that reads these arrays.
     */
    public static void animateEntrance() {

		gaugeBars = new TileSprite[5];
		gaugeFills = new ScrollingSprite[5];
		tagSprites = new ScrollingSprite[5];
		for (int i = 0; i < 5; i++) {
			gaugeFills[i] = new ScrollingSprite();
			tagSprites[i] = new ScrollingSprite();
		}
		reelAnimations = new NumberSprite[5];
		bannerLeft = new ScrollingSprite();
		bannerRight = new ScrollingSprite();
		headerPanel = new ScrollingSprite();
		bodyPanel = new ScrollingSprite();
		footerPanel = new ScrollingSprite();
		cells = new SpriteState[20];
		for (int j = 0; j < 20; j++) {
			cells[j] = new SpriteState();
		}
		slots = new SpriteState[4];
        for (int i = 0; i < 4; i++) {
        	slots[i] = new SpriteState();
        } 
    }

    /**
     * Places the slot 3 group with the same offsets setGaugeVisible uses for a column, then
     * refreshes its values from the force in slot 3. bannerLeft and bannerRight regain alpha only
     * through layoutGauge, which setPendingTimer calls.
     */
    public static void setBannerVisible(boolean visible) {
        if (visible) {
        	cursor.alpha = 1.0f;
        	cursor.positionX = slots[3].overlayTexture.positionX - 4;
        	cursor.positionY = slots[3].overlayTexture.positionY + 55;
        	bannerLeft.positionX = slots[3].overlayTexture.positionX;
        	bannerLeft.positionY = slots[3].overlayTexture.positionY + 74;
			bannerRight.positionX = slots[3].overlayTexture.positionX;
			bannerRight.positionY = slots[3].overlayTexture.positionY + 74;
			counter.alpha = 1.0f;
			counter.positionX = slots[3].overlayTexture.positionX + 60;
			counter.positionY = slots[3].overlayTexture.positionY + 60;
			setPendingTimer(slots[3].frameIndex);
        } else {
            cursor.alpha = 0.0f;
            bannerLeft.alpha = 0.0f;
            bannerRight.alpha = 0.0f;
            counter.alpha = 0.0f;
        }
    }
    /**
     * Builds the screen. It resets drag and scroll state and creates the tiled backdrop, the
     * twenty cell sprites, the gauge groups, the slot 3 group, the panels, the meters, the slot
     * sprites and the highlights. It registers each one with spriteRenderer and ends with
     * updateWheel to apply the initial alphas.
     */
    public static void handleSelection() {
		phase = 0;
		dragging = false;
        touchX = 0;
        touchY = 0;
        selectedSlot = -1;
        // -24000 is the low end of the range updateScrollOffset keeps. It gives a backdrop offset
        // of -240, the same as backdropX, until the first update.
        scrollY2 = -24000;
        scrollX2 = -24000;
		final int backdropX = -240;
		final int backdropY = -240;
		// Tile counts are the source size divided by 240, plus two. For an 800 by 480 source this
		// gives 5 by 4 tiles.
		int w = ViewportLayout.getSourceWidth() / 240;
		int h = ViewportLayout.getSourceHeight() / 240;
		

		int rows = w + 2;
		int cols = h + 2;
		backdrop = GLSurfaceViewManager.createSprite(40, ImageIds.Da, backdropX, backdropY, rows, cols, 0.0F);
		backdrop.anchor = 305;
		GLSurfaceViewManager.spriteRenderer.add(backdrop);
        int yPos = -65;
        int xPos = 100;
        // Every j divisible by 4 starts a new column 100 further right and resets y to 35. Columns
        // therefore sit at x 200 to 600 and rows at y 35, 135, 235 and 335: j = 0 lands at (200,
        // 35) and j = 19 at (600, 335). The starting yPos of -65 is replaced on j = 0.
        for (int j = 0; j < 20; j++) {
            if (j % 4 == 0) {
                yPos = 35;
                xPos += 100;
            } else {
                yPos += 100;
            }
            // First-page ids are 1 to 20, so cell j holds id j + 1.
            cells[j].frameIndex = j + 1;
            cells[j].width = 100;
            cells[j].height = 100;
            cells[j].texture = GLSurfaceViewManager.createSprite(
                    34,
                    ItemTable.lookupSecondaryId(cells[j].frameIndex),
                    xPos,
                    yPos,
                    false,
                    1.0F);
            GLSurfaceViewManager.spriteRenderer.add(cells[j].texture);
            cells[j].overlayTexture = GLSurfaceViewManager.createSprite(
                    34,
                    ItemTable.lookupPrimaryId(cells[j].frameIndex),
                    xPos,
                    yPos,
                    false,
                    1.0F);
            GLSurfaceViewManager.spriteRenderer.add(cells[j].overlayTexture);
            cells[j].targetX = xPos;
            cells[j].targetY = yPos;
        }
		// Fill and tag bars share one texture per column, in the same order as the ids 4, 8, 12,
		// 16 and 20 that layoutGauge uses.
		ScrollingSprite.configure(gaugeFills[0], 31, ImageIds.Dz, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(gaugeFills[1], 31, ImageIds.Dy, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(gaugeFills[2], 31, ImageIds.DA, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(gaugeFills[3], 31, ImageIds.Dx, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(gaugeFills[4], 31, ImageIds.DB, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(tagSprites[0], 31, ImageIds.Dz, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(tagSprites[1], 31, ImageIds.Dy, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(tagSprites[2], 31, ImageIds.DA, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(tagSprites[3], 31, ImageIds.Dx, 0, 0, false, 0, 0, 80, 4, 0);
		ScrollingSprite.configure(tagSprites[4], 31, ImageIds.DB, 0, 0, false, 0, 0, 80, 4, 0);

		// Each column bar takes one of two images, chosen by whether that saved level equals a
		// fixed value. The value is 10 or 20 for the first column depending on
		// VideoLinks.firstRun, 50 for the next three columns and 99 for the last.
		if (VideoLinks.firstRun) {
			if (SaveData.getSkillForceLevelN() == 10) {
				gaugeBars[0] = GLSurfaceViewManager.createSprite(32, ImageIds.Cq, 0, 0, false, 0);
			} else {
				gaugeBars[0] = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
			}	
		} else {
			if (SaveData.getSkillForceLevelN() == 20) {
				gaugeBars[0] = GLSurfaceViewManager.createSprite(32, ImageIds.Cq, 0, 0, false, 0);
			} else {
				gaugeBars[0] = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
			}
		}
        
        if (SaveData.getSkillForceLevelG() == 50) {
        	gaugeBars[1] = GLSurfaceViewManager.createSprite(32, ImageIds.Cq, 0, 0, false, 0);
        } else {
        	gaugeBars[1] = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
        }
        if (SaveData.getSkillForceLevelR() == 50) {
        	gaugeBars[2] = GLSurfaceViewManager.createSprite(32, ImageIds.Cq, 0, 0, false, 0);
        } else {
        	gaugeBars[2] = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
        }
        if (SaveData.getSkillForceLevelB() == 50) {
        	gaugeBars[3] = GLSurfaceViewManager.createSprite(32, ImageIds.Cq, 0, 0, false, 0);
        } else {
        	gaugeBars[3] = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
        }
        if (SaveData.getSkillForceLevelS() == 99) {
        	gaugeBars[4] = GLSurfaceViewManager.createSprite(32, ImageIds.Cq, 0, 0, false, 0);
        } else {
        	gaugeBars[4] = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
        }
        for (int i = 0; i < 5; i++) {
        	GLSurfaceViewManager.spriteRenderer.add(gaugeBars[i]);
        	GLSurfaceViewManager.spriteRenderer.add(tagSprites[i]);
        	GLSurfaceViewManager.spriteRenderer.add(gaugeFills[i]);
			reelAnimations[i] = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.Bt, 0, 0, 0, 2, 0, true, false, 0, true);
			GLSurfaceViewManager.spriteRenderer.add(reelAnimations[i]);
        }
		// Level numbers, in the same column order as the gauges.
		reelAnimations[0].setValue(SaveData.getSkillForceLevelN());
		reelAnimations[1].setValue(SaveData.getSkillForceLevelG());
		reelAnimations[2].setValue(SaveData.getSkillForceLevelR());
		reelAnimations[3].setValue(SaveData.getSkillForceLevelB());
		reelAnimations[4].setValue(SaveData.getSkillForceLevelS());
        // cursor and counter are created before the setPendingTimer call below, which writes to
        // both.
        cursor = GLSurfaceViewManager.createSprite(32, ImageIds.Cp, 0, 0, false, 0);
        GLSurfaceViewManager.spriteRenderer.add(cursor);
        ScrollingSprite.configure(bannerRight, 31, ImageIds.DB, 0, 0, false, 0, 0, 80, 4, 0);
        bannerRight.width = 80;
        bannerRight.height = 4; 
        GLSurfaceViewManager.spriteRenderer.add(bannerRight);
        ScrollingSprite.configure(bannerLeft, 31, ImageIds.DB, 0, 0, false, 0, 0, 80, 4, 0);
        bannerLeft.width = 80;
        bannerLeft.height = 4; 
        GLSurfaceViewManager.spriteRenderer.add(bannerLeft);
		counter = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.Bt, 0, 0, 55, 2, 0, true, false, 0, true);
        GLSurfaceViewManager.spriteRenderer.add(counter);
        // Fills the slot 3 group from the saved special force. The banners are then hidden until
        // setBannerVisible runs.
        setPendingTimer(SaveData.getSelectForceP());
        bannerLeft.alpha = 0.0f;
        bannerRight.alpha = 0.0f;
        // Three panel strips cut from the same texture with different source arguments, stacked
        // 100 apart.
        ScrollingSprite.configure(headerPanel, 31, ImageIds.Cl, 190, 105, false, 0, 0, 502, 24, 0);
        headerPanel.height = 24;
        GLSurfaceViewManager.spriteRenderer.add(headerPanel);
        ScrollingSprite.configure(bodyPanel, 31, ImageIds.Cl, 190, 205, false, 0, 24, 502, 48, 0);
        bodyPanel.mirrored = true;
        bodyPanel.height = 24;
        GLSurfaceViewManager.spriteRenderer.add(bodyPanel);
        ScrollingSprite.configure(footerPanel, 31, ImageIds.Cl, 190, 305, false, 0, 48, 502, 72, 0);
        footerPanel.mirrored = true;
        footerPanel.height = 24;
        GLSurfaceViewManager.spriteRenderer.add(footerPanel);
        // Meters take source rows starting at 0, 5 and 10 of one texture. Entry 2 starts at 500
        // and is later set by setPanelsVisible within 0 to 500.
        levelMeterOne = GLSurfaceViewManager.createSprite(31, ImageIds.Cm, 191, 120, false, 0);
        levelMeterOne.mirrored = true;
        levelMeterOne.sourceRect[0] = 0;
        levelMeterOne.sourceRect[1] = 0;
        levelMeterOne.sourceRect[2] = 500;
        levelMeterOne.sourceRect[3] = 4;
        GLSurfaceViewManager.spriteRenderer.add(levelMeterOne);
        levelMeterTwo = GLSurfaceViewManager.createSprite(31, ImageIds.Cm, 191, 220, false, 0);
        levelMeterTwo.mirrored = true;
        levelMeterTwo.sourceRect[0] = 0;
        levelMeterTwo.sourceRect[1] = 5;
        levelMeterTwo.sourceRect[2] = 500;
        levelMeterTwo.sourceRect[3] = 4;
        GLSurfaceViewManager.spriteRenderer.add(levelMeterTwo);
        levelMeterThree = GLSurfaceViewManager.createSprite(31, ImageIds.Cm, 191, 320, false, 0);
        levelMeterThree.mirrored = true;
        levelMeterThree.sourceRect[0] = 0;
        levelMeterThree.sourceRect[1] = 10;
        levelMeterThree.sourceRect[2] = 500;
        levelMeterThree.sourceRect[3] = 4;
        GLSurfaceViewManager.spriteRenderer.add(levelMeterThree);
		// Slot frames start at their on-screen targets; refreshItems later moves them to the
		// button positions before animating them in.
		slots[0].texture = GLSurfaceViewManager.createSprite(33, ImageIds.dI, 0, 10, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[0].texture);
		slots[0].targetX = 0;
		slots[0].targetY = 10;
		slots[1].texture = GLSurfaceViewManager.createSprite(33, ImageIds.dL, 70, 110, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[1].texture);
		slots[1].targetX = 70;
		slots[1].targetY = 110;
		slots[2].texture = GLSurfaceViewManager.createSprite(33, ImageIds.dH, 0, 210, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[2].texture);
		slots[2].targetX = 0;
		slots[2].targetY = 210;
		slots[3].texture = GLSurfaceViewManager.createSprite(33, ImageIds.dK, 70, 320, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[3].texture);
		slots[3].targetX = 70;
		slots[3].targetY = 320;
        // Slot contents come from the saved selection, one getter per slot. Overlays sit 20 in
        // from the slot offset, matching animateExit.
        slots[0].frameIndex = SaveData.getSelectForceG();
		slots[0].overlayTexture = GLSurfaceViewManager.createSprite(33, ItemTable.lookupPrimaryId(slots[0].frameIndex), slots[0].offsetX + 20, slots[0].offsetY + 20, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[0].overlayTexture);
        slots[1].frameIndex = SaveData.getSelectForceYR();
		slots[1].overlayTexture = GLSurfaceViewManager.createSprite(33, ItemTable.lookupPrimaryId(slots[1].frameIndex), slots[1].offsetX + 20, slots[1].offsetY + 20, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[1].overlayTexture);
        slots[2].frameIndex = SaveData.getSelectForceB();
		slots[2].overlayTexture = GLSurfaceViewManager.createSprite(33, ItemTable.lookupPrimaryId(slots[2].frameIndex), slots[2].offsetX + 20, slots[2].offsetY + 20, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[2].overlayTexture);
        slots[3].frameIndex = SaveData.getSelectForceP();
		slots[3].overlayTexture = GLSurfaceViewManager.createSprite(33, ItemTable.lookupPrimaryId(slots[3].frameIndex), slots[3].offsetX + 20, slots[3].offsetY + 20, false, 1.0F);
		GLSurfaceViewManager.spriteRenderer.add(slots[3].overlayTexture);
        for (int j = 0; j < 4; j++) {
        	slots[j].width = 100;
        	slots[j].height = 100;
        }
		
        // The drag pointer is drawn at double scale and hidden until a drag starts; handleTouch
        // then moves it to 40 up-left of the finger.
        dragPointer = GLSurfaceViewManager.createSprite(25, ImageIds.Et, 250, 250, false, 1.0F);
        dragPointer.offsetX = 40;
        dragPointer.offsetY = 40;
        dragPointer.scale = 2;
        GLSurfaceViewManager.spriteRenderer.add(dragPointer);
        dragPointer.alpha = 0.0f;
        // Both highlights start on the first frameIds image, and updateScroll re-textures them
        // every frame.
        dragHighlight = GLSurfaceViewManager.createSprite(25, frameIds[0], 0, 0, false, 1.0F);
        dragHighlight.scale = 0.8F;
        dragHighlight.offsetX = 120;
        dragHighlight.offsetY = 120;
        GLSurfaceViewManager.spriteRenderer.add(dragHighlight);
        dragHighlight.alpha = 0.0f;
        slotHighlight = GLSurfaceViewManager.createSprite(25, frameIds[0], 0, 0, false, 1.0F);
        GLSurfaceViewManager.spriteRenderer.add(slotHighlight);
        slotHighlight.alpha = 0.0f;
		// Applies the initial cell and slot alphas, including greying cells whose ids are already
		// in a slot.
		updateWheel();
		endingPending = false;
    } 

	/**
	 * Copies model state to the GL sprites. The backdrop takes its offset from the scroll values.
	 * Any texture queued by queueCellImage or queueCellOverlay is applied and its flag cleared.
	 * Sprite positions follow each SpriteState offset: cell frames sit 10 up-left of their
	 * overlays, and slot overlays sit 20 in from the frame. handleTouch hit-tests against these
	 * texture positions.
	 */
	public static void animateExit() {

		backdrop.positionX = scrollX2 / 100;
		backdrop.positionY = scrollY2 / 100;

        for (int j = 0; j < 20; j++) {
        	SpriteState sprite = cells[j];
			if (sprite.locked) {
				GLSurfaceViewManager.setSpriteTexture(sprite.texture, sprite.textureId);
				sprite.locked = false;
			}
			if (sprite.paused) {
				GLSurfaceViewManager.setSpriteTexture(sprite.overlayTexture, sprite.overlayId);
				sprite.paused = false;
			}
			sprite.texture.positionX = sprite.offsetX - 10;
			sprite.texture.positionY = sprite.offsetY - 10;
			sprite.overlayTexture.positionX = sprite.offsetX;
			sprite.overlayTexture.positionY = sprite.offsetY;
        }

		for (int i = 0; i < 4; i++) {
        	SpriteState sprite2 = slots[i];
			if (sprite2.locked) {
				GLSurfaceViewManager.setSpriteTexture(sprite2.texture, sprite2.textureId);
				sprite2.locked = false;
			}
			if (sprite2.paused) {
				GLSurfaceViewManager.setSpriteTexture(sprite2.overlayTexture, sprite2.overlayId);
				sprite2.paused = false;
			}
			sprite2.texture.positionX = sprite2.offsetX;
			sprite2.texture.positionY = sprite2.offsetY;
			sprite2.overlayTexture.positionX = sprite2.offsetX + 20;
			sprite2.overlayTexture.positionY = sprite2.offsetY + 20;
		}
	}

    /**
     * Starts or finishes StageManager stages from the touch flags, then sets cell and slot alphas
     * from the drag state.
     */
    public static void updateWheel() {
        // A locked cell touched this frame requests stage 71 once no stage is active.
        if (endingPending) {
            if (StageManager.isActive() == false) {
                StageManager.loadStage(71);
            }
        } else {
			if (!dragging) {
				// Holding slot 3 loads the stage for its force through soundIds. Once the touch
				// leaves slot 3 and no drag is active, any active stage other than 51 is finished.
				if (pendingSpecial) {
					if (StageManager.isActive() == false) {
						StageManager.loadStage(soundIds[slots[3].frameIndex]);
					}
				} else if (StageManager.isActive() && StageManager.getCurrent() != 51) {
					StageManager.finish();
				}
			} else {
				// During a drag, both branches load the stage for the dragged force. It is not
				// finished until the drag ends, because the finish branch is reached only without
				// a drag.
				if (draggedFromSpecial) {
					if (StageManager.isActive() == false) {
						StageManager.loadStage(soundIds[draggedId]);
					}
				} else {
					if (StageManager.isActive() == false) {
						StageManager.loadStage(soundIds[draggedId]);
					}
				}
			}
		}
		// During a drag, slots and cells of the dragged kind stay opaque and the rest drop to 0.2.
		// A row 3 drag lights slot 3 and cells 3, 7, 11, 15 and 19; any other drag lights the
		// rest.
		for (int i = 0; i < 4; i++) {
			if (dragging) {
				if (draggedFromSpecial) {
					if ((i + 1) % 4 == 0) {
						slots[i].texture.alpha = 1.0F;
						slots[i].overlayTexture.alpha = 1.0F;
					} else {
						slots[i].texture.alpha = 0.2F;
						slots[i].overlayTexture.alpha = 0.2F;
					}
				} else {
					if ((i + 1) % 4 == 0) {
						slots[i].texture.alpha = 0.2F;
						slots[i].overlayTexture.alpha = 0.2F;
					} else {
						slots[i].texture.alpha = 1.0F;
						slots[i].overlayTexture.alpha = 1.0F;
					}
				}
			} else {
				slots[i].texture.alpha = 1.0F;
				slots[i].overlayTexture.alpha = 1.0F;
			}
		}

        for (int j = 0; j < 20; j++) {
			if (dragging) {
				if (draggedFromSpecial) {
					if ((j + 1) % 4 == 0) {
						cells[j].texture.alpha = 1.0F;
						cells[j].overlayTexture.alpha = 1.0F;
					} else {
						cells[j].texture.alpha = 0.2F;
						cells[j].overlayTexture.alpha = 0.2F;
					}
				} else {
					if ((j + 1) % 4 == 0) {
						cells[j].texture.alpha = 0.2F;
						cells[j].overlayTexture.alpha = 0.2F;
					} else {
						cells[j].texture.alpha = 1.0F;
						cells[j].overlayTexture.alpha = 1.0F;
					}
				}
			} else {
				// selected is cleared only outside a drag. The match test below sets it again for
				// every cell whose id is in a slot, after the alpha reset, so the 0.2 wins.
				cells[j].selected = false;
				cells[j].overlayTexture.alpha = 1.0F;
				cells[j].texture.alpha = 1.0F;
			}
            // forces already placed in a slot are greyed out
            if (cells[j].frameIndex == slots[0].frameIndex) {
                cells[j].overlayTexture.alpha = 0.2f;
                cells[j].selected = true;
            } else if (cells[j].frameIndex == slots[1].frameIndex) {
                cells[j].overlayTexture.alpha = 0.2f;
                cells[j].selected = true;
            } else if (cells[j].frameIndex == slots[2].frameIndex) {
                cells[j].overlayTexture.alpha = 0.2f;
                cells[j].selected = true;
            } else if (cells[j].frameIndex == slots[3].frameIndex) {
                cells[j].overlayTexture.alpha = 0.2f;
                cells[j].selected = true;
            }
        }
    }
	/**
	 * Hides every cell and slot sprite; closeWheel calls this when the close animation ends.
	 */
	public static void startStage() {
		for (int j = 0; j < 20; j++) {
        	cells[j].texture.alpha = 0.0f;
            cells[j].overlayTexture.alpha = 0.0f;
        }
        for (int i = 0; i < 4; i++) {
            slots[i].texture.alpha = 0.0f;
            slots[i].overlayTexture.alpha = 0.0f;    
        }
	}

    /**
     * Prepares the enter animation. Cells are parked at (800, 0) with grid targets in the same
     * layout as handleSelection. Slots start from the SpriteController button positions, or (0,
     * 480) for slot 3, and their overlays stay hidden until rotateItems fades them in.
     */
    public static void refreshItems() {
        state = 20;
        resetItems();
        int yPos = -65;
        int xPos = 100;
        for (int j = 0; j < 20; j++) {
            if (j % 4 == 0) {
                yPos = 35;
                xPos += 100;
            } else {
                yPos += 100;
            }
            cells[j].offsetX = 800;
            cells[j].offsetY = 0;
            cells[j].targetX = xPos;
            cells[j].targetY = yPos;
        }
        for (int i = 0; i < 4; i++) {
            slots[i].texture.alpha = 1.0f;
            slots[i].overlayTexture.alpha = 0.0f;
        }
		slots[0].offsetX = SpriteController.button2X;
		slots[0].offsetY = SpriteController.button2Y;
		slots[1].offsetX = SpriteController.button3X;
		slots[1].offsetY = SpriteController.button3Y;
		slots[2].offsetX = SpriteController.button4X;
		slots[2].offsetY = SpriteController.button4Y;
		slots[3].offsetX = 0;
		slots[3].offsetY = 480;
        slots[0].targetX = 0;
        slots[0].targetY = 10;  
        slots[1].targetX = 70;
        slots[1].targetY = 110;
        slots[2].targetX = 0;
        slots[2].targetY = 210;      
        slots[3].targetX = 70;
        slots[3].targetY = 320;
        // Only button 5 stays active while the wheel is open; closeWheel re-enables the others.
        SpriteController.setButtonsActive(false);
        SpriteController.setButton5Active(true);
        SpriteController.syncGlows();
        GLSurfaceViewManager.setSpriteTexture(backgroundSprite, ImageIds.CY);
        // The glow frame, 112 or 113, follows the current page.
        if (phase == 0) {
            SpriteController.setGlowFrames(0, 0, 0, 0, 112, 100);
        } else {
            SpriteController.setGlowFrames(0, 0, 0, 0, 113, 100);
        }

		// The highlights and drag pointer stay hidden until handleTouch shows them.
		dragPointer.alpha = 0.0f;
		dragHighlight.alpha = 0.0f;
		slotHighlight.alpha = 0.0f;
        animFrame = 0;
		backgroundSprite.positionX = 0;
		backgroundSprite.positionY = 0;
		backgroundSprite.anchor = 107;
		backgroundSprite.orientation = 3;
		// frame restarts so rotateItems counts its ten steps from here.
		frame = 0;
        updateWheel();
    }


    /**
     * Enter animation step. Each call advances frame and fades the backdrop up by 0.1 to a cap of
     * 0.8. For frames 1 to 10, cells cover a third of the remaining distance, slots cover half,
     * and slot overlays fade in as frame / 10. On the 11th call everything snaps to target and
     * state becomes 21.
     */
    public static void rotateItems() {
        frame++;
        backdrop.alpha += 0.1;
        if (backdrop.alpha > 0.8F) {
            backdrop.alpha = 0.8F;
        }
        if (frame > 10) {
        	state = 21;
            for (int j = 0; j < 20; j++) {
            	cells[j].offsetX = cells[j].targetX;
                cells[j].offsetY = cells[j].targetY;
            }
			for (int i = 0; i < 4; i++) {
				slots[i].offsetX = slots[i].targetX;
				slots[i].offsetY = slots[i].targetY;
				slots[i].overlayTexture.alpha = 1.0f;
			}
		} else {
            float t = (float) frame / 10.0f;
            for (int j = 0; j < 20; j++) {
            	// Integer easing: a cell at 800 with target 200 goes to (200 + 1600) / 3 = 600,
            	// then 466, then 377. The snap at the end removes whatever distance remains.
            	cells[j].offsetX = (cells[j].targetX + cells[j].offsetX * 2) / 3;
                cells[j].offsetY = (cells[j].targetY + cells[j].offsetY * 2) / 3;
            }
            for (int i = 0; i < 4; i++) {
            	slots[i].offsetX = (slots[i].targetX + slots[i].offsetX) / 2;
                slots[i].offsetY = (slots[i].targetY + slots[i].offsetY) / 2;
            	slots[i].overlayTexture.alpha = t;
            }
        }
        updateWheel();
		// Toggle sprites inherited from WheelScene are hidden for options whose saved flag is 1.
		if (SaveData.getStageEdit() == 1) {
			firstToggleSprite.alpha = 0.0f;
			firstIconSprite.alpha = 0.0f;
		}
		if (SaveData.getActSelect() == 1) {
			secondToggleSprite.alpha = 0.0f;
			secondIconSprite.alpha = 0.0f;
		}
		if (SaveData.getEnemyLvSelect() == 1) {
			thirdToggleSprite.alpha = 0.0f;
		}
    }

    /**
     * Per-frame input step. handleTouch runs first so the drag flags are current. The highlight
     * animation then advances, and the panels and slot 3 group are re-shown, with column gauges
     * only on page 0. Without a drag, the input history can switch pages or close the wheel.
     */
    public static void updateScroll() {
    	handleTouch();
        animFrame++;
        if (animFrame >= 8) {
            animFrame = 0;
        }
		GLSurfaceViewManager.setSpriteTexture(dragHighlight, frameIds[animFrame]);
		GLSurfaceViewManager.setSpriteTexture(slotHighlight, frameIds[animFrame]);
        // On page 1 setGaugeVisible is not called, so the column gauges stay hidden after the page
        // switch.
        if (phase == 0) {
            setPanelsVisible(true);
			setGaugeVisible(true);
			setBannerVisible(true);
        } else {
            setPanelsVisible(true);
			setBannerVisible(true);
        }
        if (dragging == false) {
            // The input pattern 5 then 0 switches pages. Panels and gauges are hidden, and all
            // twenty cells get new ids, with textures queued through queueCellImage and
            // queueCellOverlay. The cells are parked at (800, 0) while their grid targets stay
            // unchanged, so slideInItems can ease them back.
            if (SpriteController.inputHistory[0] == 5 && SpriteController.inputHistory[1] == 0) {
                EffectPlayer.play(17);
				setPanelsVisible(false);
				setGaugeVisible(false);
				setBannerVisible(true);
                frame = 0;
                // switch between the two pages of forces
                if (phase == 0) {
                    phase = 1;
                    // Page 1 uses ids 21 to 40, cell i taking 21 + i.
                    int baseId = 21;
                    for (int i = 0; i < 20; i++) {
                    	int itemId = baseId + i;
                    	int overlayId = ItemTable.lookupPrimaryId(itemId);
                        int imageId = ItemTable.lookupSecondaryId(itemId);
                		cells[i].frameIndex = itemId;
                        queueCellImage(cells[i], imageId);
                        queueCellOverlay(cells[i], overlayId);
                    }
					SpriteController.setPendingChoice(true);
                } else if (phase == 1) {
                    phase = 0;
                    // Page 0 restores ids 1 to 20.
                    int baseId = 1;
    				for (int i = 0; i < 20; i++) {
    					int itemId = baseId + i;
   					
                    	int overlayId = ItemTable.lookupPrimaryId(itemId);
                        int imageId = ItemTable.lookupSecondaryId(itemId);
                		cells[i].frameIndex = itemId;
                        queueCellImage(cells[i], imageId);
                        queueCellOverlay(cells[i], overlayId);
                    }
                	SpriteController.setPendingChoice(false);
                }
                for (int i = 0; i < 20; i++) {
                	cells[i].offsetX = 800;
                    cells[i].offsetY = 0;
                }
                state = 22;
			} else if ((TouchInput.isTouching() && SpriteController.inputHistory[0] == 6 && SpriteController.inputHistory[1] == 0)
				|| KeyState.backStreak() == 1) {
				// Closes on the 6-then-0 pattern while touching, or when KeyState.backStreak()
				// returns 1. The slot choices are saved first. Then state 23 is set and the enter
				// layout is reversed: cells start on the grid with target (0, 480), and slots move
				// back toward the button positions.
				EffectPlayer.play(14);
				SaveData.setSelectForce(slots[0].frameIndex, slots[1].frameIndex, slots[2].frameIndex, slots[3].frameIndex);
				SaveData.saveSettings();
				frame = 0;
				state = 23;
				setPanelsVisible(false);
				setGaugeVisible(false);
				setBannerVisible(false);
				dragPointer.alpha = 0.0f;
				dragHighlight.alpha = 0.0f;
				slotHighlight.alpha = 0.0f;
            	int yPos = -65;
            	int xPos = 100;
                for (int j = 0; j < 20; j++) {
                    if (j % 4 == 0) {
                        yPos = 35;
                        xPos += 100;
                    } else {
                        yPos += 100;
                    }
                    cells[j].offsetX = xPos;
                    cells[j].offsetY = yPos;
                    cells[j].targetX = 0;
                    cells[j].targetY = 480;
                }
				slots[0].offsetX = 0;
				slots[0].offsetY = 10;
				slots[1].offsetX = 70;
				slots[1].offsetY = 110;
				slots[2].offsetX = 0;
				slots[2].offsetY = 210;
				slots[3].offsetX = 70;
				slots[3].offsetY = 320;
				slots[0].targetX = SpriteController.button2X;
				slots[0].targetY = SpriteController.button2Y;
				slots[1].targetX = SpriteController.button3X;
				slots[1].targetY = SpriteController.button3Y;
				slots[2].targetX = SpriteController.button4X;
				slots[2].targetY = SpriteController.button4Y;
				slots[3].targetX = 0;
				slots[3].targetY = 480;
			}
        }
        updateWheel();
    }

    /**
     * Close animation step. The backdrop fades by 0.2 per call. For frames 1 to 10, cells move a
     * quarter of the remaining distance and slots half, and slot overlays fade as (10 - frame) /
     * 10, so frame 4 gives 0.6; slot 3's frame fades as well. The 11th call sets state 10, runs
     * setup and startStage, and re-enables the SpriteController buttons.
     */
    public static void closeWheel() {
        frame++;
        backdrop.alpha -= 0.2;
        if (backdrop.alpha < 0.0F) {
            backdrop.alpha = 0.0F;
        }
        if (frame <= 10) {
            float t = (10 - frame) / 10.0f;
            for (int j = 0; j < 20; j++) {
            	cells[j].offsetX = (cells[j].targetX + cells[j].offsetX * 3) / 4;
                cells[j].offsetY = (cells[j].targetY + cells[j].offsetY * 3) / 4;
            }
            for (int i = 0; i < 4; i++) {
            	slots[i].offsetX = (slots[i].targetX + slots[i].offsetX) / 2;
                slots[i].offsetY = (slots[i].targetY + slots[i].offsetY) / 2;
            	slots[i].overlayTexture.alpha = t;
            }
            slots[3].texture.alpha = t;
            slots[3].overlayTexture.alpha = t;
            updateWheel();
            return;
        }
        state = 10;
        setup();
        startStage();
        SpriteController.setButtonsActive(true);
        SpriteController.syncGlows();
    }

    /**
     * Page-switch step: the same one-third easing as rotateItems, applied to cells only, snapping
     * to targets and setting state 21 after ten frames.
     */
    public static void slideInItems() {
        frame++;
        if (frame > 10) {
        	state = 21;
            for (int j = 0; j < 20; j++) {
            	cells[j].offsetX = cells[j].targetX;
                cells[j].offsetY = cells[j].targetY;
            }
        } else {
            for (int j = 0; j < 20; j++) {
            	cells[j].offsetX = (cells[j].targetX + cells[j].offsetX * 2) / 3;
                cells[j].offsetY = (cells[j].targetY + cells[j].offsetY * 2) / 3;
            }
        }
        updateWheel();
    }

    /**
     * Derives the backdrop scroll from the inherited scrollX and scrollY and wraps each into
     * [-24000, 0), a span of 240 once divided by 100. For example, scrollX 0 gives 55000, which
     * drops by 24000 three times to -17000; animateExit turns that into -170.
     */
    public static void updateScrollOffset() {
        scrollX2 = 55000 - scrollX;
        scrollY2 = 15000 - scrollY;
        while (scrollX2 >= 0) {
            scrollX2 -= 24000;
        }
        while (scrollX2 < -24000) {
            scrollX2 += 24000;
        }
        while (scrollY2 >= 0) {
            scrollY2 -= 24000;
        }
        while (scrollY2 < -24000) {
            scrollY2 += 24000;
        }
    }

	// drag and drop of forces from the list or a slot onto a slot
	private static void handleTouch() {
		// The two request flags are cleared first so they hold only for this frame.
		pendingSpecial = false;
		endingPending = false;
		// Finger lifted: hide the drag visuals and, if a drag was active, drop it on the slot that
		// contains the last touch point.
		if (TouchInput.hasAnyTouch() == false) {
			dragHighlight.alpha = 0.0f;
			slotHighlight.alpha = 0.0f;
			dragPointer.alpha = 0.0f;
			if (dragging) {
				dragging = false;
				for (int i = 0; i < 4; i++) {
					int left = slots[i].texture.positionX;
					int right = slots[i].texture.positionX + slots[i].width;
					int top = slots[i].texture.positionY;
					int bottom = slots[i].texture.positionY + slots[i].height;
					// Hit test: x in [left, right) and y strictly between top and bottom.
					if (left <= touchX
							&& right > touchX
							&& top < touchY
							&& bottom > touchY) {
						// the last slot only takes special forces, the others only normal ones
						if ((draggedFromSpecial && i == 3 || !draggedFromSpecial && i < 3)
								&& selectedSlot != i) {
							EffectPlayer.play(16);
							// A drag from another slot swaps the two: the source slot takes the
							// target's old force before the target takes the dragged one.
							if (selectedSlot != -1) {
								slots[selectedSlot].frameIndex = slots[i].frameIndex;
								queueCellOverlay(slots[selectedSlot], ItemTable
										.lookupPrimaryId(slots[i].frameIndex));
							}
							slots[i].frameIndex = draggedId;
                            queueCellOverlay(slots[i], ItemTable.lookupPrimaryId(draggedId));
                        }
                        // Runs after any slot hit, accepted or not, so the slot 3 group is
                        // refreshed even when the drop was refused.
                        setPendingTimer(slots[3].frameIndex);
					}
                }
                // A release outside every slot just ends the drag and resets the source slot.
                selectedSlot = -1;
                return;
            }
        } else if (!StageManager.isRunning()) {
            touchX = TouchInput.getX(0);
            touchY = TouchInput.getY(0);
            if (!dragging) {
                for (int j = 0; j < 20; j++) {
					int cellX = cells[j].texture.positionX;
					int cellRight = cells[j].texture.positionX + cells[j].width;
					int cellY = cells[j].texture.positionY;
					int cellBottom = cells[j].texture.positionY + cells[j].height;
    				if (cellX <= touchX
    						&& cellRight > touchX
    						&& cellY < touchY
    						&& cellBottom > touchY) {
	                    int imageId = ItemTable.lookupPrimaryId(cells[j].frameIndex);
						// On a first run, row 3 cells from the second column onward (indexes 7,
						// 11, 15 and 19) do not start a drag; they request stage 71 through
						// endingPending instead.
						if ((VideoLinks.firstRun) && (j > 4) && ((j + 1) % 4 == 0)) {
							EffectPlayer.play(17);
							endingPending = true;
						} else {
							// A drag starts only if the cell is not already in a slot and its
							// overlay is not one of the two excluded images. A row 3 cell marks
							// the drag as special.
							if (imageId != ImageIds.Et && !cells[j].selected && imageId != ImageIds.cR) {
								EffectPlayer.play(17);
								if ((j + 1) % 4 == 0) {
									draggedFromSpecial = true;
								} else {
									draggedFromSpecial = false;
								}
								dragging = true;
								draggedId = cells[j].frameIndex;
								GLSurfaceViewManager.setSpriteTexture(dragPointer, imageId);
								dragHighlight.positionX = (cells[j].texture.positionX - 70);
								dragHighlight.positionY = (cells[j].texture.positionY - 70);
								selectedSlot = -1;
							}
						}
                    }
                }
            }
            // Only if no cell drag started this frame: slots 0 to 2 start a drag that records its
            // source in selectedSlot. Slot 3 cannot be dragged and sets pendingSpecial instead.
            if (dragging == false) {
                for (int i = 0; i < 4; i++) {
					int left = slots[i].texture.positionX;
					int right = slots[i].texture.positionX + slots[i].width;
					int top = slots[i].texture.positionY;
					int bottom = slots[i].texture.positionY + slots[i].height;
					if (left <= touchX
							&& right > touchX
							&& top < touchY
							&& bottom > touchY) {
                        int imageId = ItemTable.lookupPrimaryId(slots[i].frameIndex);
                        if (i < 3) {
                            EffectPlayer.play(17);
                            draggedFromSpecial = false;
                            dragging = true;
                            draggedId = slots[i].frameIndex;
							GLSurfaceViewManager.setSpriteTexture(dragPointer, imageId);
							dragHighlight.positionX = (slots[i].texture.positionX - 70);
							dragHighlight.positionY = (slots[i].texture.positionY - 70);
                            selectedSlot = i;
                        } else {
                            // The sound plays only while no stage is active; once updateWheel has
                            // loaded the stage, further frames of the hold are silent.
                            if (StageManager.isActive() == false) {
                                EffectPlayer.play(17);
                            }
                            pendingSpecial = true;
                        }
                    }
                }
            }
            // While dragging, slotHighlight marks a slot under the finger only if it accepts the
            // drag's kind, and the pointer follows the finger.
            if (dragging) {
				slotHighlight.alpha = 0.0f;
                for (int i = 0; i < 4; i++) {
					int left = slots[i].texture.positionX;
					int right = slots[i].texture.positionX + slots[i].width;
					int top = slots[i].texture.positionY;
					int bottom = slots[i].texture.positionY + slots[i].height;
					if (left <= touchX
							&& right > touchX
							&& top < touchY
							&& bottom > touchY) {
						if (draggedFromSpecial) {
							if (i != 3) {
								continue;
							}
						} else if (i >= 3) {
							continue;
						}
						slotHighlight.positionX = (slots[i].texture.positionX - 70);
						slotHighlight.positionY = (slots[i].texture.positionY - 70);
						slotHighlight.alpha = 1.0f;
					}
				}
				dragHighlight.alpha = 0.6F;
				dragPointer.alpha = 1.0f;
				dragPointer.positionX = touchX - 40;
				dragPointer.positionY = touchY - 40;
            }
        }
    }
}
