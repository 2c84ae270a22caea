/*
 * Receives the combined outcome of item, achievement and leaderboard synchronization.
 */
package com.garbevan.api.db;

import com.garbevan.GarbevanError;

interface FeatureDataListener {
    public void onSuccess();
    public void onFailure(GarbevanError e);
}
