/*
 * Process-wide singleton that remembers the market chosen in setup and routes purchase, restore
 * and finalize calls to that market's billing manager. Until setup runs the market is None, so
 * every call is silently dropped; restore and finalization act only for Google Play.
 */
package com.garbevan.api.manager;

import android.app.Activity;
import android.content.Context;

import com.garbevan.Garbevan;
import com.garbevan.purchase.AmazonPurchasingManager;
import com.garbevan.purchase.GooglePlayBillingManager;
import com.garbevan.purchase.SuspendedPurchaseListener;

/**
 * Hands the store calls on to the manager of the market that the Config names.
 */
public class StoreManager {

	private static StoreManager instance = new StoreManager();

	private Garbevan.MarketType marketType = Garbevan.MarketType.None;

	private StoreManager() {
	}

	public static StoreManager getInstance() {
		return instance;
	}

	/**
	 * @param listener told of purchases that the store finishes while no purchase waits for them
	 */
	public void setup(Context context, Garbevan.MarketType marketType, SuspendedPurchaseListener listener) {
		// Stored before the switch, so later purchase calls use this market even when it is None
		// and no manager was set up.
		this.marketType = marketType;
		switch (marketType) {
		case GooglePlay:
			GooglePlayBillingManager.getInstance().setup(context, listener);
			break;
		case Amazon:
			AmazonPurchasingManager.getInstance().setup(context);
			break;
		default:
			break;
		}
	}

	public void purchase(Activity activity, String productId, Garbevan.PurchaseListener listener) {
		switch (marketType) {
		case GooglePlay:
			GooglePlayBillingManager.getInstance().purchase(activity, productId, listener);
			break;
		case Amazon:
			// The Amazon path takes neither the activity nor the listener, so the caller's
			// PurchaseListener is not called from here.
			AmazonPurchasingManager.getInstance().purchase(productId);
			break;
		default:
			break;
		}
	}

	public void restore() {
		if (marketType == Garbevan.MarketType.GooglePlay) {
			GooglePlayBillingManager.getInstance().restore();
		}
	}

	public void finalizeIncompleteTransactions() {
		if (marketType == Garbevan.MarketType.GooglePlay) {
			GooglePlayBillingManager.getInstance().finalizeIncompleteTransactions();
		}
	}
}
