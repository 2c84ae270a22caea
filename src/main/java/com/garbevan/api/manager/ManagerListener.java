/*
 * Failure, completion and exception callbacks shared by every manager listener.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanError;

public interface ManagerListener {
	
	public abstract void onFailure(GarbevanError error);
	
	public abstract void onComplete();
	
	public abstract void onException(Exception exception);

}
