/*
 * Builds and updates a result-screen HUD out of static sprites that are added to
 * GLSurfaceViewManager.spriteRenderer. initPanels must run first, because loadScreen passes label,
 * counter and row1–row3 to ScrollingSprite.configure, which writes into them. loadScreen then
 * creates the header, the badge, the skill panel (through buildPanel), three experience bars, four
 * time displays and the level/exp numbers. It reads levels and experience from SaveData and the
 * skill slot from GameMain.skillType. applyState and refresh only touch sprites made by
 * loadScreen, so they need it to have run. The enabled flag set by applyState decides in refresh
 * whether the badge and counter are shown.
 */
package jp.eltebex.bluestcresttrialbase.battle;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.InputRecorder;
import jp.eltebex.bluestcresttrialbase.config.ItemTable;
import jp.eltebex.bluestcresttrialbase.sprite.ScrollingSprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.clock.TimeDisplay;

public class ResultHud extends GameMain{
    /**
     * Right end (positionX plus bar width) and top of each of the three bars; loadScreen and every
     * refresh rewrite them so they follow the current bar lengths.
     */
    public static int bar1X;
    public static int bar1Y;
    public static int bar2X;
    public static int bar2Y;
    public static int bar3X;
    public static int bar3Y;

    /**
     * 力新規ヘッダ。
     */
    private static TileSprite header = null;
    /**
     * 力スキル取得バッジ。
     */
    private static TileSprite badge = null;

    /**
     * 新規力スキルアイコン。
     */
    private static TileSprite icon = null;

    /**
     * 新規力スキルレベル。
     */
    private static NumberSprite levelGauge = null;

    /**
     * 新規力スキルレベルテキスト。
     */
    private static NumberSprite gaugeLeft = null;

    /**
     * L文字。
     */
    private static ScrollingSprite label = null;

    /**
     * 新規力スキル取得EXP。
     */
    private static NumberSprite gaugeRight = null;

    /**
     * 新規力スキル取得EXPゲージ。
     */
    private static ScrollingSprite counter = null;

    /**
     * 力スキルゲージ枠。
     */
    private static ScrollingSprite row1 = null;
    /**
     * 力スキルゲージ枠。
     */
    private static ScrollingSprite row2 = null;
    /**
     * 力スキルゲージ枠。
     */
    private static ScrollingSprite row3 = null;
    /**
     * 力スキルゲージ本体。
     */
    private static TileSprite bar1 = null;
    /**
     * 力スキルゲージ本体。
     */
    private static TileSprite bar2 = null;
    /**
     * 力スキルゲージ本体。
     */
    private static TileSprite bar3 = null;

    /**
     * Time displays for actTime1, actTime2, actTime3 and totalTime, stacked 30 units apart at x
     * 790; all four get alpha 0 when SaveData.getBonusEnabled() is true.
     */
    private static TimeDisplay button1 = null;

    private static TimeDisplay button2 = null;

    private static TimeDisplay button3 = null;

    private static TimeDisplay button4 = null;

    private static TileSprite extraIcon = null;


    /**
     * Set by applyState and reset to false by loadScreen; while true, refresh hides the badge and
     * counter.
     */
    private static boolean enabled = false;

    /**
     * Only allocates the scrolling sprites; their texture and placement are set later in
     * loadScreen and buildPanel.
     */
    public static void initPanels() {
        label = new ScrollingSprite();
        counter = new ScrollingSprite();
        row1 = new ScrollingSprite();
        row2 = new ScrollingSprite();
        row3 = new ScrollingSprite();
    }

    /**
     * skillSlot picks one of five skill tracks (4, 8, 12, 16, 20); any other value leaves level 0,
     * exp 0 and the default bar texture. Each call adds counter, icon and levelGauge to the
     * renderer and reassigns icon and levelGauge.
     */
    public static void buildPanel(int skillSlot) {
        int resultLevel = 0;
        int resultExp = 0;
        int resultTexture = ImageIds.skillExpBarDefault;

        switch (skillSlot) {
            case 4:
                resultLevel = SaveData.getSkillForceLevelN();
                resultExp = SaveData.getSkillForceExpN();
                resultTexture = ImageIds.skillExpBarN;
                break;
            case 8:
                resultLevel = SaveData.getSkillForceLevelG();
                resultExp = SaveData.getSkillForceExpG();
                resultTexture = ImageIds.skillExpBarG;
                break;
            case 12:
                resultLevel = SaveData.getSkillForceLevelR();
                resultExp = SaveData.getSkillForceExpR();
                resultTexture = ImageIds.skillExpBarR;
                break;
            case 16:
                resultLevel = SaveData.getSkillForceLevelB();
                resultExp = SaveData.getSkillForceExpB();
                resultTexture = ImageIds.skillExpBarB;
                break;
            case 20:
                resultLevel = SaveData.getSkillForceLevelS();
                resultExp = SaveData.getSkillForceExpS();
                resultTexture = ImageIds.skillExpBarS;
                break;
        }

        // configure reads counter.width and height before the lines below set them, so its crop
        // rects use the values the sprite held before this call.
        ScrollingSprite.configure(counter, 31, resultTexture, 34, 111, false, 0, 0, 80, 4, 1.0f);
        // Gauge length is experience over 100 with integer division, e.g. 2550 exp gives width 25.
        counter.width = resultExp / 100;
        counter.height = 8;
        counter.anchor = 105;

        GLSurfaceViewManager.spriteRenderer.add(counter);

        // The icon image comes from ItemTable.lookupPrimaryId for the same slot number.
        icon = GLSurfaceViewManager.createSprite(31, ItemTable.lookupPrimaryId(skillSlot), 10, 10, false, 1.0f, true);
        icon.anchor = 105;

        GLSurfaceViewManager.spriteRenderer.add(icon);

        // Shows resultLevel as two digits in the number font.
        levelGauge = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.numberFont, 88, 102, resultLevel, 2, 0, true, false, 1.0f, true);
        levelGauge.anchor = 105;
        levelGauge.orientation = 3;

        GLSurfaceViewManager.spriteRenderer.add(levelGauge);
    }

    /**
     * Needs loadScreen first, since gaugeLeft, gaugeRight and label are created there with alpha
     * 0; this call sets the level and exp values and makes them and the L mark visible.
     */
    public static void applyState(boolean itemGet, int baseLevel, int baseExp) {
        enabled = itemGet;

        gaugeLeft.setValue(baseLevel);
        gaugeRight.setValue(baseExp);

        gaugeLeft.alpha = 1;
        gaugeRight.alpha = 1;
        label.alpha = 1;
    }

    public static void loadScreen() {

        enabled = false;

        // 力新規ヘッダー
        header = GLSurfaceViewManager.createSprite(31, ImageIds.resultHeader, 0, 0, false, 1.0f);
        header.anchor = 105;

        // ヘッダー表示
        GLSurfaceViewManager.spriteRenderer.add(header);

        int skillTexture = ImageIds.resultBadge;

        // The badge switches to the max variant when the slot's level equals its cap: 20 for slot
        // 4, 50 for 8, 12 and 16, and 99 for 20. The test is equality only, so a level above the
        // cap keeps the normal badge.
        switch (GameMain.skillType) {
            case 4:
                if (SaveData.getSkillForceLevelN() == 20) {
                    skillTexture = ImageIds.resultBadgeMax;
                }
                break;
            case 8:
                if (SaveData.getSkillForceLevelG() == 50) {
                    skillTexture = ImageIds.resultBadgeMax;
                }
                break;
            case 12:
                if (SaveData.getSkillForceLevelR() == 50) {
                    skillTexture = ImageIds.resultBadgeMax;
                }
                break;
            case 16:
                if (SaveData.getSkillForceLevelB() == 50) {
                    skillTexture = ImageIds.resultBadgeMax;
                }
                break;
            case 20:
                if (SaveData.getSkillForceLevelS() == 99) {
                    skillTexture = ImageIds.resultBadgeMax;
                }
                break;
        }
        // Starts transparent; refresh makes it visible while enabled is false.
        badge = GLSurfaceViewManager.createSprite(31, skillTexture, 0, 106, false, 0.0f);
        badge.anchor = 105;

        // バッジ表示
        GLSurfaceViewManager.spriteRenderer.add(badge);

        // 力新規アイコン配置
        buildPanel(GameMain.skillType);

        // Three gauge frames sit 30 units apart at y 5, 35 and 65, each taking its own
        // 24-pixel-high band (top 0, 30, 60) of gaugeFrame.
        ScrollingSprite.configure(row1, 35, ImageIds.gaugeFrame, 135, 5, false, 0, 0, 502, 24, 1.0f);
        row1.anchor = 105;
        row1.width = 502;
        row1.height = 24;

        GLSurfaceViewManager.spriteRenderer.add(row1);

        ScrollingSprite.configure(row2, 35, ImageIds.gaugeFrame, 135, 35, false, 0, 30, 502, 54, 1.0f);
        row2.anchor = 105;
        row2.width = 502;
        row2.height = 24;

        GLSurfaceViewManager.spriteRenderer.add(row2);

        ScrollingSprite.configure(row3, 35, ImageIds.gaugeFrame, 135, 65, false, 0, 60, 502, 84, 1.0f);
        row3.anchor = 105;
        row3.width = 502;
        row3.height = 24;

        GLSurfaceViewManager.spriteRenderer.add(row3);

        // Bar length is exp over 200, e.g. 10000 green exp gives 50. texture.width and
        // sourceRect[2] both take this value, so the stored width and the crop width agree.
        bar1 = GLSurfaceViewManager.createSprite(35, ImageIds.gaugeBar, 136, 20, false, 1.0f);
        bar1.texture.width = SaveData.getForceExpGreen() / 200;
        bar1.anchor = 105;
        bar1.mirrored = true;
        // Each bar reads a 4-pixel-high row of gaugeBar: row 0 here, row 5 for bar2 and row 10 for
        // bar3.
        bar1.sourceRect[0] = 0;
        bar1.sourceRect[1] = 0;
        bar1.sourceRect[2] = SaveData.getForceExpGreen() / 200;
        bar1.sourceRect[3] = 4;

        GLSurfaceViewManager.spriteRenderer.add(bar1);

        // For example, positionX 136 with width 50 gives bar1X 186.
        bar1X = bar1.positionX + bar1.texture.width;
        bar1Y = bar1.positionY;

        bar2 = GLSurfaceViewManager.createSprite(35, ImageIds.gaugeBar, 136, 50, false, 1.0f);
        bar2.anchor = 105;
        bar2.texture.width = SaveData.getForceExpRed() / 200;
        bar2.mirrored = true;
        bar2.sourceRect[0] = 0;
        bar2.sourceRect[1] = 5;
        bar2.sourceRect[2] = SaveData.getForceExpRed() / 200;
        bar2.sourceRect[3] = 4;

        GLSurfaceViewManager.spriteRenderer.add(bar2);

        bar2X = bar2.positionX + bar2.texture.width;
        bar2Y = bar2.positionY;

        bar3 = GLSurfaceViewManager.createSprite(35, ImageIds.gaugeBar, 136, 80, false, 1.0f);
        bar3.anchor = 105;
        bar3.texture.width = SaveData.getForceExpBlue() / 200;
        bar3.mirrored = true;
        bar3.sourceRect[0] = 0;
        bar3.sourceRect[1] = 10;
        bar3.sourceRect[2] = SaveData.getForceExpBlue() / 200;
        bar3.sourceRect[3] = 4;

        GLSurfaceViewManager.spriteRenderer.add(bar3);

        bar3X = bar3.positionX + bar3.texture.width;
        bar3Y = bar3.positionY;

        button1 = GLSurfaceViewManager.createAnimation(35, ImageIds.numberFont, 790, 10, actTime1, 28, true, 1.0f, true);
        button1.anchor = 105;
        button1.orientation = 1;

        GLSurfaceViewManager.spriteRenderer.add(button1);

        button2 = GLSurfaceViewManager.createAnimation(35, ImageIds.numberFont, 790, 40, actTime2, 28, true, 1.0f, true);
        button2.anchor = 105;
        button2.orientation = 1;

        GLSurfaceViewManager.spriteRenderer.add(button2);

        button3 = GLSurfaceViewManager.createAnimation(35, ImageIds.numberFont, 790, 70, actTime3, 28, true, 1.0f, true);
        button3.anchor = 105;
        button3.orientation = 1;

        GLSurfaceViewManager.spriteRenderer.add(button3);

        // The total uses the alternate number font; the other three share numberFont.
        button4 = GLSurfaceViewManager.createAnimation(35, ImageIds.numberFontAlt, 790, 100, totalTime, 28, true, 1.0f, true);
        button4.anchor = 105;
        button4.orientation = 1;

        GLSurfaceViewManager.spriteRenderer.add(button4);

        // With the bonus enabled, the time displays stay in the renderer but with alpha 0.
        if(SaveData.getBonusEnabled()){
            button1.alpha = 0;
            button2.alpha = 0;
            button3.alpha = 0;
            button4.alpha = 0;
        }

        // lavel
        gaugeLeft = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.levelNumberFont, 264, 151, 99, 2, 0, true, false, 0.0f, true);
        gaugeLeft.anchor = 105;
        gaugeLeft.orientation = 3;

        // gaugeLeft and gaugeRight start at 99 with alpha 0; applyState sets their real values and
        // shows them.
        GLSurfaceViewManager.spriteRenderer.add(gaugeLeft);

        // L文字
        ScrollingSprite.configure(label, 31, ImageIds.levelNumberFont, 314, 154, false, 0, 90, 24, 120, 0.0f);
        // The L mark is the 24 by 30 region at top 90 of levelNumberFont.
        label.anchor = 105;
        label.orientation = 3;
        label.width = 24;
        label.height = 30;

        GLSurfaceViewManager.spriteRenderer.add(label);

        // exp
        gaugeRight = GLSurfaceViewManager.createAnimatedSprite(31, ImageIds.levelNumberFont, 340, 151, 99, 2, 0, true, false, 0.0f, true);
        gaugeRight.anchor = 105;
        gaugeRight.orientation = 3;

        GLSurfaceViewManager.spriteRenderer.add(gaugeRight);

        // The recording icon is added only while InputRecorder reports recording; otherwise
        // extraIcon keeps whatever value it already had.
        if (InputRecorder.isRecording()) {
            extraIcon = GLSurfaceViewManager.createSprite(35, ImageIds.recordingIcon, 600, 400, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(extraIcon);
        }

    }

    /**
     * Rereads SaveData for the given slot to update levelGauge and the counter length, then
     * resizes the three bars, using the same formulas as buildPanel and loadScreen. Other slot
     * values skip the level and counter update.
     */
    private static void refreshTotals(int skillSlot) {
        //メインレベル
        switch(skillSlot){

            case 4:
                levelGauge.setValue(SaveData.getSkillForceLevelN());
                counter.width = SaveData.getSkillForceExpN() / 100;
                break;
            case 8:
                levelGauge.setValue(SaveData.getSkillForceLevelG());
                counter.width = SaveData.getSkillForceExpG() / 100;
                break;
            case 12:
                levelGauge.setValue(SaveData.getSkillForceLevelR());
                counter.width = SaveData.getSkillForceExpR() / 100;
                break;
            case 16:
                levelGauge.setValue(SaveData.getSkillForceLevelB());
                counter.width = SaveData.getSkillForceExpB() / 100;
                break;
            case 20:
                levelGauge.setValue(SaveData.getSkillForceLevelS());
                counter.width = SaveData.getSkillForceExpS() / 100;
                break;
        }

        // The badge and counter are shown only while enabled is false, i.e. after loadScreen or
        // after applyState with itemGet false.
        if (enabled) {
            badge.alpha = 0;
            counter.alpha = 0;
        } else {
            badge.alpha = 1;
            counter.alpha = 1;
        }

        // Bars and their end points are recomputed from current SaveData, keeping bar1X through
        // bar3Y in step with the bar widths.
        bar1.texture.width = SaveData.getForceExpGreen() / 200;
        bar1.sourceRect[2] = SaveData.getForceExpGreen() / 200;
        bar1X = bar1.positionX + bar1.texture.width;
        bar1Y = bar1.positionY;

        bar2.texture.width = SaveData.getForceExpRed() / 200;
        bar2.sourceRect[2] = SaveData.getForceExpRed() / 200;
        bar2X = bar2.positionX + bar2.texture.width;
        bar2Y = bar2.positionY;

        bar3.texture.width = SaveData.getForceExpBlue() / 200;
        bar3.sourceRect[2] = SaveData.getForceExpBlue() / 200;
        bar3X = bar3.positionX + bar3.texture.width;
        bar3Y = bar3.positionY;

    }

    /**
     * Refreshes for the current GameMain.skillType; needs loadScreen, and buildPanel through it,
     * to have created the sprites.
     */
    public static void refresh() {
        refreshTotals(GameMain.skillType);
    }
}
