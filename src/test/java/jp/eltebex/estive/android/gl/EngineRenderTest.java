/*
 * Checks the engine's drawing through EngineTestHost, whose recording GL keeps only the calls of
 * the last drawn frame. The tests cover sprite placement and draw order, which sprites survive a
 * scene change, how ViewportLayout maps anchor codes onto letterboxed and pillarboxed screens, and
 * which glyphs number and time sprites crop. Draw positions are read from glDrawTexiOES arguments,
 * and glyphs from the crop arrays passed to glTexParameteriv, which the host copies at call time.
 * Sprites are built in the scene's load hook, so they exist once the scene loads its resources.
 */
package jp.eltebex.estive.android.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.SpriteIds;
import jp.eltebex.estive.android.gl.EngineTestHost.Call;
import jp.eltebex.estive.android.gl.EngineTestHost.TestScene;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.clock.TimeDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineRenderTest {

    /**
     * Keeps x, y, width and height of a glDrawTexiOES call, skipping its z argument at index 2.
     */
    private static int[] rect(Call draw) {
        return new int[] {draw.arg(0), draw.arg(1), draw.arg(3), draw.arg(4)};
    }

    /** The glyph index each draw of a digit sprite cropped, from the crop rectangles it set (5 x 3 glyphs). */
    private static List<Integer> glyphs(EngineTestHost host, int glyphWidth, int glyphHeight) {
        List<Integer> glyphs = new ArrayList<>();
        for (Call call : host.calls("glTexParameteriv")) {
            int[] crop = (int[]) call.args[2];
            // The column comes from the crop's x and the row from its y, with five glyphs per row;
            // for instance a crop x of 481 and y of 437 with 160 by 146 glyphs gives 480 / 160 + 5
            // * (438 / 146 - 1) = 3 + 10 = 13.
            glyphs.add((crop[0] - 1) / glyphWidth + 5 * ((crop[1] + 1) / glyphHeight - 1));
        }
        return glyphs;
    }

    @Test
    public void spritesAreUploadedAndDrawnBackToFrontAtTheirPlace() {
        EngineTestHost host = new EngineTestHost();
        host.scene.onLoad = () -> {
            TileSprite front = GLSurfaceViewManager.createSprite(1, SpriteIds.startButton, 100, 50, false, 1.0f);
            TileSprite back = GLSurfaceViewManager.createSprite(5, SpriteIds.bgmLabel, 300, 200, false, 1.0f);
            GLSurfaceViewManager.spriteRenderer.add(front);
            GLSurfaceViewManager.spriteRenderer.add(back);
        };
        // Five frames let the scene load, and the host clears its record before each drawn frame,
        // so the asserts below see only the last frame.
        host.start(800, 480).frames(5);

        List<Call> draws = host.calls("glDrawTexiOES");
        assertEquals(2, draws.size());
        // back (depth 5) first, then front (depth 1); y counts from the bottom of the surface
        assertEquals("[300, 200, 80, 80]", Arrays.toString(rect(draws.get(0))));
        // The front sprite is 80 high at y 50 from the top, so on a 480-high surface its bottom is
        // at 480 - 50 - 80 = 350; the back one gives 480 - 200 - 80 = 200.
        assertEquals("[100, 350, 240, 80]", Arrays.toString(rect(draws.get(1))));
        assertTrue(GLSurfaceViewManager.loadTexture(SpriteIds.startButton).loaded);
        // At scale 1.0, the front sprite's draw width of 240 above matches this source width.
        assertEquals(240, GLSurfaceViewManager.loadTexture(SpriteIds.startButton).sourceWidth);
    }

    @Test
    public void sceneTeardownKeepsOnlyRegisteredSprites() {
        EngineTestHost host = new EngineTestHost();
        host.scene.onLoad = () -> {
            TileSprite kept = GLSurfaceViewManager.createSprite(1, SpriteIds.startButton, 100, 50, false, 1.0f);
            // Only this sprite is registered with the renderer; the bgmLabel sprite added below is
            // not.
            GLSurfaceViewManager.spriteRenderer.registerTexture(kept, kept.texture);
            GLSurfaceViewManager.spriteRenderer.add(kept);
            GLSurfaceViewManager.spriteRenderer.add(
                    GLSurfaceViewManager.createSprite(1, SpriteIds.bgmLabel, 300, 200, false, 1.0f));
        };
        host.start(800, 480).frames(5);
        assertEquals(2, host.calls("glDrawTexiOES").size());

        // The release hook swaps in a fresh scene that adds nothing, so after the teardown that
        // state 3 leads to, the frames draw only what the renderer kept.
        host.scene.onRelease = () -> GameProcess.scene = new TestScene();
        GameProcess.state = 3;
        host.frames(6);
        List<Call> draws = host.calls("glDrawTexiOES");
        assertEquals(1, draws.size());
        // The one remaining draw at x 100 is the registered startButton sprite.
        assertEquals(100, draws.get(0).arg(0));
    }

    @Test
    public void anchorCodesPlaceTheLetterboxedAreaAndTheScreenEdges() {
        // ViewportLayout is static, so this test sets its 800 x 480 base from the test process's
        // config without starting a host.
        ViewportLayout.setBounds(new EngineTestHost.TestProcess().createStage());

        // An 800 x 600 screen is narrower than the base, so the 800 x 480 area is centred with
        // (600 - 480) / 2 = 60 px bands above and below; codes 0, 4, 8 and 107 land on that area's
        // corners, and codes 200 and 208 on the screen's corners.
        ViewportLayout.setScreenSize(800, 600);
        int[][] expected = {{0, 0, 60}, {4, 800, 60}, {8, 800, 540}, {107, 0, 540}, {200, 0, 0}, {208, 800, 600}};
        for (int[] e : expected) {
            assertEquals("x of " + e[0], e[1], ViewportLayout.getPositionX(e[0]));
            assertEquals("y of " + e[0], e[2], ViewportLayout.getPositionY(e[0]));
        }
        assertEquals(1.0f, ViewportLayout.getScale(), 0.0f);

        // At 1600 x 800 the area is 800 high and 800 * 800 / 480 = 1333.3 px wide, taken as 1334,
        // which leaves (1600 - 1334) / 2 = 133 px on each side; the scale is that width over the
        // base width 800.
        ViewportLayout.setScreenSize(1600, 800);
        assertEquals(133, ViewportLayout.getPositionX(0));
        assertEquals(133 + 1334, ViewportLayout.getPositionX(4));
        // Code 204 gives the screen's right edge, past the game area's right edge at 133 + 1334 =
        // 1467.
        assertEquals(1600, ViewportLayout.getPositionX(204));
        assertEquals(1334 / 800.0f, ViewportLayout.getScale(), 0.0001f);
    }

    @Test
    public void numberSpritesDrawDigitsSignAndDecimalPoint() {
        EngineTestHost host = new EngineTestHost();
        NumberSprite[] number = new NumberSprite[1];
        host.scene.onLoad = () -> {
            number[0] = GLSurfaceViewManager.createAnimatedSprite(1, SpriteIds.titlePanel, 0, 0,
                    1234, 0, 2, false, false, 1.0f, true);
            GLSurfaceViewManager.spriteRenderer.add(number[0]);
        };
        host.start(800, 480).frames(5);
        // drawn from the last digit leftwards: 12.34 (13 = the decimal point)
        assertEquals("[4, 3, 13, 2, 1]", glyphs(host, 160, 146).toString());

        // Drawing runs right to left, so the sign glyph 11 comes after the 7.
        number[0].setDisplay(-7, 0, 0, false, true, false);
        host.frames(2);
        assertEquals("[7, 11]", glyphs(host, 160, 146).toString());

        // 123456 does not fit in the 4 digits asked for, so it shows as 9999.
        number[0].setDisplay(123456, 4, 0, true, false, false);
        host.frames(2);
        assertEquals("[9, 9, 9, 9]", glyphs(host, 160, 146).toString());
    }

    @Test
    public void timeDisplaysFormatHoursMinutesSecondsAndFractions() {
        EngineTestHost host = new EngineTestHost();
        TimeDisplay[] time = new TimeDisplay[1];
        host.scene.onLoad = () -> {
            // 125000 ms is 2 min 5 s with no fraction, so the digits 0, 2 and 0, 5 sit around the
            // colon.
            time[0] = GLSurfaceViewManager.createAnimation(1, SpriteIds.titlePanel, 0, 0, 125000L, 28, 1.0f, true);
            GLSurfaceViewManager.spriteRenderer.add(time[0]);
        };
        host.start(800, 480).frames(5);
        // mm:ss.ff: 14 = the colon, 13 = the point
        assertEquals("[0, 2, 14, 0, 5, 13, 0, 0]", glyphs(host, 160, 146).toString());

        // 3723045 ms = 3600000 + 120000 + 3000 + 45, so format 1 shows four hour digits and three
        // fraction digits: 0001:02:03.045.
        time[0].setTimeWithFormat(3723045L, 1);
        host.frames(2);
        assertEquals("[0, 0, 0, 1, 14, 0, 2, 14, 0, 3, 13, 0, 4, 5]", glyphs(host, 160, 146).toString());

        // 100 hours does not fit the two hour digits of format 15, which then shows its maximum,
        // 99:59:59.
        time[0].setTimeWithFormat(100L * 3600000L, 15);
        host.frames(2);
        assertEquals("[9, 9, 14, 5, 9, 14, 5, 9]", glyphs(host, 160, 146).toString());
    }

    @Test
    public void pillarboxBarsWiderThanATileEndWhereTheGameAreaStarts() {
        EngineTestHost host = new EngineTestHost();
        // This screen is wider than the base, so tiled bars fill each side of the game area.
        host.start(2400, 1080).frames(5);

        // the left bar's tiles: all draws left of the middle
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        for (Call draw : host.calls("glDrawTexiOES")) {
            // Draws that start left of the middle, x 1200, belong to the left bar; left and right
            // track the span those draws cover.
            if (draw.arg(0) < 1200) {
                left = Math.min(left, draw.arg(0));
                right = Math.max(right, draw.arg(0) + draw.arg(3));
            }
        }
        assertTrue(left <= 0);
        // the game area is 1800 px wide: it starts at x 300 (anchor 103)
        assertEquals(300, ViewportLayout.getPositionX(103));
        // The bar's tiles stop exactly at the game area's left edge rather than running past it.
        assertEquals(300, right);
    }
}
