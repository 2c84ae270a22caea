/*
 * Drives full-screen fade transitions by changing the alpha of six sprites that init creates and
 * registers with the shared sprite renderer. setMode picks a transition, sets which sprites start
 * transparent or opaque, and loads the fade length into slant. updateFade is called once per frame
 * and then raises the chosen sprites' alpha (black-out modes, 10-16) or lowers it (black-in modes,
 * 20-26) by the ratio of frame to slant. When a ramp reaches its end, updateFade records the
 * finished mode in lastMode, which getLastMode returns, and drops back to MODE_NONE. All state is
 * static, so init must run before setMode or updateFade touch the sprites.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.Presets;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class FadeManager {

    /**
     * Codes in the tens run a black-out, where alpha rises to 1, and codes in the twenties run the
     * matching black-in, where alpha falls to 0; updateFade groups modes by these exact values, so
     * a new constant needs a case there and one in setMode.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_BLACK_OUT = 10;

    public static final int MODE_BLACK_OUT_LIGHT = 11;

    public static final int MODE_BLACK_OUT_WITH_EYE = 12;

    public static final int MODE_BLACK_OUT_LIGHT_WITH_EYE = 13;

    public static final int MODE_BLACK_OUT_WITH_EYE_AND_ABILITY_TRIANGLE = 14;

    public static final int MODE_BLACK_OUT_WITH_EYE_AND_SPRITE1 = 15;

    public static final int MODE_BLACK_OUT_WITH_EYE_AND_SPRITE2 = 16;

    public static final int MODE_BLACK_IN = 20;

    public static final int MODE_BLACK_IN_LIGHT = 21;

    public static final int MODE_BLACK_IN_WITH_EYE = 22;

    public static final int MODE_BLACK_IN_LIGHT_WITH_EYE = 23;

    public static final int MODE_BLACK_IN_WITH_EYE_AND_ABILITY_TRIANGLE = 24;

    public static final int MODE_BLACK_IN_WITH_EYE_AND_SPRITE1 = 25;

    public static final int MODE_BLACK_IN_WITH_EYE_AND_SPRITE2 = 26;

    /**
     * Holds the transition in progress until updateFade finishes its ramp; an unrecognised value
     * is stored by setMode but updateFade leaves it untouched, so that value never returns to
     * MODE_NONE on its own.
     */
    private static int currentMode = MODE_NONE;
    /**
     * Holds the last mode that ran to completion; only updateFade and init write it, so a new
     * setMode call leaves the previous value readable.
     */
    private static int lastMode = MODE_NONE;

    /**
     * Counts the updates made in the current ramp; setMode zeroes it for every recognised mode
     * except MODE_NONE.
     */
    private static int frame;
    /**
     * Holds the ramp length in updates, taken from setMode's maxFrame and used as the divisor of
     * the alpha ratio; at zero a black-out divides to infinity and a black-in skips to zero alpha,
     * so either one ends on the next update.
     */
    private static int slant;

    /**
     * The two tiled layers: updateFade ramps baseSprite in the LIGHT modes and faceSprite in all
     * the others.
     */
    private static TileSprite baseSprite;
    private static TileSprite faceSprite;
    /**
     * These overlays ramp along with a layer: the eye in the WITH_EYE and LIGHT_WITH_EYE modes,
     * the triangle and sprite1 in the ABILITY_TRIANGLE modes, and sprite2 in the SPRITE1 and
     * SPRITE2 modes.
     */
    private static TileSprite eyeSprite;
    private static TileSprite triangleSprite;
    private static TileSprite sprite1;
    private static TileSprite sprite2;

    /**
     * Resets both mode fields and builds the six sprites. It must run before setMode, which writes
     * sprite fields without null checks, and each call creates and adds a new set of sprites.
     */
    public static void init() {
        currentMode = MODE_NONE;
        lastMode = MODE_NONE;

        int tileSize = 160;
        // The tile counts get a spare tile so the grid spans the whole source area: a width of 500
        // gives 500/160 = 3, plus 1 = 4 tiles spanning 640. An exact multiple such as 480 still
        // gets the extra tile.
        int numX = ViewportLayout.getSourceWidth() / tileSize + 1;
        int numY = ViewportLayout.getSourceHeight() / tileSize + 1;

        // The two tiled layers share the same grid and anchor value and differ only in their
        // image.
        baseSprite = GLSurfaceViewManager.createSprite(10,
                ImageIds.FADE_BASE, 0, 0, numX, numY, 0.0f, true);
        baseSprite.anchor = 305;
        // Each sprite's texture is registered with the renderer before the sprite itself is added,
        // and all six sprites follow this sequence.
        GLSurfaceViewManager.spriteRenderer.registerTexture(baseSprite, baseSprite.texture);
        GLSurfaceViewManager.spriteRenderer.add(baseSprite);

        faceSprite = GLSurfaceViewManager.createSprite(10,
                ImageIds.FADE_FACE, 0, 0, numX, numY, 0.0f, true);
        faceSprite.anchor = 305;
        GLSurfaceViewManager.spriteRenderer.registerTexture(faceSprite, faceSprite.texture);
        GLSurfaceViewManager.spriteRenderer.add(faceSprite);

        // The eye, the triangle and sprite2 keep the positions given here, except that setMode
        // moves the eye for each stage; only sprite1 gets a different first argument, an anchor
        // and an orientation.
        eyeSprite = GLSurfaceViewManager.createSprite(10,
                ImageIds.FADE_EYE, 0, 0, false, 0.0f);
        GLSurfaceViewManager.spriteRenderer.registerTexture(eyeSprite, eyeSprite.texture);
        GLSurfaceViewManager.spriteRenderer.add(eyeSprite);

        triangleSprite = GLSurfaceViewManager.createSprite(10,
                ImageIds.FADE_TRIANGLE, 0, 30, false, 0.0f);
        GLSurfaceViewManager.spriteRenderer.registerTexture(triangleSprite, triangleSprite.texture);
        GLSurfaceViewManager.spriteRenderer.add(triangleSprite);

        sprite1 = GLSurfaceViewManager.createSprite(3,
                ImageIds.FADE_SPRITE1, -20, 5, false, 0.0f);
        sprite1.anchor = 0xCF;
        sprite1.orientation = 3;
        GLSurfaceViewManager.spriteRenderer.registerTexture(sprite1, sprite1.texture);
        GLSurfaceViewManager.spriteRenderer.add(sprite1);

        sprite2 = GLSurfaceViewManager.createSprite(10,
                ImageIds.FADE_SPRITE2, 150, 188, false, 0.0f);
        GLSurfaceViewManager.spriteRenderer.registerTexture(sprite2, sprite2.texture);
        GLSurfaceViewManager.spriteRenderer.add(sprite2);
    }

    /**
     * Starts a transition: it stores transitionType as the current mode and sets every sprite's
     * starting alpha. For each recognised mode but MODE_NONE it also zeroes frame and loads
     * maxFrame as the length. Black-out presets also hide the glows through SpriteController, and
     * black-in presets leave the glows alone.
     */
    public static void setMode(int maxFrame, int transitionType) {
        // Used as a row index into the stage tables, so it must lie within their bounds whenever
        // an eye mode is chosen.
        int playStage = SaveData.getPlayStage();
        currentMode = transitionType;

        {
            switch (currentMode) {

                // Hides everything but leaves frame, slant and lastMode unchanged; updateFade then
                // does nothing because the mode is MODE_NONE.
                case MODE_NONE:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    break;

                case MODE_BLACK_OUT:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    break;

                // This preset matches MODE_BLACK_OUT; the two modes differ only in updateFade,
                // which ramps baseSprite here instead of faceSprite.
                case MODE_BLACK_OUT_LIGHT:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    break;

                case MODE_BLACK_OUT_WITH_EYE:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    // The sound mode, compared with a fixed value, chooses which table to use.
                    // Each eye coordinate is a constant minus the stage's table entry,
                    // integer-divided by 100, so a difference of 250 places the eye at 2 and any
                    // remainder is dropped.
                    if (SaveData.getSoundMode() == 0x15) {
                        eyeSprite.positionX = (0xD6D8 - Presets.altStageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.altStageTable[playStage][2]) / 100;
                    } else {
                        eyeSprite.positionX = (0xD6D8 - Presets.stageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.stageTable[playStage][2]) / 100;
                    }
                    break;

                case MODE_BLACK_OUT_LIGHT_WITH_EYE:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    if (SaveData.getSoundMode() == 0x15) {
                        eyeSprite.positionX = (0xD6D8 - Presets.altStageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.altStageTable[playStage][2]) / 100;
                    } else {
                        eyeSprite.positionX = (0xD6D8 - Presets.stageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.stageTable[playStage][2]) / 100;
                    }
                    break;

                // The preset matches plain black-out; for this mode updateFade ramps the face, the
                // triangle and sprite1, and the eye position is not changed.
                case MODE_BLACK_OUT_WITH_EYE_AND_ABILITY_TRIANGLE:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    break;

                case MODE_BLACK_OUT_WITH_EYE_AND_SPRITE1:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    // Unlike the other black-out presets, this one starts sprite2 fully opaque,
                    // but the first updateFade call overwrites it with 1/slant, so the preset
                    // lasts only until then.
                    sprite2.alpha = 1.0f;
                    sprite2.mirrored = true;
                    // The SPRITE1 and SPRITE2 variants differ only in the second sourceRect entry,
                    // 0 here and 0x40 in the SPRITE2 variant; both set mirrored to true.
                    sprite2.sourceRect[0] = 0;
                    sprite2.sourceRect[1] = 0;
                    sprite2.sourceRect[2] = 0x1F4;
                    sprite2.sourceRect[3] = 0x40;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    break;

                case MODE_BLACK_OUT_WITH_EYE_AND_SPRITE2:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 1.0f;
                    sprite2.mirrored = true;
                    sprite2.sourceRect[0] = 0;
                    sprite2.sourceRect[1] = 0x40;
                    sprite2.sourceRect[2] = 0x1F4;
                    sprite2.sourceRect[3] = 0x40;
                    frame = 0;
                    slant = maxFrame;
                    SpriteController.setGlowsVisible(false);
                    break;

                // Black-in presets set each sprite that updateFade will lower to full alpha, and
                // the first update already brings it down to (slant-1)/slant.
                case MODE_BLACK_IN:
                    faceSprite.alpha = 1.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    break;

                case MODE_BLACK_IN_LIGHT:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 1.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    break;

                case MODE_BLACK_IN_WITH_EYE:
                    faceSprite.alpha = 1.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 1.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    if (SaveData.getSoundMode() == 0x15) {
                        eyeSprite.positionX = (0xD6D8 - Presets.altStageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.altStageTable[playStage][2]) / 100;
                    } else {
                        eyeSprite.positionX = (0xD6D8 - Presets.stageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.stageTable[playStage][2]) / 100;
                    }
                    break;

                case MODE_BLACK_IN_LIGHT_WITH_EYE:
                    faceSprite.alpha = 0.0f;
                    baseSprite.alpha = 1.0f;
                    eyeSprite.alpha = 1.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    if (SaveData.getSoundMode() == 0x15) {
                        eyeSprite.positionX = (0xD6D8 - Presets.altStageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.altStageTable[playStage][2]) / 100;
                    } else {
                        eyeSprite.positionX = (0xD6D8 - Presets.stageTable[playStage][1]) / 100;
                        eyeSprite.positionY = (0x3A98 - Presets.stageTable[playStage][2]) / 100;
                    }
                    break;

                // The face, the triangle and sprite1 all start opaque, which matches the three
                // sprites that updateFade lowers for this mode.
                case MODE_BLACK_IN_WITH_EYE_AND_ABILITY_TRIANGLE:
                    faceSprite.alpha = 1.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 1.0f;
                    sprite1.alpha = 1.0f;
                    sprite2.alpha = 0.0f;
                    frame = 0;
                    slant = maxFrame;
                    break;

                case MODE_BLACK_IN_WITH_EYE_AND_SPRITE1:
                    faceSprite.alpha = 1.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 1.0f;
                    sprite2.mirrored = true;
                    sprite2.sourceRect[0] = 0;
                    sprite2.sourceRect[1] = 0;
                    sprite2.sourceRect[2] = 0x1F4;
                    sprite2.sourceRect[3] = 0x40;
                    frame = 0;
                    slant = maxFrame;
                    break;

                case MODE_BLACK_IN_WITH_EYE_AND_SPRITE2:
                    faceSprite.alpha = 1.0f;
                    baseSprite.alpha = 0.0f;
                    eyeSprite.alpha = 0.0f;
                    triangleSprite.alpha = 0.0f;
                    sprite1.alpha = 0.0f;
                    sprite2.alpha = 1.0f;
                    sprite2.mirrored = true;
                    sprite2.sourceRect[0] = 0;
                    sprite2.sourceRect[1] = 0x40;
                    sprite2.sourceRect[2] = 0x1F4;
                    sprite2.sourceRect[3] = 0x40;
                    frame = 0;
                    slant = maxFrame;
                    break;

                // An unrecognised value leaves the sprites and counters as they were, though
                // currentMode already holds that value.
                default:
                    break;
            }
        }
    }

    public static void onPause() {
    }

    /**
     * Zeroing both counters during a fade makes the next updateFade call finish it: a black-out
     * computes 1/0 = infinity and clamps it to 1, and a black-in sees slant 0 and uses alpha 0.
     */
    public static void resetCounters() {
        frame = 0;
        slant = 0;
    }

    /**
     * Advances the current ramp by one step and is meant to be called once per frame; under
     * MODE_NONE or an unknown mode it does nothing. Every call increments frame before it computes
     * alpha, so even the first call moves away from the preset value.
     */
    public static void updateFade() {
        if (currentMode != MODE_NONE) {
            {
                switch (currentMode) {
                    case MODE_BLACK_OUT:
                    case MODE_BLACK_OUT_LIGHT:
                    case MODE_BLACK_OUT_WITH_EYE:
                    case MODE_BLACK_OUT_LIGHT_WITH_EYE:
                    case MODE_BLACK_OUT_WITH_EYE_AND_ABILITY_TRIANGLE:
                    case MODE_BLACK_OUT_WITH_EYE_AND_SPRITE1:
                    case MODE_BLACK_OUT_WITH_EYE_AND_SPRITE2: {
                        frame++;
                        // Float division gives a linear rise: with slant 30 the alphas run 1/30,
                        // 2/30 and so on, and the 30th call yields exactly 1.0, which ends the
                        // fade below without entering the clamp.
                        float alpha = (float) frame / slant;

                        // This is reached only when frame overshoots slant, such as slant 0 giving
                        // infinity; the counters are cleared and alpha is pinned at 1.
                        if (alpha > 1.0f) {
                            frame = 0;
                            slant = 0;
                            alpha = 1.0f;
                        }
                        // Each mode ramps only its own sprites; BLACK_OUT_LIGHT falls through to
                        // the final else and ramps baseSprite.
                        if (currentMode == MODE_BLACK_OUT) {
                            faceSprite.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_OUT_WITH_EYE) {
                            faceSprite.alpha = alpha;
                            eyeSprite.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_OUT_WITH_EYE_AND_ABILITY_TRIANGLE) {
                            faceSprite.alpha = alpha;
                            triangleSprite.alpha = alpha;
                            sprite1.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_OUT_WITH_EYE_AND_SPRITE1) {
                            faceSprite.alpha = alpha;
                            sprite2.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_OUT_WITH_EYE_AND_SPRITE2) {
                            faceSprite.alpha = alpha;
                            sprite2.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_OUT_LIGHT_WITH_EYE) {
                            baseSprite.alpha = alpha;
                            eyeSprite.alpha = alpha;
                        } else {
                            baseSprite.alpha = alpha;
                        }
                        // The end is checked after the sprites receive their value, so they are
                        // left at full alpha when the mode moves into lastMode and is cleared.
                        if (alpha == 1.0f) {
                            lastMode = currentMode;
                            currentMode = MODE_NONE;
                        }
                        break;
                    }
                    case MODE_BLACK_IN:
                    case MODE_BLACK_IN_LIGHT:
                    case MODE_BLACK_IN_WITH_EYE:
                    case MODE_BLACK_IN_LIGHT_WITH_EYE:
                    case MODE_BLACK_IN_WITH_EYE_AND_ABILITY_TRIANGLE:
                    case MODE_BLACK_IN_WITH_EYE_AND_SPRITE1:
                    case MODE_BLACK_IN_WITH_EYE_AND_SPRITE2: {
                        frame++;
                        float alpha = 0.0f;
                        // A non-positive slant skips the ratio and keeps alpha at 0, which ends
                        // the fade on this first call. Otherwise, with slant 30, alpha goes 29/30,
                        // 28/30 and so on down to exactly 0 on the 30th call.
                        if ((slant > 0) && (frame > 0)) {
                            alpha = ((float) slant - frame) / slant;
                            // This catches frame running past slant; an exact 0 at frame == slant
                            // is not clamped here but still ends the fade below.
                            if (alpha < 0.0f) {
                                alpha = 0.0f;
                                frame = 0;
                                slant = 0;
                            }
                        }

                        // Each black-in mode lowers the same sprites that its black-out partner
                        // raises; BLACK_IN_LIGHT takes the final else and lowers baseSprite.
                        if (currentMode == MODE_BLACK_IN) {
                            faceSprite.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_IN_WITH_EYE) {
                            faceSprite.alpha = alpha;
                            eyeSprite.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_IN_WITH_EYE_AND_ABILITY_TRIANGLE) {
                            faceSprite.alpha = alpha;
                            triangleSprite.alpha = alpha;
                            sprite1.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_IN_WITH_EYE_AND_SPRITE1) {
                            faceSprite.alpha = alpha;
                            sprite2.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_IN_WITH_EYE_AND_SPRITE2) {
                            faceSprite.alpha = alpha;
                            sprite2.alpha = alpha;
                        } else if (currentMode == MODE_BLACK_IN_LIGHT_WITH_EYE) {
                            baseSprite.alpha = alpha;
                            eyeSprite.alpha = alpha;
                        } else {
                            baseSprite.alpha = alpha;
                        }
                        // Only an alpha of exactly 0 ends the fade, and the clamp, the slant guard
                        // and the final step all produce it.
                        if (alpha == 0.0f) {
                            lastMode = currentMode;
                            currentMode = MODE_NONE;
                        }
                    }
                    break;
                    case MODE_NONE:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns MODE_NONE after init until a fade completes, and after that the last finished mode,
     * which stays readable while a new fade runs.
     */
    public static int getLastMode() {
        return lastMode;
    }
}
