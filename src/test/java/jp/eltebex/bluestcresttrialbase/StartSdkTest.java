package jp.eltebex.bluestcresttrialbase;

import static com.garbevan.api.SdkServicesTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garbevan.Garbevan;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.InternalSettings;
import com.garbevan.api.util.Preferences;

import jp.eltebex.bluestcresttrialbase.stage2.WheelScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's screens from the game's launcher, as the start runs them: the settings overlay's SDK button (300,320 once the
 * overlay is open) and the stage select's dashboard and leaderboard buttons (550,440 and 640,440) open the dashboard,
 * whose page makes its native requests; the social links made there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdkTest {

    private Start start;

    @After
    public void finish() throws Exception {
        start.finish();
    }

    /** Runs frames until the program did this (an event without its frame), 200 at most. */
    private boolean runUntilSaw(String what) {
        for (int i = 0; i < 200 && !start.saw(what); i++) {
            start.frames(1);
        }
        return start.saw(what);
    }

    /** The answer that the page in front got to this native request, which it makes now. */
    private String answer(String request) {
        start.now("native:" + request);
        start.frames(1);
        String answered = ": native " + request + " -> ";
        for (String event : start.events) {
            if (event.contains(answered)) {
                return event.substring(event.indexOf(answered) + answered.length());
            }
        }
        return null;
    }

    /** From the title, the settings overlay and its SDK button. */
    private void openTheDashboardFromTheSettings() {
        start.now("tap:750,50");
        start.frames(20);
        start.now("tap:300,320");
        start.frames(2);
    }

    @Test
    public void theGamesButtonsOpenTheDashboardWhosePagesShowThePostedTimeAndTheUnlockedAchievement() throws Exception {
        // a returning player who cleared stage 1 in 1:23.45 and raised the red and blue forces to 20000
        ScenesHost.presetPrefs(2, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putInt("BluestStageClearCount_1", 1).putLong("BluestBestTimeRecordTotal_1", 83450)
                .putInt("BluestForceExpRed", 20000).putInt("BluestForceExpBlue", 20000).commit();
        start = Start.launch(null);
        assertTrue(start.toTitle());

        // the first time, the privacy policy; once agreed, the SDK opens the dashboard's home itself
        openTheDashboardFromTheSettings();
        assertTrue(start.shown().toString(), start.saw("page privacy_policy.html"));
        assertEquals("{\"status\":\"ok\"}", answer("application/respond_to_agreement?is_agreed=true"));
        answer("dashboard/close");
        assertTrue(start.saw("closed DashboardActivity"));
        assertTrue(runUntilSaw("page index.html"));
        start.now("BACK");
        start.frames(30);
        start.now("tap:740,60");
        start.frames(2);

        // the stage select posts the time and unlocks stage 1's achievement and the red and blue forces' ones
        start.now("tap:50,430");
        assertTrue(start.runUntil(WheelScene.class, 100));
        String log = start.serverLog("POST /leaderboard/post {", "POST /achievement/unlock {");
        assertTrue(log, log.contains("POST /achievement/unlock {"));
        assertTrue(Garbevan.isAchievementUnlocked(5));
        assertTrue(Garbevan.isAchievementUnlocked(6));
        start.frames(20);

        start.now("tap:640,440");
        start.frames(2);
        assertTrue(start.saw("page leaderboards.html"));
        String scores = answer("leaderboard/scores?leaderboard=2&offset=0&limit=20");
        assertTrue(scores, scores.contains("\"value\":8345"));
        start.now("BACK");
        start.frames(30);

        start.now("tap:550,440");
        start.frames(2);
        start.now("link:achievements.html");
        start.frames(1);
        assertTrue(start.saw("page achievements.html"));
        String unlocks = answer("achievement/unlocks");
        assertTrue(unlocks, unlocks.matches(".*\"unlocks\":\\[\\{[^]]*\"id\":1[,}].*"));
    }

    @Test
    public void theDashboardLinksFacebookWhichTheNextStartVerifiesAndTwitterWhereTheGamesTweetsGo() throws Exception {
        // the privacy policy was agreed to before
        Preferences.saveStateOfAgreement(RuntimeEnvironment.getApplication(), InternalSettings.mAgreementVersion, true);
        start = Start.launch(null);
        assertTrue(start.toTitle());
        openTheDashboardFromTheSettings();
        assertTrue(start.shown().toString(), start.saw("page index.html"));

        // Facebook's sign-in (its stand-in) makes the token that the server links
        assertEquals("{\"status\":\"ok\"}", answer("facebook/link"));
        String token = GarbevanController.getInstance().getInternalSettings().getFacebookKey();
        String log = start.serverLog("POST /social/link {");
        assertTrue(log, log.contains("network=facebook, token=" + token + "}"));
        assertTrue(Garbevan.isFacebookLinked());
        // its graph: the linked user's profile, and a post to the wall, which leaves the server reached (the next start)
        String profile = answer("facebook/profile");
        assertTrue(profile, profile.contains("\"username\":\"" + Garbevan.getCurrentUser().getUsername() + "\""));
        assertEquals("{\"status\":\"ok\"}", answer("facebook/post_to_wall?message=hi"));

        // the next start verifies the link with the server, which gives the token back with no sign-in
        start = start.restart();
        assertTrue(start.toTitle());
        await(() -> token.equals(GarbevanController.getInstance().getInternalSettings().getFacebookKey()));
        openTheDashboardFromTheSettings();
        assertEquals("{\"status\":\"ok\",\"has_access_token\":\"true\"}", answer("social/has_access_token?service=facebook"));
        assertEquals("{\"status\":\"ok\"}", answer("social/unlink?service=facebook"));
        assertFalse(Garbevan.isFacebookLinked());
        assertNull(GarbevanController.getInstance().getInternalSettings().getFacebookKey());

        // Twitter: the account's token and secret are linked, and the game's tweets go to the server
        assertEquals("{\"status\":\"ok\"}", answer("twitter/link?account=tw-token&password=tw-secret"));
        assertTrue(Garbevan.isTwitterLinked());
        // the linked id's icon, from Twitter (its stand-in); an id that no one linked has none
        String verified = answer("twitter/verify");
        String id = verified.replaceAll(".*\"id\":(\\d+).*", "$1");
        String icon = answer("user/twitterIconUrl?user_id=" + id);
        assertTrue(verified + " " + icon, icon.matches("\\{\"status\":\"ok\",\"url\":\"http:.*profile_images\\\\/" + id + "\\\\/.*\"}"));
        assertEquals("{\"status\":\"ok\"}", answer("user/twitterIconUrl?user_id=999"));
        final boolean[] posted = new boolean[1];
        Garbevan.postTweet("Stage 1 cleared", new Garbevan.PostTweetListener() {
            public void onSuccess() {
                posted[0] = true;
            }

            public void onFailure(GarbevanError error) {
            }
        });
        await(() -> posted[0]);
        log = start.serverLog("POST /twitter/say {");
        assertTrue(log, log.contains("text=Stage 1 cleared}"));
    }
}
