/*
 * Runs a stage-select screen as a frame-driven state machine: a ring of twelve sprite slots turns
 * in 5-degree steps around a fixed center, and the entry at its center picks a stage. Touch or
 * button input steps the ring, toggles three saved options, opens external screens, or confirms
 * the choice. The state field picks the per-frame handler in update: 10 animates the ring in, 11
 * handles selection, 12 animates it out, 20 to 23 hand over to GameStage, and 30 to 32 run a
 * second ring that picks a mode index. Ring handlers write slot coordinates and queue texture ids
 * instead of touching slot sprites; prepareStage then copies them into the sprites and divides
 * background offsets kept at 100 times screen scale. A scene change is armed by moving
 * pendingTimer off its 0xFFFF idle value, after which update stops dispatching states and counts
 * down to AppActivity.applySceneChange. All fields are static, so every instance shares one
 * selection and one set of sprites.
 */
package jp.eltebex.bluestcresttrialbase.stage2;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.config.LeaderboardSync;
import jp.eltebex.bluestcresttrialbase.config.Presets;
import jp.eltebex.bluestcresttrialbase.config.StageLayout;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.ImageTable;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage.StateHolder;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.bluestcresttrialbase.scene.GameStage;
import jp.eltebex.bluestcresttrialbase.scene.MenuScene;
import jp.eltebex.bluestcresttrialbase.sprite2.SpriteSlot;
import jp.eltebex.estive.android.GameScene;
import jp.eltebex.estive.android.GarbevanGameActivity;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;
import jp.eltebex.estive.android.state.AppState;

public class WheelScene extends GameScene {
    /**
     * Position in the mode ring, kept between 1 and Presets.modeImages.length - 1; a saved start
     * stage of 0 is shown as 4 here and mapped back to 0 on confirm.
     */
    private static int wheelIndex;
    /**
     * Angle in degrees the ring is turning toward; input moves it 30 away from rotation, and
     * rotation then walks to it 5 per frame.
     */
    private static int targetRotation;
    /**
     * Current ring angle in degrees; it changes by 5 per frame and is pulled back by 30 whenever
     * it reaches targetRotation, so from its start value of 0 it stays between -30 and 30 while
     * the index changes instead.
     */
    private static int rotation;

    /**
     * Ring center (wheelX, wheelY) and radius; every slot is placed on this circle and then
     * shifted by -80 on both axes.
     */
    private static int wheelX = 50;
    private static int wheelY = 430;
    private static int wheelRadius = 460;

    /**
     * Scroll target read from columns 1 and 2 of the stage table row of the centered entry;
     * scrollX and scrollY ease toward it.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Background offsets kept at 100 times their screen value; prepareStage divides by 100 for the
     * grid (xSprite*) and the pattern (ySprite*).
     */
    private static int xSpriteX;
    private static int xSpriteY;
    private static int ySpriteX;
    private static int ySpriteY;

    private static TileSprite highlightSprite;
    /**
     * Frames since start; the select ring ignores input until this passes 15.
     */
    private static int frameCount;

    private static TileSprite gridSprite;
    private static TileSprite patternSprite;
    private static TileSprite overlaySprite;

    protected static TileSprite backgroundSprite;
    /**
     * Dispatch key read in update: 10 entrance, 11 selection, 12 exit, 20 to 23 GameStage
     * handlers, 30 to 32 mode ring.
     */
    protected static int state;
    protected static int selectedIndex;
    /**
     * Animation frame counter, reset to 0 before each entrance or exit and counted up to 11 by
     * those animations.
     */
    protected static int frame;
    protected static int scrollX;
    protected static int scrollY;
    protected static TileSprite firstToggleSprite;
    protected static TileSprite secondToggleSprite;
    protected static TileSprite thirdToggleSprite;
    protected static NumberSprite firstIconSprite;
    protected static NumberSprite secondIconSprite;

    /**
     * 0xFFFF means no scene change is pending; any other value is a frame countdown that update
     * decrements until it calls AppActivity.applySceneChange.
     */
    private static int pendingTimer;
    /**
     * Twelve ring slots, allocated in loadResources and given sprites in start; slots 0 to 5 run
     * forward from the centered entry and 11 down to 6 run backward.
     */
    private static SpriteSlot[] wheelItems;

    private static void setPendingTimer(int timer) {
        pendingTimer = timer;
    }

    /**
     * Defers a texture change: it stores the id and raises flipped, and prepareStage applies it on
     * its next pass and clears the flag, so several calls in one frame cost one swap and the last
     * id wins.
     */
    public static void queueItemImage(SpriteSlot item, int imageId) {
        item.index = imageId;
        item.flipped = true;
    }

    // ================================================================
    //  ホイール: 初期化
    // ================================================================

    protected static void resetItems() {
        // Hides all twelve slots by zeroing alpha; positions and queued images are left as they
        // are.
        for (int i = 0; i < 12; i++) {
            wheelItems[i].texture.alpha = 0;
        }
        // This is MenuScene's setPendingTimer, not the private one here, so this class's
        // scene-change countdown is untouched.
        MenuScene.setPendingTimer(0);
    }

    // ================================================================
    //  ホイール: 登場
    // ================================================================

    private static void animateEntrance() {
        // Frame runs 1 to 10 while animating; the eleventh call switches to state 11 and lays out
        // the resting ring once more.
        frame++;

        int radius, rotOffset;
        float alpha;

        if (frame > 10) {
            state = 11;
            radius = wheelRadius;
            rotOffset = rotation;
            alpha = 1.0f;
        } else {
            // Spiral in: at frame 1 radius is 460 - 9 * 46 = 46, the angle is 72 degrees ahead and
            // alpha is 0.1; at frame 10 radius is 460, the angle matches rotation and alpha is
            // 1.0.
            radius = wheelRadius - (10 - frame) * 46;
            rotOffset = rotation + (10 - frame) * 8;
            alpha = 1.0f * frame / 10;
        }

        for (int i = 0; i < 12; i++) {
            // 360 * i / 12 is integer math giving 30 degrees per slot, and -23 turns the whole
            // ring. Example, slot 0 at rotation 0 and radius 460: angle -23, x = (int)(460 *
            // 0.9205) = 423, y = (int)(460 * -0.3907) = -179, stored as 393, 171.
            double rad = Math.toRadians((360 * i / 12) + rotOffset - 23);
            int x = (int) (radius * Math.cos(rad));
            int y = (int) (radius * Math.sin(rad));
            wheelItems[i].x = x + wheelX - 80;
            wheelItems[i].y = y + wheelY - 80;
            wheelItems[i].texture.alpha = alpha;
        }

        // Each option toggle is shown only when its SaveData flag is 1; start creates those
        // sprites under the same checks, so they exist only in that case.
        if (SaveData.getStageEdit() == 1) {
            firstToggleSprite.alpha = 1.0f;
            firstIconSprite.alpha = 1.0f;
        }
        if (SaveData.getActSelect() == 1) {
            secondToggleSprite.alpha = 1.0f;
            secondIconSprite.alpha = 1.0f;
        }
        if (SaveData.getEnemyLvSelect() == 1) {
            thirdToggleSprite.alpha = 1.0f;
        }
    }

    // ================================================================
    //  ホイール: 選択（ホイールスクロール）
    // ================================================================

    private static void handleSelection() {
        // mode records how a finished step went: 1 after rotation climbed to the target, 2 after
        // it fell to it.
        int mode = 0;
        boolean rotating = false;

        if (rotation < targetRotation) {
            rotation += 5;
            rotating = true;
            if (rotation == targetRotation) mode = 1;
        }
        if (rotation > targetRotation) {
            rotation -= 5;
            rotating = true;
            if (rotation == targetRotation) mode = 2;
        }

        int rowLimit = StageLayout.getRowLimit();
        if (mode == 1) {
            // Reaching the target from below means the ring moved one slot, so rotation is pulled
            // back 30 and the index moves down one instead, and refreshItems re-queues images so
            // the pictures line up again. Example: target 30 from 0 takes six frames, then both
            // become 0 and selectedIndex drops by 1, wrapping from 0 to rowLimit.
            targetRotation = rotation -= 30;
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex = rowLimit;
            SaveData.setPlayStage(selectedIndex);
            refreshItems();
        }
        if (mode == 2) {
            // Mirror case: target -30 reached from 0 resets both to 0 and advances selectedIndex,
            // wrapping past rowLimit to 0; the new index is saved at once.
            targetRotation = rotation += 30;
            selectedIndex++;
            if (selectedIndex > rowLimit) selectedIndex = 0;
            SaveData.setPlayStage(selectedIndex);
            refreshItems();
        }

        // Slots are laid out every frame from rotation alone at the full radius, so a step shows
        // as a steady 5-degree-per-frame turn.
        for (int i = 0; i < 12; i++) {
            double rad = Math.toRadians((360 * i / 12) + rotation - 23);
            int px = (int) (wheelRadius * Math.cos(rad)) + wheelX;
            int py = (int) (wheelRadius * Math.sin(rad)) + wheelY;
            wheelItems[i].x = px - 80;
            wheelItems[i].y = py - 80;
        }

        // MenuScene gets 2 while turning and 1 once settled, or 3 for index 0 in both cases;
        // applyItem runs only while the ring is at rest.
        if (rotating) {
            if (selectedIndex != 0) MenuScene.setPendingTimer(2);
            else MenuScene.setPendingTimer(3);
        } else {
            if (selectedIndex != 0) MenuScene.setPendingTimer(1);
            else MenuScene.setPendingTimer(3);
            MenuScene.applyItem(selectedIndex);
        }

        // rowID is the entry that input 1 handles specially while VideoLinks.firstRun is set; it
        // is 3 in sound mode 21 and 4 otherwise, matching start's remap of 4 to 3 in that mode.
        int rowID = 4;
        if (SaveData.getSoundMode() == 21) rowID = 3;

        // No input is taken while the ring turns or during the first 15 frames. The three toggle
        // checks are separate ifs; everything after them is one else-if chain where the first
        // match wins and the rest are skipped that frame.
        if (!rotating && frameCount > 15) {
            // チェックマーク1 切替
            if (SaveData.getStageEdit() == 1 &&
                    TouchInput.isInRectAny(440, 50, 540, 150) &&
                    TouchInput.isTouching()) {
                // refreshItems also reads this flag to swap FIRST_CHECK_OFF item images, so the
                // ring images follow this toggle on their next refresh.
                if (SaveData.getDebugFlag()) {
                    SaveData.setDebugFlag(false);
                    GLSurfaceViewManager.setSpriteTexture(firstToggleSprite, ImageIds.FIRST_CHECK_OFF);
                } else {
                    SaveData.setDebugFlag(true);
                    GLSurfaceViewManager.setSpriteTexture(firstToggleSprite, ImageIds.FIRST_CHECK_ON);
                }
            }

            // チェックマーク2 切替
            if (SaveData.getActSelect() == 1 &&
                    TouchInput.isInRectAny(560, 50, 660, 150) &&
                    TouchInput.isTouching()) {
                // This setting decides later whether confirming leaves the scene at once or opens
                // the mode ring.
                if (SaveData.getMultiTouchEnabled()) {
                    SaveData.setMultiTouchEnabled(false);
                    GLSurfaceViewManager.setSpriteTexture(secondToggleSprite, ImageIds.SECOND_CHECK_OFF);
                } else {
                    SaveData.setMultiTouchEnabled(true);
                    GLSurfaceViewManager.setSpriteTexture(secondToggleSprite, ImageIds.SECOND_CHECK_ON);
                }
            }

            // チェックマーク3 切替（0→1→2→0）
            if (SaveData.getEnemyLvSelect() == 1 &&
                    TouchInput.isInRectAny(680, 50, 800, 150) &&
                    TouchInput.isTouching()) {
                // Cycles 0, 1, 2; any value other than 0 or 1 goes back to 0.
                if (SaveData.getSceneIndex() == 0) {
                    SaveData.setSceneIndex(1);
                    GLSurfaceViewManager.setSpriteTexture(thirdToggleSprite, ImageIds.THIRD_LEVEL_1);
                } else if (SaveData.getSceneIndex() == 1) {
                    SaveData.setSceneIndex(2);
                    GLSurfaceViewManager.setSpriteTexture(thirdToggleSprite, ImageIds.THIRD_LEVEL_2);
                } else {
                    SaveData.setSceneIndex(0);
                    GLSurfaceViewManager.setSpriteTexture(thirdToggleSprite, ImageIds.THIRD_LEVEL_0);
                }
            }

            // fastMode is one-shot: it is cleared here whether or not the step happens, and since
            // it is checked first it takes this frame's input.
            if (SaveData.getFastMode()) {
                SaveData.setFastMode(false);
                // Step forward (targetRotation - 30 leads to mode 2, index + 1) only from an
                // opened entry or from the last row, which wraps to 0. Example with open count 3
                // and rowLimit 7: from 3 no further step is allowed. On first run the rowID entry
                // cannot be passed this way.
                if ((selectedIndex < SaveData.getStageOpenCount() || selectedIndex == rowLimit) && (!VideoLinks.firstRun || selectedIndex != rowID) && rotation == targetRotation) {
                    EffectPlayer.play(13);
                    targetRotation -= 30;
                }
            } else if (SpriteController.inputHistory[0] == 1) {

                // On first run, input 1 at the rowID entry loads stage 72 instead of stepping, and
                // only when no stage is already active, so repeated presses do not load it again.
                if (VideoLinks.firstRun && selectedIndex == rowID) {
                    if (!StageManager.isActive()) {
                        EffectPlayer.play(17);
                        StageManager.loadStage(72);
                    }
                } else {
                    if ((selectedIndex < SaveData.getStageOpenCount() || selectedIndex == rowLimit) && rotation == targetRotation) {
                        EffectPlayer.play(13);
                        targetRotation -= 30;
                    }
                }
            } else if (SpriteController.inputHistory[0] == 2) {

                // Confirm acts only when the second history entry is 0.
                if (SpriteController.inputHistory[1] == 0) {

                    EffectPlayer.play(17);

                    SaveData.setTouchEnabled(false);

                    // Index 0 turns the bonus on with paramC 5; any other index turns it off with
                    // paramC 3; paramB is 1 in both cases.
                    if (selectedIndex == 0) {
                        SaveData.setBonusEnabled(true);
                        SaveData.setParamB(1);
                        SaveData.setParamC(5);
                    } else {
                        SaveData.setBonusEnabled(false);
                        SaveData.setParamB(1);
                        SaveData.setParamC(3);
                    }

                    // With multi-touch off, the ring and overlays are hidden, the choice is saved,
                    // scene 3 is requested with a 10-frame countdown, and the return skips the
                    // rest of this frame. With it on, the mode ring opens instead.
                    if (SaveData.getMultiTouchEnabled() == false) {
                        backgroundSprite.alpha = 0.0f;
                        for (int i = 0; i < 12; i++) {
                            wheelItems[i].texture.alpha = 0;
                        }
                        highlightSprite.alpha = 0.0f;
                        overlaySprite.alpha = 0.0f;

                        MenuScene.setPendingTimer(0);
                        SaveData.setPlayStage(selectedIndex);
                        SaveData.setStartStage(SaveData.getFirstAct());
                        SaveData.saveSettings();

                        // changeScene is paired with setPendingTimer: update counts the timer down
                        // and only then calls applySceneChange.
                        AppActivity.changeScene(3);
                        setPendingTimer(10);
                        FadeManager.setMode(10, 10);
                        EffectPlayer.fadeOut(10);
                        return;
                    } else {
                        startStage();
                    }
                }
            } else if (SpriteController.inputHistory[0] == 3) {
                // Step back (targetRotation + 30 leads to mode 1, index - 1). From index 0 this is
                // allowed only when the open count equals rowLimit, so the wrap to the last row
                // stays closed until every row is opened.
                if ((selectedIndex > 0 || SaveData.getStageOpenCount() == rowLimit) && rotation == targetRotation) {
                    EffectPlayer.play(13);
                    targetRotation += 30;
                }
            } else if (SpriteController.inputHistory[0] == 4) {

                if (SpriteController.inputHistory[1] == 0) {
                    // Starts the exit animation (state 12) from frame 0; its end moves to state
                    // 20.
                    SaveData.printDebugInfo();
                    EffectPlayer.play(16);
                    frame = 0;
                    state = 12;
                }

            } else if (TouchInput.isTouching() && TouchInput.isInCircleAny(40, 40, 40)) {
                EffectPlayer.play(17);
                StageManager.advanceStage();

            // ========================================
            //  ステージ動画リンク
            // ========================================
            } else if (VideoLinks.hasVideo(selectedIndex) && TouchInput.isTouching() &&
                    TouchInput.isInCircleAnyAt(-291, -192, 50, 208)) {

                // Tried only when VideoLinks has a video for the centered index, which also
                // supplies the address.
                AppState.openUrl(VideoLinks.getVideoUrl(selectedIndex));

            } else if (TouchInput.isTouching() && TouchInput.isInCircleAnyAt(-250, 440, 40, 4)) {
                EffectPlayer.play(17);
                GarbevanGameActivity.launchDashboard2();
            } else if (TouchInput.isTouching() && TouchInput.isInCircleAnyAt(-160, 440, 40, 4)) {
                EffectPlayer.play(17);
                GarbevanGameActivity.launchLeaderboards();
            } else if (SpriteController.inputHistory[0] == 6 && SpriteController.inputHistory[1] == 0 ||
                    KeyState.backStreak() == 1) {
                // Back: history entry 6 with a 0 second entry, or a back-key streak of exactly 1;
                // scene 1 gets a 20-frame countdown.
                EffectPlayer.play(14);
                AppActivity.changeScene(1);
                setPendingTimer(20);
                FadeManager.setMode(20, 10);
            }
        }

    }

    // ================================================================
    //  ホイール: 退場
    // ================================================================

    private static void animateExit() {
        // Mirror of the entrance: at frame 1 radius is 506, the angle 8 behind and alpha 0.9; at
        // frame 10 radius is 920, the angle 80 behind and alpha 0. The eleventh call moves to
        // state 20 and lets GameStage refresh its items.
        frame++;

        int radius, rotOffset;
        float alpha;

        if (frame > 10) {
            state = 20;
            GameStage.refreshItems();
            // Same values frame 10 reaches, so the slots do not jump on the switch.
            radius = wheelRadius + 460;
            rotOffset = rotation - 80;
            alpha = 0.0f;
        } else {
            radius = wheelRadius + frame * 46;
            rotOffset = rotation - frame * 8;
            alpha = 1.0f * (10 - frame) / 10;
        }

        for (int i = 0; i < 12; i++) {
            double rad = Math.toRadians((360 * i / 12) + rotOffset - 23);
            int x = (int) (radius * Math.cos(rad));
            int y = (int) (radius * Math.sin(rad));
            wheelItems[i].x = x + wheelX - 80;
            wheelItems[i].y = y + wheelY - 80;
            wheelItems[i].texture.alpha = alpha;
        }
    }

    // ================================================================
    //  モード選択ホイール: アイテム回転
    // ================================================================

    private static void updateWheel() {
        // Same stepping as handleSelection, but for wheelIndex, which wraps within 1..rowLimit so
        // entry 0 of modeImages is never shown.
        int mode = 0;
        boolean rotating = false;

        if (rotation < targetRotation) {
            rotation += 5;
            rotating = true;
            if (rotation == targetRotation) mode = 1;
        }
        if (rotation > targetRotation) {
            rotation -= 5;
            rotating = true;
            if (rotation == targetRotation) mode = 2;
        }

        // Example with five images: rowLimit is 4, going up wheelIndex runs 4, 1, 2 and going down
        // 1, 4, 3.
        int rowLimit = Presets.modeImages.length - 1;
        if (mode == 1) {
            targetRotation = rotation -= 30;
            wheelIndex--;
            if (wheelIndex < 1) wheelIndex = rowLimit;
            rotateItems();
        }
        if (mode == 2) {
            targetRotation = rotation += 30;
            wheelIndex++;
            if (wheelIndex > rowLimit) wheelIndex = 1;
            rotateItems();
        }

        for (int i = 0; i < 12; i++) {
            double rad = Math.toRadians((360 * i / 12) + rotation - 23);
            int px = (int) (wheelRadius * Math.cos(rad)) + wheelX;
            int py = (int) (wheelRadius * Math.sin(rad)) + wheelY;
            wheelItems[i].x = px - 80;
            wheelItems[i].y = py - 80;
        }

        // Input is read only at rest; unlike the stage ring there is no frameCount gate here.
        if (rotating == false) {
            if (SpriteController.inputHistory[0] == 1) {
                if (rotation == targetRotation) targetRotation -= 30;
            } else if (SpriteController.inputHistory[0] == 2) {
                if (SpriteController.inputHistory[1] == 0) {
                    SaveData.setPlayStage(selectedIndex);
                    // Undoes start's mapping of 0 to 4 before saving. Example: wheelIndex 4 saves
                    // paramB 0, wheelIndex 2 saves paramB 2.
                    if (wheelIndex == 4) wheelIndex = 0;
                    SaveData.setParamB(wheelIndex);
                    SaveData.setParamC(3);
                    SaveData.setStartStage(SaveData.getFirstAct());
                    SaveData.saveSettings();
                    // Same scene change and 10-frame countdown as the direct confirm in
                    // handleSelection, with paramC fixed at 3 and no bonus change.
                    AppActivity.changeScene(3);
                    setPendingTimer(10);
                    FadeManager.setMode(10, 10);
                }
            } else if (SpriteController.inputHistory[0] == 3) {

                if (rotation == targetRotation) targetRotation += 30;
            } else if (SpriteController.inputHistory[0] == 4) {

                int deleteButtonPressed = SpriteController.inputHistory[1];

            } else if (SpriteController.inputHistory[0] == 6 && SpriteController.inputHistory[1] == 0 ||
                    KeyState.backStreak() == 1) {
                // Back returns to the stage ring through setup, which restarts the entrance at
                // state 10.
                setup();
            }
        }
    }

    // ================================================================
    //  モード選択ホイール: 開始
    // ================================================================

    private static void startStage() {
        // Switches from the stage ring to the mode ring: state 31 routes update to updateWheel,
        // slots become fully visible with no entrance animation, their images come from
        // rotateItems, and the option toggles are hidden. setup does the reverse.
        state = 31;
        for (int i = 0; i < 12; i++) {
            wheelItems[i].texture.alpha = 1.0f;
        }
        MenuScene.setPendingTimer(1);

        GameStage.startStage();
        SpriteController.setButtonsActive(true);
        GLSurfaceViewManager.setSpriteTexture(backgroundSprite, ImageIds.MODE_BACKGROUND);
        // Same glow frames as setup except the fifth value, 0 here and 112 there.
        SpriteController.setGlowFrames(101, 105, 103, 104, 0, 100);
        rotateItems();
        backgroundSprite.positionX = 0;
        backgroundSprite.positionY = 0;
        backgroundSprite.anchor = 106;
        backgroundSprite.orientation = 1;
        frame = 0;
        if (SaveData.getStageEdit() == 1) {
            firstToggleSprite.alpha = 0;
            firstIconSprite.alpha = 0;
        }
        if (SaveData.getActSelect() == 1) {
            secondToggleSprite.alpha = 0;
            secondIconSprite.alpha = 0;
        }
        if (SaveData.getEnemyLvSelect() == 1) {
            thirdToggleSprite.alpha = 0;
        }
    }

    // ================================================================
    //  ホイール: アイテム画像更新
    // ================================================================

    /**
     * refreshItems
     * - selectedIndex（中央アイテム）から周回して各スロットを更新
     */
    private static void refreshItems() {
        // cur walks forward for slots 0 to 5 and cur2 backward for slots 11 down to 6, both
        // wrapping within 0..rowLimit. Example with rowLimit 7 and selectedIndex 6: slots 0 to 5
        // show 6, 7, 0, 1, 2, 3 and slots 11 down to 6 show 5, 4, 3, 2, 1, 0.
        int cur = selectedIndex;
        int cur2 = selectedIndex;
        // Sound mode 21 reads the alt tables and every other mode the plain ones; the slot loops
        // below make the same choice.
        if (SaveData.getSoundMode() == 21) {
            targetX = Presets.altStageTable[selectedIndex][1];
            targetY = Presets.altStageTable[selectedIndex][2];
        } else {
            targetX = Presets.stageTable[selectedIndex][1];
            targetY = Presets.stageTable[selectedIndex][2];
        }

        int rowLimit = StageLayout.getRowLimit();

        // 前方6スロット: selectedIndex + 0〜5
        for (int i = 0; i < 6; i++) {
            int texId;
            if (SaveData.getSoundMode() == 21) {
                // Rows above the open count use the locked table; the row equal to the open count
                // still uses the normal one.
                if (cur > SaveData.getStageOpenCount()) {
                    texId = Presets.altLockedStageTable[cur][0];
                } else {
                    texId = Presets.altStageTable[cur][0];
                }
            } else {
                if (cur > SaveData.getStageOpenCount()) {
                    texId = Presets.lockedStageTable[cur][0];
                } else {
                    texId = Presets.stageTable[cur][0];
                }
            }
            // While the debug flag is on, any FIRST_CHECK_OFF image is swapped for FIRST_CHECK_ON.
            if (texId == ImageIds.FIRST_CHECK_OFF && SaveData.getDebugFlag()) texId = ImageIds.FIRST_CHECK_ON;
            queueItemImage(wheelItems[i], texId);
            cur++;
            if (cur > rowLimit) cur = 0;
        }

        // 後方6スロット: selectedIndex - 1〜6（逆順で配置）
        for (int i = 11; i >= 6; i--) {
            // Decrement before reading, so slot 11 gets selectedIndex - 1 and the centered entry
            // is not repeated.
            cur2 = cur2 - 1;
            if (cur2 < 0) cur2 = rowLimit;
            int texId;
            if (SaveData.getSoundMode() == 21) {
                if (cur2 > SaveData.getStageOpenCount()) {
                    texId = Presets.altLockedStageTable[cur2][0];
                } else {
                    texId = Presets.altStageTable[cur2][0];
                }
            } else {
                if (cur2 > SaveData.getStageOpenCount()) {
                    texId = Presets.lockedStageTable[cur2][0];
                } else {
                    texId = Presets.stageTable[cur2][0];
                }
            }
            if (texId == ImageIds.FIRST_CHECK_OFF && SaveData.getDebugFlag()) texId = ImageIds.FIRST_CHECK_ON;
            queueItemImage(wheelItems[i], texId);
        }
    }

    // ================================================================
    //  モード選択ホイール: アイテム画像更新
    // ================================================================

    private static void rotateItems() {
        // Same forward and backward fill as refreshItems over Presets.modeImages, wrapping within
        // 1..rowLimit instead of 0..rowLimit.
        int cur = wheelIndex;
        int cur2 = wheelIndex;

        int rowLimit = Presets.modeImages.length - 1;
        for (int i = 0; i < 6; i++) {
            int texId = Presets.modeImages[cur];
            queueItemImage(wheelItems[i], texId);
            cur++;
            if (cur > rowLimit) cur = 1;
        }
        for (int i = 11; i >= 6; i--) {
            cur2 = cur2 - 1;
            if (cur2 < 1) cur2 = rowLimit;
            int texId = Presets.modeImages[cur2];
            queueItemImage(wheelItems[i], texId);
        }
    }

    // ================================================================
    //  ホイール: スクロール位置追従
    // ================================================================

    private static void updateScroll() {
        // Moves halfway to the target each frame with integer division. Example: target 1000 from
        // 0 gives 500, 750, 875, 937.
        if (targetX != scrollX) scrollX = (targetX + scrollX) / 2;
        if (targetY != scrollY) scrollY = (targetY + scrollY) / 2;

        // The grid offsets follow the scroll directly; the pattern offsets start from the same
        // values and are then folded into one repeat period.
        xSpriteX = 55000 - scrollX;
        xSpriteY = 15000 - scrollY;
        // Folded into [-24000, 0) below; 24000 becomes 240 after prepareStage divides by 100, the
        // same step start uses to count pattern tiles. Example: 55000 - 0 = 55000 becomes -17000
        // and is drawn at -170.
        ySpriteX = 55000 - scrollX;
        ySpriteY = 15000 - scrollY;

        while (ySpriteX >= 0) ySpriteX -= 24000;
        while (ySpriteX < -24000) ySpriteX += 24000;
        while (ySpriteY >= 0) ySpriteY -= 24000;
        while (ySpriteY < -24000) ySpriteY += 24000;

        GameStage.updateScrollOffset();
    }

    // ================================================================
    //  1. リソース読み込み
    // ================================================================

    @Override
    public void loadResources() {
        // Stops sounds and resets stage, input history and fade before the scene builds; the slots
        // allocated below get their sprites only in start.
        EffectPlayer.stopAll();
        EffectPlayer.resetBgm();
        StageManager.reset();
        SpriteController.initInputHistory();
        ImageTable.reloadFieldIndex(true);
        FadeManager.onPause();

        MenuScene.animateEntrance();
        GameStage.animateEntrance();

        wheelItems = new SpriteSlot[12];
        for (int i = 0; i < 12; i++) {
            wheelItems[i] = new SpriteSlot();
        }

        GLSurfaceViewManager.asyncRender = false;
    }

    // ================================================================
    //  4. 開始処理
    // ================================================================

    @Override
    public void start() {
        // No scene change pending, so update dispatches on state from the first frame.
        pendingTimer = 0xFFFF;

        // Resume at the saved stage; in sound mode 21 entry 4 is remapped to 3, the same row
        // handleSelection uses as rowID there.
        selectedIndex = SaveData.getPlayStage();
        if (SaveData.getSoundMode() == 21) {
            if (selectedIndex == 4) selectedIndex = 3;
        }
        // A start stage of 0 is shown as 4 because the mode ring skips index 0; updateWheel maps 4
        // back to 0 on confirm.
        wheelIndex = SaveData.getStartStage();
        BonusRules.unlockNextStage();
        if (wheelIndex == 0) wheelIndex = 4;
        rotation = 0;
        targetRotation = 0;

        StageManager.init();
        SpriteController.createGlows();
        SpriteController.setButton6Active(true);

        ImageTable.init();
        FadeManager.resetCounters();
        MenuScene.handleSelection();
        MenuScene.applyItem(selectedIndex);
        GameStage.handleSelection();

        // --- 初期化: テクスチャスロットと背景 ---
        backgroundSprite = GLSurfaceViewManager.createSprite(21,ImageIds.SELECT_BACKGROUND, 0, 0, false, 1.0f);
        backgroundSprite.positionX = 0;
        backgroundSprite.positionY = 0;
        backgroundSprite.anchor = 106;
        backgroundSprite.orientation = 1;
        GLSurfaceViewManager.spriteRenderer.add(backgroundSprite);

        // highlightSprite and overlaySprite use the same stripe image and differ in anchor and
        // orientation.
        highlightSprite = GLSurfaceViewManager.createSprite(39,ImageIds.SELECT_STRIPE, 0, 0, 3, 1, 0.5f);
        highlightSprite.positionX = 0;
        highlightSprite.positionY = 0;
        highlightSprite.anchor = 105;
        highlightSprite.orientation = 0;
        GLSurfaceViewManager.spriteRenderer.add(highlightSprite);

        // --- 初期化: オーバーレイとパターン ---
        overlaySprite = GLSurfaceViewManager.createSprite(39, ImageIds.SELECT_STRIPE, 0, 0, 3, 1, 0.5f);
        overlaySprite.positionX = 0;
        overlaySprite.positionY = 0;
        overlaySprite.anchor = 107;
        overlaySprite.orientation = 3;
        GLSurfaceViewManager.spriteRenderer.add(overlaySprite);

        // One tile per 240 of source size plus two; prepareStage places the pattern between -240
        // and 0, so the two extra tiles pad both edges.
        int tilesX = ViewportLayout.getSourceWidth() / 240 + 2;
        int tilesY = ViewportLayout.getSourceHeight() / 240 + 2;

        patternSprite = GLSurfaceViewManager.createSprite(43,ImageIds.SELECT_PATTERN, -240, -240, tilesX, tilesY, 1.0f);
        patternSprite.anchor = 305;
        GLSurfaceViewManager.spriteRenderer.add(patternSprite);

        gridSprite = GLSurfaceViewManager.createSprite(42, ImageIds.SELECT_GRID, 0, 0, false, 1.0f);
        GLSurfaceViewManager.spriteRenderer.add(gridSprite);

        // --- 初期化: ホイール配置 ---
        for (int i = 0; i < 12; i++) {
            // The initial image and i * 10 position last only until refreshItems queues images and
            // prepareStage applies slot positions.
            wheelItems[i].texture = GLSurfaceViewManager.createSprite(34,ImageIds.MODE_BACKGROUND, i * 10, i * 10, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(wheelItems[i].texture);
        }
        refreshItems();

        // チェックマーク1
        if (SaveData.getStageEdit() == 1) {
            // Toggles start at alpha 0 with the image matching the saved setting; animateEntrance
            // makes them visible.
            if (SaveData.getDebugFlag()) {
                firstToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.FIRST_CHECK_ON, 440, 50, false, 0.0f);
            } else {
                firstToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.FIRST_CHECK_OFF, 440, 50, false, 0.0f);
            }
            GLSurfaceViewManager.spriteRenderer.add(firstToggleSprite);

            firstIconSprite = GLSurfaceViewManager.createAnimatedSprite(21,ImageIds.NUMBER_FONT, 465, 130, 0, 3, 0, true, false, 0.0f,true);
            GLSurfaceViewManager.spriteRenderer.add(firstIconSprite);
            firstIconSprite.setValue(StageLayout.getCachedKey());
        }

        // チェックマーク2
        if (SaveData.getActSelect() == 1) {
            if (SaveData.getMultiTouchEnabled()) {
                secondToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.SECOND_CHECK_ON, 560, 50, false, 0.0f);
            } else {
                secondToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.SECOND_CHECK_OFF, 560, 50, false, 0.0f);
            }
            GLSurfaceViewManager.spriteRenderer.add(secondToggleSprite);

            secondIconSprite = GLSurfaceViewManager.createAnimatedSprite(21,ImageIds.NUMBER_FONT, 585, 130, 0, 3, 0, true, false, 0.0f,true);
            secondIconSprite.setValue(StageLayout.getCachedLevel());
            GLSurfaceViewManager.spriteRenderer.add(secondIconSprite);
        }

        // チェックマーク3
        if (SaveData.getEnemyLvSelect() == 1) {
            if (SaveData.getSceneIndex() == 0) {
                thirdToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.THIRD_LEVEL_0, 680, 50, false, 0.0f);
            } else if (SaveData.getSceneIndex() == 1) {
                thirdToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.THIRD_LEVEL_1, 680, 50, false, 0.0f);
            } else {
                thirdToggleSprite = GLSurfaceViewManager.createSprite(21,ImageIds.THIRD_LEVEL_2, 680, 50, false, 0.0f);
            }
            GLSurfaceViewManager.spriteRenderer.add(thirdToggleSprite);
        }

        // Initial offsets; updateScroll overwrites them from the scroll values on the first
        // processed frame.
        xSpriteX = 0;
        xSpriteY = 0;
        ySpriteX = -24000;
        ySpriteY = -24000;

        if (SaveData.getSoundMode() == 21) {
            targetX = Presets.altStageTable[selectedIndex][1];
            targetY = Presets.altStageTable[selectedIndex][2];
        } else {
            targetX = Presets.stageTable[selectedIndex][1];
            targetY = Presets.stageTable[selectedIndex][2];
        }
        // Scroll starts at the target, so the background does not glide in.
        scrollX = targetX;
        scrollY = targetY;

        // setup must follow sprite creation because it changes backgroundSprite's texture and the
        // slot alphas.
        setup();
        GameStage.startStage();

        ImageTable.enqueue("select");
        ImageTable.flushQueue();

        // --- フェードモード設定 ---
        if (FadeManager.getLastMode() != 10 && FadeManager.getLastMode() != 12) {
            // A last fade mode of 10 or 12 selects 22 as the second value; anything else selects
            // 23.
            FadeManager.setMode(30, 23);
        } else {
            FadeManager.setMode(30, 22);
        }

        EffectPlayer.loadStageTwoSounds();
        LeaderboardSync.unlockAchievements();
        LeaderboardSync.postScores();

        // Resets the input delay and the frame-1 and frame-15 actions in update.
        frameCount = 0;
    }

    /**
     * setup
     * - ステートを初期値にしてフレームカウンタをリセット
     * - アイテムテクスチャのアルファを0に
     * - アイテム画像を更新、背景・ボタンを設定
     */
    protected static void setup() {
        // Back to the entrance state with the ring hidden; animateEntrance fades it in from frame
        // 0. Called from start and from the mode ring's back input.
        state = 10;

        for (int i = 0; i < 12; i++) {
            wheelItems[i].texture.alpha = 0.0f;
        }
        if (selectedIndex != 0) {
            MenuScene.setPendingTimer(1);
        } else {
            MenuScene.setPendingTimer(3);
        }

        SpriteController.setButtonsActive(true);
        SpriteController.setButton5Active(false);

        refreshItems();

        // --- 背景 ---
        GLSurfaceViewManager.setSpriteTexture(backgroundSprite, ImageIds.SELECT_BACKGROUND);

        // --- ボタン設定 ---
        SpriteController.setGlowFrames(101, 105, 103, 104, 112, 100);

        backgroundSprite.positionX = 0;
        backgroundSprite.positionY = 0;
        backgroundSprite.anchor = 106;
        backgroundSprite.orientation = 1;
        frame = 0;
    }

    @Override
    protected void prepareStage() {
        // Applies what update computed: offsets divided by 100, queued textures swapped once, slot
        // positions copied into their sprites.
        StageManager.draw();
        patternSprite.positionX = ySpriteX / 100;
        patternSprite.positionY = ySpriteY / 100;

        gridSprite.positionX = xSpriteX / 100;
        gridSprite.positionY = xSpriteY / 100;

        for (int z = 0; z < 12; z++) {
            SpriteSlot item = wheelItems[z];
            // Only slots with a queued image change texture; clearing flipped stops repeated
            // swaps.
            if (item.flipped) {
                GLSurfaceViewManager.setSpriteTexture(item.texture, item.index);
                item.flipped = false;
            }
            int perX = item.x;
            int perY = item.y;
            item.texture.positionX = perX;
            item.texture.positionY = perY;
        }
        GameStage.animateExit();
    }

    @Override
    public void onFrameEnd() {
        EffectPlayer.setSoundGroup(2);
    }

    // ================================================================
    //  5. フレーム更新
    // ================================================================

    @Override
    public void update() {
        // Scene logic runs only on frames where StageManager.update returns false.
        if (StageManager.update() == false) {

            // Counts 78, 71 and 72 open an external page when enabled, mark the app ready and
            // continue the frame; when not enabled they end the frame. Count 79 ends the frame
            // either way. Other counts go on to normal processing.
            if (StageManager.consumeFlag()) {
                StateHolder mt = StageManager.getState();
                switch (mt.count) {
                    case 78:
                        if (mt.enabled) {

                            // alternateBuild picks which of two pages opens.
                            if (AppActivity.alternateBuild) {
                                AppState.openUrl("https://play.google.com/store/apps/details?id=com.example.fullgame");
                            } else {
                                AppState.openUrl("https://play.google.com/store/apps/details?id=jp.example.fullgame");

                            }
                            AppState.markReady();
                            break;
                        }
                        return;
                    case 79:
                        if (mt.enabled) {
                            AppState.openUrl("https://play.google.com/store/apps/details?id=jp.example.trialgame");
                        }
                        return;
                    case 71:
                    case 72:
                        if (mt.enabled) {

                            if (AppActivity.alternateBuild) {
                                AppState.openUrl("https://play.google.com/store/apps/details?id=com.example.fullgame");
                            } else {
                                AppState.openUrl("https://play.google.com/store/apps/details?id=jp.example.fullgame");

                            }
                            AppState.markReady();
                            break;
                        }
                        return;
                    default:
                        break;
                }
            }

            // --- フレームカウンタ ---
            frameCount++;
            // Frame 1 turns async rendering off and plays the start sound; frame 15 checks sale
            // info, the same frame after which input is allowed.
            if (frameCount == 1) {
                GLSurfaceViewManager.asyncRender = false;
                EffectPlayer.playStartSound();
            }
            if (frameCount == 15) {
                StageManager.checkSaleInfo(false);
            }

            // --- ボタン入力確認 ---
            if (pendingTimer == 0xffff) {

                // Buttons are updated without input for the first 15 frames.
                if (frameCount <= 15) {
                    SpriteController.updateButtons(false);
                } else {
                    SpriteController.updateButtons(true);
                }
                // Unlisted states run no handler; only scroll and fade below still run.
                switch (state) {
                    case 10:
                        animateEntrance();
                        break;
                    case 11:
                        handleSelection();
                        break;
                    case 12:
                        animateExit();
                        break;
                    case 20:
                        GameStage.rotateItems();
                        break;
                    case 21:
                        GameStage.updateScroll();
                        break;
                    case 22:
                        GameStage.slideInItems();
                        break;
                    case 23:
                        GameStage.closeWheel();
                        break;
                    case 30:
                    case 31:
                    case 32:
                        updateWheel();
                        break;
                }
            } else {

                // While counting down, buttons get no input and no state handler runs; in app mode
                // 3 the grid grows by 0.2 per frame and is offset to the target divided by 100.
                // Example: a timer of 10 reaches 0 and calls applySceneChange on the tenth frame.
                SpriteController.updateButtons(false);

                if (AppActivity.getMode() == 3) {
                    gridSprite.scale += 0.2f;
                    gridSprite.offsetX = (int) (targetX / 100);
                    gridSprite.offsetY = (int) (targetY / 100);
                }
                pendingTimer--;
                if (pendingTimer <= 0) {
                    AppActivity.applySceneChange();
                }

            }

            // Scroll and fade run on every processed frame, including during the countdown.
            updateScroll();
            FadeManager.updateFade();
        }
    }

    // ================================================================
    //  6. リソース解放
    // ================================================================

    @Override
    public void release() {
        // Stops sounds and reports the scene exit; the static fields keep their values for the
        // next start.
        EffectPlayer.stopAll();
        AppActivity.onSceneExit();
        GLSurfaceViewManager.asyncRender = false;
    }
}
