/*
 * Receives the result of each session touch started by HttpEventObserver and records it in the
 * observer's shared isAvailable flag.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.networklmpl.tcp.TCPBackChannel;

import java.util.Iterator;

class LocalSessionManagerListener extends NullSessionManagerListener {

	final HttpEventObserver observer;
	LocalSessionManagerListener( HttpEventObserver observer ) {

		this.observer = observer;
	}

	@Override
	public void onException(Exception exception) {
		// Clearing the flag stops further touches until startTouch sets it again. Every registered
		// listener then gets onError.
		observer.isAvailable = false;
		final Iterator i = observer.subsets.keySet().iterator();
		while( i.hasNext() ) {
			String id = (String)i.next();
			HttpEventObserverListener l = (HttpEventObserverListener)observer.subsets.get(id);
			if ( l!= null ) {
				l.onError( "error" );
			}
		}
	}

	@Override
	public void onFailure(final GarbevanError error) {
		// Same as onException, except that listeners get onDisconnect with the failure.
		observer.isAvailable = false;
		final Iterator i = observer.subsets.keySet().iterator();
		while( i.hasNext() ) {
			String id = (String)i.next();
			HttpEventObserverListener l = (HttpEventObserverListener)observer.subsets.get(id);
			if ( l!= null ) {
				l.onDisconnect( error );
			}
		}
	}

	@Override
	public void onSessionTouchSuccess() {
		// On success, when internet match is enabled, a noop message is also sent over the TCP
		// back channel.
		observer.isAvailable = true;
		if ( GarbevanController.getInstance().getConfig().isInternetMatchEnabled() ) {
		    // Keep TCP connection.
			TCPBackChannel.getInstance().sendMessage( "noop" );
		}
	}
}
