package com.garbevan.api.manager;

import java.util.List;

/**
 * Callback listener of {@link ItemManager#acquireItems(List, List, ItemAcquireItemsListener)}
 *
 */
public interface ItemAcquireItemsListener extends ManagerListener {

	/**
	 * Notifies the task is success.
	 * @param acquiredItems The acquired items.
	 */
	public abstract void onSuccess(List acquiredItems);
	
}
