package com.garbevan;

import com.garbevan.purchase.SuspendedPurchaseListener;

class GarbevanControllerClosure4
	implements SuspendedPurchaseListener
{
	final GarbevanController controller;

	GarbevanControllerClosure4(GarbevanController paramGarbevanController)
	{
		this.controller = paramGarbevanController;
	}

	public void onSuspendedPurchaseFinished(String paramString)
	{
		this.controller.getGameGarbevanListener().onSuspendedPurchaseFinished(paramString);
	}
}
