/*
 * Synchronizes item ownerships, unlocked achievements and leaderboard scores with the server, then
 * reports one combined result. run posts the three synchronize calls to the main thread and blocks
 * its own thread on a latch. Each step counts the latch down once when it finishes. A step that
 * fails sets its key in the shared isSynchronizationFailed map. When the latch opens, a second
 * main-thread post checks the map and calls onSuccess or onFailure on the FeatureDataListener.
 */
package com.garbevan.api.db;

import android.os.Handler;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class FeatureDataSynchronizationThread extends Thread {
    FeatureDataListener mFeatureDataListener = null;
    
    private static final String KEY_ITEM = "Items";
    private static final String KEY_ACHIEVEMENT = "Achievements";
    private static final String KEY_LEADERBOARD = "Leaderboards";
    /**
     * These are the keys of isSynchronizationFailed; the array length sets both the map capacity
     * and the latch count, so a new step needs a key here and its own countDown path.
     */
    static final String[] SYNC_ELEMENTS = { KEY_ITEM, KEY_ACHIEVEMENT, KEY_LEADERBOARD };
    private static final int SYNC_ELEMENT_NUM = SYNC_ELEMENTS.length;
    
    /**
     * Per-step failure flags, all false at the start; a step only ever sets its own key to true,
     * so success means no flag is true.
     */
    Map isSynchronizationFailed = new HashMap(SYNC_ELEMENT_NUM) {
        private static final long serialVersionUID = 1L;
        {
            for (String element : SYNC_ELEMENTS) {
                put(element, false);
            }
        }
    };
    
    public FeatureDataSynchronizationThread(FeatureDataListener listener) {
        mFeatureDataListener = listener;
    }
    @Override
    public void run() {
        // One count per step; each step must call onFinished exactly once on every path, or await
        // below blocks this thread forever.
        final CountDownLatch latch = new CountDownLatch(SYNC_ELEMENT_NUM);
        final Handler handler = new Handler(GarbevanController.getInstance().getAppContext().getMainLooper());
        
        // The three steps are started one after another on the main thread; this worker thread
        // only waits for their completions.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronizeItemOwnerships(new SynchronizeListener() {
                    @Override
                    public void onFinished() {
                        latch.countDown();
                    }
                });
                synchronizeUnlockedAchievements(new SynchronizeListener() {
                    @Override
                    public void onFinished() {
                        latch.countDown();
                    }
                });
                synchronizeLeaderboardScores(new SynchronizeListener() {
                    @Override
                    public void onFinished() {
                        latch.countDown();
                    }
                });
            }
        });
        
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt, the listener hears of the failure directly from this worker thread,
            // with a null error, and no result post follows.
            e.printStackTrace();
            mFeatureDataListener.onFailure(null);
            return;
        }
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                // ORs every flag; for example, {Items: true, Achievements: false, Leaderboards:
                // false} yields true, so a single failed step fails the whole sync.
                Boolean isFailed = false;
                for (Boolean failed : (Collection<Boolean>) isSynchronizationFailed.values()) {
                    isFailed |= failed;
                }
                if (isFailed) {
                    PNLog.w("synchronized timed out.");
                    // The step's own GarbevanError is not kept, so the listener receives null
                    // here.
                    mFeatureDataListener.onFailure(null);
                } else {
                    PNLog.i(LogFilter.DB, "All synchronized Finished. ");
                    mFeatureDataListener.onSuccess();
                }
            }
        });
    }
    
    /**
     * synchronize of item.
     * 
     * @param listener
     */
    final void synchronizeItemOwnerships(final SynchronizeListener listener) {
        // A disabled feature finishes at once without setting its flag, so it counts as succeeded.
        if ( GarbevanController.getInstance().getConfig().isItemsEnabled()) {
            ItemHistory.getInstance().startSynchronizationWithServer(new ItemHistory.syncServerListener() {
    @Override
    public void onException(Exception e) {
        PNLog.w("Exception, synchronized data of item. "+(e==null?"Exception is null":e.getMessage()));
        // Both onException and onFailure mark the item step failed; onSuccess leaves the flag
        // false, and each path calls onFinished once.
        isSynchronizationFailed.put(KEY_ITEM, true);
        listener.onFinished();
    }
                @Override
                public void onFailure(GarbevanError e) {
                    PNLog.w("Failed, synchronized data of item");
                    isSynchronizationFailed.put(KEY_ITEM, true);
                    listener.onFinished();
                }
                @Override
                public void onSuccess() {
                    PNLog.i(LogFilter.DB, "Success, synchronized data of item.");
                    listener.onFinished();
                }
            });
        } else {
            listener.onFinished();
        }
    }
    
    /**
     * synchronize of leaderboard.
     * 
     * @param listener
     */
    final void synchronizeLeaderboardScores(final SynchronizeListener listener) {
        // As with items, a disabled leaderboard feature finishes at once and counts as succeeded.
        if ( GarbevanController.getInstance().getConfig().isLeaderboardsEnabled()) {
            LocalLeaderboardDB.getInstance().startSynchronizationWithServer(new LocalLeaderboardDB.syncServerListener() {
                @Override
                public void onFailure(GarbevanError e) {
                    PNLog.w("Failed, synchronized data of leaderboard.");
                    // Only onFailure marks the leaderboard step failed; onSuccess leaves its flag
                    // false, and both paths call onFinished.
                    isSynchronizationFailed.put(KEY_LEADERBOARD, true);
                    listener.onFinished();
                }
                @Override
                public void onSuccess() {
                    PNLog.i(LogFilter.DB, "Success, synchronized data of leaderboard.");
                    listener.onFinished();
                }
            });
        } else {
            listener.onFinished();
        }
    }
    
    /**
     * synchronize of achievement. 
     * 
     * @param listener
     */
    final void synchronizeUnlockedAchievements(final SynchronizeListener listener) {
        // A disabled achievement feature likewise finishes at once and counts as succeeded.
        if ( GarbevanController.getInstance().getConfig().isAchievementEnabled()) {
            //sync
            LocalAchievementDB.getInstance().startSynchronizationWithServer(new LocalAchievementDB.syncServerListener() {
                @Override
                public void onException(Exception e) {
                    PNLog.w("Exception, synchronized data of achievement. "+(e==null?"Exception is null":e.getMessage()));
                    // Exception and failure both mark the achievement step failed before counting
                    // down.
                    isSynchronizationFailed.put(KEY_ACHIEVEMENT, true);
                    listener.onFinished();
                }
                @Override
                public void onFailure(GarbevanError e) {
                    PNLog.w("Failed, synchronized data of achievement.");
                    isSynchronizationFailed.put(KEY_ACHIEVEMENT, true);
                    listener.onFinished();
                }
                @Override
                public void onSuccess() {
                    PNLog.i(LogFilter.DB, "Success, synchronized data of achievement.");
                    listener.onFinished();
                }
            });
        } else {
            listener.onFinished();
        }
    }
}
