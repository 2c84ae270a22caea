/*
 * Builds and drives a shared set of static sprites that show the stored records for the entry
 * chosen by selectedIndex. handleSelection fetches best scores, creates every sprite and adds each
 * one to GLSurfaceViewManager.spriteRenderer. It must run before applyItem or setPendingTimer,
 * because both read these static fields. applyItem writes record values and label textures for one
 * index, and setPendingTimer sets only alpha for modes 0 to 3. The SaveData debug flag picks which
 * of two row sets is filled and shown: time records in the left rows, or sums from sumWeights in
 * the right rows.
 */
package jp.eltebex.bluestcresttrialbase.scene;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.EffectSpawner;
import jp.eltebex.bluestcresttrialbase.config.LeaderboardSync;
import jp.eltebex.bluestcresttrialbase.config.RatingCalculator;
import jp.eltebex.bluestcresttrialbase.config.StageLayout;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.stage2.WheelScene;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.clock.TimeDisplay;

/**
 * Every sprite field is static, so all callers share one set, and that set is replaced each time
 * handleSelection runs.
 */
public class MenuScene extends WheelScene {

    private static NumberSprite subtitleSprite;
    private static NumberSprite footerSprite;
    private static NumberSprite rightRowA;
    private static NumberSprite rightRowB;
    private static NumberSprite rightRowC;
    /**
     * Shows the leaderboard best score for selectedIndex; setGaugeAlpha keeps it transparent while
     * that score is 0.
     */
    private static TimeDisplay gaugeSprite;
    protected static TileSprite checkSprite;
    protected static TileSprite frameSprite;
    protected static TileSprite iconSprite;
    protected static TileSprite badgeSprite;
    protected static TileSprite mode1Label;
    protected static TileSprite mode2Label;
    protected static NumberSprite headerSprite;
    /**
     * Faded in and out together with gaugeSprite by setGaugeAlpha.
     */
    protected static TileSprite shadowSprite;
    private static TileSprite bannerSprite;
    /**
     * Created only when VideoLinks.firstRun is false and null otherwise, so every access below is
     * guarded by that same test.
     */
    private static NumberSprite tutorialSprite;
    private static TimeDisplay panelSprite;
    private static TimeDisplay leftRowA;
    private static TimeDisplay leftRowB;
    private static TimeDisplay leftRowC;
    private static NumberSprite titleSprite;


    /**
     * Reads row 5 of the StageLayout table for this index and part as a list of entry values. For
     * each value other than 1 it adds column 0 of that row of EffectSpawner.levelTable. For
     * example, entries {2, 1, 4} give levelTable[2][0] + levelTable[4][0], and an empty row gives
     * 0.
     */
    private static int sumWeights(int index, int part) {
        // Get the selection table for this stage/part combination
        int[][] table = StageLayout.selectTable(index, part);
        int[] charIndices = table[5];
        int length = charIndices.length;
        int sum = 0;

        // Sum effect table values for each entry (skip index 1)
        for (int i = 0; i < length; i++) {
            int charIdx = charIndices[i];
            // The test is on the stored value, not on the loop position, so every entry equal to 1
            // is skipped wherever it appears.
            if (charIdx != 1) {
                sum += EffectSpawner.levelTable[charIdx][0];
            }
        }

        return sum;
    }

    /**
     * Set gauge sprite alpha based on best score existence
     * @param alpha Z value (alpha) to set
     */
    private static void setGaugeAlpha(float alpha) {
        // A best score of 0 counts as no score: gauge and shadow go fully transparent whatever
        // alpha was passed, and the gauge's time is left unchanged.
        long score = LeaderboardSync.getBestScore(selectedIndex);
        if (score == 0L) {
            gaugeSprite.alpha = 0.0f;
            shadowSprite.alpha = 0.0f;
        } else {
            gaugeSprite.alpha = alpha;
            shadowSprite.alpha = alpha;
            gaugeSprite.setTime(score);
        }
    }

    /**
     * Sets the alpha of every menu sprite for one of four modes; any other value only refreshes
     * headerSprite's number. Mode 1 shows everything, mode 2 dims the record sprites to 0.3 and
     * hides the gauge, mode 0 hides all, and mode 3 keeps banner, badge, frame, icon,
     * tutorialSprite and gauge while hiding the records. Values come from applyItem, which must
     * have run for the shown data to match the index.
     */
    public static void setPendingTimer(int mode) {

        // Runs before the mode test, so the header follows selectedIndex even in modes that hide
        // it.
        headerSprite.setValue(selectedIndex);

        if (mode == 1) {
            // In mode 1 the banner shows only while the inherited state equals 11.
            if (state == 11) {
                bannerSprite.alpha = 1.0f;
            } else {
                bannerSprite.alpha = 0.0f;
            }
            headerSprite.alpha = 1.0f;
            panelSprite.alpha = 1.0f;
            // Only one row set is visible at a time: the left time rows normally, the right sum
            // rows in debug, matching the set applyItem fills. Both sets are created with the same
            // arguments.
            if (!SaveData.getDebugFlag()) {
                leftRowA.alpha = 1.0f;
                leftRowB.alpha = 1.0f;
                leftRowC.alpha = 1.0f;
                rightRowB.alpha = 0.0f;
                rightRowC.alpha = 0.0f;
                rightRowA.alpha = 0.0f;
            } else {
                leftRowA.alpha = 0.0f;
                leftRowB.alpha = 0.0f;
                leftRowC.alpha = 0.0f;
                rightRowB.alpha = 1.0f;
                rightRowC.alpha = 1.0f;
                rightRowA.alpha = 1.0f;
            }
            titleSprite.alpha = 1.0f;
            subtitleSprite.alpha = 1.0f;
            footerSprite.alpha = 1.0f;
            if(!VideoLinks.firstRun) { tutorialSprite.alpha = 1.0f; }
            badgeSprite.alpha = 1.0f;
            frameSprite.alpha = 1.0f;
            setGaugeAlpha(1.0f);
            iconSprite.alpha = 1.0f;
            mode1Label.alpha = 1.0f;
            // mode2Label stays at 0.7 here while mode1Label is at 1.0.
            mode2Label.alpha = 0.7f;

            // checkSprite fades in by 0.1 per call while the selected item has a video, reaching
            // full opacity after about ten calls. Without a video it drops to 0 at once, and every
            // other mode also clears it, so the fade restarts from 0.
            if (VideoLinks.hasVideo(selectedIndex)) {
                if (checkSprite.alpha < 1.0f) {
                    checkSprite.alpha += 0.1f;
                }
            }
            else{
                checkSprite.alpha = 0.0f;
            }

        } else if (mode == 2) {
            bannerSprite.alpha = 0.3f;
            headerSprite.alpha = 0.3f;
            panelSprite.alpha = 0.3f;
            if (!SaveData.getDebugFlag()) {
                leftRowA.alpha = 0.3f;
                leftRowB.alpha = 0.3f;
                leftRowC.alpha = 0.3f;
                rightRowB.alpha = 0.0f;
                rightRowC.alpha = 0.0f;
                rightRowA.alpha = 0.0f;
            } else {
                leftRowA.alpha = 0.0f;
                leftRowB.alpha = 0.0f;
                leftRowC.alpha = 0.0f;
                rightRowB.alpha = 0.3f;
                rightRowC.alpha = 0.3f;
                rightRowA.alpha = 0.3f;
            }
            titleSprite.alpha = 0.3f;
            subtitleSprite.alpha = 0.3f;
            footerSprite.alpha = 0.3f;
            if(!VideoLinks.firstRun) { tutorialSprite.alpha = 1.0f; }
            badgeSprite.alpha = 1.0f;
            frameSprite.alpha = 1.0f;
            // Passing 0 hides gauge and shadow in this mode whatever the score is.
            setGaugeAlpha(0.0f);
            iconSprite.alpha = 1.0f;
            mode1Label.alpha = 0.3f;
            mode2Label.alpha = 0.3f;

            checkSprite.alpha = 0.0f;
        } else if (mode == 0) {
            // Mode 0 makes every sprite fully transparent, the gauge included through
            // setGaugeAlpha(0).
            bannerSprite.alpha = 0.0f;
            headerSprite.alpha = 0.0f;
            panelSprite.alpha = 0.0f;
            if (!SaveData.getDebugFlag()) {
                leftRowA.alpha = 0.0f;
                leftRowB.alpha = 0.0f;
                leftRowC.alpha = 0.0f;
                rightRowB.alpha = 0.0f;
                rightRowC.alpha = 0.0f;
                rightRowA.alpha = 0.0f;
            } else {
                leftRowA.alpha = 0.0f;
                leftRowB.alpha = 0.0f;
                leftRowC.alpha = 0.0f;
                rightRowB.alpha = 0.0f;
                rightRowC.alpha = 0.0f;
                rightRowA.alpha = 0.0f;
            }
            titleSprite.alpha = 0.0f;
            subtitleSprite.alpha = 0.0f;
            footerSprite.alpha = 0.0f;
            if(!VideoLinks.firstRun) { tutorialSprite.alpha = 0.0f; }
            badgeSprite.alpha = 0.0f;
            frameSprite.alpha = 0.0f;
            setGaugeAlpha(0.0f);
            iconSprite.alpha = 0.0f;
            mode1Label.alpha = 0.0f;
            mode2Label.alpha = 0.0f;

            checkSprite.alpha = 0.0f;
        } else if (mode == 3) {
            // Unlike mode 1, mode 3 shows the banner whatever state holds, and shows the gauge
            // only when a best score exists.
            bannerSprite.alpha = 1.0f;
            headerSprite.alpha = 0.0f;
            panelSprite.alpha = 0.0f;
            if (!SaveData.getDebugFlag()) {
                leftRowA.alpha = 0.0f;
                leftRowB.alpha = 0.0f;
                leftRowC.alpha = 0.0f;
                rightRowB.alpha = 0.0f;
                rightRowC.alpha = 0.0f;
                rightRowA.alpha = 0.0f;
            } else {
                leftRowA.alpha = 0.0f;
                leftRowB.alpha = 0.0f;
                leftRowC.alpha = 0.0f;
                rightRowB.alpha = 0.0f;
                rightRowC.alpha = 0.0f;
                rightRowA.alpha = 0.0f;
            }
            titleSprite.alpha = 0.0f;
            subtitleSprite.alpha = 0.0f;
            footerSprite.alpha = 0.0f;
            if(!VideoLinks.firstRun) { tutorialSprite.alpha = 1.0f; }
            badgeSprite.alpha = 1.0f;
            frameSprite.alpha = 1.0f;
            setGaugeAlpha(1.0f);
            iconSprite.alpha = 1.0f;
            mode1Label.alpha = 0.0f;
            mode2Label.alpha = 0.0f;

            checkSprite.alpha = 0.0f;
        }

    }

    /**
     * Loads one index's stored records into sprite values and textures without touching alpha. The
     * total time always goes to panelSprite. The three per-part times, or in debug the sumWeights
     * results for parts 1 to 3, fill whichever row set setPendingTimer will show, and the other
     * set keeps what it held.
     */
    public static void applyItem(int index) {
        panelSprite.setTime(SaveData.getBestTimeRecordTotal(index));
        if (!SaveData.getDebugFlag()) {
            leftRowA.setTime(SaveData.getBestTimeRecordAct1(index));
            leftRowB.setTime(SaveData.getBestTimeRecordAct2(index));
            leftRowC.setTime(SaveData.getBestTimeRecordAct3(index));
        } else {

            rightRowA.setValue(sumWeights(index, 1));
            rightRowB.setValue(sumWeights(index, 2));
            rightRowC.setValue(sumWeights(index, 3));

        }
        titleSprite.setValue(SaveData.getBestLinkRecordAct1(index));
        subtitleSprite.setValue(SaveData.getBestLinkRecordAct2(index));
        footerSprite.setValue(SaveData.getBestLinkRecordAct3(index));

        // A record of 0 selects the off texture and any other value the on texture; mode2Label
        // follows the same rule below.
        if (SaveData.getKillAllRecord(index) == 0) {
            GLSurfaceViewManager.setSpriteTexture(mode1Label, ImageIds.mode1LabelOff);
        } else {
            GLSurfaceViewManager.setSpriteTexture(mode1Label, ImageIds.mode1LabelOn);
        }
        if (SaveData.getSpecialRecord(index) == 0) {
            GLSurfaceViewManager.setSpriteTexture(mode2Label, ImageIds.mode2LabelOff);
        } else {
            GLSurfaceViewManager.setSpriteTexture(mode2Label, ImageIds.mode2LabelOn);
        }

    }

    public static void animateEntrance() {

    }

    /**
     * Creates every sprite the other methods read, sets anchor 4 on all of them except
     * bannerSprite, and adds each to the shared spriteRenderer. Each call builds new objects and
     * overwrites the static fields.
     */
    public static void handleSelection() {
        // Fetch leaderboard data
        LeaderboardSync.fetchBestScores();

        headerSprite = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -178, 178, 0, 2, 0,
                true, false, 0.0f, true);
        headerSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(headerSprite);
        panelSprite = GLSurfaceViewManager.createAnimation(23, ImageIds.numberFont,
                -135, 203, 12345L, 28,
                true, 0.0f, true);
        panelSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(panelSprite);
        // The left rows and the right rows below get the same -199 and 253/278/303 arguments.
        leftRowA = GLSurfaceViewManager.createAnimation(23, ImageIds.numberFont,
                -199, 253, 12345L, 28,
                true, 0.0f, true);
        leftRowA.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(leftRowA);

        leftRowB = GLSurfaceViewManager.createAnimation(23, ImageIds.numberFont,
                -199, 278, 12345L, 28,
                true, 0.0f, true);
        leftRowB.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(leftRowB);

        leftRowC = GLSurfaceViewManager.createAnimation(23, ImageIds.numberFont,
                -199, 303, 12345L, 28,
                true, 0.0f, true);
        leftRowC.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(leftRowC);
        rightRowA = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -199, 253, 0, 4, 0,
                true, false, 0.0f, true);
        rightRowA.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(rightRowA);
        rightRowB = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -199, 278, 0, 4, 0,
                true, false, 0.0f, true);
        rightRowB.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(rightRowB);
        rightRowC = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -199, 303, 0, 4, 0,
                true, false, 0.0f, true);
        rightRowC.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(rightRowC);
        titleSprite = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -54, 253, 0, 3, 0,
                true, false, 0.0f, true);
        titleSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(titleSprite);
        subtitleSprite = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -54, 278, 0, 3, 0,
                true, false, 0.0f, true);
        subtitleSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(subtitleSprite);

        footerSprite = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.numberFont,
                -54, 303, 0, 3, 0,
                true, false, 0.0f, true);
        footerSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(footerSprite);
        bannerSprite = GLSurfaceViewManager.createSprite(23, ImageIds.banner,
                0, 0,
                false, 0.0f);
        GLSurfaceViewManager.spriteRenderer.add(bannerSprite);

        // RatingCalculator.computeRating runs just before SaveData.getBlueRank is read as
        // tutorialSprite's starting value.
        if(!VideoLinks.firstRun) {
            RatingCalculator.computeRating();
            tutorialSprite = GLSurfaceViewManager.createAnimatedSprite(23, ImageIds.rankFont,
                    -52, 130, SaveData.getBlueRank(), 2, 0,
                    true, false, 1.0f, true);
            tutorialSprite.anchor = 4;
            GLSurfaceViewManager.spriteRenderer.add(tutorialSprite);
        }

        // Unlike tutorialSprite, badgeSprite is always created; firstRun only selects its texture.
        if(!VideoLinks.firstRun) {
            badgeSprite = GLSurfaceViewManager.createSprite(24, ImageIds.badgeNormal,
                    -250, 110,
                    false, 1.0f);
        }
        else{
            badgeSprite = GLSurfaceViewManager.createSprite(24, ImageIds.badgeFirstRun,
                    -250, 110,
                    false, 1.0f);
        }
        badgeSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(badgeSprite);
        frameSprite = GLSurfaceViewManager.createSprite(23, ImageIds.frame,
                -290, 400,
                false, 1.0f);
        frameSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(frameSprite);
        // Starts at time 0; setGaugeAlpha writes the real score later.
        gaugeSprite = GLSurfaceViewManager.createAnimation(23, ImageIds.numberFont,
                -270, 367, 0L, 28,
                0.0f, true);
        gaugeSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(gaugeSprite);

        shadowSprite = GLSurfaceViewManager.createSprite(24, ImageIds.shadow,
                -290, 345,
                false, 0.0f);
        shadowSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(shadowSprite);

        iconSprite = GLSurfaceViewManager.createSprite(23, ImageIds.icon,
                -200, 400,
                false, 1.0f);
        iconSprite.anchor = 4;
        GLSurfaceViewManager
                .spriteRenderer.add(iconSprite);

        // Both labels start with their off textures and the same -240, 170 arguments; applyItem
        // swaps in the on textures per index.
        mode1Label = GLSurfaceViewManager.createSprite(22, ImageIds.mode1LabelOff,
                -240, 170,
                false, 0.0f);
        mode1Label.anchor = 4;
        GLSurfaceViewManager
                .spriteRenderer.add(mode1Label);
        mode2Label = GLSurfaceViewManager.createSprite(24, ImageIds.mode2LabelOff,
                -240, 170,
                false, 0.0f);
        mode2Label.anchor = 4;
        GLSurfaceViewManager
                .spriteRenderer.add(mode2Label);
        checkSprite = GLSurfaceViewManager.createSprite(23, ImageIds.check,
                -316, 263,
                false, 0.0f);
        checkSprite.anchor = 4;
        GLSurfaceViewManager.spriteRenderer.add(checkSprite);

    }
}
