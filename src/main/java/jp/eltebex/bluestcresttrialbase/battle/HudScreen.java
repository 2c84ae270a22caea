/*
 * Builds and animates the battle HUD: background panels, HP, shield and pending-bonus bars, a
 * force experience bar, per-act timers, key piece icons and a sliding combo panel with a heal bar.
 * createSprites must run before loadScreen, because loadScreen and setupStage configure bar
 * objects created there and fill pieceSprites. update3 then runs each frame: it clamps player
 * values, refreshes the timer, redraws the gauges and animates the combo panel. Every field is
 * static and shared. addDamage, addExperience, accumulateBonus and commitBonus move bonus through
 * pendingBonus into player.bonusCount. The combo count in stageIndex grows through incrementCombo
 * and is reset by decayHeal once healAmount runs out.
 */
package jp.eltebex.bluestcresttrialbase.battle;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.config.EffectSpawner;
import jp.eltebex.bluestcresttrialbase.config.ItemTable;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.sprite.ScrollingSprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.clock.TimeDisplay;

/**
 * 戦闘画面オブジェクト
 */
public class HudScreen extends GameMain {

    /**
     * Current combo count. incrementCombo raises it, clampValues caps it at 999, and loadScreen
     * and an empty heal gauge in decayHeal reset it to 0. updateAnimations uses it to slide the
     * combo panel and to turn on bonusEnabled once it reaches actRequirement.
     */
    public static int stageIndex;

    private static TileSprite sprite6;
    private static TileSprite levelSprite;
    private static ScrollingSprite hpBar;
    private static ScrollingSprite shieldBar;
    /**
     * Shield value actually drawn. updateGauges moves it toward player.bonusCount by at most 24
     * per frame, so the bar animates instead of jumping.
     */
    private static int shownShield;
    private static ScrollingSprite pendingBar;
    /**
     * Drawn pending-bonus value, eased toward pendingBonus by 24 per frame in the same way as
     * shownShield.
     */
    private static int shownPending;
    private static TileSprite forceIcon;
    private static NumberSprite forceLevelNumber;
    private static ScrollingSprite expBar;
    /**
     * Right edge of the HP bar (positionX + width), recomputed by every updateGauges call.
     */
    public static int barRightX;
    private static ScrollingSprite expBarBack;
    private static TileSprite shieldLabel;
    private static TimeDisplay timeDisplay1;
    private static TimeDisplay timeDisplay2;
    private static TimeDisplay timeDisplay3;
    private static NumberSprite goalNumber;
    private static NumberSprite comboNumber;
    /**
     * Remaining heal gauge, kept between 0 and BonusRules.getLimitBonus. decayHeal lowers it by 1
     * per call and reduceHeal by 25.
     */
    private static int healAmount;
    private static ScrollingSprite healBar;
    private static TileSprite[] pieceSprites;
    private static TileSprite slotSprite;
    private static NumberSprite slotNumber;
    /**
     * Number of collected keys last drawn on the piece icons. The icons are only retextured when
     * this differs from GameMain.keysCollected.
     */
    private static int shownPieces;
    /**
     * Set by incrementCombo from the second combo on, and cleared after updateAnimations spawns
     * its single effect.
     */
    private static boolean comboEffectPending;
    private static TileSprite touchIndicator;
    private static TileSprite bonusIndicator;
    public static int gaugeY;
    public static int trailRightX;
    public static int trailY;
    public static int counterRightX;
    public static int counterY;
    public static NumberSprite timerSprite;
    /**
     * Offset of the combo panel. The values 240 and 120 are its slid-out position; 0 and 0 mean
     * fully in.
     */
    private static int comboPanelX;
    private static int comboPanelY;
    private static int shownCombo;
    /**
     * Bonus gathered but not yet added to player.bonusCount. commitBonus transfers it, and
     * clampValues keeps bonusCount + pendingBonus within maxBonusCount.
     */
    private static int pendingBonus;
    /**
     * Amount added to pendingBonus by each accumulateBonus call. addDamage sets or grows it, and
     * commitBonus clears it.
     */
    private static int bonusStep;
    private static TileSprite backdrop;
    private static TileSprite sprite1;
    private static TileSprite sprite2;
    private static TileSprite sprite3;
    private static TileSprite sprite4;
    private static TileSprite sprite5;
    /**
     * While true, addDamage zeroes bonusStep instead of building it up.
     */
    private static boolean bonusSuppressed;

    /**
     * Only allocates the objects; placement and textures come later in loadScreen and setupStage.
     * The three piece slots match the most key icons updateGauges ever touches.
     */
    public static void createSprites() {
        pieceSprites = new TileSprite[3];
        hpBar = new ScrollingSprite();
        shieldBar = new ScrollingSprite();
        pendingBar = new ScrollingSprite();
        healBar = new ScrollingSprite();
        expBar = new ScrollingSprite();
        expBarBack = new ScrollingSprite();
    }

    /**
     * Draws the force experience bar and icon for a skill type. Types 4, 8, 12, 16 and 20 each
     * read their own saved experience plus overflow; any other type gets 0 experience and the
     * default icon. The bar is 80 px wide for 32000 points, so 16000 experience gives a 40 px
     * fill.
     */
    public static void setupStage(int type) {
        int iconId = ImageIds.IMAGE_DEFAULT_ICON;
        int exp;
        switch (type) {
            case 4:
                exp = SaveData.getSkillForceExpN() + SaveData.getSkillForceExpOverN();
                iconId = ImageIds.IMAGE_ICON_4;
                break;
            case 8:
                exp = SaveData.getSkillForceExpG() + SaveData.getSkillForceExpOverG();
                iconId = ImageIds.IMAGE_ICON_8;
                break;
            case 12:
                exp = SaveData.getSkillForceExpR() + SaveData.getSkillForceExpOverR();
                iconId = ImageIds.IMAGE_ICON_12;
                break;
            case 16:
                exp = SaveData.getSkillForceExpB() + SaveData.getSkillForceExpOverB();
                iconId = ImageIds.IMAGE_ICON_16;
                break;
            case 20:
                exp = SaveData.getSkillForceExpS() + SaveData.getSkillForceExpOverS();
                iconId = ImageIds.IMAGE_ICON_20;
                break;
            default:
                exp = 0;
                break;
        }
        // The back strip gets 0.0f as its last argument, while the front strip below gets 1.0f.
        // updateCounter later keeps the back strip hidden below one 32000 tier.
        ScrollingSprite.configure(expBarBack, 31, iconId,
                24, 106, false,
                0, 0, 80, 4, 0.0f);
        expBarBack.anchor = 105;
        expBarBack.width = 80;
        expBarBack.height = 4;
        GLSurfaceViewManager.spriteRenderer.add(expBarBack);
        ScrollingSprite.configure(expBar, 31, iconId,
                24, 106, false,
                0, 0, 80, 4, 1.0f);
        expBar.anchor = 105;
        // Integer division at 400 points per pixel, for example 8399 experience → 20 px.
        expBar.width = exp / 400;
        expBar.height = 4;
        GLSurfaceViewManager.spriteRenderer.add(expBar);
        forceIcon = GLSurfaceViewManager.createSprite(31, ItemTable.lookupPrimaryId(type),
                10, 10, false, 1.0f, true);
        forceIcon.anchor = 105;
        GLSurfaceViewManager.spriteRenderer.add(forceIcon);
        forceLevelNumber = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.IMAGE_DIGITS,
                78, 102, skillLevel, 2, 0, true,
                false, 1.0f, true);
        forceLevelNumber.anchor = 105;
        forceLevelNumber.orientation = 3;
        GLSurfaceViewManager.spriteRenderer.add(forceLevelNumber);
    }

    /**
     * Three cases. When suppressed, the step is zeroed. With a speed bonus, a percentage of the
     * damage is added while the player is alive, for example rate 50 and damage 30 → +15, while
     * damage 1 → +0 after truncation. Otherwise the step is replaced by the raw damage.
     */
    public static void addDamage(int damage, boolean hasSpeedBonus) {
        if (bonusSuppressed) {
            bonusStep = 0;
        } else if (hasSpeedBonus) {
            int bonusRate = BonusRules.getSpeedBonus(skillType, skillLevel);
            if (bonusRate > 0 && player.hp > 0) {
                bonusStep += bonusRate * damage / 100;
            }
        } else {
            bonusStep = damage;
        }
    }

    /**
     * Adds a percentage of baseExp straight to pendingBonus, for example rate 20 and 250 → +50.
     * Nothing is added at a zero rate or when player.hp is 0 or below.
     */
    public static void addExperience(int baseExp, boolean hasBonus, boolean showEffect) {
        int bonusRate = BonusRules.getEntryBonus(skillType, skillLevel, hasBonus, showEffect);
        if (bonusRate > 0 && player.hp > 0) {
            pendingBonus += bonusRate * baseExp / 100;
        }
    }

    /**
     * Builds the whole HUD and resets the combo and bonus state, so it must follow createSprites.
     * Skill type 4 gets its own layout. It uses five alternate panels instead of six. Its HP bar
     * sits at y 33, and its shield and pending bars sit below at y 57 with a fixed 400 px span.
     * Other types put all three bars on y 43, and updateGauges places the shield bar right after
     * the HP bar.
     */
    public static void loadScreen() {
        // Panels are laid out 122 px apart from x 0.
        if (skillType != 4) {
            sprite1 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_1,
                    0, 0, false, 1.0f);
            sprite1.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite1);
            sprite2 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_2,
                    122, 0, false, 1.0f);
            sprite2.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite2);
            sprite3 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_3,
                    244, 0, false, 1.0f);
            sprite3.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite3);
            sprite4 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_3,
                    366, 0, false, 1.0f);
            sprite4.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite4);
            sprite5 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_3,
                    488, 0, false, 1.0f);
            sprite5.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite5);
            sprite6 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_4,
                    610, 0, false, 1.0f);
            sprite6.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite6);
            ScrollingSprite.configure(hpBar, 32,
                    ImageIds.IMAGE_SCORE_BAR,
                    120, 43, false,
                    0, 0, 120, 10, 1.0f);
            hpBar.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(hpBar);
            ScrollingSprite.configure(pendingBar, 32,
                    ImageIds.IMAGE_BAR,
                    120, 43, false,
                    0, 20, 120, 30, 0.0f);
            pendingBar.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(pendingBar);
            // The span starts at 0 here; updateGauges sets it to maxShield / 2 whenever the shield
            // is positive.
            ScrollingSprite.configure(shieldBar, 32,
                    ImageIds.IMAGE_BAR,
                    120, 43, true,
                    0, 0, 120, 10, 1.0f);
            shieldBar.anchor = 105;
            shieldBar.tileSpan = 0;
            GLSurfaceViewManager.spriteRenderer.add(shieldBar);
            // The label exists only in this layout, and updateGauges moves it only under the same
            // skillType != 4 condition.
            shieldLabel = GLSurfaceViewManager.createSprite(31,
                    ImageIds.IMAGE_LABEL,
                    320, 23, false, 1.0f);
            shieldLabel.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(shieldLabel);
        } else {
            sprite1 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_ALT_1,
                    0, 0, false, 1.0f);
            sprite1.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite1);
            sprite2 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_ALT_2,
                    122, 0, false, 1.0f);
            sprite2.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite2);
            sprite3 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_ALT_3,
                    244, 0, false, 1.0f);
            sprite3.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite3);
            sprite4 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_ALT_3,
                    366, 0, false, 1.0f);
            sprite4.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite4);
            sprite5 = GLSurfaceViewManager.createSprite(33,
                    ImageIds.IMAGE_PANEL_ALT_4,
                    488, 0, false, 1.0f);
            sprite5.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(sprite5);
            ScrollingSprite.configure(hpBar, 32,
                    ImageIds.IMAGE_SCORE_BAR,
                    120, 33, false,
                    0, 0, 120, 10, 1.0f);
            hpBar.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(hpBar);
            ScrollingSprite.configure(pendingBar, 32,
                    ImageIds.IMAGE_BAR,
                    120, 57, false,
                    0, 20, 120, 30, 0.0f);
            pendingBar.anchor = 105;
            GLSurfaceViewManager.spriteRenderer.add(pendingBar);
            ScrollingSprite.configure(shieldBar, 32,
                    ImageIds.IMAGE_BAR,
                    120, 57, true,
                    0, 0, 120, 10, 1.0f);
            shieldBar.anchor = 105;
            // Fixed width for a full shield in this layout, matching the 400 used for the type 4
            // bar widths in updateGauges.
            shieldBar.tileSpan = 400;
            GLSurfaceViewManager.spriteRenderer.add(shieldBar);
        }

        // Chooses the maxed-level art when the saved level equals the cap. The caps are 10 or 20
        // for type 4 depending on VideoLinks.firstRun, 50 for types 8, 12 and 16, and 99 for type
        // 20. These are the same thresholds updateCounter uses.
        int imgId = ImageIds.IMAGE_LEVEL_NORMAL;
        switch (GameMain.skillType) {
            case 4:
                if (VideoLinks.firstRun) {
                    if (SaveData.getSkillForceLevelN() == 10) {
                        imgId = ImageIds.IMAGE_LEVEL_MAX;
                    }
                } else {
                    if (SaveData.getSkillForceLevelN() == 20) {
                        imgId = ImageIds.IMAGE_LEVEL_MAX;
                    }
                }
                break;
            case 8:
                if (SaveData.getSkillForceLevelG() == 50) {
                    imgId = ImageIds.IMAGE_LEVEL_MAX;
                }
                break;
            case 12:
                if (SaveData.getSkillForceLevelR() == 50) {
                    imgId = ImageIds.IMAGE_LEVEL_MAX;
                }
                break;
            case 16:
                if (SaveData.getSkillForceLevelB() == 50) {
                    imgId = ImageIds.IMAGE_LEVEL_MAX;
                }
                break;
            case 20:
                if (SaveData.getSkillForceLevelS() == 99) {
                    imgId = ImageIds.IMAGE_LEVEL_MAX;
                }
                break;
            default:
                break;
        }
        levelSprite = GLSurfaceViewManager.createSprite(33,
                imgId,
                0, 10, false, 1.0f);
        levelSprite.anchor = 105;
        GLSurfaceViewManager.spriteRenderer.add(levelSprite);
        // Reuses the current skill type, so the experience bar and icon match the panels just
        // drawn.
        setupStage(GameMain.skillType);

        // One timer per act, spaced 144 px apart and seeded with that act's stored time. Each is
        // created with 0.6f, and only the current act's display is then raised to alpha 1.0.
        timeDisplay1 = GLSurfaceViewManager.createAnimation(31,
                ImageIds.IMAGE_DIGITS,
                113, 5, actTime1,
                28, true,
                0.6f, true);
        timeDisplay1.anchor = 105;
        timeDisplay2 = GLSurfaceViewManager.createAnimation(31,
                ImageIds.IMAGE_DIGITS,
                257, 5, actTime2,
                28, true,
                0.6f, true);
        timeDisplay2.anchor = 105;
        timeDisplay3 = GLSurfaceViewManager.createAnimation(31,
                ImageIds.IMAGE_DIGITS,
                401, 5, actTime3,
                28, true,
                0.6f, true);
        timeDisplay3.anchor = 105;
        GLSurfaceViewManager.spriteRenderer.add(timeDisplay1);
        GLSurfaceViewManager.spriteRenderer.add(timeDisplay2);
        GLSurfaceViewManager.spriteRenderer.add(timeDisplay3);
        if (act == 1) {
            timeDisplay1.alpha = 1.0f;
        } else if (act == 2) {
            timeDisplay2.alpha = 1.0f;
        } else if (act == 3) {
            timeDisplay3.alpha = 1.0f;
        }
        // With the bonus setting on, all three timers are hidden, and updateCursor also stops
        // writing to them.
        if (SaveData.getBonusEnabled()) {
            timeDisplay1.alpha = 0.0f;
            timeDisplay2.alpha = 0.0f;
            timeDisplay3.alpha = 0.0f;
        }

        // Icon layout follows the required key count. With 0 keys, a slot counter is shown only in
        // escort mode. For 1 to 3 keys, the pieces form one, two or three positions around x
        // 113–173. Any other count creates nothing.
        switch (GameMain.keysRequired) {
            case 0:
                if (escortMode) {
                    slotSprite = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_SLOT,
                            173, 83, false, 1.0f);
                    slotSprite.anchor = 105;
                    GLSurfaceViewManager.spriteRenderer.add(slotSprite);
                    slotNumber = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.IMAGE_DIGITS,
                            177, 113, 0, 2, 0,
                            true, false, 1.0f, true);
                    slotNumber.anchor = 105;
                    GLSurfaceViewManager.spriteRenderer.add(slotNumber);
                }
                break;
            case 1:
                pieceSprites[0] = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_PIECE,
                        173, 83, false, 1.0f);
                pieceSprites[0].anchor = 105;
                GLSurfaceViewManager.spriteRenderer.add(pieceSprites[0]);
                break;
            case 2:
                pieceSprites[0] = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_PIECE,
                        113, 83, false, 1.0f);
                pieceSprites[0].anchor = 105;
                pieceSprites[1] = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_PIECE,
                        173, 83, false, 1.0f);
                pieceSprites[1].anchor = 105;
                GLSurfaceViewManager.spriteRenderer.add(pieceSprites[0]);
                GLSurfaceViewManager.spriteRenderer.add(pieceSprites[1]);
                break;
            case 3:
                pieceSprites[0] = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_PIECE,
                        113, 83, false, 1.0f);
                pieceSprites[0].anchor = 105;
                pieceSprites[1] = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_PIECE,
                        143, 113, false, 1.0f);
                pieceSprites[1].anchor = 105;
                pieceSprites[2] = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_PIECE,
                        173, 83, false, 1.0f);
                pieceSprites[2].anchor = 105;
                GLSurfaceViewManager.spriteRenderer.add(pieceSprites[0]);
                GLSurfaceViewManager.spriteRenderer.add(pieceSprites[1]);
                GLSurfaceViewManager.spriteRenderer.add(pieceSprites[2]);
                break;
            default:
                break;
        }
        // Forces the piece icons to refresh on the next gauge update
        shownPieces = 65535;

        // Both numbers are repositioned every frame by updateAnimations relative to comboPanelX
        // and comboPanelY. These starting coordinates equal that layout with the panel fully in.
        goalNumber = GLSurfaceViewManager.createAnimatedSprite(33, ImageIds.IMAGE_GAUGE,
                -85, 0, 0, 3, 0,
                true, false, 1.0f, true);
        goalNumber.anchor = 108;
        goalNumber.orientation = 2;
        goalNumber.scale = 1.0f;
        goalNumber.offsetX = 72;
        goalNumber.offsetY = 30;
        GLSurfaceViewManager.spriteRenderer.add(goalNumber);

        comboNumber = GLSurfaceViewManager.createAnimatedSprite(33, ImageIds.IMAGE_GAUGE,
                -85, -80, 0, 3, 0,
                true, false, 1.0f, true);
        comboNumber.anchor = 108;
        comboNumber.orientation = 2;
        comboNumber.scale = 1.0f;
        comboNumber.offsetX = 72;
        comboNumber.offsetY = 30;
        GLSurfaceViewManager.spriteRenderer.add(comboNumber);

        backdrop = GLSurfaceViewManager.createSprite(33, ImageIds.IMAGE_BACKDROP,
                0, 0, false, 1.0f);
        backdrop.anchor = 108;
        backdrop.orientation = 2;
        GLSurfaceViewManager.spriteRenderer.add(backdrop);

        // The panel starts slid out. shownShield starts at the current bonusCount so the shield
        // bar does not animate up from zero.
        comboPanelX = 240;
        comboPanelY = 120;
        shownShield = player.bonusCount;
        shownPending = 0;
        pendingBonus = 0;
        bonusStep = 0;
        stageIndex = 0;
        shownCombo = 0;
        comboEffectPending = false;

        ScrollingSprite.configure(healBar, 32, ImageIds.IMAGE_HEAL_BAR,
                -85, -64, false,
                0, 0, 120, 10, 1.0f);
        healBar.anchor = 108;
        healBar.orientation = 2;
        // 150 px is the full width. decayHeal later uses (15000 / limit) * healAmount / 100, which
        // gives 150 for a full gauge at limit 120 (125 * 120 / 100). Limits that do not divide
        // 15000 come out a pixel or so short.
        healBar.width = 150;
        healBar.height = 10;
        GLSurfaceViewManager.spriteRenderer.add(healBar);
        healAmount = 0;

        // Shows the saved experience chip value, refreshed by each updateGauges call.
        timerSprite = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.IMAGE_TIMER,
                20, 117, SaveData.getPlayExpChip(), 8,
                0, true, false, 1.0f, true);
        timerSprite.anchor = 105;
        GLSurfaceViewManager.spriteRenderer.add(timerSprite);

        // Only one indicator is created at the shared spot. Touch takes priority over bonus, and
        // update3 flashes the touch indicator.
        if (SaveData.getTouchEnabled()) {
            touchIndicator = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_WARN_1,
                    723, -3, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(touchIndicator);
        } else if (SaveData.getBonusEnabled()) {
            bonusIndicator = GLSurfaceViewManager.createSprite(31, ImageIds.IMAGE_WARN_2,
                    723, -3, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(bonusIndicator);
        }
    }

    /**
     * Fills the experience bar from saved experience, overflow and the current play's gain for
     * that type. It splits the total into 32000-point tiers drawn in different texture rows. Under
     * one tier, a single strip with no backing is shown. In the first and second tiers beyond, the
     * fill sits over a full backing strip of the previous colour. When the level cap can be
     * reached, or past three tiers, a full bar flashes. It then publishes the bar's right edge and
     * y.
     */
    public static void updateCounter(int type) {
        int exp;
        int level;
        int threshold;
        switch (type) {
            case 4:
                exp = SaveData.getSkillForceExpN() + SaveData.getSkillForceExpOverN() + SaveData.getPlayPoints();
                level = SaveData.getSkillForceLevelN();
                if (VideoLinks.firstRun) {
                    threshold = 10;
                } else {
                    threshold = 20;
                }
                break;
            case 8:
                exp = SaveData.getSkillForceExpG() + SaveData.getSkillForceExpOverG() + SaveData.getPlayCombo();
                level = SaveData.getSkillForceLevelG();
                threshold = 50;
                break;
            case 12:
                exp = SaveData.getSkillForceExpR() + SaveData.getSkillForceExpOverR() + SaveData.getPlayChain();
                level = SaveData.getSkillForceLevelR();
                threshold = 50;
                break;
            case 16:
                exp = SaveData.getSkillForceExpB() + SaveData.getSkillForceExpOverB() + SaveData.getPlayHitCount();
                level = SaveData.getSkillForceLevelB();
                threshold = 50;
                break;
            case 20:
                exp = SaveData.getSkillForceExpS() + SaveData.getSkillForceExpOverS() + SaveData.getPlayDamage();
                level = SaveData.getSkillForceLevelS();
                threshold = 99;
                break;
            default:
                exp = 0;
                level = 0;
                threshold = 0;
                break;
        }
        // Each 32000 points of experience fill one bar tier
        int tier = 32000;
        int remainder;
        if (exp >= tier) {
            remainder = exp - tier;
        } else {
            remainder = 0;
        }
        // Each whole tier counts as one level, for example level 48 with 64000 experience gives 48
        // + 2 = 50, which meets a cap of 50.
        boolean success = (level + exp / tier) >= threshold;
        // Below 32000 the remainder is 0, for example 20000 → 50 px in the first row with the
        // backing hidden.
        if (remainder == 0) {
            expBarBack.alpha = 0.0f;
            expBar.width = exp / 400;
            expBar.sourceRect[1] = 0;
            expBar.sourceRect[3] = 4;
        } else if (success) {
            expBarBack.width = 80;
            expBarBack.sourceRect[1] = 0;
            expBarBack.sourceRect[3] = 4;
            expBarBack.alpha = 1.0f;
            // Blinks by hiding the bar on every fourth frame.
            if (GameMain.frameCount % 4 == 0) {
                expBar.alpha = 0.0f;
            } else {
                expBar.alpha = 1.0f;
                expBar.width = 80;
                expBar.sourceRect[1] = 8;
                expBar.sourceRect[3] = 12;
            }
        } else if (remainder <= tier) {
            expBarBack.width = 80;
            expBarBack.sourceRect[1] = 0;
            expBarBack.sourceRect[3] = 4;
            expBarBack.alpha = 1.0f;
            expBar.width = remainder / 400;
            expBar.sourceRect[1] = 4;
            expBar.sourceRect[3] = 8;
        } else if (remainder <= tier * 2) {
            expBarBack.width = 80;
            expBarBack.sourceRect[1] = 4;
            expBarBack.sourceRect[3] = 8;
            expBarBack.alpha = 1.0f;
            expBar.width = (remainder - tier) / 400;
            expBar.sourceRect[1] = 8;
            expBar.sourceRect[3] = 12;
        } else {
            expBarBack.width = 80;
            expBarBack.sourceRect[1] = 0;
            expBarBack.sourceRect[3] = 4;
            expBarBack.alpha = 1.0f;
            if (GameMain.frameCount % 4 == 0) {
                expBar.alpha = 0.0f;
            } else {
                expBar.alpha = 1.0f;
                expBar.width = 80;
                expBar.sourceRect[1] = 8;
                expBar.sourceRect[3] = 12;
            }
        }
        counterRightX = expBar.positionX + expBar.width;
        counterY = expBar.positionY;
    }

    /**
     * Negative heal counts as 0. A renewing call adds a 20-point base only when the gauge is
     * empty, while a plain call always adds the 20-point base. For example, renew from 0 with heal
     * 10 gives 30, and a plain call from 50 with heal 10 gives 80. The result is capped at the
     * BonusRules limit.
     */
    public static void addHeal(int heal, boolean renew) {
        if (heal < 0) {
            heal = 0;
        }
        if (renew) {
            if (healAmount <= 0) {
                healAmount += 20;
            }
            healAmount += heal;
        } else {
            healAmount = healAmount + heal + 20;
        }
        if (healAmount > BonusRules.getLimitBonus(skillType, skillLevel)) {
            healAmount = BonusRules.getLimitBonus(skillType, skillLevel);
        }
    }

    /**
     * Clamping runs first so the gauges draw already-limited values; updateGauges also refreshes
     * the experience bar.
     */
    public static void update3() {
        clampValues();
        updateCursor();
        updateGauges();
        updateAnimations();
        if (SaveData.getTouchEnabled()) {
            // The int frame remainder is divided as a float, so alpha falls from 1.2 to about 0.23
            // across each 30-frame cycle.
            touchIndicator.alpha = 1.2f - GameMain.frameCount % 30 / 30.0f;
        }
    }

    /**
     * Keeps player values consistent before drawing. Outside skill type 4, bonusTimer is set equal
     * to hp and the shield cap becomes 1200 - 4 * hp, for example hp 100 → 800. Type 4 keeps
     * bonusTimer and maxBonusCount unchanged. Shield, drawn shield and pending bonus are then
     * trimmed to fit, and the best combo is copied to actScore.
     */
    public static void clampValues() {
        if (skillType != 4) {
            player.bonusTimer = player.hp;
        }
        if (player.hp > player.bonusTimer) {
            player.hp = player.bonusTimer;
        }
        if (skillType != 4) {
            player.maxBonusCount = 1200 - player.bonusTimer * 4;
        }
        if (player.bonusCount > player.maxBonusCount) {
            player.bonusCount = player.maxBonusCount;
        }
        if (shownShield > player.bonusCount) {
            shownShield = player.bonusCount;
        }
        // Trims pending so bonusCount + pendingBonus never exceeds the cap, for example cap 800,
        // shield 700 and pending 150 → pending 100.
        if (player.bonusCount + pendingBonus > player.maxBonusCount) {
            pendingBonus = player.maxBonusCount - player.bonusCount;
            if (shownPending > pendingBonus) {
                shownPending = pendingBonus;
            }
        }
        if (stageIndex > 999) {
            stageIndex = 999;
        }
        if (GameMain.actScore < stageIndex) {
            GameMain.actScore = stageIndex;
        }
    }

    /**
     * Writes elapsedTime only into the display for the current act (1–3), and only while the bonus
     * setting is off.
     */
    public static void updateCursor() {
        if (!SaveData.getBonusEnabled()) {
            if (act == 1) {
                timeDisplay1.setTime(elapsedTime);
            } else if (act == 2) {
                timeDisplay2.setTime(elapsedTime);
            } else if (act == 3) {
                timeDisplay3.setTime(elapsedTime);
            }
        }
    }

    /**
     * Sizes and colours the HP, shield and pending bars, updates the experience bar, retextures
     * key icons on change, and refreshes the escort and chip counters.
     */
    public static void updateGauges() {
        int hp = player.hp;
        int maxHp = player.bonusTimer;
        if (hp > 0) {
            if (skillType != 4) {
                // After clampValues, maxHp equals hp for these types, so the width works out to 2
                // * hp, for example hp 60 → 120 px. For type 4 the bar is 400 px at full, for
                // example 50 of 200 → 100 px.
                hpBar.width = maxHp * 2 * (hp * 10000 / maxHp) / 10000;
            } else {
                hpBar.width = hp * 10000 / maxHp * 400 / 10000;
            }
        } else {
            // Width 1 for a dead player. The hp > 0 branch alone divides by maxHp.
            hpBar.width = 1;
        }
        hpBar.height = 10;
        // At 40 HP or less the bar cycles through texture rows every four frames: rows 20–30, then
        // 10–20, then 0–10 for two frames.
        if (hp <= 40) {
            if (GameMain.frameCount % 4 == 0) {
                hpBar.sourceRect[1] = 20;
                hpBar.sourceRect[3] = 30;
            } else if (GameMain.frameCount % 4 == 1) {
                hpBar.sourceRect[1] = 10;
                hpBar.sourceRect[3] = 20;
            } else {
                hpBar.sourceRect[1] = 0;
                hpBar.sourceRect[3] = 10;
            }
        } else {
            hpBar.sourceRect[1] = 0;
            hpBar.sourceRect[3] = 10;
        }
        barRightX = hpBar.positionX + hpBar.width;
        gaugeY = hpBar.positionY;

        int shield = player.bonusCount;
        int maxShield = player.maxBonusCount;
        if (shield > 0) {
            // Moves 24 per frame toward the target, for example 0 → 24 → 48 → 60 for a shield of
            // 60, clamping so it never overshoots.
            if (shownShield < shield) {
                shownShield += 24;
                if (shownShield > shield) {
                    shownShield = shield;
                }
            } else if (shownShield > shield) {
                shownShield -= 24;
                if (shownShield < shield) {
                    shownShield = shield;
                }
            }
            if (skillType != 4) {
                shieldBar.positionX = hpBar.positionX + hpBar.width;
                shieldLabel.positionX = shieldBar.positionX - 20;
                // For other types the bar follows the HP bar, at about half a pixel per point. For
                // example, maxShield 800 with 400 shown gives 5000 * 400 / 10000 = 200 px.
                shieldBar.width = shownShield * 10000 / maxShield * (maxShield / 2) / 10000;
                shieldBar.tileSpan = maxShield / 2;
            } else {
                shieldBar.width = shownShield * 10000 / maxShield * 400 / 10000;
            }
        } else {
            shieldBar.width = 1;
        }
        shieldBar.height = 10;
        trailRightX = shieldBar.positionX + shieldBar.width;
        trailY = shieldBar.positionY;

        if (shownPending < pendingBonus) {
            shownPending += 24;
            if (shownPending > pendingBonus) {
                shownPending = pendingBonus;
            }
        } else if (shownPending > pendingBonus) {
            shownPending -= 24;
            if (shownPending < pendingBonus) {
                shownPending = pendingBonus;
            }
        }
        // The pending bar starts where the shield bar ends and is hidden while nothing is pending.
        if (shownPending > 0) {
            if (skillType != 4) {
                pendingBar.width = shownPending * 10000 / maxShield * (maxShield / 2) / 10000;
            } else {
                pendingBar.width = shownPending * 10000 / maxShield * 400 / 10000;
            }
            pendingBar.positionX = shieldBar.positionX + shieldBar.width;
            pendingBar.alpha = 1.0f;
        } else {
            pendingBar.alpha = 0.0f;
        }
        pendingBar.height = 10;

        updateCounter(GameMain.skillType);
        // Pieces with index below the collected count are lit at full alpha, and the rest are
        // dimmed to 0.6. When all required keys are in, the effect spawns once per change, because
        // shownPieces is then updated.
        if (shownPieces != GameMain.keysCollected) {
            for (int i = 0; i < GameMain.keysRequired && i < 3; i++) {
                if (GameMain.keysCollected > i) {
                    GLSurfaceViewManager.setSpriteTexture(pieceSprites[i], ImageIds.IMAGE_PIECE_LIT);
                    pieceSprites[i].alpha = 1.0f;
                } else {
                    GLSurfaceViewManager.setSpriteTexture(pieceSprites[i], ImageIds.IMAGE_PIECE);
                    pieceSprites[i].alpha = 0.6f;
                }
            }
            shownPieces = GameMain.keysCollected;
            if (GameMain.keysCollected == GameMain.keysRequired && GameMain.keysRequired != 0) {
                spawnEffect(7, 350, 0, null);
            }
        }
        if (escortMode) {
            slotNumber.setValue(escortCount);
        }
        timerSprite.setValue(SaveData.getPlayExpChip());
    }

    /**
     * Animates the combo panel. The drawn combo counts up by 8 per frame while more than 16
     * behind, then by 1, for example 0 → 8 → 16 → 24 and then single steps toward 40. The panel
     * slides in at 40 and 20 px per frame (6 frames) once the combo exceeds 1, and out again
     * otherwise. It also places the heal bar, triggers the bonus once the combo reaches
     * actRequirement, and drains bonusPenalty while the bonus runs.
     */
    public static void updateAnimations() {
        if (shownCombo < stageIndex) {
            comboNumber.scale = 1.2f;
            if (shownCombo < stageIndex - 16) {
                shownCombo += 8;
            } else {
                shownCombo++;
            }
        } else {
            comboNumber.scale = 1.0f;
        }
        goalNumber.setValue(actRequirement);
        comboNumber.setValue(shownCombo);

        // Slide the combo panel in while a combo is running, out otherwise
        if (stageIndex > 1) {
            if (comboPanelX > 0) {
                comboPanelX -= 40;
            }
            if (comboPanelY > 0) {
                comboPanelY -= 20;
            }
        } else {
            if (comboPanelX < 240) {
                comboPanelX += 40;
            }
            if (comboPanelY < 120) {
                comboPanelY += 20;
            }
        }
        backdrop.alpha = 1.0f;
        backdrop.positionX = comboPanelX;
        backdrop.positionY = comboPanelY;
        goalNumber.positionX = comboPanelX - 85;
        goalNumber.positionY = comboPanelY;
        comboNumber.positionX = comboPanelX - 85;
        comboNumber.positionY = comboPanelY - 80;

        int healScale = 15000 / BonusRules.getLimitBonus(skillType, skillLevel);
        // Shifts the heal bar left by the emptied width, for example limit 120 and healAmount 60 →
        // 125 * 60 / 100 = 75 px left of comboPanelX - 85.
        healBar.positionX = -85 - healScale * (BonusRules.getLimitBonus(skillType, skillLevel) - healAmount) / 100 + comboPanelX;
        healBar.positionY = comboPanelY - 64;
        // While the special bonus is active, the heal bar alternates between two texture rows,
        // using rows 20–30 on every fourth frame.
        if (BonusRules.isSpecialBonusActive(skillType, skillLevel)) {
            if (GameMain.frameCount % 4 == 0) {
                healBar.sourceRect[1] = 20;
                healBar.sourceRect[3] = 30;
            } else {
                healBar.sourceRect[1] = 10;
                healBar.sourceRect[3] = 20;
            }
        } else {
            healBar.sourceRect[1] = 0;
            healBar.sourceRect[3] = 10;
        }
        if (stageIndex > 0) {
            comboNumber.alpha = 1.0f;
        } else {
            comboNumber.alpha = 0.4f;
        }
        if (GameMain.bonusPenalty > 0) {
            goalNumber.alpha = 1.0f;
        } else {
            goalNumber.alpha = 0.4f;
        }
        if (comboEffectPending) {
            GameMain.spawnEffect(32, 544, 224, null);
            comboEffectPending = false;
        }
        // The bonusEnabled flag makes the sound play only once per activation.
        if (stageIndex >= actRequirement && !bonusEnabled) {
            bonusEnabled = true;
            EffectPlayer.play(30);
        }
        // Scale resets each frame, so the goal number stays enlarged only while bonusPenalty is
        // counting down.
        goalNumber.scale = 1.0f;
        // Each frame consumes one bonusPenalty and spawns actReward / 30 orbit effects. It blinks
        // both numbers at 1.5 scale, at full alpha on even counts and dimmed on odd ones.
        if (bonusEnabled && GameMain.bonusPenalty > 0) {
            GameMain.bonusPenalty--;
            EffectSpawner.spawnOrbitEffects(actReward / 30);
            if (GameMain.bonusPenalty % 2 == 0) {
                goalNumber.alpha = 1.0f;
                goalNumber.scale = 1.5f;
                comboNumber.alpha = 1.0f;
                comboNumber.scale = 1.5f;
            } else {
                goalNumber.alpha = 0.4f;
                goalNumber.scale = 1.5f;
                comboNumber.alpha = 0.4f;
                comboNumber.scale = 1.5f;
            }
        }
    }

    /**
     * The effect is only flagged here; updateAnimations spawns it on its next run, once per flag.
     */
    public static void incrementCombo() {
        stageIndex++;
        if (stageIndex > 1) {
            comboEffectPending = true;
        }
    }

    /**
     * Every call adds the current step again, so the result depends on how many times it runs
     * before commitBonus.
     */
    public static void accumulateBonus() {
        pendingBonus += bonusStep;
    }

    /**
     * A positive pendingBonus is moved into bonusCount only while the player is alive; otherwise
     * it is dropped. Both accumulators are cleared either way. With nothing pending, bonusStep is
     * left as it was.
     */
    public static void commitBonus() {
        if (pendingBonus > 0) {
            if (player.hp > 0) {
                player.bonusCount += pendingBonus;
            }
            pendingBonus = 0;
            bonusStep = 0;
        }
    }

    /**
     * Drains one point per call and resizes the heal bar, for example limit 120 and 60 left → 75
     * px. An empty gauge ends the combo by zeroing both the real and the drawn count.
     */
    public static void decayHeal() {
        if (healAmount > 0) {
            healAmount--;
            int healScale = 15000 / BonusRules.getLimitBonus(skillType, skillLevel);
            healBar.width = healScale * healAmount / 100;
        } else {
            stageIndex = 0;
            shownCombo = 0;
        }
    }

    /**
     * Takes 25 at once, floored at 0. The bar width is recomputed on the next decayHeal call that
     * finds heal remaining.
     */
    public static void reduceHeal() {
        healAmount -= 25;
        if (healAmount < 0) {
            healAmount = 0;
        }
    }
}
