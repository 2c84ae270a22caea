/*
 * Saves progress after one boot, overwrites two of those values in memory, and boots again to show
 * the second boot restores the saved values from SharedPreferences, along with the copy in the
 * "bcst" file.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import jp.eltebex.bluestcresttrialbase.ScenesHost;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scenes: what one run saves, the next run's boot reads back from SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class ScenesSaveDataTest {

    @Test
    public void progressSavedByOneRunIsReadBackByTheNext() {
        ScenesHost first = ScenesHost.start();
        assertTrue(first.runUntil(TitleScene.class, 120));
        // what the results stage saves after clearing stage 2
        SaveData.setStageOpenCount(3);
        SaveData.setKillAllRecord(2, 1);
        SaveData.setBestTimeRecordTotal(2, 95000L);
        SaveData.incStageClearCount(2);
        // saveSettings writes the values out. The two setters after it change memory only, so the
        // checks after the second boot show the values were reloaded rather than left over.
        SaveData.saveSettings();

        SaveData.setStageOpenCount(1);
        SaveData.setKillAllRecord(2, 0);
        ScenesHost second = ScenesHost.start();
        assertTrue(second.runUntil(TitleScene.class, 120));
        // All four values come back as saved, including the open count that was set back to 1 and
        // the kill-all record that was set back to 0.
        assertEquals(3, SaveData.getStageOpenCount());
        assertEquals(1, SaveData.getKillAllRecord(2));
        assertEquals(95000L, SaveData.getBestTimeRecordTotal(2));
        assertEquals(1, SaveData.getStageClearCount(2));
        // the copy kept in prefs "bcst"
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("bcst", Context.MODE_PRIVATE)
                .getInt("BluestStageOpenCount", 0));
    }
}
