/*
 * Callbacks for registered parties when a session touch fails.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.GarbevanError;

public interface HttpEventObserverListener {
	public void onError( String error );
	public void onDisconnect( GarbevanError error );
}
