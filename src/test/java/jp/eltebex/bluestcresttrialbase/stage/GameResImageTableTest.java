package jp.eltebex.bluestcresttrialbase.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.ScenesHost;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game resources: ImageTable's groups and filters over ImageIds, as the boot and a stage run them. */
@RunWith(RobolectricTestRunner.class)
public class GameResImageTableTest {

    private static int queueSize() throws Exception {
        Field field = ImageTable.class.getDeclaredField("queueSize");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void bootLoadsTheSizedImagesInSixtyGroupsAndTheFiltersQueueByName() throws Exception {
        assertTrue(ScenesHost.start().runUntil(TitleScene.class, 120));

        // AppActivity.reset built the groups that LoadScene loaded one a frame: every sized image once, in order,
        // and a group empty only once every image is in an earlier one
        int[][] ranges = ImageTable.groupRanges;
        assertEquals(60, ranges.length);
        assertEquals(1, ranges[0][0]);
        for (int i = 1; i < 60; i++) {
            assertEquals("group " + i, ranges[i - 1][1] + 1, ranges[i][0]);
            assertTrue("group " + i, ranges[i][0] <= ranges[i][1] || ranges[i][0] > 359);
        }
        assertEquals(359, ranges[59][1]);

        // a stage's release list: the ImageIds fields named by prefix, each once, emptied by the flush
        ImageTable.reloadFieldIndex(false);
        ImageTable.enqueue("result");
        assertEquals(3, queueSize());
        ImageTable.enqueue(ImageIds.resultBadge);
        assertEquals(3, queueSize());
        ImageTable.flushQueue();
        assertEquals(0, queueSize());
    }
}
