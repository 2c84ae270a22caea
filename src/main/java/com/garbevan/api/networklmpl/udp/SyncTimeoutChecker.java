/*
 * Runnable that checks whether the start-of-match sync has stalled by comparing the manager's
 * SyncDone counter with the value it held when the timeout counter was armed. If nothing has
 * changed, it reports a timeout failure to every registered session listener. For a null listener
 * entry it shows an alert dialog instead.
 */
package com.garbevan.api.networklmpl.udp;

import android.content.Context;

import com.garbevan.GameSessionListener;
import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.Collection;

class SyncTimeoutChecker implements Runnable {
	
	final InternetMatchManager internetMatchManager;

	SyncTimeoutChecker(InternetMatchManager internetMatchManager) {
		this.internetMatchManager = internetMatchManager;
	}

	public void run() {
		PNLog.i(LogFilter.MATCHSYNC, "Checks MatchSync Timeout. " + this.internetMatchManager.mReceivedSyncDoneInitialValue + " : " + this.internetMatchManager.mReceivedSyncDoneCount);
		// No SyncDone arrived since the counter was started
		if (this.internetMatchManager.mReceivedSyncDoneInitialValue == this.internetMatchManager.mReceivedSyncDoneCount) {
			PNLog.w("MatchSync Timeout.");
			// The listener map is read as raw values and cast. Entries may be null, so each one is
			// checked before use.
			for (GameSessionListener l : (Collection<GameSessionListener>) this.internetMatchManager.mGameSessionListeners.values()) {
				if (l != null)
				l.onFailure(this.internetMatchManager.mGameSession, null, "Synchronous processing timeout.");
				else {
					PNLog.e("Unsets GameSessionListener.");
					GarbevanController controller = GarbevanController.getInstance();
					// The alert is shown only when both the controller singleton and its app
					// context exist; otherwise the null entry is only logged.
					if( controller != null && controller.getAppContext() != null ){
						Context context = controller.getAppContext();
						controller.showAlertDialog(
								context.getString( R.string.PN_UI_Internet_Match ),
								context.getString( R.string.PN_MATCH_Synchronous_fail ) );
					}
				}
    		}
		}
	}

}
