package com.garbevan.api.manager;

import java.util.HashMap;

/**
 * Callback listener of {@link ItemManager#itemOwnerships(ItemOwnershipListener)}
 *
 */
public interface ItemOwnershipListener extends ManagerListener {
	
	/**
	 * Notifies the task is success.
	 * @param ownedItems the items owned by the user.
	 */
	 public abstract void onSuccess(HashMap ownedItems);
	 
}
