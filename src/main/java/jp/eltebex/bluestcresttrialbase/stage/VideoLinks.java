/*
 * Holds two fixed tables of video links, indexed by number, plus static flags for the state of the
 * screen that shows them. initState resets the flags, including youtubeChecked, which lets
 * ensureOpenCount raise SaveData's server status to 1 once per reset. hasVideo and getVideoUrl
 * read the first table and getAltVideoUrl reads the second; a null entry means that index has no
 * link.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import jp.eltebex.bluestcresttrialbase.AppConfig;

public class VideoLinks{
    public static boolean firstRun;
    public static boolean ready;
    public static boolean paused = false;
    public static boolean adShown = false;

    /**
     * Holds 18 entries, indices 0 to 17; any index outside that range makes hasVideo and
     * getVideoUrl throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] videoUrls = {
            null,
            "http://www.youtube.com/watch?v=8L1IgWUhJaY",
            "http://www.youtube.com/watch?v=RPOksQbwQJ4",
            "http://www.youtube.com/watch?v=mGiOY5K237U",
            null,
            "http://www.youtube.com/watch?v=fPjFnz-eVsc",
            "http://www.youtube.com/watch?v=zMIxZ_k2IA0",
            "http://www.youtube.com/watch?v=iOg2WxdyxOU",
            "http://www.youtube.com/watch?v=yGFXE_Ce6lc",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
    };

    /**
     * Holds 35 entries, indices 0 to 34, and some links repeat under several indices;
     * getAltVideoUrl returns entries as they are, nulls included.
     */
    private static final String[] altVideoUrls = {
            null,
            "http://www.youtube.com/watch?v=NnHmZ4PMllo",
            null,
            "http://www.youtube.com/watch?v=a_xVSTRkB04",
            "http://www.youtube.com/watch?v=Dh4vIwy6Vko",
            null,
            "http://www.youtube.com/watch?v=8_QZHCL6KIw",
            "http://www.youtube.com/watch?v=Dh4vIwy6Vko",
            "http://www.youtube.com/watch?v=8_QZHCL6KIw",
            "http://www.youtube.com/watch?v=Dh4vIwy6Vko",
            "http://www.youtube.com/watch?v=Dh4vIwy6Vko",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            "http://www.youtube.com/watch?v=4ULfQzYeVbA",
            "http://www.youtube.com/watch?v=nEFBsMF8MTU"
    };

    /**
     * Resets every flag; clearing youtubeChecked here is what lets the body of ensureOpenCount run
     * again.
     */
    public static void initState() {
        firstRun = true;
        if (!firstRun) firstRun = (SaveData.getTrialMode() == 1);
        ready = true;
        paused = false;
        adShown = false;
        youtubeChecked = false;
    }

    public static boolean hasVideo(int index) {
        return videoUrls[index] != null;
    }

    public static String getVideoUrl(int index) {
        return hasVideo(index) ? videoUrls[index] : null;
    }

    public static boolean youtubeChecked = false;

    /**
     * The flag is set before the config check, so a skipped update is not retried until the next
     * initState. Otherwise a server status of 0 or below becomes 1, and a status of 1 or more is
     * left unchanged.
     */
    public static void ensureOpenCount() {
        if(youtubeChecked) {
            return;
        }
        youtubeChecked = true;
        if (AppConfig.skipStatusUpdate) {
            return;
        }

        int statusget = SaveData.getServerStatus();
        if (statusget >= 1) {
            return;
        }
        SaveData.setServerStatus(1);
    }

    public static String getAltVideoUrl(int index) {
        return altVideoUrls[index];
    }
}
