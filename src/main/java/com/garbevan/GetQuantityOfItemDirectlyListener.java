package com.garbevan;

import com.garbevan.api.manager.ItemOwnershipListener;

import java.util.HashMap;

/**
 * Answers a request for how many of one item the user owns, using the ownership map from the item
 * manager. It keeps the item id it was built with so it can pick that one entry out of the map. An
 * exception is wrapped in a GarbevanError with an empty message.
 */
class GetQuantityOfItemDirectlyListener implements ItemOwnershipListener {
	final GarbevanController controller;
	private final Garbevan.GetQuantityOfItemListener listener;
	private final int itemId;

	GetQuantityOfItemDirectlyListener(GarbevanController paramGarbevanController, Garbevan.GetQuantityOfItemListener paramGetQuantityOfItemListener, int paramInt)
	{
		this.controller = paramGarbevanController;
		this.listener = paramGetQuantityOfItemListener;
		this.itemId = paramInt;
	}

	public void onComplete()
	{
	}

	public void onException(Exception paramException) {
		GarbevanError localGarbevanError1 = new GarbevanError("", paramException);
		this.listener.onFailure(localGarbevanError1);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.listener.onFailure(paramGarbevanError);
	}

	public void onSuccess(HashMap paramHashMap)
	{
		// The map is keyed by the id as text, so item 12 is looked up under "12".
		String str = String.valueOf(this.itemId);
		ItemOwnership localObject = (ItemOwnership)paramHashMap.get(str);
		// an item the user does not own is reported with quantity 0
		if (localObject == null)
			localObject = new ItemOwnership(str, 0);
		this.listener.onSuccess(localObject);
	}
}
