/*
 * Checks, under Robolectric, that each public field of ImageIds holds a distinct resource id whose
 * raw resource decodes to a bitmap. Each bitmap's size must match the four-digit width and height
 * at the end of the resource's name. The test also requires that there are more than 2000 ids.
 */
package jp.eltebex.bluestcresttrialbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameResImageIdsTest {

    /** The engine reads a texture's size from the end of its resource name (_WWWW_HHHH) and uploads the decoded bitmap. */
    @Test
    public void eachImageIdIsItsOwnImageOfTheSizeItsNameGives() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Set<Integer> seen = new HashSet<>();
        for (Field field : ImageIds.class.getFields()) {
            // getInt(null) reads the field as a static field.
            int id = field.getInt(null);
            // HashSet.add returns false for an id it has already seen, so the assertion names the
            // second field that shares it.
            assertTrue(field.getName() + " shares its id", seen.add(id));
            String name = res.getResourceName(id);
            // For example, for "tex_0128_0064" of length L, substring(L-9, L-5) is "0128" and
            // substring(L-4) is "0064".
            int width = Integer.parseInt(name.substring(name.length() - 9, name.length() - 5));
            int height = Integer.parseInt(name.substring(name.length() - 4));
            try (InputStream is = res.openRawResource(id)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // decodeStream returns null for data it cannot decode.
                assertNotNull(name, bitmap);
                assertEquals(name, width, bitmap.getWidth());
                assertEquals(name, height, bitmap.getHeight());
            }
        }
        assertTrue(seen.size() > 2000);
    }
}
