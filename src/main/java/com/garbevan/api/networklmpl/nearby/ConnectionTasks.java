/*
 * Runs the Bluetooth RFCOMM side of a nearby match on background threads. One shared accept thread
 * listens for incoming peers and hands each accepted socket to the current listener. Each
 * ConnectThread dials one host device a bounded number of times and reports success or failure.
 * stopAccept ends the accept loop by closing the server socket and clearing the flag the thread
 * checks before each accept.
 */
package com.garbevan.api.networklmpl.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.util.UUID;

public class ConnectionTasks {

	// ======================================================
	//  Initialize
	// ======================================================
	private static ConnectionTasks instance = null;
	public static ConnectionTasks getInstance() {
		if (instance == null) {
			instance = new ConnectionTasks();
		}
		return instance;
	}
	
	private ConnectionTasks() {}
	
	// ======================================================
	//  Motion
	// ======================================================
	
	/*--------------------------------*
	 *  Accept Thread
	 *--------------------------------*/
	private AcceptThread acceptThread = null;

	/**
	 * A first call, or one after stopAccept, opens a server socket and thread; later calls reuse that
	 * thread. If opening the socket throws, the IOException propagates and acceptThread stays
	 * null, so a later call tries again.
	 */
	protected synchronized void startAccept(UUID uuid, AcceptThreadListener listener) throws IOException {
		if (acceptThread == null) {
			acceptThread = new AcceptThread(uuid);
			acceptThread.start();
		}
		// Set on every call, so the most recent caller receives later accepted sockets.
		acceptThread.listener = listener;
	}

	protected synchronized void stopAccept() {
		if (acceptThread != null) {
            if (acceptThread.serverSocket != null) {
                try {
                     // Closing the socket makes a blocked accept() throw at once, so the thread
                     // does not wait out the rest of its 20-second timeout before it can see the
                     // cleared flag.
                     acceptThread.serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			// The run loop checks this flag before each accept, so the thread ends after its
			// current pass.
			acceptThread.isThreadAvailable = false;
			acceptThread = null;
		}
	}

	/*--------------------------------*
	 *  Accept Thread (class)
	 *--------------------------------*/
	class AcceptThread extends Thread {
		
		// ======================================================
		//  Constant (static)
		// ======================================================
		/** Accept connection timeout. (milliseconds) */
		private static final int ACCEPT_TIMEOUT_MILLIS = 20 * 1000;
		private static final String SERVICE_NAME = "GarbevanLocalMatch";
		private static final String TIMED_OUT_MESSAGE = "Connection timed out"; 

		// ======================================================
		//  Member
		// ======================================================
		BluetoothServerSocket serverSocket = null;
		volatile boolean isThreadAvailable = false;
		private BluetoothAdapter btAdapter = null;
		AcceptThreadListener listener = null;
		
		// ======================================================
		//  Initialize
		// ======================================================
		public AcceptThread(UUID uuid) throws IOException {
			super();
			
			btAdapter = BluetoothController.getBluetoothAdapter();
			// Registers a service record under SERVICE_NAME and the given UUID. A peer can reach
			// it only with the same UUID, which ConnectThread takes from NearbyManager.myUUID.
			serverSocket = btAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, uuid);
			isThreadAvailable = true;
		}
		
		// ======================================================
		//  Motion
		// ======================================================
		@Override
		public void run() {
			while (isThreadAvailable) {
	           BluetoothSocket socket = null;
	           try {
	               PNLog.i(LogFilter.LOCAL_MATCH, "BluetoothServerSocket Accept start.");               
	               // Blocks for up to 20 000 ms. A timeout and every other IOException, including
	               // the one raised when stopAccept closes the socket, reach the catch and loop
	               // back.
	               socket = serverSocket.accept(ACCEPT_TIMEOUT_MILLIS);
	               PNLog.i(LogFilter.LOCAL_MATCH, "BluetoothServerSocket Accept finish.");               
	           } catch (IOException e) {
	        	   PNLog.w("Happend IOException. " + e.getMessage());
	        	   if (TIMED_OUT_MESSAGE.equals(e.getMessage())) {
	        		   // Accept timeout, continue.
	        	   }
	               continue; // 再リスン
	           }

	           PNLog.i(LogFilter.LOCAL_MATCH, "Success Accept. ");
	           // 接続完了
	           listener.onAccepted(socket);
			}
		}
	}

	/*--------------------------------*
	 *  Accept Thread Listener
	 *--------------------------------*/
	public interface AcceptThreadListener {
		public void onAccepted(BluetoothSocket socket);
	}

	/*--------------------------------*
	 *  Connect Thread
	 *--------------------------------*/
	public class ConnectThread extends Thread {

		// ======================================================
		//  Constant (static)
		// ======================================================
		private static final int MAX_RETRY_TIMES = 3;
		
		// ======================================================
		//  Member
		// ======================================================
		private int retryTimes = MAX_RETRY_TIMES;
		private BluetoothDevice hostDevice = null;

		private ConnectThreadListener listener = null;

		// ======================================================
		//  Initialize
		// ======================================================
		public ConnectThread(BluetoothDevice device, ConnectThreadListener listener) {
			super();
			this.hostDevice = device;
			this.listener = listener;
		}

		// ======================================================
		//  Motion
		// ======================================================
		@Override
		public void run() {
			BluetoothSocket socket = null;
			// Each pass uses up one attempt before trying, so the log shows the attempts left: 2
			// on the first try and 0 on the last. Three failures in a row lead to onFailure.
			// retryTimes is never reset, so a ConnectThread object is good for one run.
			while (retryTimes > 0) {
				retryTimes--;
				PNLog.d(LogFilter.LOCAL_PAIRING, "Try connect. " + hostDevice.getAddress() + " RetryTimes is " + retryTimes);

				try {
					// A new socket is made for each attempt because a socket whose connect failed
					// is closed below. A failure to create the socket also uses up an attempt.
					socket = hostDevice.createRfcommSocketToServiceRecord(NearbyManager.myUUID);

				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}

				try {
					// Blocks until the link is connected or fails. On success the open socket goes
					// to the listener and run returns, so onFailure is not reached.
					socket.connect();
					PNLog.i(LogFilter.LOCAL_PAIRING, "Finish BluetoothSocket::connect. " + hostDevice.getAddress());
					listener.onSuccess(socket);
					return;
				} catch (IOException e) {
					PNLog.w(e.getMessage());
					try {
						socket.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			listener.onFailure();
		}
	}

	/*--------------------------------*
	 *  Connect Thread Listener
	 *--------------------------------*/
	public interface ConnectThreadListener {
		void onSuccess(BluetoothSocket socket);
		void onFailure();
	}
}
