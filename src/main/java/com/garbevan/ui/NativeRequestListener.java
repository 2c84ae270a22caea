/*
 * Notified when a NativeRequest is cancelled.
 */
package com.garbevan.ui;

public interface NativeRequestListener {
	public void onCancel();
}
