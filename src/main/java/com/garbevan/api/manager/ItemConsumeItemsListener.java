package com.garbevan.api.manager;

import java.util.List;

/**
 * Callback listener of {@link ItemManager#consumeItems(List, List, ItemConsumeItemsListener)}
 *
 */
public interface ItemConsumeItemsListener extends ManagerListener {
	
	/**
	 * Notifies the task is success.
	 * @param consumedItems The consumed items.
	 */
	 public abstract void onSuccess(List consumedItems);

}
