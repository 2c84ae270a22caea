/*
 * Keeps one process-wide TCP connection and passes its events to string-keyed listeners. open
 * starts a worker looper thread, creates a numbered TCPSocket and posts its start to that thread.
 * sendMessage and disconnect post to the same handler, so all socket work runs on the worker in
 * queue order. TCPSocket's overridden callbacks compare their number with the shared
 * SocketCounter. Only the current socket posts onConnect, onDisconnect, onError or onReceive to
 * each observer's own handler. Static entry points lock the class, while instance methods lock the
 * singleton.
 */
package com.garbevan.api.networklmpl.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garbevan.api.networklmpl.tcp.lib.SocketManager;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TCPBackChannel implements TCPConnection {

	/**
	 * Created lazily by getInstance; every static method works on this one instance.
	 */
	private static TCPBackChannel backchannel;
	/**
	 * Listener entries by key. Registering again with the same key replaces the earlier entry, and
	 * the socket callbacks loop over all values.
	 */
	HashMap<String, BackChannelStructure> observers;

	private static final String THREADNAME = "backchannel";

	private String host;
	private int port;

	// SocketManager for TCP Connection
	SocketManager  socket;
	/**
	 * Looper and handler of the most recent open call; sendMessage and disconnect post here.
	 */
	Looper workerthread;
	private Handler handler;

	// TCP Connecton ID
	static int SocketCounter = 0;


	private TCPBackChannel() {
		observers = new HashMap<String, TCPBackChannel.BackChannelStructure>();
	}
	
	/**
	 * Does nothing until open has set the handler. Otherwise stop of the connection open at this
	 * call is queued behind any pending sends, so lines posted earlier still reach the socket
	 * first, and an open right after it keeps its new connection. A failure while stopping is
	 * logged, not thrown.
	 */
	public static synchronized void disconnect() {
		PNLog.i(LogFilter.TCP, "Disconnect TCP connection.");
		final TCPBackChannel instance = TCPBackChannel.getInstance();
		final SocketManager socket = instance.socket;
		if( instance.handler != null ) {
			instance.handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						PNLog.i(LogFilter.TCP, "Stop TCP socket.");
						socket.stop("Called disconnect method.");
					}
					catch(Throwable e) {
						PNLog.e("Failed to close TCP socket. (" + e + ")");
					}
				}
			});
		}
	}
	
	public static synchronized TCPBackChannel getInstance() {
		if( backchannel == null ) {
			backchannel = new TCPBackChannel();
		}
		return backchannel;
	}
	
	/**
	 * Returns null when no listener is registered under the key.
	 */
	public static synchronized TCPBackChannelListener getObserver(String key) {
		BackChannelStructure structure = getInstance().observers.get(key);
		return structure==null?null:structure.listener;
	}
	
	/**
	 * Each call starts a fresh worker thread and socket and replaces handler, host and port, so
	 * later sends and disconnects reach only the newest connection. The connect itself is posted,
	 * so this method returns before it runs.
	 */
	public static synchronized void open(final String host, final int port) {
		// Connect to the specified address and port.
		// If connect succeeds, call TCPBackChannelListener.onConnect method.
		// If an error occurs during connecting, call TCPBackChannelListener.onError method.
		PNLog.i(LogFilter.TCP, "Open TCP connection.");

		final TCPBackChannel instance = TCPBackChannel.getInstance();
		
		// Create Worker thread
		HandlerThread t = new HandlerThread(THREADNAME, 5);
		// The thread must be started before getLooper below, which gives a looper only for a
		// running thread.
		t.start();

		// Create a new connection.
		// Callbacks from older connections are ignored once a newer one is created.
		instance.socket = new TCPSocket(++SocketCounter);

		// Save workerthread
		instance.workerthread = t.getLooper();
		instance.handler = new Handler(instance.workerthread);
		instance.host = host;
		instance.port = port;

		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Connect to TCP Server
					instance.socket.start(instance.workerthread, THREADNAME, host, port, "UTF8");
				}
				catch(Exception e) {
					PNLog.e("Failed to open TCP socket. (" + e + ")");
				}
			}
		});
	}
	
	/**
	 * Callbacks for this listener are posted to the calling thread's looper, so register from a
	 * thread that runs one, such as the main thread.
	 */
	public static synchronized void registerObserver(String key, TCPBackChannelListener observer) {
		BackChannelStructure structure = new BackChannelStructure();
		structure.listener = observer;
		structure.handler = new Handler(Looper.myLooper());
		getInstance().observers.put(key, structure);
	}
	
	public static synchronized void removeAllObservers() {
		getInstance().observers.clear();
	}
	
	public static synchronized void removeObserver(String key) {
		getInstance().observers.remove(key);
	}

	private static synchronized Collection<BackChannelStructure> observerSnapshot() {
		return new ArrayList<BackChannelStructure>(getInstance().observers.values());
	}

	private static synchronized String observerKeys() {
		return getInstance().observers.keySet().toString();
	}
	
	/**
	 * Delegates to the static disconnect, so it stops whichever socket is current, not necessarily
	 * the one this caller opened.
	 */
	@Override
	public synchronized void close() {
		PNLog.i(LogFilter.TCP, "Close TCP connection.");
		TCPBackChannel.disconnect();
	}
	
	@Override
	public synchronized String getAddress() {
		return host;
	}

	@Override
	public synchronized int getPort() {
		return port;
	}

	@Override
	public synchronized void sendMessage(final String message) {
		PNLog.i(LogFilter.TCP, "Send message : " + message);
		handler.post(
				new Runnable() {
					@Override
					public void run() {
						socket.sendLine(true, message);
					}
		});
	}
	
	
	/**
	 * Pairs a listener with a Handler on the thread it registered from.
	 */
	static class BackChannelStructure {
		public TCPBackChannelListener listener;
		public Handler handler;
	}
	
	static class TCPSocket extends SocketManager {

		/**
		 * Value of SocketCounter when this socket was made. Example: after two open calls
		 * SocketCounter is 2, so socket number 1 sees 1 != 2 in its callbacks and notifies nobody.
		 */
		int availableSocketNumber;

		TCPSocket(int availableSocketNumber) {
			this.availableSocketNumber = availableSocketNumber;
		}


		//--------------------------------------------------------------------------------
		// Callback methods from SocketManager.thread.
		//--------------------------------------------------------------------------------
		@Override
		synchronized protected void onConnect() {
			// Each listener gets onConnect on its own thread. An exception it throws is logged, so
			// the remaining listeners still run.
			if( SocketCounter == availableSocketNumber ) {
				PNLog.i(LogFilter.TCP, "TCP connection is opened.");
				Collection<BackChannelStructure> observers = TCPBackChannel.observerSnapshot();
				for( BackChannelStructure structure : observers ) {
					final TCPBackChannelListener listener = structure.listener;
					structure.handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								listener.onConnect(TCPBackChannel.getInstance());
							}
							catch(Throwable e) {
								PNLog.e(e);
							}
						}
					});
				}

			}
		}

		//--------------------------------------------------------------------------------
		// The method provides callback for socket disconnection.
		//--------------------------------------------------------------------------------
		@Override
		synchronized protected void onDisconnect(final String reason) {
			// Same current-socket check; the reason string reaches every listener unchanged.
			if( SocketCounter == availableSocketNumber ) {
				PNLog.i(LogFilter.TCP, "TCP connection is closed. " + reason);
				Collection<BackChannelStructure> observers = TCPBackChannel.observerSnapshot();
				for( BackChannelStructure structure : observers ) {
					final TCPBackChannelListener listener = structure.listener;
					structure.handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								listener.onDisconnect(reason);
							}
							catch(Throwable e) {
								PNLog.e(e);
							}
						}
					});
				}
			}
		}

		//--------------------------------------------------------------------------------
		// Callback method for errors which occur in SocketManager
		//--------------------------------------------------------------------------------
		@Override
		synchronized protected void onError(final Throwable e) {
			// An InterruptedException skips only the log line; listeners are still told, and they
			// receive just e.getMessage(), which can be null.
			if( SocketCounter == availableSocketNumber ){
				// InterruptedException is caused by socket close operation and is not logged.
				if( !(e instanceof InterruptedException) ) {
					PNLog.e(e);
				}
				Collection<BackChannelStructure> observers = TCPBackChannel.observerSnapshot();
				for( BackChannelStructure structure : observers ) {
					final TCPBackChannelListener listener = structure.listener;
					structure.handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								listener.onError(e.getMessage());
							}
							catch(Throwable t) {
								PNLog.e(t);
							}
						}
					});
				}
			}
		}
		//--------------------------------------------------------------------------------
		// The callback method when a string is received from the server.
		//--------------------------------------------------------------------------------
		@Override
		synchronized protected void onRecvLine(final String line) {
			// The key does not filter anything: every observer receives every line.
			if( SocketCounter == availableSocketNumber ) {
				PNLog.i(LogFilter.TCP, "Receive message : " + line);
				PNLog.i(LogFilter.TCP, "Keys : " + TCPBackChannel.observerKeys());
				Collection<BackChannelStructure> observers = TCPBackChannel.observerSnapshot();
				for( BackChannelStructure structure : observers ) {
					final TCPBackChannelListener listener = structure.listener;
					structure.handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								listener.onReceive(line, TCPBackChannel.getInstance());
							}
							catch(Throwable e) {
								PNLog.e(e);
							}
						}
					});
				}
			}
		}
	}

}
