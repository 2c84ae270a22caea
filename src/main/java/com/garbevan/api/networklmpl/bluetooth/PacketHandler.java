package com.garbevan.api.networklmpl.bluetooth;

import java.util.LinkedList;

/**
 * Packet Handlers. Packets are added to a queue and handed to
 * handlePacket(p) by the runner thread.
 */
public abstract class PacketHandler implements Runnable {

	private LinkedList<BluetoothPacket> queue = new LinkedList<BluetoothPacket>();
	/** Whether the runner still holds packets that it took off the queue. */
	private volatile boolean handling;
	protected PacketEventListener listener;

	public PacketHandler(PacketEventListener l) {
		listener = l;
	}

	public final void addToQueue(BluetoothPacket p) {
		synchronized (queue) {
			try {
				if (p != null && queue != null) {
					queue.offer(p);
				}
			} finally {
				queue.notifyAll();
			}
		}
	}

	/**
	 * handlePacket is responsible for all functions that should need to be
	 * handled when receiving packet types, to notify the listener in case
	 * anything needs to be handled.
	 * 
	 * @param p
	 *            the BluetoothPacket to be read from in order to send a
	 *            response to the client/server.
	 * 
	 */
	public abstract void handlePacket(BluetoothPacket p);

	protected boolean jobDone() {
		synchronized (queue) {
			return queue.isEmpty() && !handling;
		}
	}

	/**
	 * Blocks on the queue until packets arrive, then handles them in order.
	 */
	public void run() {
		LinkedList<BluetoothPacket> local_queue = null;
		while (!Thread.interrupted()) {
			synchronized (queue) {
				try {
					while (queue.size() == 0)
						queue.wait();

					local_queue = (LinkedList<BluetoothPacket>) queue.clone();
					queue.clear();
					handling = true;
				} catch (InterruptedException e) {
					// Interrupted while waiting: stop the runner.
					break;
				} finally {
					queue.notifyAll();
				}
			}

			while (local_queue != null && local_queue.size() > 0)
				handlePacket(local_queue.poll());
			handling = false;

			if (local_queue != null) {
				local_queue.clear();
				local_queue = null;
			}
		}
	}
}
