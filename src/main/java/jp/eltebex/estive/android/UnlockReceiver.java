/*
 * Handles the user-present broadcast that GameController.resume registers while the keyguard is
 * up. On receipt it re-enables surface drawing, clears the lock flag and status, and asks the host
 * to suspend. It then unregisters itself, so it fires once per registration.
 */
package jp.eltebex.estive.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.eltebex.estive.android.state.AppState;

class UnlockReceiver extends BroadcastReceiver {
    final GameController ga; 
    private Activity activity;
    public UnlockReceiver(GameController ga,Activity activity) {
        super();
        this.ga = ga;
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
		ga.surfaceManager.setClearScreen(false);
		AppState.keyguardLocked = false;
    	ga.clearDisplayLock();
    	GameController.host.suspendGame();
		// Because of this, the next pause's unregister throws IllegalArgumentException, which
		// pause catches.
		activity.unregisterReceiver(ga.unlockReceiver);
    }
}
