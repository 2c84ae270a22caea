/*
 * Maps the game's fixed base resolution and its larger source art onto the physical screen, and
 * places the full-screen overlays. setBounds loads the base and source sizes from the config and
 * zeroes the screen size. setScreenSize then derives every rectangle, and createOverlays builds
 * the fill, the centred icon and the bars that cover screen space outside the content. The game
 * renderer calls those last two on the first surface size. getPositionX and getPositionY turn
 * anchor codes into corners of those rectangles, and the remaining methods expose the values or
 * toggle the overlays.
 */
package jp.eltebex.estive.android.gl;

import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.SpriteIds;
import jp.eltebex.estive.android.gl.clock.Texture;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class ViewportLayout {
    /**
     * Design resolution that the game lays itself out in.
     */
    private static int baseWidth;

    private static int baseHeight;

    /**
     * Size of the config's view area, the art that may extend beyond the base size.
     */
    private static int sourceWidth;

    private static int sourceHeight;

    /**
     * Width and height of source-space content visible on screen after clipping.
     */
    private static int viewX;

    private static int viewY;

    private static int screenWidth;

    private static int screenHeight;

    /**
     * Screen size expressed through scale; apart from integer truncation it equals the screen size
     * in every branch.
     */
    private static int scaledWidth;

    private static int scaledHeight;

    /**
     * Base rectangle scaled to fit entirely on screen and centred on it.
     */
    private static int fitWidth;

    private static int fitHeight;

    private static int fitX;

    private static int fitY;

    /**
     * Source rectangle scaled by the same ratio, then clipped to the screen on the axis where it
     * overflows.
     */
    private static int contentWidth;

    private static int contentHeight;

    private static int contentX;

    private static int contentY;

    /**
     * Full scaled source size before clipping, with cropX and cropY as its centred offset; the
     * offset is negative when the source overflows the screen.
     */
    private static int scaledSourceWidth;

    private static int scaledSourceHeight;

    private static int cropX;

    private static int cropY;

    private static float scale;

    private static TileSprite overlayLeft;

    private static TileSprite overlayRight;

    private static TileSprite bottomBar;

    private static TileSprite leftBar;

    private static TileSprite rightBar;

    private static TileSprite overlayTop;

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // When the screen matches the base size, nothing is scaled. Only the source overhang is
        // centred, so a source 1000 wide on a base 800 wide gives cropX = -100.
        if (baseWidth == screenWidth && baseHeight == screenHeight) {
            fitWidth = baseWidth;
            fitHeight = baseHeight;
            fitX = 0;
            fitY = 0;
            viewX = baseWidth;
            viewY = baseHeight;
            contentWidth = baseWidth;
            contentHeight = baseHeight;
            contentX = 0;
            contentY = 0;
            scaledSourceWidth = sourceWidth;
            cropX = -((sourceWidth - baseWidth) / 2);
            scaledSourceHeight = sourceHeight;
            cropY = -((sourceHeight - baseHeight) / 2);
            scaledWidth = baseWidth;
            scaledHeight = baseHeight;
            scale = 1.0f;
        } else {
            float xRatio = ((float) screenWidth) / baseWidth;
            float yRatio = ((float) screenHeight) / baseHeight;
            // A screen taller than the base scaled to its width is limited by width. Base 800x480
            // with source 1000x600 on a 1600x1200 screen gives ratio 2: the fit is 1600x960 at y
            // 120, the content is 1200 high at y 0, cropX is -200, and scale is 2.0.
            if (screenHeight > baseHeight * xRatio) {
                fitWidth = screenWidth;
                fitHeight = (int) Math.ceil(baseHeight * xRatio);
                fitX = 0;
                fitY = (screenHeight / 2) - (fitHeight / 2);
                contentWidth = screenWidth;
                contentHeight = (int) (sourceHeight * xRatio);
                contentX = 0;
                // Content shorter than the screen is centred and shows the whole source height.
                // Otherwise it is clipped: source 600 scaled to 1200 on a 1000-high screen gives
                // viewY = 600 * 1000/1200 = 500.
                if (contentHeight < screenHeight) {
                    contentY = (screenHeight / 2) - (contentHeight / 2);
                    viewX = baseWidth;
                    viewY = sourceHeight;
                } else {
                    viewY = (int) (sourceHeight * ((float) screenHeight / contentHeight));
                    contentHeight = screenHeight;
                    contentY = 0;
                    viewX = baseWidth;
                }
                scaledSourceWidth = (int) (sourceWidth * xRatio);
                cropX = -((scaledSourceWidth - screenWidth) / 2);
                scaledSourceHeight = (int) (sourceHeight * xRatio);
                cropY = -((scaledSourceHeight - screenHeight) / 2);
                scale = ((float) fitWidth) / baseWidth;
                scaledWidth = (int) (baseWidth * scale);
                scaledHeight = (int) (screenHeight * ((float) baseWidth / screenWidth) * scale);
            } else {
                fitWidth = (int) Math.ceil(baseWidth * yRatio);
                fitHeight = screenHeight;
                fitX = (screenWidth / 2) - (fitWidth / 2);
                fitY = 0;
                contentWidth = (int) (sourceWidth * yRatio);
                contentHeight = screenHeight;
                if (contentWidth <= screenWidth) {
                    contentX = (screenWidth / 2) - (contentWidth / 2);
                    contentY = 0;
                    viewX = sourceWidth;
                    viewY = baseHeight;
                } else {
                    // Overflowing content keeps only the source width that fits, in the same
                    // proportion as the screen width to the scaled width.
                    viewX = (int) (sourceWidth * ((float) screenWidth / contentWidth));
                    contentWidth = screenWidth;
                    contentX = 0;
                    contentY = 0;
                    viewY = baseHeight;
                }
                scaledSourceWidth = (int) (sourceWidth * yRatio);
                cropX = -((scaledSourceWidth - screenWidth) / 2);
                scaledSourceHeight = (int) (sourceHeight * yRatio);
                cropY = -((scaledSourceHeight - screenHeight) / 2);
                scale = ((float) fitWidth) / baseWidth;
                scaledHeight = (int) (baseHeight * scale);
                scaledWidth = (int) (screenWidth * ((float) baseHeight / screenHeight) * scale);
            }
        }
    }

    /**
     * Must run after setScreenSize, since every size here comes from it. Each call creates and
     * adds new sprites and overwrites the fields.
     */
    public static void createOverlays() {
        Texture texture;
        int tileColumns = (screenWidth / 256) + 1;
        int tileRows = (screenHeight / 256) + 1;
        overlayRight = GLSurfaceViewManager.newSprite(
                0,
                SpriteIds.fill,
                0,
                0,
                tileColumns,
                tileRows,
                0.0f,
                false);
        overlayRight.anchor = 200;
        GLSurfaceViewManager.spriteRenderer.add(overlayRight);
        texture = overlayRight.texture;
        GLSurfaceViewManager.spriteRenderer.registerTexture(overlayRight, texture);
        // Offsets that centre a 240-pixel square on the base centre.
        int centeredX = (baseWidth / 2) - 120;
        int centeredY = (baseHeight / 2) - 120;
        overlayLeft = GLSurfaceViewManager.newSprite(
                0,
                SpriteIds.centerIcon,
                centeredX,
                centeredY,
                1,
                1,
                0.0f,
                true);
        GLSurfaceViewManager.spriteRenderer.add(overlayLeft);
        texture = overlayLeft.texture;
        GLSurfaceViewManager.spriteRenderer.registerTexture(overlayLeft, texture);
        // letterbox bars above and below the content
        if (contentHeight < screenHeight) {
            // Rounding up covers an odd gap, so a gap of 201 gives bars 101 high.
            int barHeight = (int) Math.ceil(((double) (screenHeight - contentHeight)) / 2.0d);
            tileColumns = (screenWidth / 256) + 1;
            tileRows = (barHeight / 256) + 1;
            // Placed so the tiles end exactly at barHeight. With barHeight 100 and one tile, y =
            // -(256 - 100) = -156, covering -156 to 100.
            overlayTop = GLSurfaceViewManager.newSprite(
                    5,
                    SpriteIds.fill,
                    0,
                    -(tileRows * 256 - barHeight),
                    tileColumns,
                    tileRows,
                    1.0f,
                    false);
            overlayTop.anchor = 200;
            GLSurfaceViewManager.spriteRenderer.add(overlayTop);
            texture = overlayTop.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(overlayTop, texture);
            bottomBar = GLSurfaceViewManager.newSprite(
                    5,
                    SpriteIds.fill,
                    0,
                    screenHeight - barHeight,
                    tileColumns,
                    tileRows,
                    1.0f,
                    false);
            bottomBar.anchor = 200;
            GLSurfaceViewManager.spriteRenderer.add(bottomBar);
            texture = bottomBar.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(bottomBar, texture);
        }
        // pillarbox bars left and right of the content
        if (contentWidth < screenWidth) {
            // Integer division, so an odd gap leaves one pixel uncovered on one side. A 200-pixel
            // gap gives sides 100 wide, with the left tile starting at x -156.
            int sideWidth = (screenWidth - contentWidth) / 2;
            tileColumns = (sideWidth / 256) + 1;
            tileRows = (screenHeight / 256) + 1;
            leftBar = GLSurfaceViewManager.newSprite(
                    5,
                    SpriteIds.fill,
                    -(tileColumns * 256 - sideWidth),
                    0,
                    tileColumns,
                    tileRows,
                    1.0f,
                    true);
            leftBar.anchor = 200;
            leftBar.useViewportScale = false;
            GLSurfaceViewManager.spriteRenderer.add(leftBar);
            texture = leftBar.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(leftBar, texture);
            rightBar = GLSurfaceViewManager.newSprite(
                    5,
                    SpriteIds.fill,
                    screenWidth - sideWidth,
                    0,
                    tileColumns,
                    tileRows,
                    1.0f,
                    true);
            rightBar.anchor = 200;
            rightBar.useViewportScale = false;
            GLSurfaceViewManager.spriteRenderer.add(rightBar);
            texture = rightBar.texture;
            GLSurfaceViewManager.spriteRenderer.registerTexture(rightBar, texture);
        }
    }

    // Maps an anchor code to its screen x coordinate.
    public static int getPositionX(int position) {
        int x;
        // Codes 0 to 8 use the fit rectangle, 101 to 108 the content rectangle, 201 to 208 the
        // screen edges, and 301 to 308 the scaled source at its crop offset. Some codes in the 100
        // and 300 groups take the fit rectangle on this axis. Codes with no case, including the
        // 200 anchor of the fills, give 0.
        switch (position) {
            case 0:
                x = fitX;
                break;
            case 1:
                x = fitX;
                break;
            case 2:
                x = fitX;
                break;
            case 3:
                x = fitX;
                break;
            case 4:
                x = fitX + fitWidth;
                break;
            case 5:
                x = fitX;
                break;
            case 6:
                x = fitX + fitWidth;
                break;
            case 7:
                x = fitX;
                break;
            case 8:
                x = fitX + fitWidth;
                break;
            case 101:
                x = fitX;
                break;
            case 102:
                x = fitX;
                break;
            case 103:
                x = contentX;
                break;
            case 104:
                x = contentX + contentWidth;
                break;
            case 105:
                x = contentX;
                break;
            case 106:
                x = contentX + contentWidth;
                break;
            case 107:
                x = contentX;
                break;
            case 108:
                x = contentX + contentWidth;
                break;
            case 201:
                x = fitX;
                break;
            case 202:
                x = fitX;
                break;
            case 204:
                x = screenWidth;
                break;
            case 206:
                x = screenWidth;
                break;
            case 208:
                x = screenWidth;
                break;
            case 301:
                x = fitX;
                break;
            case 302:
                x = fitX;
                break;
            case 303:
                x = cropX;
                break;
            case 304:
                x = cropX + scaledSourceWidth;
                break;
            case 305:
                x = cropX;
                break;
            case 306:
                x = cropX + scaledSourceWidth;
                break;
            case 307:
                x = cropX;
                break;
            case 308:
                x = cropX + scaledSourceWidth;
                break;
            default:
                x = 0;
                break;
        }
        return x;
    }

    // Maps an anchor code to its screen y coordinate.
    public static int getPositionY(int position) {
        int y;
        // Pairs with getPositionX: code 0 is (fitX, fitY), 8 is the far corner of the fit, 104 is
        // (contentX + contentWidth, fitY), and 208 is (screenWidth, screenHeight). Codes absent
        // here, such as 201, give 0.
        switch (position) {
            case 0:
                y = fitY;
                break;
            case 1:
                y = fitY;
                break;
            case 2:
                y = fitY + fitHeight;
                break;
            case 3:
                y = fitY;
                break;
            case 4:
                y = fitY;
                break;
            case 5:
                y = fitY;
                break;
            case 6:
                y = fitY;
                break;
            case 7:
                y = fitY + fitHeight;
                break;
            case 8:
                y = fitY + fitHeight;
                break;
            case 101:
                y = contentY;
                break;
            case 102:
                y = contentY + contentHeight;
                break;
            case 103:
                y = fitY;
                break;
            case 104:
                y = fitY;
                break;
            case 105:
                y = contentY;
                break;
            case 106:
                y = contentY;
                break;
            case 107:
                y = contentY + contentHeight;
                break;
            case 108:
                y = contentY + contentHeight;
                break;
            case 202:
                y = screenHeight;
                break;
            case 203:
                y = fitY;
                break;
            case 204:
                y = fitY;
                break;
            case 207:
                y = screenHeight;
                break;
            case 208:
                y = screenHeight;
                break;
            case 301:
                y = cropY;
                break;
            case 302:
                y = cropY + scaledSourceHeight;
                break;
            case 303:
                y = fitY;
                break;
            case 304:
                y = fitY;
                break;
            case 305:
                y = cropY;
                break;
            case 306:
                y = cropY;
                break;
            case 307:
                y = cropY + scaledSourceHeight;
                break;
            case 308:
                y = cropY + scaledSourceHeight;
                break;
            default:
                y = 0;
                break;
        }
        return y;
    }

    public static void resetOverlays() {
        // Touches only the fill and the centred icon; the bar textures keep their ids. Requires
        // createOverlays to have run.
        overlayRight.texture.glTextureId = -1;
        overlayRight.texture.loaded = false;
        overlayLeft.texture.glTextureId = -1;
        overlayLeft.texture.loaded = false;
    }

    public static boolean isOverlayHandle(Texture texture) {
        // Compares by reference, so an equal but distinct Texture object gives false.
        if (texture == overlayRight.texture
                || texture == overlayLeft.texture) {
            return true;
        } else {
            return false;
        }
    }

    public static void setOverlayVisible(boolean visible) {
        // Only the fill and the icon change; the bars stay at the alpha they were created with.
        if (visible) {
            overlayRight.alpha = 1.0f;
            overlayLeft.alpha = 1.0f;
        } else {
            overlayRight.alpha = 0.0f;
            overlayLeft.alpha = 0.0f;
        }
    }

    public static int clampOffset(int position, int offset) {
        // Passes the offset through only for anchors 2 and 3; every other anchor gives 0.
        switch (position) {
            case 2:
            case 3:
                return offset;
            default:
                return 0;
        }
    }

    public static int signedOffset(int position, int offset) {
        // Negates the offset for anchors 1 and 2; every other anchor gives 0.
        switch (position) {
            case 1:
            case 2:
                return -offset;
            default:
                return 0;
        }
    }

    public static float getScale() {
        return scale;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScaledWidth() {
        return scaledWidth;
    }

    public static int getScaledHeight() {
        return scaledHeight;
    }

    public static int getBaseWidth() {
        return baseWidth;
    }

    public static int getBaseHeight() {
        return baseHeight;
    }

    public static int getViewX() {
        return viewX;
    }

    public static int getViewY() {
        return viewY;
    }

    public static int getSourceWidth() {
        return sourceWidth;
    }

    public static int getSourceHeight() {
        return sourceHeight;
    }

    /**
     * Width of the content after clipping to the screen, not the full scaled source width.
     */
    public static int getDrawWidth() {
        return contentWidth;
    }

    public static void setBounds(GameConfig config) {
        baseWidth = config.baseWidth;
        baseHeight = config.baseHeight;
        sourceWidth = config.viewWidth;
        sourceHeight = config.viewHeight;
        // Zeroing the screen size means getScreenWidth and getScreenHeight give 0 until
        // setScreenSize runs.
        screenWidth = 0;
        screenHeight = 0;
    }
}
