/*
 * Item quantities are changed and queried in two ways: locally through ItemHistory, and remotely
 * through asynchronous HTTP tasks. acquireOrConsumeItem checks the id against the master item list
 * before it touches ItemHistory. acquireItems and consumeItems pack parallel id and quantity lists
 * into comma-joined request parameters, sent alongside the session id. Ownership can be read
 * either as a server request that returns a task, or as a local list built from ItemHistory
 * quantities.
 */
package com.garbevan.api.manager;

import com.garbevan.Item;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.db.ItemHistory;
import com.garbevan.api.db.ItemHistory.ChangeItemQuantityListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.ItemAcquireItemsTask;
import com.garbevan.api.tasks.ItemConSumeItemsTask;
import com.garbevan.api.tasks.ItemOwnershipTask;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * <b>ItemManager</b>
 * <br/>
 * <br/>
 * This class provides methods to acquire / consume items. Also, provides methods to check whether a user have the item or not.
 *
 */
public class ItemManager {
	
	/**
	 * Changes the locally stored quantity of an item by the given amount.
	 * Coins and unknown item ids are rejected with an invalid parameter error.
	 * @return The result of the item history, or -1 if the item id is invalid or a coin.
	 */
	public long acquireOrConsumeItem(int itemId, long quantity, ChangeItemQuantityListener listener) {
		// The loop does not stop at the first match, and the flag turns true only for an id that
		// is present and not a coin, so a coin id never passes.
		boolean validItemId = false;
		for (Item item : (List<Item>)MasterManager.getInstance().getItems()) {
			if (item.getItemId() == itemId && !item.isCoin()) {
				validItemId = true;
			}
		}
		
		if (!validItemId) {
			PNLog.w("Invalid item id or coin. ID:" + itemId);
			if (listener != null) {
				listener.onFailure(GarbevanError.invalidParamError);
			}
			// -1 signals rejection, and the listener, if given, has already received
			// invalidParamError.
			return -1;
		}
		
		// The quantity goes to ItemHistory unchanged; this method adds no check on its sign or
		// size.
		return ItemHistory.getInstance().increaseOrDecreaseQuantityForItemId(itemId, quantity, listener);
	}
	
	/**
	 * Acquires items asynchronously by sending them to the server.
	 * 
	 * @param ids A list of item id
	 * @param quantity A list of quantity of the acquired item
	 * @param listener
	 */
	public final ItemAcquireItemsTask acquireItems(List ids, List quantity, ItemAcquireItemsListener listener) {
		HTTPService http = GarbevanController.getInstance().getHttpService();
		ItemAcquireItemsTask task = new ItemAcquireItemsTask(http, listener);
		
		List params = new ArrayList();
		StringBuffer packedIds = new StringBuffer();
		// Each id is followed by a comma, so ids [3, 5] give "3,5," here.
		for (Integer id : (List<Integer>)ids) {
			packedIds.append(id);
			packedIds.append(",");
		}
		StringBuffer packedQuantity = new StringBuffer();
		for (Long id : (List<Long>)quantity) {
			packedQuantity.append(id);
			packedQuantity.append(",");
		}
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		// The substring drops the trailing comma, turning "3,5," into "3,5". An empty list would
		// make the end index -1 and substring would throw, so both lists must be non-empty. The
		// two lists pair up by position and their lengths are not compared.
		params.add(new BasicNameValuePair("items", packedIds.toString().substring(0, packedIds.toString().length() - 1)));
		params.add(new BasicNameValuePair("quantities", packedQuantity.toString().substring(0, packedQuantity.toString().length() - 1)));
		
		// Results reach the listener through the task, and the caller gets the task that execute
		// returned.
		task = (ItemAcquireItemsTask)task.execute(params);
		
		return task;
	}
	
	/**
	 * Consumes items asynchronously by sending them to the server.
	 * @param ids A list of set of item id.
	 * @param quantity A list of set of quantity of the consumed item.
	 * @param listener
	 * @return
	 */
	public ItemConSumeItemsTask consumeItems(List ids, List quantity, ItemConsumeItemsListener listener) {
		HTTPService http = GarbevanController.getInstance().getHttpService();
		ItemConSumeItemsTask task = new ItemConSumeItemsTask(http, listener);
		
		List params = new ArrayList();
		StringBuffer packedIds = new StringBuffer();
		for (Integer id : (List<Integer>)ids) {
			packedIds.append(id);
			packedIds.append(",");
		}
		StringBuffer packedQuantity = new StringBuffer();
		for (Long id : (List<Long>)quantity) {
			packedQuantity.append(id);
			packedQuantity.append(",");
		}
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		// Same packing and non-empty requirement as acquireItems, so quantities [1, 2] become
		// "1,2".
		params.add(new BasicNameValuePair("items", packedIds.toString().substring(0, packedIds.toString().length() - 1)));
		params.add(new BasicNameValuePair("quantities", packedQuantity.toString().substring(0, packedQuantity.toString().length() - 1)));
		
		GarbevanController.getInstance().getCurrentUser();

		task = (ItemConSumeItemsTask)task.execute(params);
		
		return task;
	}
	
	public ItemOwnershipTask itemOwnerships(ItemOwnershipListener listener) {
		HTTPService http = GarbevanController.getInstance().getHttpService();
		ItemOwnershipTask task = new ItemOwnershipTask(http, listener);
		
		List params = new ArrayList();
		// Only the session id is sent, so the request carries no item filter.
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		
		task = (ItemOwnershipTask)task.execute(params);
		
		return task;
	}
	
	/**
	 * Returns the locally stored quantities of all items the user owns.
	 * @return A list of {@link HashMap}s with the keys "item_id" and "quantity".
	 */
	public List itemOwnerships() {
		List ownedItems = new ArrayList();
		for (Item item : (List<Item>)GarbevanController.getInstance().getAllItems()) {
			String itemIdStr = String.valueOf(item.getItemId());
			// String.valueOf here and in quantityForItemId leaves the id text unchanged.
			long quantity = quantityForItemId(itemIdStr);
			
			// Items with zero or negative stored quantity are left out, so the result lists only
			// owned items, with id and quantity both as strings, e.g. {item_id=4, quantity=2}.
			if (quantity > 0) {
				Map quantityYesMap = new HashMap();
				quantityYesMap.put("item_id", itemIdStr);
				quantityYesMap.put("quantity", String.valueOf(quantity));
				ownedItems.add(quantityYesMap);
			}
		}
		return ownedItems;
	}

	/**
	 * Returns the quantity of specified item id from user's item history.
	 * 
	 * @param itemId The item id
	 * @return The quantity of item
	 */
	public final long quantityForItemId(String itemId) {
		return ItemHistory.getInstance().currentQuantityForItemId(String.valueOf(itemId));
	}
	
}
