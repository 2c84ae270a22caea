/*
 * Runs the boot loading screen. loadResources resets sound, input, fade and layout state and loads
 * base textures, and start builds a tiled frame, a fading overlay and a hidden bar sprite. update
 * then plays a fixed 62-frame script: frame 1 marks the save as initialized, frames 2 to 61 each
 * load one image group while the overlay fades in and, from frame 11, the bar widens, and frame 62
 * switches to scene 1.
 */
package jp.eltebex.bluestcresttrialbase.stage2;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.InputRecorder;
import jp.eltebex.bluestcresttrialbase.config.StageLayout;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.background.TileScrollLayer;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.ImageTable;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.SpriteController;
import jp.eltebex.bluestcresttrialbase.stage.VideoLinks;
import jp.eltebex.estive.android.GameScene;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class LoadScene extends GameScene {
    /**
     * Frames since start(); update raises it once per call and branches on its exact value.
     */
    private static int frameCount;
    /**
     * Set in loadResources and read in release to log how many milliseconds loading took.
     */
    private static long startTimeMillis;
    TileScrollLayer backdrop;
    TileSprite overlay;
    TileSprite frame;

    /**
     * Prepares the bar hidden and fully transparent at y 30 with a single tile; update later sets
     * its clip rectangles and fades it in.
     */
    public static void setupSprite(TileScrollLayer sprite) {
        sprite.depth = 1;
        sprite.positionX = 0;
        sprite.positionY = 30;
        sprite.flipped = false;
        sprite.alpha = 0.0f;
        sprite.texture = GLSurfaceViewManager.loadTexture(ImageIds.BAND);
        sprite.setTiles(1, 1);
        sprite.visible = false;
        GLSurfaceViewManager.spriteRenderer.add(sprite);
    }

    @Override
    public void loadResources() {
        startTimeMillis = System.currentTimeMillis();
        EffectPlayer.resetBgm();
        EffectPlayer.clearSounds();
        SpriteController.createButtons();
        FadeManager.init();
        SpriteController.initInputHistory();
        InputRecorder.allocate();
        ImageTable.loadBaseTextures();
        ImageTable.reloadFieldIndex(false);
        StageLayout.reset();
        GLSurfaceViewManager.setClearColor(0.0f, 0.0f, 0.0f);
        this.backdrop = new TileScrollLayer();
        // update writes all four entries of rect from frame 11, so the array must exist before the
        // first update.
        this.backdrop.rect = new int[4];
        EffectPlayer.loadCommonSound();
        GLSurfaceViewManager.asyncRender = false;
    }

    @Override
    public void start() {
        SpriteController.createGlows();
        // One more 160-pixel tile than fits whole, so a partial strip is still covered: a source
        // width of 854 gives 854 / 160 + 1 = 6 tiles, or 960 pixels.
        int tilesX = ViewportLayout.getSourceWidth() / 160 + 1;
        int tilesY = ViewportLayout.getSourceHeight() / 160 + 1;
        setupSprite(backdrop);
        this.frame = GLSurfaceViewManager.createSprite(20,ImageIds.TILE_PATTERN,0, 0, tilesX, tilesY, 1.0f);
        frame.anchor = 305;
        GLSurfaceViewManager.spriteRenderer.add(this.frame);
        this.overlay = GLSurfaceViewManager.createSprite(3,ImageIds.LOADING_OVERLAY,-20, 5, false, 0.0f);
        this.overlay.anchor = 207;
        this.overlay.orientation = 3;
        GLSurfaceViewManager.spriteRenderer.add(this.overlay);
        // The counter is static, so it is reset here to replay the script from frame 1 each time
        // the scene starts.
        frameCount = 0;
    }

    @Override
    protected void prepareStage() {
    }

    @Override
    public void onFrameEnd() {
        EffectPlayer.setSoundGroup(0);
    }

    @Override
    public void update() {
        frameCount++;
        if (frameCount == 1) {
            SaveData.setInitialized(true);
        } else if (frameCount <= 61) {
            // Row frameCount - 2 is read, so frames 2 to 61 load rows 0 to 59 of groupRanges, one
            // row per frame.
            ImageTable.loadRange(ImageTable.groupRanges[frameCount - 2][0], ImageTable.groupRanges[frameCount - 2][1]);
            if (frameCount <= 51) {
                // 50 steps of 0.02 over frames 2 to 51 take the overlay from 0 to about 1.
                this.overlay.alpha = this.overlay.alpha + 0.02f;
            }
            if (frameCount == 6) {
                FadeManager.setMode(50,10);
                EffectPlayer.playResultSound();
                EffectPlayer.fadeInBgm(30);
            }
            if (frameCount >= 11) {
                // the visible part of the bar grows by 16 pixels per frame
                int clipX = (frameCount - 10) * 16;
                // Frame 11 shows 16 pixels and frame 61 shows (61 - 10) * 16 = 816.
                this.backdrop.sourceRect[0] = 0;
                this.backdrop.sourceRect[1] = 0;
                this.backdrop.sourceRect[2] = clipX;
                this.backdrop.sourceRect[3] = 280;
                this.backdrop.rect[0] = clipX;
                this.backdrop.rect[1] = 0;
                this.backdrop.rect[2] = 1;
                this.backdrop.rect[3] = 280;
                if (this.backdrop.alpha < 1.0f) {
                    // Full alpha is reached after 25 frames, frames 11 to 35; the clamp absorbs
                    // float overshoot.
                    this.backdrop.alpha = this.backdrop.alpha + 0.04f;
                    if (this.backdrop.alpha > 1.0f) {
                        this.backdrop.alpha = 1.0f;
                    }
                }
            }
            if (frameCount == 16) {
            }
        } else if (frameCount == 62) {
            FadeManager.setMode(1,14);
            this.backdrop.texture.width = 800;
            this.backdrop.texture.height = 280;
            this.backdrop.alpha = 0.0f;
            VideoLinks.ensureOpenCount();
            // Counters above 62 match no branch, so after this frame only the fade keeps updating.
            AppActivity.changeScene(1);
            AppActivity.applySceneChange();
        }
        FadeManager.updateFade();
    }

    @Override
    public void release() {
        long endTime = System.currentTimeMillis();
        System.out.println("Init Resource Lord End Time :" + (endTime - startTimeMillis));
        AppActivity.onSceneExit();
    }


}
