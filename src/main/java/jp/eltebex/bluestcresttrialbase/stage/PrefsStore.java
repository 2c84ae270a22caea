/*
 * Saves selected SaveData values to a private Android SharedPreferences file. loadPrefs opens that
 * file and must run first, because saveToPrefs does nothing while the static prefs handle is null,
 * and every caller shares that handle. saveToPrefs stores stage progress, force values, chosen
 * message slots, the exp chip and three stage clear counts under fixed keys.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore{

    private static SharedPreferences prefs;

    /**
     * This single instance is created eagerly, and getInstance is the only way to reach loadPrefs,
     * the one non-static method.
     */
    private static final PrefsStore instance = new PrefsStore();

    private PrefsStore() {
    }

    public static final PrefsStore getInstance() {
        return instance;
    }

    /**
     * Writes through commit, which runs synchronously, so the values are written to storage before
     * the method returns; no code here reads these keys back.
     */
    public static void saveToPrefs() {
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Stage progress
        editor.putInt("BluestStageOpenCount", SaveData.getStageOpenCount());
        editor.putInt("BluestPlayStage", SaveData.getPlayStage());

        // Player stats
        editor.putInt("BluestSelectForceG", SaveData.getSelectForceG());
        editor.putInt("BluestSelectForceYR", SaveData.getSelectForceYR());
        editor.putInt("BluestSelectForceB", SaveData.getSelectForceB());
        editor.putInt("BluestSelectForceP", SaveData.getSelectForceP());
        editor.putInt("BluestForceExpGreen", SaveData.getForceExpGreen());
        editor.putInt("BluestForceExpRed", SaveData.getForceExpRed());
        editor.putInt("BluestForceExpBlue", SaveData.getForceExpBlue());
        editor.putInt("BluestSkillForceLevelN", SaveData.getSkillForceLevelN());
        editor.putInt("BluestSkillForceExpN", SaveData.getSkillForceExpN());
        // Only message slots 38 to 47 and slot 54 are stored, each under a key ending in its
        // index.
        editor.putInt("BluestMessageInfo38", SaveData.getMessageInfo(38));
        editor.putInt("BluestMessageInfo39", SaveData.getMessageInfo(39));
        editor.putInt("BluestMessageInfo40", SaveData.getMessageInfo(40));
        editor.putInt("BluestMessageInfo41", SaveData.getMessageInfo(41));
        editor.putInt("BluestMessageInfo42", SaveData.getMessageInfo(42));
        editor.putInt("BluestMessageInfo43", SaveData.getMessageInfo(43));
        editor.putInt("BluestMessageInfo44", SaveData.getMessageInfo(44));
        editor.putInt("BluestMessageInfo45", SaveData.getMessageInfo(45));
        editor.putInt("BluestMessageInfo46", SaveData.getMessageInfo(46));
        editor.putInt("BluestMessageInfo47", SaveData.getMessageInfo(47));
        editor.putInt("BluestMessageInfo54", SaveData.getMessageInfo(54));
        editor.putInt("BluestPlayExpChip", SaveData.getPlayExpChip());
        editor.putInt("BluestStageClearCount_1", SaveData.getStageClearCount(1));
        editor.putInt("BluestStageClearCount_2", SaveData.getStageClearCount(2));
        editor.putInt("BluestStageClearCount_3", SaveData.getStageClearCount(3));

        editor.commit();
    }

    public void loadPrefs(Context context) {
        // Each key is written back with its stored value or, in a new file, with a default of 100,
        // 2 or 1. All three keys therefore exist after the first call, and values already stored
        // are kept.
        prefs = context.getSharedPreferences("bcst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("version", prefs.getInt("version", 100));
        editor.putInt("trial", prefs.getInt("trial", 2));
        editor.putInt("statusget", prefs.getInt("statusget", 1));
        editor.commit();
    }
}
