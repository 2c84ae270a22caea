/*
 * Wraps Amazon In-App Purchasing behind one eagerly created instance: setup builds an
 * AmazonPurchasingObserver with this object as its listener and registers it, so setup must run
 * before any request. After that, item-data and purchase requests go straight to
 * PurchasingManager, and results come back through the listener callbacks. Purchases are refused
 * until the observer reports availability, but item-data requests have no such check.
 */
package com.garbevan.purchase;

import android.content.Context;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.garbevan.devel.PNLog;

import java.util.Map;
import java.util.Set;

public class AmazonPurchasingManager implements AmazonPurchasingObserver.Listener {
    
    private static AmazonPurchasingManager instance = new AmazonPurchasingManager();
    /**
     * Stays false until onAvailable runs, which the observer triggers on the first successful user
     * ID response; nothing here sets it back to false.
     */
    private boolean isAvailable;
    private AmazonPurchasingObserver purchasingObserver;
    
    private AmazonPurchasingManager() {
    }
    
    public static AmazonPurchasingManager getInstance() {
        return instance;
    }
    
    public void setup(Context context) {
        this.purchasingObserver = new AmazonPurchasingObserver(context, this);
        PurchasingManager.registerObserver(purchasingObserver);
    }
    
    /**
     * Sent whether or not isAvailable is set; a null set throws on toString before any request
     * goes out.
     */
    public void getItemData(Set skus) {
        PNLog.w("initiateItemDataRequest(" + skus.toString() + ")");
        PurchasingManager.initiateItemDataRequest(skus);
    }
    
    public void purchase(String sku) {
        if (this.isAvailable) {
            PNLog.w("initiatePurchaseRequest(" + sku + ")");
            PurchasingManager.initiatePurchaseRequest(sku);
        } else {
            PNLog.w("Amazon In-App Purchasing is unavailable.");
        }
    }
    
    @Override
    public void onAvailable() {
        this.isAvailable = true;
    }

    @Override
    public void onItemDataReceived(String requestId, Map itemData) {
        
    }

    @Override
    public void onPurchaseComplete(String requestId, Receipt receipt,
            boolean isByRestore) {
        
    }

    @Override
    public void onPurchaseFailure(String requestId) {
        
    }

    @Override
    public void onRestored(Set receipts) {
        
    }

}
