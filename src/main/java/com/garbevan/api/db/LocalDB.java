/*
 * Runs every database command on one dedicated Looper thread. The constructor opens the database,
 * starts the thread and waits until run has created the Handler, so post has a Handler to queue on
 * unless that wait was interrupted.
 */
package com.garbevan.api.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.concurrent.CountDownLatch;

/**
 * Worker thread that owns the local database.
 * Commands passed to {@link #post} run on this thread; the caller blocks until the command has finished.
 */
public class LocalDB extends Thread {

	public interface Command {
		public void execute(SQLiteDatabase db);
	}

	LocalDBHelper helper;
	private Handler handler;
	private final CountDownLatch handlerReady = new CountDownLatch(1);

	private static LocalDB instance = null;

	/**
	 * Returns null until initialize has been called; each initialize call replaces the instance
	 * with a new thread and helper.
	 */
	synchronized public static LocalDB getInstance() {
		return instance;
	}

	public static void initialize(Context context, int key, String password) {
		instance = new LocalDB(context, key, password);
	}

	private LocalDB(Context context, int key, String password) {
		super();
		helper = new LocalDBHelper(context, key, password);
		this.start();
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	synchronized public void post(final Command command) {
		// Runs inline on the worker thread because a queued runnable could never run while that
		// thread waits on the latch.
		if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
			command.execute(helper.getDatabase());
		} else {
			final CountDownLatch latch = new CountDownLatch(1);
			handler.post(new Runnable(){
				public void run() {
					command.execute(helper.getDatabase());
					latch.countDown();
				}
			});
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		Looper.prepare();

		// handleMessage is empty; only runnables queued by post are processed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		handlerReady.countDown();

		Looper.loop();
	}
}
