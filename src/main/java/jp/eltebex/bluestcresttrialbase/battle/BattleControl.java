/*
 * Runs the battle's per-tick control layer. It reads the current input code, either live or from a
 * replayed input record, and builds two-step combos from it. It sets the player's pending action
 * and cooldown, and mirrors the input into the player's four-slot extras buffer. It also owns a
 * group of overlay sprites: initSprites creates them, selectSkill and updateEffects show or hide
 * them by alpha, and animateEffects cycles their textures. updateUnits writes synthetic input
 * codes into other units' extras, choosing them from table rows keyed by each unit's frameId. All
 * state is static and shared, so initSprites must run before any method that touches the sprite
 * fields.
 */
package jp.eltebex.bluestcresttrialbase.battle;

import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.InputRecorder;
import jp.eltebex.bluestcresttrialbase.config.LevelTable;
import jp.eltebex.bluestcresttrialbase.config.EnemyActionTable;
import jp.eltebex.bluestcresttrialbase.config.StageTable;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.skill.SkillDispatcher;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.SettingsScreen;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.TouchInput;

/**
 * All members are static and work on fields inherited from GameMain, such as player, sceneMode,
 * the two team lists, tiles and tileCount, so calls from different places act on one shared battle
 * state.
 */
public class BattleControl extends GameMain {

    /**
     * These four frame values go to SpriteController.setGlowFrames. storeSlots resets them to
     * 101..104, and syncPositions pushes them only when they differ from the last* cache below.
     */
    public static int slotLeft;
    public static int slotTop;
    public static int slotRight;
    public static int slotBottom;
    /**
     * Action chosen by processInput: 11..14 for the single codes 1..4, 21..24 when a recognised
     * combo overrides them, and 0 after markActive or initSprites.
     */
    public static int pendingAction;
    /**
     * Combo code built from the gesture's first code and the current one, for example first 1 then
     * 2 gives 34. It is 0 while no combo is formed, and it keeps its old value when the second
     * code is outside 1..4.
     */
    public static int lockedCode;
    /**
     * Cache of the slot values last sent to setGlowFrames. syncPositions compares against it so
     * the call is not repeated on every tick.
     */
    private static int lastLeft;
    private static int lastTop;
    private static int lastRight;
    private static int lastBottom;
    /**
     * First code of a possible two-step combo. It is set when a non-zero code arrives with no
     * gesture under way, and on every tick while input is skipped.
     */
    private static int gestureKey;
    /**
     * Most recent code that differed from gestureKey, or 0 when there is none yet.
     */
    private static int gestureKeyPrev;
    /**
     * Counts ticks on which the same second code is held. When it reaches 45 the gesture is
     * dropped.
     */
    private static int comboTimer;
    public static int swipeThreshold = 240;
    public static boolean actionPending = false;
    /**
     * While positive, processInput spends one each tick and adds one back for each accepted
     * action, so the value holds steady while actions continue and runs down otherwise.
     * spawnHitEffect and initSprites set it to 0.
     */
    public static int cooldown = 0;
    /**
     * Set by markActive. While cooldown runs and code 4 is held, it keeps the group-4 effects
     * shown and blocks all other action handling.
     */
    public static boolean holdFlag = false;
    /**
     * Set when code 1 or 3 only turned the player around. It stops the same held code from also
     * producing an action until a code other than 1 or 3 clears it.
     */
    public static boolean toggleFlag = false;
    /**
     * These overlay sprites stay null until initSprites runs. They are shown or hidden purely
     * through alpha; none of them is ever removed here.
     */
    private static TileSprite mainHighlight;
    private static TileSprite highlightA;
    private static TileSprite highlightB;
    private static TileSprite highlightC;
    private static TileSprite highlightD;
    private static TileSprite effectA;
    private static TileSprite effectB;
    private static TileSprite effectC;
    private static TileSprite effectD;
    private static TileSprite effectE;
    private static TileSprite effectF;
    private static TileSprite effectG;
    private static TileSprite effectH;
    private static TileSprite effectI;
    private static TileSprite effectJ;
    /**
     * Shared frame index in 0..7 for the main sprite and the four highlight sprites.
     */
    private static int mainFrameIndex;

    /**
     * Tick counter in 0..8. Divided by 3, it picks one of the three frames in each effect set.
     */
    private static int effectFrameIndex;
    /**
     * Eight textures cycled on mainHighlight, one per animateEffects call.
     */
    private static final int[] mainFrames = {ImageIds.Dl, ImageIds.Dm, ImageIds.Dn, ImageIds.Do, ImageIds.Dp, ImageIds.Dq, ImageIds.Dr, ImageIds.Ds};
    /**
     * Eight textures shared by highlightA..D, always all on the same frame.
     */
    private static final int[] highlightFrames = {ImageIds.Dd, ImageIds.De, ImageIds.Df, ImageIds.Dg, ImageIds.Dh, ImageIds.Di, ImageIds.Dj, ImageIds.Dk};
    /**
     * Three-frame texture sets for the effect sprites. Each sprite is paired with the set whose
     * first entry it was created with in initSprites, and that pairing does not follow the
     * letters: effectC uses effectFramesH, for example.
     */
    private static final int[] effectFramesA = {ImageIds.cq, ImageIds.cr, ImageIds.cs};
    private static final int[] effectFramesB = {ImageIds.cn, ImageIds.co, ImageIds.cp};
    private static final int[] effectFramesC = {ImageIds.ck, ImageIds.cl, ImageIds.cm};
    private static final int[] effectFramesD = {ImageIds.cC, ImageIds.cD, ImageIds.cE};
    private static final int[] effectFramesE = {ImageIds.cz, ImageIds.cA, ImageIds.cB};
    private static final int[] effectFramesF = {ImageIds.cw, ImageIds.cx, ImageIds.cy};
    private static final int[] effectFramesG = {ImageIds.ct, ImageIds.cu, ImageIds.cv};
    private static final int[] effectFramesH = {ImageIds.ch, ImageIds.ci, ImageIds.cj};
    private static final int[] effectFramesI = {ImageIds.cb, ImageIds.cc, ImageIds.cd};
    private static final int[] effectFramesJ = {ImageIds.ce, ImageIds.cf, ImageIds.cg};
    /**
     * Countdown used only in sceneMode 2. It is armed to 30 after resolveEnemyStates, and reaching
     * 1 reruns the touch-circle handling without a touch.
     */
    public static int effectTimer = 0;
    /**
     * Countdown for the code-6 handling in sceneMode 2. It works the same way as effectTimer.
     */
    public static int guardTimer = 0;

    public static void clearOverlay() {
    }

    /**
     * For codes 1 to 4, moves mainHighlight onto the matching base position and shows it at alpha
     * 0.8. Code 0 instead fades it by 0.2 per call and clears every effect and highlight through
     * updateEffects. Codes 1 and 3 also hide highlightB or highlightC, which sit at those same
     * positions.
     */
    public static void selectSkill(int code) {
        switch (code) {
            case 1:
                mainHighlight.positionX = SpriteController.altBaseX;
                mainHighlight.positionY = SpriteController.altBaseY;
                highlightB.alpha = 0.0f;
                break;
            case 2:
                mainHighlight.positionX = SpriteController.altBaseX2;
                mainHighlight.positionY = SpriteController.altBaseY2;
                break;
            case 3:
                mainHighlight.positionX = SpriteController.altBaseX3;
                mainHighlight.positionY = SpriteController.altBaseY3;
                highlightC.alpha = 0.0f;
                break;
            case 4:
                mainHighlight.positionX = SpriteController.altBaseX4;
                mainHighlight.positionY = SpriteController.altBaseY4;
                break;
            case 0:
                // Fading takes several calls, from 0.8 to 0.6 to 0.4 and so on. Once the value
                // drops below 0.2 it snaps to 0, so float rounding can leave no faint residue and
                // never goes negative.
                if (mainHighlight.alpha > 0.0f) {
                    mainHighlight.alpha -= 0.2f;
                    if (mainHighlight.alpha < 0.2f) {
                        mainHighlight.alpha = 0.0f;
                    }
                }
                updateEffects(0, false, false, false);
                return;
        }
        // Reached for codes 1 to 4 and for any code outside 0..4 such as 6. A code outside that
        // range makes the sprite visible but leaves it at its previous position.
        mainHighlight.alpha = 0.8f;
    }

    /**
     * Hides all ten effect sprites first, so effects from the previous group never linger. It then
     * shows at most three for the given group at alpha 0.6, according to the flags. The four
     * highlights are set from the flags alone, whatever the group. Group 0 or any unlisted value
     * shows no effect sprite but still applies the highlight flags.
     */
    public static void updateEffects(int group, boolean left, boolean center, boolean right) {
        effectC.alpha = 0.0f;
        effectD.alpha = 0.0f;
        effectE.alpha = 0.0f;
        effectA.alpha = 0.0f;
        effectB.alpha = 0.0f;
        effectH.alpha = 0.0f;
        effectI.alpha = 0.0f;
        effectJ.alpha = 0.0f;
        effectF.alpha = 0.0f;
        effectG.alpha = 0.0f;
        // Each group uses only two of the three flags. Group 1 and group 3 ignore center, group 2
        // ignores left, and group 4 ignores right.
        switch (group) {
            case 1:
                if (left) {
                    effectF.alpha = 0.6f;
                }
                if (right) {
                    effectH.alpha = 0.6f;
                }
                break;
            case 2:
                if (center) {
                    effectB.alpha = 0.6f;
                    effectA.alpha = 0.6f;
                }
                if (right) {
                    effectI.alpha = 0.6f;
                }
                break;
            case 3:
                if (left) {
                    effectG.alpha = 0.6f;
                }
                if (right) {
                    effectJ.alpha = 0.6f;
                }
                break;
            case 4:
                if (center) {
                    effectE.alpha = 0.6f;
                    effectC.alpha = 0.6f;
                }
                if (left) {
                    effectD.alpha = 0.6f;
                }
                break;
        }
        // The left flag drives highlightA, center drives both highlightB and highlightC, and right
        // drives highlightD.
        if (left) {
            highlightA.alpha = 0.6f;
        } else {
            highlightA.alpha = 0.0f;
        }
        if (center) {
            highlightB.alpha = 0.6f;
            highlightC.alpha = 0.6f;
        } else {
            highlightB.alpha = 0.0f;
            highlightC.alpha = 0.0f;
        }
        if (right) {
            highlightD.alpha = 0.6f;
        } else {
            highlightD.alpha = 0.0f;
        }
    }

    /**
     * Ends the current action window by zeroing cooldown and both flags, so the action block in
     * processInput stops running from the next tick. When asked, it also spawns effect kind 3 on
     * the player at x = animStep - 200 and y = animTimer - spareX/2 - 200.
     */
    public static void spawnHitEffect(boolean showEffect) {
        cooldown = 0;
        holdFlag = false;
        toggleFlag = false;
        // The null check lets this run when no player exists; the flags are cleared either way.
        if (showEffect && player != null) {
            GameMain.spawnEffect(3, player.animStep - 200, player.animTimer - player.spareX / 2 - 200, player);
        }
    }

    /**
     * Resets the combo and action state, then builds the overlay. It creates one main highlight,
     * four button highlights at the four alt base positions (scale 0.7, 120 by 120), and ten
     * effect sprites at fixed offsets, and adds each to the sprite renderer. Every call creates
     * and adds new sprites, and the fields then point only at the newest ones.
     */
    public static void initSprites() {
        lastLeft = 101;
        lastTop = 102;
        lastRight = 103;
        lastBottom = 104;
        // Glow frames are pushed only in sceneMode 0 and 2. The two calls differ only in their
        // last argument, 116.
        if (sceneMode == 0) {
            SpriteController.setGlowFrames(lastLeft, lastTop, lastRight, lastBottom, 0, 0);
        } else if (sceneMode == 2) {
            SpriteController.setGlowFrames(lastLeft, lastTop, lastRight, lastBottom, 0, 116);
        }
        // Makes slot* equal last*, so the next syncPositions call sees no change and skips
        // setGlowFrames, unless player.index is 1.
        storeSlots();
        actionPending = false;
        cooldown = 0;
        holdFlag = false;
        toggleFlag = false;
        gestureKey = 0;
        gestureKeyPrev = 0;
        lockedCode = 0;
        comboTimer = 0;
        pendingAction = 0;
        // Created at 0,0, because selectSkill moves it onto the chosen button before showing it.
        mainHighlight = GLSurfaceViewManager.createSprite(4, ImageIds.Et, 0, 0, false, 0.0f, true);
        mainHighlight.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(mainHighlight);
        highlightA = GLSurfaceViewManager.createSprite(4, ImageIds.Et, SpriteController.altBaseX2, SpriteController.altBaseY2, false, 0.0f, true);
        highlightA.anchor = 207;
        highlightA.scale = 0.7f;
        highlightA.width = 120;
        highlightA.height = 120;
        GLSurfaceViewManager.spriteRenderer.add(highlightA);
        highlightB = GLSurfaceViewManager.createSprite(4, ImageIds.Et, SpriteController.altBaseX, SpriteController.altBaseY, false, 0.0f, true);
        highlightB.anchor = 207;
        highlightB.scale = 0.7f;
        highlightB.width = 120;
        highlightB.height = 120;
        GLSurfaceViewManager.spriteRenderer.add(highlightB);
        highlightC = GLSurfaceViewManager.createSprite(4, ImageIds.Et, SpriteController.altBaseX3, SpriteController.altBaseY3, false, 0.0f, true);
        highlightC.anchor = 207;
        highlightC.scale = 0.7f;
        highlightC.width = 120;
        highlightC.height = 120;
        GLSurfaceViewManager.spriteRenderer.add(highlightC);
        highlightD = GLSurfaceViewManager.createSprite(4, ImageIds.Et, SpriteController.altBaseX4, SpriteController.altBaseY4, false, 0.0f, true);
        highlightD.anchor = 207;
        highlightD.scale = 0.7f;
        highlightD.width = 120;
        highlightD.height = 120;
        GLSurfaceViewManager.spriteRenderer.add(highlightD);
        // The effect sprites sit in pairs on five spots, each pair with different textures: A with
        // F, B with G, C with H, D with I, and E with J.
        effectA = GLSurfaceViewManager.createSprite(4, ImageIds.cq, 70, -290, false, 0.0f, true);
        effectA.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectA);
        effectB = GLSurfaceViewManager.createSprite(4, ImageIds.cn, 160, -185, false, 0.0f, true);
        effectB.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectB);
        effectC = GLSurfaceViewManager.createSprite(4, ImageIds.ch, -10, -210, false, 0.0f, true);
        effectC.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectC);
        effectD = GLSurfaceViewManager.createSprite(4, ImageIds.cb, 60, -180, false, 0.0f, true);
        effectD.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectD);
        effectE = GLSurfaceViewManager.createSprite(4, ImageIds.ce, 90, -110, false, 0.0f, true);
        effectE.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectE);
        effectF = GLSurfaceViewManager.createSprite(4, ImageIds.cC, 70, -290, false, 0.0f, true);
        effectF.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectF);
        effectG = GLSurfaceViewManager.createSprite(4, ImageIds.cw, 160, -185, false, 0.0f, true);
        effectG.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectG);
        effectH = GLSurfaceViewManager.createSprite(4, ImageIds.cz, -10, -210, false, 0.0f, true);
        effectH.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectH);
        effectI = GLSurfaceViewManager.createSprite(4, ImageIds.ck, 60, -180, false, 0.0f, true);
        effectI.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectI);
        effectJ = GLSurfaceViewManager.createSprite(4, ImageIds.ct, 90, -110, false, 0.0f, true);
        effectJ.anchor = 207;
        GLSurfaceViewManager.spriteRenderer.add(effectJ);
        // Restarting the frame counters and both sceneMode 2 timers keeps animation and countdowns
        // from a previous run from carrying over.
        mainFrameIndex = 0;
        effectFrameIndex = 0;
        effectTimer = 0;
        guardTimer = 0;
    }


    /**
     * Restores the slots to the same 101..104 values that initSprites caches in last*.
     */
    public static void storeSlots() {
        slotLeft = 101;
        slotTop = 102;
        slotRight = 103;
        slotBottom = 104;
    }

    /**
     * Pushes the slot values to setGlowFrames, in sceneMode 0 or 2 only. When player.index is 1 it
     * pushes on every call, passing slotLeft where slotRight would go. Otherwise it pushes only
     * when a slot differs from the cache. The cache is updated in any scene mode, so a change made
     * outside modes 0 and 2 is never pushed later. player must be non-null.
     */
    public static void syncPositions() {
        if (player.index == 1) {
            if (sceneMode == 0) {
                SpriteController.setGlowFrames(slotLeft, slotTop, slotLeft, slotBottom, 0, 0);
            } else if (sceneMode == 2) {
                SpriteController.setGlowFrames(slotLeft, slotTop, slotLeft, slotBottom, 0, 116);
            }
            lastLeft = slotLeft;
            lastTop = slotTop;
            lastRight = slotLeft;
            lastBottom = slotBottom;
            return;
        }
        // For example, after storeSlots slotRight and lastRight are both 103, so nothing happens.
        // Setting slotRight to 105 makes the next call push once and cache 105.
        if (lastLeft != slotLeft || lastTop != slotTop || lastRight != slotRight || lastBottom != slotBottom) {
            if (sceneMode == 0) {
                SpriteController.setGlowFrames(slotLeft, slotTop, slotRight, slotBottom, 0, 0);
            } else if (sceneMode == 2) {
                SpriteController.setGlowFrames(slotLeft, slotTop, slotRight, slotBottom, 0, 116);
            }
            lastLeft = slotLeft;
            lastTop = slotTop;
            lastRight = slotRight;
            lastBottom = slotBottom;
        }
    }

    /**
     * Advances both frame counters on every call but retextures only sprites whose alpha is above
     * zero, so a hidden sprite keeps whatever texture it last had. It must be called once per tick
     * for the intended timing.
     */
    public static void animateEffects() {
        // Runs 1, 2, ..., 7 and then wraps to 0, matching the eight entries in mainFrames and
        // highlightFrames.
        int i = mainFrameIndex + 1;
        mainFrameIndex = i;
        if (i >= 8) {
            mainFrameIndex = 0;
        }
        if (mainHighlight.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(mainHighlight, mainFrames[mainFrameIndex]);
        }
        if (highlightA.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(highlightA, highlightFrames[mainFrameIndex]);
        }
        if (highlightB.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(highlightB, highlightFrames[mainFrameIndex]);
        }
        if (highlightC.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(highlightC, highlightFrames[mainFrameIndex]);
        }
        if (highlightD.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(highlightD, highlightFrames[mainFrameIndex]);
        }
        // The counter runs 1..8 and then 0, giving frame indices 0,0,1,1,1,2,2,2,0. Index 2 is
        // never exceeded, so the three-entry arrays stay in bounds.
        int i2 = effectFrameIndex + 1;
        effectFrameIndex = i2;
        if (i2 >= 9) {
            effectFrameIndex = 0;
        }
        // each effect frame is shown for three ticks
        int index = effectFrameIndex / 3;
        // Each effect sprite reads from the set whose first frame it was created with in
        // initSprites.
        if (effectC.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectC, effectFramesH[index]);
        }
        if (effectD.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectD, effectFramesI[index]);
        }
        if (effectE.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectE, effectFramesJ[index]);
        }
        if (effectA.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectA, effectFramesA[index]);
        }
        if (effectB.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectB, effectFramesB[index]);
        }
        if (effectH.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectH, effectFramesE[index]);
        }
        if (effectI.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectI, effectFramesC[index]);
        }
        if (effectJ.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectJ, effectFramesG[index]);
        }
        if (effectF.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectF, effectFramesD[index]);
        }
        if (effectG.alpha > 0.0f) {
            GLSurfaceViewManager.setSpriteTexture(effectG, effectFramesF[index]);
        }
    }

    /**
     * Opens an action: clears pendingAction and sets holdFlag, so a held code 4 keeps showing
     * group-4 effects. It leaves cooldown alone, so processInput acts on this only once cooldown
     * is positive.
     */
    public static void markActive() {
        actionPending = true;
        pendingAction = 0;
        holdFlag = true;
    }

    /**
     * Clears the combo tracker in the same way processInput does when the code is 0.
     */
    public static void resetGesture() {
        gestureKey = 0;
        gestureKeyPrev = 0;
        lockedCode = 0;
        comboTimer = 0;
    }

    /**
     * Handles one tick of input. It refreshes the buttons, takes the current code from the
     * replayed record or the live input history, and positions the highlight. It then updates the
     * two-step combo tracker and applies actions while cooldown is positive. After that it handles
     * the sceneMode 2 touch targets, copies the input into player.extras, and in sceneMode 0
     * appends the tick to the recorder and checks the corner buttons.
     */
    public static void processInput() {
        boolean skipInput;
        int logicalKey;
        // Buttons get true only while the end timer reads 65535. The same value gates the back and
        // bonus checks at the end of this method.
        if (GameMain.getEndTimer() == 65535) {
            SpriteController.updateButtons(true);
        } else {
            SpriteController.updateButtons(false);
        }
        boolean touching = TouchInput.isTouching();
        // With touch enabled in sceneMode 0, the four inputHistory slots are overwritten from
        // InputRecorder.currentRecord, and a fifth element of 1 sets skipInput. Otherwise
        // skipInput is simply whether the screen is being touched.
        if (SaveData.getTouchEnabled() && sceneMode == 0) {
            int[] entry = InputRecorder.currentRecord();
            SpriteController.inputHistory[0] = entry[0];
            SpriteController.inputHistory[1] = entry[1];
            SpriteController.inputHistory[2] = entry[2];
            SpriteController.inputHistory[3] = entry[3];
            if (entry[4] == 1) {
                skipInput = true;
            } else {
                skipInput = false;
            }
        } else {
            skipInput = touching;
        }
        // inputHistory[0] is the current code. 0 means none, 1 to 4 select the four buttons, and 6
        // is checked only in sceneMode 2.
        int code = SpriteController.inputHistory[0];
        BattleControl.selectSkill(code);
        // Releasing everything (code 0) drops any gesture in progress.
        if (code == 0) {
            gestureKey = 0;
            gestureKeyPrev = 0;
            lockedCode = 0;
            comboTimer = 0;
        } else if (gestureKey != 0 && !skipInput) {
            // A code that differs from the first one updates the second-code window; returning to
            // the first code is handled by the else-if below.
            if (gestureKey != code) {
                // The first different code is stored as the second code. A third distinct code
                // shifts the window, so the old second becomes the new first. Holding the same
                // second code for 45 ticks clears gestureKey. For example, first 1, then 2, then 3
                // leaves gestureKey 2 and gestureKeyPrev 3.
                switch (gestureKeyPrev) {
                    case 0:
                        gestureKeyPrev = code;
                        comboTimer = 0;
                        break;
                    default:
                        if (gestureKeyPrev != code) {
                            gestureKey = gestureKeyPrev;
                            gestureKeyPrev = code;
                            comboTimer = 0;
                            break;
                        } else if (++comboTimer >= 45) {
                            gestureKey = 0;
                            break;
                        }
                }
                // two-direction combo: first direction, then the current one
                switch (gestureKey) {
                    // gestureKey is 0 here only when the 45-tick timeout just fired, so the combo
                    // is cancelled.
                    case 0:
                        lockedCode = 0;
                        break;
                    case 1:
                        // For example, first 1 then current 2 gives 34, and 4 gives 40. A current
                        // code outside 1..4 keeps the previous lockedCode; it cannot equal
                        // gestureKey on this branch.
                        switch (code) {
                            case 2:
                                logicalKey = 34;
                                break;
                            case 3:
                                logicalKey = 37;
                                break;
                            case 4:
                                logicalKey = 40;
                                break;
                            default:
                                logicalKey = lockedCode;
                                break;
                        }
                        lockedCode = logicalKey;
                        break;
                    case 2:
                        switch (code) {
                            case 1:
                                logicalKey = 31;
                                break;
                            case 3:
                                logicalKey = 38;
                                break;
                            case 4:
                                logicalKey = 41;
                                break;
                            default:
                                logicalKey = lockedCode;
                                break;
                        }
                        lockedCode = logicalKey;
                        break;
                    case 3:
                        switch (code) {
                            case 1:
                                logicalKey = 32;
                                break;
                            case 2:
                                logicalKey = 25;
                                break;
                            case 4:
                                logicalKey = 42;
                                break;
                            default:
                                logicalKey = lockedCode;
                                break;
                        }
                        lockedCode = logicalKey;
                        break;
                    case 4:
                        switch (code) {
                            case 1:
                                logicalKey = 33;
                                break;
                            case 2:
                                logicalKey = 36;
                                break;
                            case 3:
                                logicalKey = 39;
                                break;
                            default:
                                logicalKey = lockedCode;
                                break;
                        }
                        lockedCode = logicalKey;
                        break;
                }
            } else if (gestureKeyPrev != code) {
                lockedCode = 0;
                gestureKeyPrev = 0;
                comboTimer = 0;
            }
        } else {
            // Starts a new gesture with the current code. While skipInput is true this branch runs
            // on every non-zero tick, so no combo can form.
            gestureKey = code;
            lockedCode = 0;
            gestureKeyPrev = 0;
            comboTimer = 0;
        }
        // Actions are taken only while cooldown is positive. Each pass spends one tick, and each
        // accepted action adds it back.
        if (cooldown > 0) {
            cooldown--;
            // With holdFlag from markActive, holding code 4 only keeps the group-4 effects visible
            // and takes no action.
            if (holdFlag && code == 4) {
                updateEffects(4, true, true, false);
            } else if (toggleFlag && (code == 1 || code == 3)) {
                // facing was just turned; the held direction is ignored until released
            } else {
                // Each flag clears as soon as the code it guards is let go.
                if (code != 4) {
                    holdFlag = false;
                }
                if (code != 1 && code != 3) {
                    toggleFlag = false;
                }
                // Effects are chosen from the gesture's first code, not from the current one.
                if (gestureKey == 4) {
                    updateEffects(4, true, true, false);
                } else if (gestureKey == 1) {
                    updateEffects(1, false, false, true);
                } else if (gestureKey == 3) {
                    updateEffects(3, false, false, true);
                }
                // Codes 1 and 3 first turn the player to face left or right and set toggleFlag.
                // Only when the player already faces that way do they set action 11 or 13. Codes 2
                // and 4 set 12 or 14 directly.
                switch (code) {
                    case 1:
                        if (!player.facingLeft) {
                            player.facingLeft = true;
                            toggleFlag = true;
                            break;
                        } else {
                            pendingAction = 11;
                            cooldown++;
                            break;
                        }
                    case 2:
                        pendingAction = 12;
                        cooldown++;
                        break;
                    case 3:
                        if (player.facingLeft) {
                            player.facingLeft = false;
                            toggleFlag = true;
                            break;
                        } else {
                            pendingAction = 13;
                            cooldown++;
                            break;
                        }
                    case 4:
                        pendingAction = 14;
                        cooldown++;
                        break;
                }
                // Some combos override the single action: 33 and 39 give 21, 36 gives 22, 40 and
                // 42 give 23, and 41 gives 24. Other combo codes leave the action chosen by the
                // switch above.
                boolean upgrade = false;
                switch (lockedCode) {
                    case 33:
                    case 39:
                        pendingAction = 21;
                        upgrade = true;
                        break;
                    case 36:
                        pendingAction = 22;
                        upgrade = true;
                        break;
                    case 40:
                    case 42:
                        pendingAction = 23;
                        upgrade = true;
                        break;
                    case 41:
                        pendingAction = 24;
                        upgrade = true;
                        break;
                }
                // On release, the effect fires only if inputHistory[1] is non-zero and an action
                // is set. A recognised combo fires at once. Either way spawnHitEffect zeroes
                // cooldown and ends the window.
                if (code == 0) {
                    if (SpriteController.inputHistory[1] != 0 && pendingAction != 0) {
                        BattleControl.spawnHitEffect(true);
                    }
                } else if (upgrade) {
                    BattleControl.spawnHitEffect(true);
                }
            }
        }
        if (sceneMode == 2) {
            // When the countdown reaches 1, the code-6 handling repeats without a touch. While
            // stage slots exist, resolveEnemyStates therefore runs again every 29 ticks.
            if (guardTimer > 0) {
                guardTimer--;
            }
            if ((code == 6 && TouchInput.isTouching()) || guardTimer == 1) {
                // Without stage slots, settings are saved, sound 17 plays and the settings screen
                // opens. Otherwise enemy states are resolved and the countdown is armed.
                if (!GameMain.hasStageSlots()) {
                    SaveData.saveSettings();
                    EffectPlayer.play(17);
                    SettingsScreen.show();
                } else {
                    BattleControl.resolveEnemyStates();
                    guardTimer = 30;
                }
            }
        }
        // Copies the four inputHistory slots into the player's extras buffer, which is what the
        // recorder appends below.
        for (int idx = 0; idx < 4; idx++) {
            player.extras[idx] = SpriteController.inputHistory[idx];
        }
        if (sceneMode == 2) {
            if (effectTimer > 0) {
                effectTimer--;
            }
            // Only while recording. Touching the circle of 40 around (640, 440) with touch
            // disabled, or effectTimer reaching 1, does one of two things. Without stage slots it
            // enables touch, sets the start stage to the first act and starts a fade; otherwise it
            // resolves enemy states and re-arms effectTimer.
            if (InputRecorder.isRecording()) {
                if ((TouchInput.isInCircleAny(640, 440, 40) && !SaveData.getTouchEnabled() && TouchInput.isTouching()) || effectTimer == 1) {
                    if (!GameMain.hasStageSlots()) {
                        SaveData.setTouchEnabled(true);
                        SaveData.setStartStage(SaveData.getFirstAct());
                        EffectPlayer.play(17);
                        GameMain.setEndTimer(20);
                        FadeManager.setMode(20, 10);
                    } else {
                        BattleControl.resolveEnemyStates();
                        effectTimer = 30;
                    }
                }
            }
        }
        // In sceneMode 0, the extras and skipInput for every tick are appended to the recorder,
        // after player.extras has been filled above.
        if (sceneMode == 0) {
            // A back request is read from the corner circle at (760, 40) only while touch is
            // enabled and the end timer reads 65535.
            if (SaveData.getTouchEnabled() && GameMain.getEndTimer() == 65535) {
                if (TouchInput.isInCircleAny(760, 40, 40) && TouchInput.isTouching()) {
                    backRequested = true;
                }
            }
            InputRecorder.appendRecord(player.extras, skipInput);
        }
        // The same corner circle, with the bonus setting on, plays sound 29 and starts a stage
        // chosen by act: acts 1..4 map to 38..41 and act 5 to 44. Other acts only play the sound.
        // With touch also enabled, one touch can set backRequested as well.
        if (SaveData.getBonusEnabled() && sceneMode == 0 && GameMain.getEndTimer() == 65535) {
            if (TouchInput.isInCircleAny(760, 40, 40) && TouchInput.isTouching()) {
                EffectPlayer.play(29, 1.0f);
                switch (act) {
                    case 1:
                        StageManager.startStage(38);
                        break;
                    case 2:
                        StageManager.startStage(39);
                        break;
                    case 3:
                        StageManager.startStage(40);
                        break;
                    case 4:
                        StageManager.startStage(41);
                        break;
                    case 5:
                        StageManager.startStage(44);
                        break;
                }
            }
        }
    }

    /**
     * Checks both gimmick slots of every tile in order. Types 8, 9 and 10 go to
     * SkillDispatcher.useSkill with the current skillLevel. A result of 2 clears that slot to 0,
     * so it is not offered again; any other result leaves it for the next call.
     */
    public static void resolveEnemyStates() {
        for (int idx = 0; idx < tileCount; idx++) {
            // Pass 1 reads gimmickA and pass 2 reads gimmickB, so a tile can trigger two skills in
            // one call.
            for (int pass = 1; pass <= 2; pass++) {
                int type = 0;
                if (pass == 1) {
                    type = GameMain.tiles[idx].gimmickA;
                } else {
                    type = GameMain.tiles[idx].gimmickB;
                }
                if (type == 9 || type == 8 || type == 10) {
                    switch (SkillDispatcher.useSkill(idx, type, skillLevel, player)) {
                        case 2:
                            if (pass == 1) {
                                GameMain.tiles[idx].gimmickA = 0;
                            } else {
                                GameMain.tiles[idx].gimmickB = 0;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sets each sprite's hitsLeft to half its lifeCounter using integer division, with a floor of
     * 3. lifeCounter 9 gives 4; lifeCounter 5 gives 2, raised to 3.
     */
    public static void shrinkHitboxes() {
        int total = allSprites.size();
        for (int i = 0; i < total; i++) {
            Sprite sprite = (Sprite) allSprites.get(i);
            sprite.hitsLeft = sprite.lifeCounter / 2;
            if (sprite.hitsLeft < 3) {
                sprite.hitsLeft = 3;
            }
        }
    }

    /**
     * Writes synthetic input codes into units' extras arrays each tick. If the player is dead,
     * every extras slot of the other playerTeam units and of all enemyTeam units is cleared.
     * Otherwise, in sceneMode 0 with escort or partner play, playerTeam units with frameId 19 or
     * 20 get a move code. Every enemyTeam unit then shifts its history and gets a new extras[0]
     * from its table row and pattern state.
     */
    public static void updateUnits() {
        // The player's position, velocity and facing are read once and shared by every unit below.
        int playerX = player.posX;
        int playerY = player.posY;
        int velocityX = player.velocityX;
        int velocityY = player.velocityY;
        boolean playerLeft = player.facingLeft;
        // enemyTotal counts playerTeam and actorTotal counts enemyTeam; the loops below use them
        // that way.
        int enemyTotal = playerTeam.size();
        int actorTotal = enemyTeam.size();
        if (player.hp <= 0) {
            int j;
            for (int i = 0; i < enemyTotal; i++) {
                Sprite obj = (Sprite) playerTeam.get(i);
                if (obj != player) {
                    for (j = 0; j < 4; j++) {
                        obj.extras[j] = 0;
                    }
                }
            }
            for (int i2 = 0; i2 < actorTotal; i2++) {
                Sprite actor = (Sprite) enemyTeam.get(i2);
                for (j = 0; j < 4; j++) {
                    actor.extras[j] = 0;
                }
            }
            return;
        } else {
            if (sceneMode == 0 && (escortMode || partnerEnabled)) {
                for (int i3 = 0; i3 < enemyTotal; i3++) {
                    Sprite enemyUnit = (Sprite) playerTeam.get(i3);
                    if (enemyUnit != player) {
                        // frameId 19 keeps walking the way it faces, but only on the ground: 1
                        // when facing left, 3 otherwise. This matches processInput, where code 1
                        // turns left and code 3 turns right.
                        if (enemyUnit.frameId == 19) {
                            if (!enemyUnit.facingLeft) {
                                if (!enemyUnit.airborne) {
                                    enemyUnit.extras[0] = 3;
                                }
                            } else if (!enemyUnit.airborne) {
                                enemyUnit.extras[0] = 1;
                            }
                        } else if (enemyUnit.frameId == 20) {
                            enemyUnit.extras[0] = 0;
                            boolean playerOnLeft = playerX < enemyUnit.posX;
                            if (Math.abs(playerX - enemyUnit.posX) >= 100) {
                                if (playerOnLeft) {
                                    if (!enemyUnit.airborne) {
                                        enemyUnit.extras[0] = 1;
                                    }
                                } else if (!enemyUnit.airborne) {
                                    enemyUnit.extras[0] = 3;
                                }
                            }
                        }
                    }
                }
            }
            for (int i4 = 0; i4 < actorTotal; i4++) {
                Sprite member = (Sprite) enemyTeam.get(i4);
                // Shifts the four-slot history one step, so extras[1..3] keep the last three codes
                // and extras[0] is free for this tick's code.
                for (int k = 3; k > 0; k--) {
                    member.extras[k] = member.extras[k - 1];
                }
                // While pendingCode is positive the unit repeats its previous code. pendingCode
                // counts down only on ticks where slowFrames is 0, so slowdown stretches the hold.
                if (member.pendingCode > 0) {
                    member.extras[0] = member.extras[1];
                    if (slowFrames == 0) {
                        member.pendingCode--;
                    }
                } else {
                    member.extras[0] = 0;
                    // Skipped units keep code 0 this tick: frameId 9 on stage 17, and, with the
                    // bonus setting on, every frameId except 13.
                    if ((stage == 17 && member.frameId == 9) || (SaveData.getBonusEnabled() && member.frameId != 13)) {
                        continue;
                    }
                    int spriteX = member.posX;
                    int spriteY = member.posY;
                    int kind = member.frameId;
                    boolean wasAirborne = member.airborne;
                    boolean wasLeft = member.facingLeft;
                    int dir = 0;
                    // dir is 1 when the player is left of the unit, and 0 otherwise, including at
                    // equal x.
                    if (playerX < spriteX) {
                        dir = 1;
                    }
                    boolean towardsPlayer = false;
                    // True when the player is facing this unit.
                    if ((playerX < spriteX && !playerLeft) || (playerX > spriteX && playerLeft)) {
                        towardsPlayer = true;
                    }
                    int movement = member.collisionCode;
                    int distanceX = Math.abs(playerX - spriteX);
                    int distanceY = Math.abs(playerY - spriteY);
                    // Tiles are 60 wide, so x 250 is column 4 at offset 10. depth is the
                    // height-table value at that offset plus the tile's baseY, minus the unit's y.
                    // spriteX must be non-negative and inside the tile array.
                    int column = spriteX / 60;
                    int offset = spriteX % 60;
                    int baseOffset = GameMain.tiles[column].baseY;
                    int depth = StageTable.heights[GameMain.tiles[column].shape][offset] + baseOffset - spriteY;
                    // levelStats is used for scene 0 before stage 10 and for scene 1;
                    // levelStatsAlt is used otherwise. Row 0 holds the unit's ranges and flags,
                    // and rows 1 onward hold weighted pattern entries.
                    int[][] levelData = (SaveData.getSceneIndex() == 0 && stage < 10) || SaveData.getSceneIndex() == 1 ? EnemyActionTable.levelStats[kind] : EnemyActionTable.levelStatsAlt[kind];
                    // Row 0 layout: [0] and [1] are the chase box, [2] and [3] attack distances,
                    // [4] and [5] their alternates, [6] padding, [7] and [8] depth limits, [9] and
                    // [10] flags, [11] volley code and [12] rush code. [1] doubles as the fallback
                    // action when the pattern runs out.
                    int chaseX = levelData[0][0];
                    int chaseY = levelData[0][1];
                    int attackX = levelData[0][2];
                    int attackY = levelData[0][3];
                    int altX = levelData[0][4];
                    int altY = levelData[0][5];
                    int padding = levelData[0][6];
                    int fallLimit = levelData[0][7];
                    int climbLimit = levelData[0][8];
                    int charged = member.stateCode;
                    // A stateCode in 1000..1999, or burnTimer below hitCounter, counts as
                    // pre-charging.
                    boolean preCharging = charged >= 1000 && charged <= 1999;
                    if (member.burnTimer < member.hitCounter) {
                        preCharging = true;
                    }
                    // A target counts only when this unit lacks reservedFlag and the target is
                    // still alive.
                    boolean acquired = !member.reservedFlag && member.target != null && member.target.hp > 0;
                    int pursuitX = levelData[0][2];
                    int pursuitY = levelData[0][3];
                    boolean rangedForce = levelData[0][9] != 0;
                    boolean jumpForce = levelData[0][10] != 0;
                    int volleyCode = levelData[0][11];
                    int rushCode = levelData[0][12];
                    boolean closing = distanceX < pursuitX;
                    boolean inChase = distanceX < chaseX;
                    // A volley needs a non-zero code, hitCounter above burnTimer, and the player
                    // closer than pursuitX.
                    boolean volleyReady = volleyCode != 0 && member.hitCounter > member.burnTimer && closing;
                    boolean engaged = true;
                    // With flag [9] set and an acquired target while this unit is alive, a false
                    // consumeHit switches to the alternate distances; with flag [10] also set, the
                    // unit stops being engaged. Without an acquired target, or with this unit
                    // dead, nothing changes.
                    if (rangedForce) {
                        if (acquired && member.hp > 0 ? member.target.consumeHit() : true) {
                            engaged = true;
                        } else if (!jumpForce) {
                            engaged = true;
                            attackY = altY;
                            attackX = altX;
                        } else {
                            engaged = false;
                            attackY = altY;
                            attackX = altX;
                        }
                    }
                    // Until reserved, the unit only watches. It becomes reserved when the player
                    // enters its chase box, when its target is already reserved, or when it is
                    // pre-charging.
                    if (!member.reserved) {
                        boolean seen = false;
                        if (chaseX > distanceX && chaseY > distanceY) {
                            seen = true;
                        } else if (acquired && member.target.reserved) {
                            seen = true;
                        } else if (preCharging) {
                            seen = true;
                        }
                        // On first sighting, a unit with reservedFlag gets camera focus, a zoom
                        // and effect 2. A target not yet reserved is reserved too and gets the
                        // same treatment.
                        if (seen) {
                            member.reserved = true;
                            if (member.reservedFlag) {
                                GameMain.focusOnSprite(member);
                                GameMain.zoomToPoint(60, 1.2f, 480, 240);
                                GameMain.spawnEffect(2, 350, 0, member);
                            }
                            if (acquired && !member.target.reserved) {
                                member.target.reserved = true;
                                GameMain.focusOnSprite(member.target);
                                GameMain.zoomToPoint(60, 1.2f, 480, 240);
                                GameMain.spawnEffect(2, 350, 0, member.target);
                            }
                        }
                        // A rush code makes the first action a 10-tick hold through pendingCode.
                        // If the unit faces away it turns toward the player with 1 or 3; otherwise
                        // it sends 61, 62 or 63 for rush codes 10, 11 or 12.
                        if (seen && rushCode > 0) {
                            member.pendingCode = 10;
                            switch (rushCode) {
                                case 10:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else {
                                        member.extras[0] = 61;
                                        break;
                                    }
                                case 11:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else {
                                        member.extras[0] = 62;
                                        break;
                                    }
                                case 12:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else {
                                        member.extras[0] = 63;
                                        break;
                                    }
                            }
                        }
                    } else {
                        // Reserved units run their pattern. comboState 1 is cleared once stateCode
                        // is back to 0. While comboState stays set or the unit is pre-charging,
                        // extras[0] stays 0 and the pattern is not advanced.
                        int comboState = member.aiComboState;
                        int patternStep = member.aiPatternStep;
                        if (comboState == 1 && charged == 0) {
                            comboState = 0;
                        }
                        if (comboState != 0 || preCharging) {
                            member.aiComboState = comboState;
                            member.aiPatternStep = patternStep;
                            continue;
                        }
                        // pick the pattern entry whose cumulative weight exceeds the current step
                        int stepTotal = 0;
                        // For example, weights 3 and 2 in rows 1 and 2 give totals 3 and 5. Steps
                        // 0..2 pick row 1 and steps 3..4 pick row 2. Step 5 runs past the end, so
                        // row 0's fallback is used and the step restarts at 0. Rows with weight 0
                        // are never picked.
                        int len = levelData.length;
                        int idxCheck = 1;
                        int nextAction = 0;
                        while (idxCheck < len) {
                            stepTotal += levelData[idxCheck][0];
                            if (patternStep >= stepTotal) {
                                idxCheck++;
                                continue;
                            }
                            nextAction = levelData[idxCheck][1];
                            // Actions 10..13 advance the step only when the unit is not engaged
                            // (the action becomes 0) or when stateCode is 0 (comboState becomes
                            // 1). While a charge runs they hold the step, so the same entry is
                            // picked again. Every other action advances by one.
                            switch (nextAction) {
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                    if (!engaged) {
                                        nextAction = 0;
                                        patternStep++;
                                        break;
                                    } else if (charged == 0) {
                                        comboState = 1;
                                        patternStep++;
                                        break;
                                    }
                                    break;
                                default:
                                    patternStep++;
                                    break;
                            }
                            break;
                        }
                        // The fallback also applies when the table has only row 0.
                        if (idxCheck == len) {
                            nextAction = levelData[0][1];
                            patternStep = 0;
                        }
                        // A reservedFlag unit keeps the smallest x distance in ownerId, written by
                        // itself and by units whose target it is; any of them with dir 0 writes 0.
                        // Below 1600 the unit becomes invincible and engaged. ownerId is then
                        // reset to 65535, so writes from units later in the list count on the next
                        // tick.
                        boolean targetEngaged = false;
                        if (member.reservedFlag) {
                            if (dir == 0) {
                                member.ownerId = 0;
                            } else if (member.ownerId > distanceX) {
                                member.ownerId = distanceX;
                            }
                            if (member.ownerId < 1600) {
                                member.invincible = true;
                                targetEngaged = true;
                            } else {
                                member.invincible = false;
                            }
                            member.ownerId = 65535;
                        } else if (member.target != null && member.target.hp > 0) {
                            if (dir == 0) {
                                member.target.ownerId = 0;
                            } else if (member.target.ownerId > distanceX) {
                                member.target.ownerId = distanceX;
                            }
                            targetEngaged = member.target.invincible;
                        } else {
                            targetEngaged = distanceX <= 1600 || dir == 0;
                        }
                        // Outside the chase range, the unit keeps within attackY plus or minus
                        // padding. For example, with attackY 300, padding 50, distance 400 and the
                        // player on the left, it sends 1 to close in. Inside the band it only
                        // turns to face the player, and only when stateCode is 0. Movement 20 or
                        // 21 sends 2 instead.
                        if (!inChase) {
                            if (targetEngaged) {
                                if (movement == 21 || movement == 20) {
                                    member.extras[0] = 2;
                                } else if (distanceX > attackY + padding) {
                                    if (dir != 0) {
                                        member.extras[0] = 1;
                                    } else {
                                        member.extras[0] = 3;
                                    }
                                } else if (distanceX < attackY - padding) {
                                    if (dir != 0) {
                                        member.extras[0] = 3;
                                    } else {
                                        member.extras[0] = 1;
                                    }
                                } else if (charged == 0) {
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                    }
                                }
                            } else {
                                member.extras[0] = 0;
                            }
                            // the pattern state is kept unchanged on this path
                            continue;
                        } else if (volleyReady) {
                            switch (volleyCode) {
                                case 10:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                    } else {
                                        member.extras[0] = 61;
                                    }
                                    break;
                                case 11:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                    } else {
                                        member.extras[0] = 62;
                                    }
                                    break;
                                case 12:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                    } else {
                                        member.extras[0] = 63;
                                    }
                                    break;
                            }
                            // the pattern state is kept unchanged on this path
                            continue;
                        } else {
                            // Otherwise the pattern action picked above chooses the code.
                            switch (nextAction) {
                                // Action 0 only turns the unit to face the player.
                                case 0:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                    }
                                    break;
                                // Actions 1 and 21 hold the attackX band in the same way as the
                                // out-of-range case. Action 21 first needs depth between fallLimit
                                // and climbLimit; it sends 2 when below and 63 when above.
                                case 1:
                                case 21:
                                    if (nextAction != 21 || (depth >= fallLimit && depth <= climbLimit)) {
                                        if (movement == 21) {
                                            member.extras[0] = 2;
                                        } else if (distanceX > attackX + padding) {
                                            if (dir != 0) {
                                                member.extras[0] = 1;
                                            } else {
                                                member.extras[0] = 3;
                                            }
                                        } else if (distanceX < attackX - padding) {
                                            if (dir != 0) {
                                                member.extras[0] = 3;
                                            } else {
                                                member.extras[0] = 1;
                                            }
                                        } else if (charged == 0) {
                                            if (!wasLeft && playerX < spriteX) {
                                                member.extras[0] = 1;
                                            } else if (wasLeft && playerX > spriteX) {
                                                member.extras[0] = 3;
                                            }
                                        }
                                    } else if (depth < fallLimit) {
                                        member.extras[0] = 2;
                                    } else if (depth > climbLimit) {
                                        member.extras[0] = 63;
                                    }
                                    break;
                                // Actions 2 and 22 work like 1 and 21 but hold the attackY band.
                                case 2:
                                case 22:
                                    if (nextAction != 22 || (depth >= fallLimit && depth <= climbLimit)) {
                                        if (movement == 21) {
                                            member.extras[0] = 2;
                                        } else if (distanceX > attackY + padding) {
                                            if (dir != 0) {
                                                member.extras[0] = 1;
                                            } else {
                                                member.extras[0] = 3;
                                            }
                                        } else if (distanceX < attackY - padding) {
                                            if (dir != 0) {
                                                member.extras[0] = 3;
                                            } else {
                                                member.extras[0] = 1;
                                            }
                                        } else if (charged == 0) {
                                            if (!wasLeft && playerX < spriteX) {
                                                member.extras[0] = 1;
                                            } else if (wasLeft && playerX > spriteX) {
                                                member.extras[0] = 3;
                                            }
                                        }
                                    } else if (depth < fallLimit) {
                                        member.extras[0] = 2;
                                    } else if (depth > climbLimit) {
                                        member.extras[0] = 63;
                                    }
                                    break;
                                // Action 3 only corrects depth, and only when stateCode is 0.
                                case 3:
                                    if (charged != 0) {
                                        break;
                                    } else if (depth < fallLimit) {
                                        member.extras[0] = 2;
                                        break;
                                    } else if (depth > climbLimit) {
                                        member.extras[0] = 63;
                                        break;
                                    } else {
                                        break;
                                    }
                                // Actions 10..12 turn toward the player first, then send 61, 62 or
                                // 63.
                                case 10:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else {
                                        member.extras[0] = 61;
                                        break;
                                    }
                                case 11:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else {
                                        member.extras[0] = 62;
                                        break;
                                    }
                                case 12:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else {
                                        member.extras[0] = 63;
                                        break;
                                    }
                                // Once facing the player, action 13 sends 61 in the air and 2 on
                                // the ground.
                                case 13:
                                    if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    } else if (wasAirborne) {
                                        member.extras[0] = 61;
                                        break;
                                    } else {
                                        member.extras[0] = 2;
                                        break;
                                    }
                                // Action 31 reacts to a fast approach. Within 400 in x and 80 in
                                // y, with player velocityX above 1000, velocityY below 1500 and
                                // the player facing the unit, it turns and then sends 61.
                                // Otherwise it holds the attackX band.
                                case 31:
                                    if (distanceX < 400 && distanceY < 80 && velocityX > 1000 && velocityY < 1500 && towardsPlayer) {
                                        if (!wasLeft && playerX < spriteX) {
                                            member.extras[0] = 1;
                                            break;
                                        } else if (wasLeft && playerX > spriteX) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 61;
                                            break;
                                        }
                                    } else if (movement == 21) {
                                        member.extras[0] = 2;
                                        break;
                                    } else if (distanceX > attackX + padding) {
                                        if (dir != 0) {
                                            member.extras[0] = 1;
                                            break;
                                        } else {
                                            member.extras[0] = 3;
                                            break;
                                        }
                                    } else if (distanceX < attackX - padding) {
                                        if (dir != 0) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 1;
                                            break;
                                        }
                                    } else if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    }
                                    break;
                                case 32:
                                    // look for a live shot between this unit and the player heading towards the unit
                                    int shotTotal = playerShots.size();
                                    boolean aligned = false;
                                    for (int k = 0; k < shotTotal; k++) {
                                        Shot shot = (Shot) playerShots.get(k);
                                        if (shot.typeIndex > 0) {
                                            int shotX = shot.posX;
                                            boolean shotLeft = shot.flipped;
                                            boolean between = (playerX < shotX && shotX < spriteX) || (playerX > shotX && shotX > spriteX);
                                            boolean moving = (shotX < spriteX && !shotLeft) || (shotX > spriteX && shotLeft);
                                            if (between && moving && LevelTable.levels[shot.typeIndex][0] > 0) {
                                                aligned = true;
                                                break;
                                            }
                                        }
                                    }
                                    // An incoming shot makes the unit turn and then send 62.
                                    // Otherwise the attackX band applies.
                                    if (aligned) {
                                        if (!wasLeft && playerX < spriteX) {
                                            member.extras[0] = 1;
                                            break;
                                        } else if (wasLeft && playerX > spriteX) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 62;
                                            break;
                                        }
                                    } else if (movement == 21) {
                                        member.extras[0] = 2;
                                        break;
                                    } else if (distanceX > attackX + padding) {
                                        if (dir != 0) {
                                            member.extras[0] = 1;
                                            break;
                                        } else {
                                            member.extras[0] = 3;
                                            break;
                                        }
                                    } else if (distanceX < attackX - padding) {
                                        if (dir != 0) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 1;
                                            break;
                                        }
                                    } else if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    }
                                    break;
                                // Action 33 uses two boxes in front of a player who faces the
                                // unit. Within 200 in x and 50 in y it sends 62; within 200 in x
                                // and 400 in y it sends 61. Otherwise the attackX band applies.
                                case 33:
                                    if (distanceX < 200 && distanceY < 50 && towardsPlayer) {
                                        if (!wasLeft && playerX < spriteX) {
                                            member.extras[0] = 1;
                                            break;
                                        } else if (wasLeft && playerX > spriteX) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 62;
                                            break;
                                        }
                                    } else if (distanceX < 200 && distanceY < 400 && towardsPlayer) {
                                        if (!wasLeft && playerX < spriteX) {
                                            member.extras[0] = 1;
                                            break;
                                        } else if (wasLeft && playerX > spriteX) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 61;
                                            break;
                                        }
                                    } else if (movement == 21) {
                                        member.extras[0] = 2;
                                        break;
                                    } else if (distanceX > attackX + padding) {
                                        if (dir != 0) {
                                            member.extras[0] = 1;
                                            break;
                                        } else {
                                            member.extras[0] = 3;
                                            break;
                                        }
                                    } else if (distanceX < attackX - padding) {
                                        if (dir != 0) {
                                            member.extras[0] = 3;
                                            break;
                                        } else {
                                            member.extras[0] = 1;
                                            break;
                                        }
                                    } else if (!wasLeft && playerX < spriteX) {
                                        member.extras[0] = 1;
                                        break;
                                    } else if (wasLeft && playerX > spriteX) {
                                        member.extras[0] = 3;
                                        break;
                                    }
                                    break;
                                // Action 34 acts only while burnTimer is below hitCounter. It
                                // sends 63, unless stateCode is above 2200 and the unit faces
                                // away, in which case it turns instead.
                                case 34:
                                    if (member.burnTimer < member.hitCounter) {
                                        member.extras[0] = 63;
                                        if (member.stateCode > 2200) {
                                            if (!wasLeft && playerX < spriteX) {
                                                member.extras[0] = 1;
                                                break;
                                            } else if (wasLeft && playerX > spriteX) {
                                                member.extras[0] = 3;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        // Pattern state is stored here and on the early combo exit. The
                        // out-of-range and volley paths skip both, so the step they read is kept.
                        member.aiComboState = comboState;
                        member.aiPatternStep = patternStep;
                    }
                }
            }
        }
    }
}
