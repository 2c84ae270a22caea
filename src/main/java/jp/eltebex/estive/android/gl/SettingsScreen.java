/*
 * Runs a single static settings overlay drawn as sprites over the game. configure must come first:
 * it chooses the layout with or without a sound toggle and forces the next layout call to build
 * every sprite. layout builds the sprites once at zero alpha; later calls only retile the
 * background. show arms the screen, and tick, called once per frame, fades the sprites in, then
 * handles taps, the back or menu key and the two volume sliders. close hides everything, stores
 * both volumes in preferences and stops the looping sound effect. tick, close and isActive with a
 * toggle all dereference sprites, so layout must have run first.
 */
package jp.eltebex.estive.android.gl;

import android.content.SharedPreferences;

import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.GarbevanGameActivity;
import jp.eltebex.estive.android.SoundIds;
import jp.eltebex.estive.android.SpriteIds;
import jp.eltebex.estive.android.gl.clock.Texture;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;
import jp.eltebex.estive.android.state.AppState;

public class SettingsScreen {
    /**
     * True once layout has built the sprites; configure resets it.
     */
    private static boolean initialized;

    /**
     * Whether the screen is shown; set by show and cleared by close.
     */
    private static boolean active;

    /**
     * False during the fade-in; tick ignores all input until it turns true.
     */
    private static boolean ready;

    private static TileSprite background;

    /**
     * Top-left of an 800 by 440 block centred in base coordinates; each button and hit area is an
     * offset from here.
     */
    private static int originX;
    private static int originY;

    private static TileSprite titlePanel;

    private static TileSprite infoButton;

    private static TileSprite startButton;

    private static TileSprite helpButton;

    private static TileSprite settingsButton;

    private static TileSprite backButton;

    private static TileSprite soundToggle;

    private static TileSprite bgmLabel;
    private static TileSprite seLabel;

    private static TileSprite bgmSlider;
    private static TileSprite seSlider;

    /**
     * Horizontal positions of the toggle and the two labels, chosen in layout by hasToggle.
     */
    private static int toggleX;
    private static int bgmX;
    private static int seX;
    private static boolean hasToggle;
    private static boolean bgmDragging;
    private static boolean seDragging;
    /**
     * Volume steps from 0 to 10, loaded from preferences in layout and saved in close.
     */
    private static int bgmVolume;
    private static int seVolume;

    public static void show() {
        active = true;
        // Clearing ready makes tick run the fade-in again before it accepts input.
        ready = false;
        GameController.audioPlayer.startLoopSe();
    }

    public static void layout(int width, int height) {
        Texture texture;
        // One extra 256-pixel tile makes sure the width is covered. For 1280 wide, 1280/256 + 1 =
        // 6 tiles, or 1536 pixels.
        int tileCountX = (width / 256) + 1;
        int tileCountY = (height / 256) + 1;
        // After the first call only the background is resized; all other sprites keep the
        // positions from the first call.
        if (initialized) {
            background.setTiles(tileCountX, tileCountY);
        } else {
            // Every sprite starts at alpha 0 and becomes visible only through the fade in tick.
            background = GLSurfaceViewManager.newSprite(1, SpriteIds.fill, 0, 0, tileCountX, tileCountY, 0.0f, false);
            background.anchor = 200;
            GLSurfaceViewManager.spriteRenderer.add(background);
            texture = background.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(background, texture);
            // With a base width of 1280, originX is 640 - 400 = 240.
            originX = (ViewportLayout.getBaseWidth() / 2) - 400;
            originY = (ViewportLayout.getBaseHeight() / 2) - 220;
            titlePanel = GLSurfaceViewManager.newSprite(1, SpriteIds.titlePanel, originX, originY, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(titlePanel);
            texture = titlePanel.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(titlePanel, texture);
            infoButton = GLSurfaceViewManager.newSprite(1, SpriteIds.infoButton, originX + 400, originY, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(infoButton);
            texture = infoButton.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(infoButton, texture);
            startButton = GLSurfaceViewManager.newSprite(1, SpriteIds.startButton, originX + 130, originY + 150, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(startButton);
            texture = startButton.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(startButton, texture);
            helpButton = GLSurfaceViewManager.newSprite(1, SpriteIds.helpButton, originX + 420, originY + 150, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(helpButton);
            texture = helpButton.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(helpButton, texture);
            settingsButton = GLSurfaceViewManager.newSprite(1, SpriteIds.settingsButton, originX + 500, originY + 150, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(settingsButton);
            texture = settingsButton.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(settingsButton, texture);
            backButton = GLSurfaceViewManager.newSprite(1, SpriteIds.backButton, originX + 580, originY + 150, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(backButton);
            texture = backButton.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(backButton, texture);
            // With the toggle and a base width of 1280, baseX becomes 490, so the toggle sits at
            // 490, BGM at 600 and SE at 700. Without the toggle, BGM sits at 540 and SE at 650.
            int baseX = ViewportLayout.getBaseWidth() / 2;
            if (hasToggle) {
                baseX -= 150;
                toggleX = baseX;
                bgmX = baseX + 10 + 100;
                seX = baseX + 10 + 200;
                soundToggle = GLSurfaceViewManager.newSprite(1, SpriteIds.toggleOn, toggleX, originY + 260, false, 0.0f);
                GLSurfaceViewManager.spriteRenderer.add(soundToggle);
                texture = soundToggle.texture;
                GLSurfaceViewManager.spriteRenderer.registerTexture(soundToggle, texture);
                // The off texture is loaded and registered here because isActive and tick swap the
                // toggle between the on and off textures.
                GLSurfaceViewManager.registerTexture(GLSurfaceViewManager.loadTexture(SpriteIds.toggleOff));
            } else {
                baseX -= 100;
                bgmX = baseX;
                seX = baseX + 10 + 100;
            }
            bgmLabel = GLSurfaceViewManager.newSprite(1, SpriteIds.bgmLabel, bgmX, originY + 260, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(bgmLabel);
            texture = bgmLabel.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(bgmLabel, texture);
            seLabel = GLSurfaceViewManager.newSprite(1, SpriteIds.seLabel, seX, originY + 260, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(seLabel);
            texture = seLabel.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(seLabel, texture);
            // Defaults to full volume, 10, when no value is stored.
            bgmVolume = GameController.prefs.getInt("bgmVolume", 10);
            seVolume = GameController.prefs.getInt("seVolume", 10);
            // Knob x is originX + 52 + 30 per step, so volume 10 puts it at originX + 352, the
            // same mapping tick uses while dragging.
            bgmSlider = GLSurfaceViewManager.newSprite(1, SpriteIds.sliderKnob, originX + 52 + (bgmVolume * 30), originY + 375, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(bgmSlider);
            GLSurfaceViewManager.spriteRenderer.registerTexture(bgmSlider, bgmSlider.texture);
            seSlider = GLSurfaceViewManager.newSprite(1, SpriteIds.sliderKnob, originX + 422 + (seVolume * 30), originY + 375, false, 0.0f);
            GLSurfaceViewManager.spriteRenderer.add(seSlider);
            GLSurfaceViewManager.spriteRenderer.registerTexture(seSlider, seSlider.texture);
            initialized = true;
        }
        // Any drag in progress ends when the screen is laid out again.
        bgmDragging = false;
        seDragging = false;
    }

    /**
     * Indicates whether this screen is shown, refreshing the toggle sprite first.
     *
     * @return true if active
     */
    public static boolean isActive() {
        if (hasToggle) {
            if (!initialized) {
                return false;
            }
            // Before the screen is initialized there is no toggle sprite, so the early return
            // above also stops a null dereference here.
            if (GarbevanGameActivity.isUserLoggedIn()) {
                GLSurfaceViewManager.setSpriteTexture(soundToggle, SpriteIds.toggleOn);
            } else {
                GLSurfaceViewManager.setSpriteTexture(soundToggle, SpriteIds.toggleOff);
            }
            return active;
        } else {
            if (!initialized) {
                return false;
            }
            return active;
        }
    }

    public static void configure(boolean has_toggle) {
        // The next layout call builds every sprite again rather than only resizing the background.
        initialized = false;
        active = false;
        hasToggle = has_toggle;
    }

    public static void tick() {
        TileSprite sprite;

        // fade the screen in before accepting input
        if (background.alpha < 0.5f) {
            background.alpha += 0.1f;
        }
        if (titlePanel.alpha < 1.0f) {
            titlePanel.alpha += 0.2f;
            infoButton.alpha += 0.2f;
            startButton.alpha += 0.2f;
            helpButton.alpha += 0.2f;
            settingsButton.alpha += 0.2f;
            backButton.alpha += 0.2f;
            if (hasToggle) {
                soundToggle.alpha += 0.2f;
            }
            bgmLabel.alpha += 0.2f;
            seLabel.alpha += 0.2f;
            bgmSlider.alpha += 0.2f;
            seSlider.alpha += 0.2f;
        } else {
            ready = true;
        }
        if (!ready) {
            return;
        }
        // Each tap is tested for pointer 0 against a rectangle at the same offset from origin as
        // the sprite placed by layout.
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, originX + 400, originY, 120, 110)) {
            AppState.openUrlFromResource(SoundIds.infoButton);
        }
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, originX + 130, originY + 150, 240, 80)) {
            AppState.openStoreLink();
        }
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, originX + 500, originY + 150, 80, 80)) {
            AppState.openUrlFromResource(SoundIds.settingsButton);
        }
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, originX + 580, originY + 150, 80, 80)) {
            AppState.openUrlFromResource(SoundIds.backButton);
        }
        // When the user is logged in, a tap shows the on texture and opens the dashboard;
        // otherwise it only shows the off texture.
        if (hasToggle && TouchInput.isPressed(0) && TouchInput.isInArea(0, toggleX + 10, originY + 260, 80, 80)) {
            if (GarbevanGameActivity.isUserLoggedIn()) {
                GLSurfaceViewManager.setSpriteTexture(soundToggle, SpriteIds.toggleOn);
                GarbevanGameActivity.launchDashboard2();
            } else {
                GLSurfaceViewManager.setSpriteTexture(soundToggle, SpriteIds.toggleOff);
            }
        }
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, bgmX, originY + 260, 80, 80)) {
            AppState.openUrlFromResource(SoundIds.bgmButton);
        }
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, seX, originY + 260, 80, 80)) {
            AppState.openUrlFromResource(SoundIds.seButton);
        }
        if (TouchInput.isPressed(0) && TouchInput.isInArea(0, originX + 700, originY, 80, 80)) {
            close();
        }
        // The back or menu key closes the screen only when KeyState.consumed is set.
        if (KeyState.consumed && (KeyState.isMenuPressed() || KeyState.isBackPressed())) {
            close();
        }
        // Lifting every finger ends both drags. Ending an SE drag also plays the looping sound
        // effect.
        if (!TouchInput.hasAnyTouch()) {
            bgmDragging = false;
            if (seDragging) {
                GameController.audioPlayer.playLoopSe();
                seDragging = false;
            }
        }
        // The area is 330 pixels wide, 11 steps of 30, and it starts a drag on contact without
        // needing a press. The BGM slider is checked first, so its drag blocks the SE slider in
        // the same tick.
        if (!seDragging && TouchInput.isInArea(0, originX + 52, originY + 375, (30 * 10) + 30, 80)) {
            bgmDragging = true;
        }
        if (bgmDragging) {
            // slider steps are 30 pixels wide, volume ranges 0..10
            int volume = (TouchInput.getX(0) - (originX + 52)) / 30;
            if (volume > 10) {
                volume = 10;
            } else if (volume < 0) {
                volume = 0;
            }
            float volumeRatio = ((float) volume) / 10.0f;
            GameController.audioPlayer.setBgmVolume(volumeRatio);
            sprite = bgmSlider;
            // The knob snaps to the step, not to the finger position.
            sprite.positionX = (originX + 52) + (volume * 30);
            bgmVolume = volume;
        }
        if (!bgmDragging && TouchInput.isInArea(0, originX + 422, originY + 375, (30 * 10) + 30, 80)) {
            seDragging = true;
        }
        if (seDragging) {
            // Same mapping as the BGM slider, measured from originX + 422.
            int volume = (TouchInput.getX(0) - (originX + 422)) / 30;
            if (volume > 10) {
                volume = 10;
            } else if (volume < 0) {
                volume = 0;
            }
            float volumeRatio = ((float) volume) / 10.0f;
            GameController.audioPlayer.setSeVolume(volumeRatio);
            seVolume = volume;
            sprite = seSlider;
            sprite.positionX = (originX + 422) + (seVolume * 30);
        }
    }

    public static void close() {
        // Resetting every alpha to 0 makes the next show fade in from nothing.
        active = false;
        ready = false;
        background.alpha = 0.0f;
        titlePanel.alpha = 0.0f;
        infoButton.alpha = 0.0f;
        startButton.alpha = 0.0f;
        helpButton.alpha = 0.0f;
        settingsButton.alpha = 0.0f;
        backButton.alpha = 0.0f;
        if (hasToggle) {
            soundToggle.alpha = 0.0f;
        }
        bgmLabel.alpha = 0.0f;
        seLabel.alpha = 0.0f;
        bgmSlider.alpha = 0.0f;
        seSlider.alpha = 0.0f;
        SharedPreferences.Editor editor = GameController.prefs.edit();
        editor.putInt("bgmVolume", bgmVolume);
        editor.putInt("seVolume", seVolume);
        // commit writes the values synchronously before the looping effect is stopped.
        editor.commit();
        GameController.audioPlayer.stopLoopSe();
    }
}
