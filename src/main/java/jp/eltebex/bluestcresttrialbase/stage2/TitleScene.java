/*
 * Runs the title screen. start builds six scrolling strips, a wave background, title text and
 * optional score, rank, help, mascot and character sprites, and sets the button states. Each
 * update first skips the frame while StageManager reports an active overlay stage, then handles
 * dialog results, timed steps, scrolling and input. fadeCounter holds 65535 while input is
 * accepted; a start choice sets it to 20, and when it reaches 0 the save fields are written and
 * scene 2 or 3 is chosen by the same tests that picked the fade.
 */
package jp.eltebex.bluestcresttrialbase.stage2;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.background.WaveLayer;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.ImageTable;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage.StateHolder;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.estive.android.GameScene;
import jp.eltebex.estive.android.state.AppState;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.SettingsScreen;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;

public class TitleScene extends GameScene {
    /**
     * 65535 means idle and accepting input; any other value is a countdown in frames to the scene
     * change.
     */
    private static int fadeCounter;

    /**
     * Counts frames run outside active overlay stages; it drives the timed steps at 1, 10, 15 and
     * 30.
     */
    private static int stepCounter;
    /**
     * Set when dialog result 76 comes back enabled; it picks the stage parameters used when the
     * countdown ends.
     */
    private static boolean retryFlag;
    TileSprite scrollLayer1;
    TileSprite scrollLayer2;
    TileSprite scrollLayer3;
    TileSprite scrollLayer4;
    TileSprite scrollLayer5;
    TileSprite scrollLayer6;
    TileSprite blackout;
    TileSprite characterImage;
    WaveLayer titleBackground;
    TileSprite titleText;
    TileSprite scoreDisplay;
    TileSprite helpButton;
    TileSprite rankButton;
    TileSprite mascotImage;

    private static void setFadeCounter(int i) {
        fadeCounter = i;
    }

    /**
     * Prepares a wave layer hidden at depth 70. Width and height are read after the texture and
     * tiles are set, and both crop rectangles use negative extents: for a 640 by 480 sprite,
     * cropRect is {0, 480, 640, -480}, starting at the bottom edge, and flippedCropRect is {640,
     * 480, -640, -480}, also starting at the right edge.
     */
    public static void setupSprite(WaveLayer sprite, int imageId) {
        sprite.depth = 70;
        sprite.positionX = 0;
        sprite.positionY = 0;
        sprite.flipped = false;
        sprite.alpha = 1.0f;
        sprite.texture = GLSurfaceViewManager.loadTexture(imageId);
        sprite.setTiles(1, 1);
        int glWidth = sprite.width;
        int glHeight = sprite.height;
        sprite.visible = false;
        sprite.mirrored = false;
        sprite.cropRect[0] = 0;
        sprite.cropRect[1] = glHeight;
        sprite.cropRect[2] = glWidth;
        sprite.cropRect[3] = -glHeight;
        sprite.flippedCropRect[0] = glWidth;
        sprite.flippedCropRect[1] = glHeight;
        sprite.flippedCropRect[2] = -glWidth;
        sprite.flippedCropRect[3] = -glHeight;
        sprite.offset = 0;
        GLSurfaceViewManager.spriteRenderer.add(sprite);
    }

    // true only when the selected force is still below its level threshold
    private static boolean isStageClearable() {
        boolean clearable = true;
        // Two gates must pass before the force is checked: more than one play and a boot bonus
        // value of at least 1000; otherwise the result is false.
        if (SaveData.getPlayCount() > 1L && SaveData.getBootBonusValue() >= 1000) {
            // Only force values 4, 8, 12, 16 and 20 can yield true, and any other value falls
            // through to false. For example, force 8 with level G 49 gives true, but level 50
            // gives false.
            switch (SaveData.getSelectForceP()) {
                case 4:
                    // Force 4 has a lower threshold on a first run: 10 instead of 20.
                    if (VideoLinks.firstRun) {
                        if (SaveData.getSkillForceLevelN() < 10) {
                            return clearable;
                        }
                    } else {
                        if (SaveData.getSkillForceLevelN() < 20) {
                            return clearable;
                        }
                    }
                    break;
                case 8:
                    if (SaveData.getSkillForceLevelG() < 50) {
                        return clearable;
                    }
                    break;
                case 12:
                    if (SaveData.getSkillForceLevelR() < 50) {
                        return clearable;
                    }
                    break;
                case 16:
                    if (SaveData.getSkillForceLevelB() < 50) {
                        return clearable;
                    }
                    break;
                case 20:
                    if (SaveData.getSkillForceLevelS() < 99) {
                        return clearable;
                    }
                    break;

                default:
                    break;
            }

        }
        return false;
    }

    @Override
    public void loadResources() {
        // LoadScene sets the initialized flag on its first frame, so arriving from the loading
        // screen keeps the music it faded in; update clears the flag on step 1.
        if (!SaveData.getInitialized()) {
            EffectPlayer.resetBgm();
        }
        EffectPlayer.clearSounds();

        StageManager.reset();
        SpriteController.initInputHistory();
        ImageTable.reloadFieldIndex(true);
        FadeManager.onPause();
        // Created here but set up only in start, through setupSprite.
        this.titleBackground = new WaveLayer();
        GLSurfaceViewManager.asyncRender = false;
    }

    @Override
    public void start() {
        // Enters the idle, input-accepting state.
        fadeCounter = 65535;
        StageManager.init();
        SpriteController.createGlows();
        FadeManager.resetCounters();
        SpriteController.setButton1Active(false);
        SpriteController.setButton2Active(false);
        SpriteController.setButton3Active(false);
        SpriteController.setButton4Active(true);
        SpriteController.setPulseActive(true);
        SpriteController.setButton5Active(false);
        SpriteController.setButton6Active(true);
        // Three pairs of strips sit at x 0 and 506, all starting at y -480; update scrolls the
        // pairs 1, 2 and 3 pixels per frame, and the third pair reuses the second pair's textures.
        this.scrollLayer1 = GLSurfaceViewManager.createSprite(100,ImageIds.SCROLL_LAYER_1, 0, 0, 1, 2, 1.0f);
        this.scrollLayer1.anchor = 305;
        this.scrollLayer1.positionY = -480;
        GLSurfaceViewManager.spriteRenderer.add(this.scrollLayer1);
        this.scrollLayer2 = GLSurfaceViewManager.createSprite(100,ImageIds.SCROLL_LAYER_2, 506, 0, 1, 2, 1.0f);
        this.scrollLayer2.anchor = 305;
        this.scrollLayer2.positionY = -480;
        GLSurfaceViewManager.spriteRenderer.add(this.scrollLayer2);
        this.scrollLayer3 = GLSurfaceViewManager.createSprite(80,ImageIds.SCROLL_LAYER_3, 0, 0, 1, 2, 1.0f);
        this.scrollLayer3.anchor = 305;
        this.scrollLayer3.positionY = -480;
        GLSurfaceViewManager.spriteRenderer.add(this.scrollLayer3);
        this.scrollLayer4 = GLSurfaceViewManager.createSprite(80,ImageIds.SCROLL_LAYER_4, 506, 0, 1, 2, 1.0f);
        this.scrollLayer4.anchor = 305;
        this.scrollLayer4.positionY = -480;
        GLSurfaceViewManager.spriteRenderer.add(this.scrollLayer4);
        this.scrollLayer5 = GLSurfaceViewManager.createSprite(80,ImageIds.SCROLL_LAYER_3, 0, 0, 1, 2, 1.0f);
        this.scrollLayer5.anchor = 305;
        this.scrollLayer5.positionY = -480;
        GLSurfaceViewManager.spriteRenderer.add(this.scrollLayer5);
        this.scrollLayer6 = GLSurfaceViewManager.createSprite(80,ImageIds.SCROLL_LAYER_4, 506, 0, 1, 2, 1.0f);
        this.scrollLayer6.anchor = 305;
        this.scrollLayer6.positionY = -480;
        GLSurfaceViewManager.spriteRenderer.add(this.scrollLayer6);
        // The rank button exists only outside the alternate build and with a server status of at
        // least 1, so rankButton can stay null. Sound mode 21 keeps it, the help button and the
        // mascot invisible.
        if (!AppActivity.alternateBuild && SaveData.getServerStatus() >= 1) {
            this.rankButton = GLSurfaceViewManager.createSprite(50,ImageIds.RANK_BUTTON, 470, 380, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(this.rankButton);
            if (SaveData.getSoundMode() == 21) {
                this.rankButton.alpha = 0.0f;
            }
        }
        if (!AppActivity.alternateBuild) {
            this.helpButton = GLSurfaceViewManager.createSprite(50,ImageIds.HELP_BUTTON, 580, 380, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(this.helpButton);
            if (SaveData.getSoundMode() == 21) {
                this.helpButton.alpha = 0.0f;
            }
        }
        if (!AppActivity.alternateBuild) {
            // The mascot starts transparent and update fades it in from step 30.
            this.mascotImage = GLSurfaceViewManager.createSprite(50,ImageIds.MASCOT, 600, 10, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(this.mascotImage);
            if (SaveData.getSoundMode() == 21) {
                this.mascotImage.alpha = 0.0f;
            }
        }
        this.titleText = GLSurfaceViewManager.createSprite(50,ImageIds.TITLE_TEXT, 120, 445, false, 1.0f);
        GLSurfaceViewManager.spriteRenderer.add(this.titleText);
        // The score strip shows only after more than one play. Its source width is the boot bonus
        // value / 10 and its row switches at 1000: 750 reads 75 pixels from row 0, and 1200 reads
        // 120 pixels from row 10.
        if (SaveData.getPlayCount() > 1) {
            this.scoreDisplay = GLSurfaceViewManager.createSprite(50,ImageIds.SCORE_DISPLAY, 124, 460, false, 1.0f);
            this.scoreDisplay.mirrored = true;
            if (SaveData.getBootBonusValue() >= 1000) {
                this.scoreDisplay.sourceRect[0] = 0;
                this.scoreDisplay.sourceRect[1] = 10;
                this.scoreDisplay.sourceRect[2] = SaveData.getBootBonusValue() / 10;
                this.scoreDisplay.sourceRect[3] = 10;
            } else {
                this.scoreDisplay.sourceRect[0] = 0;
                this.scoreDisplay.sourceRect[1] = 0;
                this.scoreDisplay.sourceRect[2] = SaveData.getBootBonusValue() / 10;
                this.scoreDisplay.sourceRect[3] = 10;
            }
            GLSurfaceViewManager.spriteRenderer.add(this.scoreDisplay);
        }
        this.blackout = GLSurfaceViewManager.createSprite(50,ImageIds.BAND, 0, 30, 1, 1, 1.0f);
        GLSurfaceViewManager.spriteRenderer.add(this.blackout);
        // characterImage is created only on a first run, using the alternate image in sound mode
        // 21.
        if (VideoLinks.firstRun) {
            if (SaveData.getSoundMode() == 21) {
                this.characterImage = GLSurfaceViewManager.createSprite(50,ImageIds.CHARACTER_ALT, 275, 270, 1, 1, 1.0f);
            } else {
                this.characterImage = GLSurfaceViewManager.createSprite(50,ImageIds.CHARACTER, 275, 270, 1, 1, 1.0f);
            }
            GLSurfaceViewManager.spriteRenderer.add(this.characterImage);
        }
        setupSprite(this.titleBackground, ImageIds.TITLE_BACKGROUND);
        this.titleBackground.anchor = 305;
        // The entry fade depends on the last fade mode: 11 gives 21, 14 gives 24, and anything
        // else gives 20.
        if (FadeManager.getLastMode() == 11) {
            FadeManager.setMode(30,21);
        } else if (FadeManager.getLastMode() == 14) {
            FadeManager.setMode(30,24);
        } else {
            FadeManager.setMode(30,20);
        }
        ImageTable.enqueue("title");
        ImageTable.flushQueue();
        EffectPlayer.loadStageOneSounds();
        // Static fields outlive scene instances, so they are reset on every start.
        retryFlag = false;
        stepCounter = 0;
    }

    @Override
    protected void prepareStage() {
        // Draws any active overlay stage each frame.
        StageManager.draw();
    }

    @Override
    public void onFrameEnd() {
        // The title uses sound group 1, while the loading scene uses 0.
        EffectPlayer.setSoundGroup(1);
    }

    @Override
    public void update() {
        // A true result means an overlay stage is still running, and the whole frame is skipped,
        // including counters, scrolling and the fade.
        if (!StageManager.update()) {
            // Dialog results are read once through consumeFlag, and count tells which dialog
            // finished.
            if (StageManager.consumeFlag()) {
                StateHolder sh = StageManager.getState();
                switch (sh.count) {
                    // Results 1, 74 and 78 mark the app ready when enabled; this stops the input
                    // section below, which requires !AppState.isReady().
                    case 1:
                        if (sh.enabled) {
                            AppState.markReady();
                            return;
                        }
                        break;
                    case 74:
                        if (sh.enabled) {
                            AppState.openUrl("http://studio.example/page/");
                            AppState.markReady();
                            return;
                        }
                        break;
                    // This is the result of the dialog opened by loadStage(76). A countdown starts
                    // either way, and enabled only sets retryFlag. When the countdown ends under
                    // the same save state, the last branch applies: on retry it chooses stage 0
                    // with the bonus and parameter C 5, otherwise stage 1 with C 3.
                    case 76:
                        if (sh.enabled) {
                            retryFlag = true;
                        }
                        setFadeCounter(20);
                        EffectPlayer.fadeOut(20);
                        if (VideoLinks.ready) {
                            SpriteController.setButton5Active(false);
                        }
                        FadeManager.setMode(20,10);
                        break;
                    case 78:
                        if (sh.enabled) {
                            if (AppActivity.alternateBuild) {
                                AppState.openUrl("https://play.google.com/store/apps/details?id=com.example.fullgame");
                            } else {
                                AppState.openUrl("https://play.google.com/store/apps/details?id=jp.example.fullgame");
                            }
                            AppState.markReady();
                            return;
                        }
                        break;
                }
            }
            stepCounter++;
            // Step 1: if the loading scene already started music, only clear the flag; otherwise
            // start the title music with a 30-frame fade.
            if (stepCounter == 1) {
                GLSurfaceViewManager.asyncRender = false;
                if (SaveData.getInitialized()) {
                    SaveData.setInitialized(false);
                } else {
                    EffectPlayer.playTitleBgm();
                    EffectPlayer.fadeInBgm(30);
                }
                StageManager.checkSaleInfo(true);
            }
            // Step 10: with at most one play, message stage 50 opens only if its flag is still 0
            // and outside the alternate build. The flag is set in every case, so it never opens
            // twice.
            if (stepCounter == 10) {
                if (SaveData.getPlayCount() > 1) {
                    SaveData.setMessageInfo(50, 1);
                } else {
                    if (!(AppActivity.alternateBuild || SaveData.getMessageInfo(50) != 0)) {
                        EffectPlayer.play(17);
                        StageManager.startStage(50);
                    }
                    SaveData.setMessageInfo(50, 1);
                }
            }
            // Button 5 turns on at step 30 only if video links are ready then; the start paths
            // turn it off again.
            if (stepCounter == 30 && VideoLinks.ready) {
                SpriteController.setButton5Active(true);
            }
            // The offset cycles within 0 to 479 in steps of 2; for example, 478 + 2 = 480 wraps to
            // 0.
            this.titleBackground.offset = this.titleBackground.offset + 2;
            if (this.titleBackground.offset >= 480) {
                this.titleBackground.offset = this.titleBackground.offset - 480;
            }
            // Each strip stays between -480 and -1, because reaching 0 subtracts one 480-pixel
            // period; for example, -2 + 3 = 1 becomes -479.
            this.scrollLayer1.positionY = this.scrollLayer1.positionY + 1;
            if (this.scrollLayer1.positionY >= 0) {
                this.scrollLayer1.positionY = this.scrollLayer1.positionY - 480;
            }
            this.scrollLayer2.positionY = this.scrollLayer2.positionY + 1;
            if (this.scrollLayer2.positionY >= 0) {
                this.scrollLayer2.positionY = this.scrollLayer2.positionY - 480;
            }
            this.scrollLayer3.positionY = this.scrollLayer3.positionY + 2;
            if (this.scrollLayer3.positionY >= 0) {
                this.scrollLayer3.positionY = this.scrollLayer3.positionY - 480;
            }
            this.scrollLayer4.positionY = this.scrollLayer4.positionY + 2;
            if (this.scrollLayer4.positionY >= 0) {
                this.scrollLayer4.positionY = this.scrollLayer4.positionY - 480;
            }
            this.scrollLayer5.positionY = this.scrollLayer5.positionY + 3;
            if (this.scrollLayer5.positionY >= 0) {
                this.scrollLayer5.positionY = this.scrollLayer5.positionY - 480;
            }
            this.scrollLayer6.positionY = this.scrollLayer6.positionY + 3;
            if (this.scrollLayer6.positionY >= 0) {
                this.scrollLayer6.positionY = this.scrollLayer6.positionY - 480;
            }
            // From step 30 the mascot gains 0.1 alpha per frame and is full after about 10 frames,
            // except in the alternate build or sound mode 21.
            if (!(AppActivity.alternateBuild || stepCounter < 30 || SaveData.getSoundMode() == 21 || this.mascotImage.alpha >= 1.0f)) {
                this.mascotImage.alpha = this.mascotImage.alpha + 0.1f;
            }
            // Idle: the buttons animate and input is read.
            if (fadeCounter == 65535) {
                SpriteController.updateButtons(true);
                SpriteController.setGlowFrames(0, 0, 0, 114, 116, 115);
                if (SaveData.getSoundMode() == 21) {
                    // In sound mode 21 the character swaps to its alternate image once, hiding the
                    // buttons and mascot and playing sound 40; later frames fade the new image in
                    // by 0.1 per frame.
                    if (this.characterImage.texture.resourceId == ImageIds.CHARACTER) {
                        GLSurfaceViewManager.setSpriteTexture(this.characterImage,ImageIds.CHARACTER_ALT);
                        this.characterImage.alpha = 0.0f;
                        if (this.rankButton != null) {
                            this.rankButton.alpha = 0.0f;
                        }
                        this.helpButton.alpha = 0.0f;
                        this.mascotImage.alpha = 0.0f;
                        EffectPlayer.play(40);
                    } else if (this.characterImage.texture.resourceId == ImageIds.CHARACTER_ALT && this.characterImage.alpha < 1.0f) {
                        this.characterImage.alpha = this.characterImage.alpha + 0.1f;
                    }
                }
                // Input is ignored for the first 15 steps and after the app is marked ready.
                if (stepCounter > 15 && !AppState.isReady()) {
                    // Start button, with three outcomes that mirror the end of the countdown. A
                    // clearable force fades with mode 16 toward scene 3. Any stage clears, or an
                    // open count other than 1, fades with mode 12 toward scene 2. Otherwise dialog
                    // 76 opens instead of a fade.
                    if (SpriteController.inputHistory[0] == 4 && SpriteController.inputHistory[1] == 0) {
                        SaveData.setTouchEnabled(false);
                        EffectPlayer.play(17);
                        if (isStageClearable()) {
                            setFadeCounter(20);
                            EffectPlayer.fadeOut(20);
                            if (VideoLinks.ready) {
                                SpriteController.setButton5Active(false);
                            }
                            FadeManager.setMode(20,16);
                        } else if (SaveData.getStageClearCount(0) != 0 || SaveData.getStageOpenCount() != 1) {
                            setFadeCounter(20);
                            EffectPlayer.fadeOut(20);
                            if (VideoLinks.ready) {
                                SpriteController.setButton5Active(false);
                            }
                            FadeManager.setMode(20,12);
                        } else {
                            StageManager.loadStage(76);
                        }
                    }
                    // Button 5 opens settings, while button 6 and the back key both load stage 1.
                    if (TouchInput.isTouching() && SpriteController.inputHistory[0] == 5 && SpriteController.inputHistory[1] == 0) {
                        EffectPlayer.play(17);
                        SettingsScreen.show();
                    }
                    if (TouchInput.isTouching() && SpriteController.inputHistory[0] == 6 && SpriteController.inputHistory[1] == 0) {
                        EffectPlayer.play(14);
                        StageManager.loadStage(1);
                    }
                    // Touch circles of radius 50 around (630, 430) and (520, 430) lie near the
                    // help and rank buttons drawn at (580, 380) and (470, 380), and the radius-40
                    // circle around (640, 50) lies near the mascot at (600, 10). All are off in
                    // the alternate build and in sound mode 21.
                    if (!AppActivity.alternateBuild && TouchInput.isTouching() && SaveData.getSoundMode() != 21 && TouchInput.isInCircleAny(630, 430, 50)) {
                        AppState.openUrl("http://site.example/");
                    }
                    if (!AppActivity.alternateBuild && TouchInput.isTouching() && SaveData.getSoundMode() != 21 && TouchInput.isInCircleAny(640, 50, 40)) {
                        AppState.openUrl("https://play.google.com/store/apps/details?id=jp.example.othertrial");
                    }
                    if (!AppActivity.alternateBuild && SaveData.getServerStatus() >= 1 && TouchInput.isTouching() && SaveData.getSoundMode() != 21 && TouchInput.isInCircleAny(520, 430, 50)) {
                        AppState.openUrl("https://play.google.com/store/apps/details?id=jp.example.secondgame");
                        AppState.markReady();
                    }
                    if (KeyState.consumed && KeyState.isBackPressed()) {
                        EffectPlayer.play(14);
                        StageManager.loadStage(1);
                    }
                    // The menu key opens the code dialog, but only outside the alternate build.
                    if (KeyState.consumed && !AppActivity.alternateBuild && KeyState.isMenuPressed()) {
                        EffectPlayer.play(17);
                        StageManager.showCodeDialog();
                    }
                }
            } else {
                // Countdown: a start choice sets it to 20, so it reaches 0 after 20 frames. The
                // destination is then chosen with the same tests, in the same order, as the fade.
                SpriteController.updateButtons(false);
                fadeCounter--;
                if (fadeCounter <= 0) {
                    // Rank unlock is cleared first and set only on the clearable path.
                    SaveData.setRankUnlocked(false);
                    if (isStageClearable()) {
                        SaveData.setRankUnlocked(true);
                        SaveData.setPlayStage(0);
                        SaveData.setParamB(0);
                        SaveData.setParamC(3);
                        // Both scene 3 paths set the start stage and save settings; the scene 2
                        // path saves nothing here.
                        SaveData.setStartStage(SaveData.getFirstAct());
                        SaveData.saveSettings();
                        AppActivity.changeScene(3);
                    } else if (SaveData.getStageClearCount(0) != 0 || SaveData.getStageOpenCount() != 1) {
                        AppActivity.changeScene(2);
                    } else {
                        if (retryFlag) {
                            SaveData.setPlayStage(0);
                            SaveData.setBonusEnabled(true);
                            SaveData.setParamB(1);
                            SaveData.setParamC(5);
                        } else {
                            SaveData.setPlayStage(1);
                            SaveData.setBonusEnabled(false);
                            SaveData.setParamB(1);
                            SaveData.setParamC(3);
                        }
                        SaveData.setStartStage(SaveData.getFirstAct());
                        SaveData.saveSettings();
                        AppActivity.changeScene(3);
                    }
                    // Applies whichever scene change was queued above.
                    AppActivity.applySceneChange();
                }
            }
            // Runs only when no overlay stage is active.
            FadeManager.updateFade();
        }
    }

    @Override
    public void release() {
        // Releases the sounds, notifies the activity of the exit and leaves synchronous rendering
        // set.
        EffectPlayer.release();
        AppActivity.onSceneExit();
        GLSurfaceViewManager.asyncRender = false;
    }


}
