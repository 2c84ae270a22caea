/*
 * Drives the stage's six touch buttons, the glow overlay of each, a pulse ring near button 4 and
 * three optional choice sprites, all held in static state shared by every method. createButtons,
 * createGlows and initInputHistory build the sprites and the history array, and must run before
 * updateButtons. updateButtons is called on each frame: it records the touched button in
 * inputHistory, swaps pressed and normal textures, steps the alpha fades and animates the pulse.
 * The set* methods only store flags, or swap glow5's image, and the next updateButtons turns those
 * flags into fades. syncGlows applies the flags at once instead of fading.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.ItemTable;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.input.TouchInput;

public class SpriteController {
    /**
     * Each button sprite pairs with an Active flag: updateButtons fades the sprite toward alpha 1
     * while the flag is set and toward 0 otherwise, and only active buttons answer touches.
     */
    private static TileSprite button1;
    private static boolean button1Active;
    private static TileSprite button2;
    private static boolean button2Active;
    private static TileSprite button3;
    private static boolean button3Active;
    private static TileSprite button4;
    private static boolean button4Active;
    private static TileSprite pulseSprite;
    private static boolean pulseActive;
    /**
     * Pulse frame counter, cycling 0 to 44 in updateButtons; setPulseActive(true) restarts it at
     * 0.
     */
    private static int pulseStep;
    private static TileSprite button5;
    private static boolean button5Active;
    private static TileSprite choice1;
    private static TileSprite choice2;
    /**
     * Set by setPendingChoice; while true, glow5 shows the image ItemTable maps 113 to, and the
     * next setButton5Active(true) switches it back to the 112 image and clears this flag.
     */
    private static boolean choiceVisible;
    private static TileSprite choice3;
    private static TileSprite button6;
    private static boolean button6Active;
    /**
     * A glow is drawn only while both its Visible flag and the matching button's Active flag are
     * set.
     */
    private static TileSprite glow1;
    private static boolean glow1Visible;
    private static TileSprite glow2;
    private static boolean glow2Visible;
    private static TileSprite glow3;
    private static boolean glow3Visible;
    private static TileSprite glow4;
    private static boolean glow4Visible;
    private static TileSprite glow5;
    private static boolean glow5Visible;
    private static TileSprite glow6;
    private static boolean glow6Visible;
    /**
     * Base positions of buttons 1 to 4 in anchor 207 coordinates, used both for the sprites and
     * for the screen positions computed in createGlows.
     */
    private static int button1BaseX = -10;
    private static int button1BaseY = -310;
    /**
     * Each glow base is its button base plus 20 on both axes, e.g. button1 (-10, -310) gives glow1
     * (10, -290).
     */
    public static int glow1BaseX = 10;
    public static int glow1BaseY = -290;
    /**
     * Each alt base is its button base minus 60 on both axes.
     */
    public static int altBaseX = -70;
    public static int altBaseY = -370;
    private static int button2BaseX = 130;
    private static int button2BaseY = -250;
    public static int glow2BaseX = 150;
    public static int glow2BaseY = -230;
    public static int altBaseX2 = 70;
    public static int altBaseY2 = -310;
    private static int button3BaseX = 190;
    private static int button3BaseY = -110;
    public static int glow3BaseX = 210;
    public static int glow3BaseY = -90;
    public static int altBaseX3 = 130;
    public static int altBaseY3 = -170;
    private static int button4BaseX = -10;
    private static int button4BaseY = -110;
    public static int glow4BaseX = 10;
    public static int glow4BaseY = -90;
    public static int altBaseX4 = -70;
    public static int altBaseY4 = -170;

    static {
        button1Active = false;
        button2Active = false;
        button3Active = false;
        button4Active = false;
        pulseActive = false;
        pulseStep = 0;
        button5Active = false;
        choiceVisible = false;
        button6Active = false;
        glow1Visible = false;
        glow2Visible = false;
        glow3Visible = false;
        glow4Visible = false;
        glow5Visible = false;
        glow6Visible = false;
    }

    /**
     * Filled in by createGlows: X is the base plus the viewport shift, Y is the scaled base plus
     * the anchor offset.
     */
    public static int button1X;
    public static int button1Y;
    public static int button2X;
    public static int button2Y;
    public static int button3X;
    public static int button3Y;
    public static int button4X;
    public static int button4Y;
    
    /**
     * Creates the six button sprites and the pulse ring, each starting inactive, and hands them to
     * the shared renderer; glows and choices come from createGlows.
     */
    public static void createButtons() {
        button1 = GLSurfaceViewManager.newSprite(3, ImageIds.BUTTON1, button1BaseX, button1BaseY, false, 0.0F);
        button1.anchor = 207;
        button1Active = false;

        button2 = GLSurfaceViewManager.newSprite(3, ImageIds.BUTTON2, button2BaseX, button2BaseY, false, 0.0F);
        button2.anchor = 207;
        button2Active = false;

        button3 = GLSurfaceViewManager.newSprite(3, ImageIds.BUTTON3, button3BaseX, button3BaseY, false, 0.0F);
        button3.anchor = 207;
        button3Active = false;

        button4 = GLSurfaceViewManager.newSprite(3, ImageIds.BUTTON4, button4BaseX, button4BaseY, false, 0.0F);
        button4.anchor = 207;
        button4Active = false;

        // The pulse ring sits 140 before button4's base on both axes, at (-150, -250); its scale
        // is then driven by updateButtons.
        pulseSprite = GLSurfaceViewManager.newSprite(3, ImageIds.PULSE, button4BaseX - 140, button4BaseY - 140, false, 0.0F);
        pulseSprite.anchor = 207;
        pulseSprite.scale = 1.0F;
        pulseSprite.offsetX = 200;
        pulseSprite.offsetY = 200;
        pulseActive = false;

        // Buttons 5 and 6 use their own anchors, 206 and 208, the same ones their hit tests use.
        button5 = GLSurfaceViewManager.newSprite(3, ImageIds.BUTTON5, -110, -10, false, 0.0F);
        button5.anchor = 206;
        button5Active = false;

        button6 = GLSurfaceViewManager.newSprite(3, ImageIds.BUTTON6, -110, -110, false, 0.0F);
        button6.anchor = 208;
        button6Active = false;

        GLSurfaceViewManager.spriteRenderer.registerTexture(button1, button1.texture);
        GLSurfaceViewManager.spriteRenderer.registerTexture(button2, button2.texture);
        GLSurfaceViewManager.spriteRenderer.registerTexture(button3, button3.texture);
        GLSurfaceViewManager.spriteRenderer.registerTexture(button4, button4.texture);
        GLSurfaceViewManager.spriteRenderer.registerTexture(pulseSprite, pulseSprite.texture);
        GLSurfaceViewManager.spriteRenderer.registerTexture(button5, button5.texture);
        GLSurfaceViewManager.spriteRenderer.registerTexture(button6, button6.texture);
        GLSurfaceViewManager.spriteRenderer.add(button1);
        GLSurfaceViewManager.spriteRenderer.add(button2);
        GLSurfaceViewManager.spriteRenderer.add(button3);
        GLSurfaceViewManager.spriteRenderer.add(button4);
        GLSurfaceViewManager.spriteRenderer.add(pulseSprite);
        GLSurfaceViewManager.spriteRenderer.add(button5);
        GLSurfaceViewManager.spriteRenderer.add(button6);
    }

    /**
     * Maps each argument through lookupPrimaryId and compares it with that glow's current resource
     * id, so setSpriteTexture runs only for glows whose image changes. Needs createGlows to have
     * run. It ends by showing the choice sprites, which only takes effect when the
     * character-change save value is 1.
     */
    public static void setGlowFrames(int targetState1, int targetState2, int targetState3, int targetState4, int targetState5, int targetState6) {
        int currentState1 = glow1.texture.resourceId;
        int currentState2 = glow2.texture.resourceId;
        int currentState3 = glow3.texture.resourceId;
        int currentState4 = glow4.texture.resourceId;
        int currentState5 = glow5.texture.resourceId;
        int currentState6 = glow6.texture.resourceId;

        targetState1 = ItemTable.lookupPrimaryId(targetState1);
        targetState2 = ItemTable.lookupPrimaryId(targetState2);
        targetState3 = ItemTable.lookupPrimaryId(targetState3);
        targetState4 = ItemTable.lookupPrimaryId(targetState4);
        targetState5 = ItemTable.lookupPrimaryId(targetState5);
        targetState6 = ItemTable.lookupPrimaryId(targetState6);

        if (currentState1 != targetState1) {
            GLSurfaceViewManager.setSpriteTexture(glow1, targetState1);
        }

        if (currentState2 != targetState2) {
            GLSurfaceViewManager.setSpriteTexture(glow2, targetState2);
        }

        if (currentState3 != targetState3) {
            GLSurfaceViewManager.setSpriteTexture(glow3, targetState3);
        }

        if (currentState4 != targetState4) {
            GLSurfaceViewManager.setSpriteTexture(glow4, targetState4);
        }

        if (currentState5 != targetState5) {
            GLSurfaceViewManager.setSpriteTexture(glow5, targetState5);
        }

        if (currentState6 != targetState6) {
            GLSurfaceViewManager.setSpriteTexture(glow6, targetState6);
        }

        setChoicesVisible(true);
    }

    /**
     * Needs initInputHistory, createButtons and createGlows to have run, since it writes
     * inputHistory and reads every button and glow sprite. Afterwards inputHistory[0] holds 1 to 6
     * for a button, 61 to 63 for a choice, a value carried from index 1, or 0.
     */
    public static void updateButtons(boolean acceptInput) {
        // On a new touch the history is cleared; otherwise every entry moves one frame back
        if(TouchInput.isTouching()) {
            for(int i =0 ; i < 4;i++) {
                inputHistory[i] = 0;
            }
        } else {
            for(int i =3 ; i > 0; i--) {
                inputHistory[i] = inputHistory[i-1];
            }
        }

        // Current textures are read first so a texture changes only when its target differs; a
        // button not touched this frame goes back to its normal image.
        int currentState1 = button1.texture.resourceId;
        int currentState2 = button2.texture.resourceId;
        int currentState3 = button3.texture.resourceId;
        int currentState4 = button4.texture.resourceId;
        int currentState5 = button5.texture.resourceId;
        int currentState6 = button6.texture.resourceId;
        int targetState1 = ImageIds.BUTTON1;
        int targetState2 = ImageIds.BUTTON2;
        int targetState3 = ImageIds.BUTTON3;
        int targetState4 = ImageIds.BUTTON4;
        int targetState5 = ImageIds.BUTTON5;
        int targetState6 = ImageIds.BUTTON6;

        // Touch counts only when the caller allows it and StageManager is not running; otherwise
        // the frame records 0. The else-if chain takes the first hit in order 1 to 6, then the
        // choices, so at most one button counts per frame, and an inactive button ignores touches
        // even while it is still fading out.
        if(acceptInput && !StageManager.isRunning()) {
            // Each hit circle has radius 60, centred at base plus 60 on both axes, e.g. button1
            // base (-10, -310) gives centre (50, -250).
            if (button1Active && TouchInput.isInCircleAnyAt(50, -250, 60, 207)) {
                targetState1 = ImageIds.BUTTON1_PRESSED;
                inputHistory[0] = 1;
            } else if (button2Active && TouchInput.isInCircleAnyAt(190, -190, 60, 207)) {
                targetState2 = ImageIds.BUTTON2_PRESSED;
                inputHistory[0] = 2;
            } else if (button3Active && TouchInput.isInCircleAnyAt(250, -50, 60, 207)) {
                targetState3 = ImageIds.BUTTON3_PRESSED;
                inputHistory[0] = 3;
            } else if (button4Active && TouchInput.isInCircleAnyAt(50, -50, 60, 207)) {
                targetState4 = ImageIds.BUTTON4_PRESSED;
                inputHistory[0] = 4;
            } else if (button5Active && TouchInput.isInCircleAnyAt(-50, 50, 60, 206)) {
                targetState5 = ImageIds.BUTTON5_PRESSED;
                inputHistory[0] = 5;
            } else if (button6Active && TouchInput.isInCircleAnyAt(-50, -50, 60, 208)) {
                targetState6 = ImageIds.BUTTON6_PRESSED;
                inputHistory[0] = 6;
            } else if (SaveData.getCharacterChange() == 1){
                // Choice buttons report 61 to 63
                if (TouchInput.isInCircleAnyAt(440, -50, 60, 207)) {
                    inputHistory[0] = 61;
                } else
                if (TouchInput.isInCircleAnyAt(580, -50, 60, 207)) {
                    inputHistory[0] = 62;
                } else
                if (TouchInput.isInCircleAnyAt(720, -50, 60, 207)) {
                    inputHistory[0] = 63;
                } else
                if (TouchInput.isInSlideAreaAny(0, 0, 400, 480)) {
                    inputHistory[0] = inputHistory[1];
                } else {
                    inputHistory[0] = 0;
                }
            } else if (TouchInput.isInSlideAreaAny(0, 0, 400, 480)) {
                inputHistory[0] = inputHistory[1];
            } else {
                inputHistory[0] = 0;
            }
        } else {
            inputHistory[0] = 0;
        }

        if (targetState1 != currentState1) {
            GLSurfaceViewManager.setSpriteTexture(button1, targetState1);
        }

        if (targetState2 != currentState2) {
            GLSurfaceViewManager.setSpriteTexture(button2, targetState2);
        }

        if (targetState3 != currentState3) {
            GLSurfaceViewManager.setSpriteTexture(button3, targetState3);
        }

        if (targetState4 != currentState4) {
            GLSurfaceViewManager.setSpriteTexture(button4, targetState4);
        }

        if (targetState5 != currentState5) {
            GLSurfaceViewManager.setSpriteTexture(button5, targetState5);
        }

        if (targetState6 != currentState6) {
            GLSurfaceViewManager.setSpriteTexture(button6, targetState6);
        }

        // Fades move by 0.2 per call, so a full fade in or out takes about five frames; the alpha
        // check stops the steps once the end is reached.
        if (button1Active) {
            if (button1.alpha < 1.0F) {
                button1.alpha += 0.2F;
            }
        } else if (button1.alpha > 0.0F) {
            button1.alpha -= 0.2F;
        }

        if (button2Active) {
            if (button2.alpha < 1.0F) {
                button2.alpha += 0.2F;
            }
        } else if (button2.alpha > 0.0F) {
            button2.alpha -= 0.2F;
        }

        if (button3Active) {
            if (button3.alpha < 1.0F) {
                button3.alpha += 0.2F;
            }
        } else if (button3.alpha > 0.0F) {
            button3.alpha -= 0.2F;
        }

        if (button4Active) {
            if (button4.alpha < 1.0F) {
                button4.alpha += 0.2F;
            }
        } else if (button4.alpha > 0.0F) {
            button4.alpha -= 0.2F;
        }

        // pulseStep is raised before it is read, so after setPulseActive(true) the first frame
        // shows step 1, and the cycle repeats every 45 frames.
        if (pulseActive) {
            pulseStep += 1;
            if (pulseStep >= 45) {
                pulseStep = 0;
            }

            // Grows and fades out over 15 frames, then stays hidden for the rest of the cycle
            switch (pulseStep) {
                case 0:
                    pulseSprite.alpha = 0.0F;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    // Step 3 gives alpha 0.8 and scale 0.2; step 15 gives alpha 0 and scale 1.0,
                    // and that scale stays until the next cycle reaches step 1 again.
                    pulseSprite.alpha = 1.0F - (float) pulseStep / 15.0F;
                    pulseSprite.scale = (float) pulseStep * 0.06666667F;
                    break;
                default:
                    pulseSprite.alpha = 0.0F;
            }

        } else {
            // When inactive only alpha is cleared; pulseStep and scale are left as they are.
            pulseSprite.alpha = 0.0F;
        }

        if (button5Active) {
            if (button5.alpha < 1.0F) {
                button5.alpha += 0.2F;
            }
        } else if (button5.alpha > 0.0F) {
            button5.alpha -= 0.2F;
        }

        if (button6Active) {
            if (button6.alpha < 1.0F) {
                button6.alpha += 0.2F;
            }
        } else if (button6.alpha > 0.0F) {
            button6.alpha -= 0.2F;
        }

        // A glow fades in only while both its Visible flag and its button's Active flag are set;
        // losing either one fades it out.
        if (glow1Visible && button1Active) {
            if (glow1.alpha < 1.0F) {
                glow1.alpha += 0.2F;
            }
        } else if (glow1.alpha > 0.0F) {
            glow1.alpha -= 0.2F;
        }

        if (glow2Visible && button2Active) {
            if (glow2.alpha < 1.0F) {
                glow2.alpha += 0.2F;
            }
        } else if (glow2.alpha > 0.0F) {
            glow2.alpha -= 0.2F;
        }

        if (glow3Visible && button3Active) {
            if (glow3.alpha < 1.0F) {
                glow3.alpha += 0.2F;
            }
        } else if (glow3.alpha > 0.0F) {
            glow3.alpha -= 0.2F;
        }

        if (glow4Visible && button4Active) {
            if (glow4.alpha < 1.0F) {
                glow4.alpha += 0.2F;
            }
        } else if (glow4.alpha > 0.0F) {
            glow4.alpha -= 0.2F;
        }

        // glow5 moves by 0.1 per frame, half the speed of the others, so a full fade takes about
        // ten frames.
        if (glow5Visible && button5Active) {
            if (glow5.alpha < 1.0F) {
                glow5.alpha += 0.1F;
            }
        } else if (glow5.alpha > 0.0F) {
            glow5.alpha -= 0.1F;
        }

        if (glow6Visible && button6Active) {
            if (glow6.alpha < 1.0F) {
                glow6.alpha += 0.2F;
            }
        } else if (glow6.alpha > 0.0F) {
            glow6.alpha -= 0.2F;
        }

    }

    /**
     * Sets buttons 1 to 4 only; buttons 5 and 6 have their own setters.
     */
    public static void setButtonsActive(boolean active) {
        button1Active = active;
        button2Active = active;
        button3Active = active;
        button4Active = active;
    }

    /**
     * Creates the six glows and, when the character-change save value is 1, the three choice
     * sprites. It then derives the screen positions of buttons 1 to 4 and clears every active,
     * pending and pulse flag. Must run before setGlowFrames, setPendingChoice, syncGlows and
     * updateButtons, which all use the glow sprites.
     */
    public static void createGlows() {
        glow1 = GLSurfaceViewManager.createSprite(3, ImageIds.GLOW, glow1BaseX, glow1BaseY, false, 0.0F, true);
        glow1.anchor = 207;
        button1Active = false;
        glow1Visible = false;
        glow2 = GLSurfaceViewManager.createSprite(3, ImageIds.GLOW, glow2BaseX, glow2BaseY, false, 0.0F, true);
        glow2.anchor = 207;
        button2Active = false;
        glow2Visible = false;
        glow3 = GLSurfaceViewManager.createSprite(3, ImageIds.GLOW, glow3BaseX, glow3BaseY, false, 0.0F, true);
        glow3.anchor = 207;
        button3Active = false;
        glow3Visible = false;
        glow4 = GLSurfaceViewManager.createSprite(3, ImageIds.GLOW, glow4BaseX, glow4BaseY, false, 0.0F, true);
        glow4.anchor = 207;
        button4Active = false;
        glow4Visible = false;
        // Glows 5 and 6 sit 20 past buttons 5 and 6 on both axes and share their anchors.
        glow5 = GLSurfaceViewManager.createSprite(3, ImageIds.GLOW, -90, 10, false, 0.0F, true);
        glow5.anchor = 206;
        button5Active = false;
        glow5Visible = false;
        glow6 = GLSurfaceViewManager.createSprite(3, ImageIds.GLOW, -90, -90, false, 0.0F, true);
        glow6.anchor = 208;
        button6Active = false;
        glow6Visible = false;
        GLSurfaceViewManager.spriteRenderer.add(glow1);
        GLSurfaceViewManager.spriteRenderer.add(glow2);
        GLSurfaceViewManager.spriteRenderer.add(glow3);
        GLSurfaceViewManager.spriteRenderer.add(glow4);
        GLSurfaceViewManager.spriteRenderer.add(glow5);
        GLSurfaceViewManager.spriteRenderer.add(glow6);
        // Choice sprites exist only in this case; setChoicesVisible and updateButtons check the
        // same save value before using them.
        if (SaveData.getCharacterChange() == 1) {
            choice1 = GLSurfaceViewManager.createSprite(3, ImageIds.CHOICE, 380, -110, false, 0.0F, true);
            choice1.anchor = 207;
            choice2 = GLSurfaceViewManager.createSprite(3, ImageIds.CHOICE, 520, -110, false, 0.0F, true);
            choice2.anchor = 207;
            choice3 = GLSurfaceViewManager.createSprite(3, ImageIds.CHOICE, 660, -110, false, 0.0F, true);
            choice3.anchor = 207;
            GLSurfaceViewManager.spriteRenderer.add(choice1);
            GLSurfaceViewManager.spriteRenderer.add(choice2);
            GLSurfaceViewManager.spriteRenderer.add(choice3);
        }

        // Screen positions of the four main buttons
        float scale = ViewportLayout.getScale();
        // X keeps its unscaled base and is shifted by the negated anchor-0 position; Y is scaled
        // and shifted by the gap between anchors 207 and 0. With scale 1.25, button1Y =
        // (int)(-387.5) + offsetY = -387 + offsetY, since the cast truncates toward zero.
        int offsetX = -ViewportLayout.getPositionX(0);
        int offsetY = ViewportLayout.getPositionY(207) - ViewportLayout.getPositionY(0);
        button1X = button1BaseX + offsetX;
        button1Y = (int)(button1BaseY * scale) + offsetY;
        button2X = button2BaseX + offsetX;
        button2Y = (int)(button2BaseY * scale) + offsetY;
        button3X = button3BaseX + offsetX;
        button3Y = (int)(button3BaseY * scale) + offsetY;
        button4X = offsetX + button4BaseX;
        button4Y = (int)(scale * button4BaseY) + offsetY;

        // setPulseActive(false) leaves pulseStep as it was, and with choiceVisible already false,
        // setButton5Active(false) only stores the flag.
        setButtonsActive(false);
        setButton5Active(false);
        choiceVisible = false;
        setButton6Active(false);
        setPulseActive(false);
    }

    /**
     * Shows or hides all three choices at once, with no fade; does nothing unless the
     * character-change save value is 1.
     */
    public static void setChoicesVisible(boolean visible) {
        if (SaveData.getCharacterChange() == 1) {
            if (visible) {
                choice1.alpha = 1.0F;
                choice2.alpha = 1.0F;
                choice3.alpha = 1.0F;
            } else {
                choice1.alpha = 0.0F;
                choice2.alpha = 0.0F;
                choice3.alpha = 0.0F;
            }
        }
    }

    // Touched button per frame, newest first
    public static int[] inputHistory;

    /**
     * Allocates the four-entry history only once; later calls keep the existing array and its
     * contents.
     */
    public static void initInputHistory() {
        if (inputHistory == null) {
            inputHistory = new int[4];
        }
    }

    /**
     * Snaps each button and its glow straight to the alpha its Active flag implies, skipping the
     * fades of updateButtons; unlike updateButtons it ignores the glows' Visible flags.
     */
    public static void syncGlows() {
        if (button1Active) {
            button1.alpha = 1.0F;
            glow1.alpha = 1.0F;
        } else {
            button1.alpha = 0.0F;
            glow1.alpha = 0.0F;
        }
        if (button2Active) {
            button2.alpha = 1.0F;
            glow2.alpha = 1.0F;
        } else {
            button2.alpha = 0.0F;
            glow2.alpha = 0.0F;
        }
        if (button3Active) {
            button3.alpha = 1.0F;
            glow3.alpha = 1.0F;
        } else {
            button3.alpha = 0.0F;
            glow3.alpha = 0.0F;
        }
        if (button4Active) {
            button4.alpha = 1.0F;
            glow4.alpha = 1.0F;
        } else {
            button4.alpha = 0.0F;
            glow4.alpha = 0.0F;
        }
        if (button5Active) {
            button5.alpha = 1.0F;
            glow5.alpha = 1.0F;
        } else {
            button5.alpha = 0.0F;
            glow5.alpha = 0.0F;
        }
        if (button6Active) {
            button6.alpha = 1.0F;
            glow6.alpha = 1.0F;
        } else {
            button6.alpha = 0.0F;
            glow6.alpha = 0.0F;
        }
    }

    public static void setButton1Active(boolean active) {
        button1Active = active;
    }

    public static void setButton2Active(boolean active) {
        button2Active = active;
    }

    public static void setButton3Active(boolean active) {
        button3Active = active;
    }

    public static void setButton4Active(boolean active) {
        button4Active = active;
    }

    /**
     * Turning the pulse on restarts its cycle; turning it off keeps pulseStep, and updateButtons
     * then hides the sprite.
     */
    public static void setPulseActive(boolean active) {
        pulseActive = active;

        if (pulseActive) {
            pulseStep = 0;
        }
    }

    /**
     * Activating button 5 while a choice is pending switches glow5 back to the 112 image and
     * clears the pending flag; deactivating it changes nothing else.
     */
    public static void setButton5Active(boolean active) {
        button5Active = active;

        if ((button5Active) && (choiceVisible)) {
            GLSurfaceViewManager.setSpriteTexture(glow5, ItemTable.lookupPrimaryId(112));
            choiceVisible = false;
        }
    }

    /**
     * Switches glow5 at once between the images ItemTable maps 113 (pending) and 112 (not
     * pending); needs createGlows to have run.
     */
    public static void setPendingChoice(boolean choice) {
        choiceVisible = choice;

        if (choiceVisible) {
            GLSurfaceViewManager.setSpriteTexture(glow5, ItemTable.lookupPrimaryId(113));
        } else {
            GLSurfaceViewManager.setSpriteTexture(glow5, ItemTable.lookupPrimaryId(112));
        }
    }

    public static void setButton6Active(boolean active) {
        button6Active = active;
    }

    /**
     * Only stores the flags; each glow then appears or fades over later updateButtons calls, and
     * only while its button is also active.
     */
    public static void setGlowsVisible(boolean visible) {
        glow1Visible = visible;
        glow3Visible = visible;
        glow2Visible = visible;
        glow4Visible = visible;
        glow5Visible = visible;
        glow6Visible = visible;
    }
}
