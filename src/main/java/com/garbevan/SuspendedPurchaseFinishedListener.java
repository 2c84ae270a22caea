package com.garbevan;

import com.garbevan.purchase.SuspendedPurchaseListener;

/**
 * Forwards the string of each finished suspended purchase to the listener the game registered.
 * That listener is fetched from the controller at the time of each call.
 */
class SuspendedPurchaseFinishedListener
	implements SuspendedPurchaseListener
{
	final GarbevanController controller;

	SuspendedPurchaseFinishedListener(GarbevanController paramGarbevanController)
	{
		this.controller = paramGarbevanController;
	}

	public void onSuspendedPurchaseFinished(String paramString)
	{
		this.controller.getGameGarbevanListener().onSuspendedPurchaseFinished(paramString);
	}
}
