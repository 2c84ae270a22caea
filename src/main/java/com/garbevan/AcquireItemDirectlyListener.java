package com.garbevan;

import com.garbevan.api.manager.ItemAcquireItemsListener;

import java.util.List;

/**
 * Adapts the item manager's acquire callbacks to the game's AcquireItemListener. A success passes
 * the list on unchanged and a failure passes the error on unchanged. An exception is first wrapped
 * in a GarbevanError with an empty message. onComplete does nothing.
 */
class AcquireItemDirectlyListener implements ItemAcquireItemsListener {
	final GarbevanController controller;
	private final Garbevan.AcquireItemListener listener;

	AcquireItemDirectlyListener(GarbevanController paramGarbevanController, Garbevan.AcquireItemListener paramAcquireItemListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramAcquireItemListener;
	}

	public void onComplete()
	{
	}

	public void onException(Exception paramException) {
		GarbevanError localGarbevanError = new GarbevanError("", paramException);
		this.listener.onFailure(localGarbevanError);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.listener.onFailure(paramGarbevanError);
	}

	public void onSuccess(List paramList)
	{
		this.listener.onSuccess(paramList);
	}
}
