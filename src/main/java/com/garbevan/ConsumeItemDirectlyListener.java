package com.garbevan;

import com.garbevan.api.manager.ItemConsumeItemsListener;

import java.util.List;

/**
 * Adapts the item manager's consume callbacks to the game's ConsumeItemListener. A success passes
 * the list on unchanged and a failure passes the error on unchanged. An exception is first wrapped
 * in a GarbevanError with an empty message. onComplete does nothing.
 */
class ConsumeItemDirectlyListener implements ItemConsumeItemsListener {
	final GarbevanController controller;
	private final Garbevan.ConsumeItemListener listener;

	ConsumeItemDirectlyListener(GarbevanController paramGarbevanController, Garbevan.ConsumeItemListener paramConsumeItemListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramConsumeItemListener;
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
