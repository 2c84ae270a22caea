/*
 * Runs requests one after another through the shared DedupRequestManager. execute(List) registers
 * the task and starts it only when the manager returns a positive counter; each finished task then
 * asks the manager for a pending one and starts it with the next counter. Before sending, the
 * counter and a verifier computed from the game secret, session ID and counter are appended to the
 * parameters.
 */
package com.garbevan.api.tasks;

import android.os.AsyncTask;

import com.garbevan.GarbevanController;
import com.garbevan.api.manager.DedupRequestManager;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.util.MiscUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public abstract class DedupTask extends GarbevanTask {

	private DedupRequestManager mDedupRequestManager;
	private int dedupCounter;
	private List params;
	
	public DedupTask(HTTPService httpService, String url,
			ManagerListener listener) {
		super(httpService, url, listener, true);
		init();
	}
	
	public DedupTask(HTTPService httpService, String url,
			ManagerListener listener, boolean isPostRequest) {
		super(httpService, url, listener, isPostRequest);
		init();
	}
	
	private void init() {
		mDedupRequestManager = GarbevanController.getInstance().getDedupRequestManager();
	}

	@Override
	public AsyncTask execute(List params) {
		this.params = params;
		// For a counter of zero or less the task is not started here; it runs only if a finishing
		// task later gets it back from getPendingTask.
		int c = mDedupRequestManager.request(this);
		if ( c > 0 )
			execute(c);
		return this;
	}
	
	private void execute( int counter ) {
		this.dedupCounter = counter;
		// Adds to the caller's list, which must therefore accept add.
		params.add(new BasicNameValuePair("dedup_counter", String.valueOf(dedupCounter)));
		params.add(new BasicNameValuePair("verifier", MiscUtil.getVerifier(GarbevanController.getInstance().getConfig().getGameSecret(), GarbevanController.getSessionID(), dedupCounter)));
		super.execute(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		DedupTask dedupTask = mDedupRequestManager.getPendingTask();
		if ( dedupTask != null ) {
			// Example: a task sent with counter 4 starts the pending one with 5, after its own
			// result has been dispatched.
			dedupTask.execute(dedupCounter+1);
		}
	}
}
