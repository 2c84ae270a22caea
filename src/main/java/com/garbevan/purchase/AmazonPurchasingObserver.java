/*
 * Receives the asynchronous Amazon In-App Purchasing callbacks and passes their results on to a
 * Listener. The chain starts in onSdkAvailable, which asks for the user ID. A successful reply
 * marks purchasing as available the first time, stores the user ID, and requests the purchase
 * history from the beginning. Each page of that history goes to the listener as restored receipts,
 * and further pages are requested while more remain. Item data and purchase results are logged and
 * forwarded. A purchase response for a user other than the stored one starts a fresh full history
 * request. currentUserId is the only state shared across callbacks.
 */
package com.garbevan.purchase;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The purchasing observer handles asynchronous callbacks from Amazon In-App Purchasing.
 */
public class AmazonPurchasingObserver extends BasePurchasingObserver {
    
    public interface Listener {
        public abstract void onAvailable();
        public abstract void onRestored(Set receipts);
        public abstract void onItemDataReceived(String requestId, Map itemData);
        public abstract void onPurchaseComplete(String requestId, Receipt receipt, boolean isByRestore);
        public abstract void onPurchaseFailure(String requestId);
    }
    
    /**
     * Null until the first successful user ID response; null also signals that onAvailable has not
     * fired yet.
     */
    private String currentUserId;
    private Listener listener;

    public AmazonPurchasingObserver(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse response) {
        /*
         * Check the status of the response. If it was successful, then the user is available to make purchases.
         */
        PNLog.i(LogFilter.STORE, "onGetUserIdResponse(RequestId:" + response.getRequestId() + ", Status:" + response.getUserIdRequestStatus() + ")");
        if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            // Checked before currentUserId is assigned below, so onAvailable fires only on the
            // first success; later successes skip it.
            if (currentUserId == null) {
                this.listener.onAvailable();
            }
            
            PNLog.i(LogFilter.STORE, "UserId: " + response.getUserId());
            currentUserId = response.getUserId();
            
            /*
             * Request the user's purchases from the beginning.
             */
            PNLog.w("initiatePurchaseUpdatesRequest()");
            // Offset.BEGINNING asks for the whole purchase history, which
            // onPurchaseUpdatesResponse then pages through.
            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        } else {
            PNLog.w("Failed to get user ID.");
            // Unavailable
        }
    }

    @Override
    public void onItemDataResponse(ItemDataResponse response) {
        PNLog.i(LogFilter.STORE, "onItemDataResponse(RequestId:" + response.getRequestId() + ", Status:" + response.getItemDataRequestStatus() + ")");
        
        /* 
         * Check the status of the response. If it didn't fail, then this response
         * contains valid data.
         */
        if (response.getItemDataRequestStatus() != ItemDataResponse.ItemDataRequestStatus.FAILED) {
            // Reached for any status other than FAILED, so a partly successful response still
            // forwards its available items; unavailable SKUs are only logged.
            for (String na : response.getUnavailableSkus()) {
                PNLog.w("UnavailableSku: " + na);
            }
            
            /* 
             * Get the item data objects that contain a variety of data to show
             * to the user for them to browse. Each item has a unique identifier called 
             * an SKU value that will be used later on for purchasing. 
             */
            Map itemData = response.getItemData();
            // The map is raw, so keys are cast to String and values to Item.
            Iterator i = itemData.keySet().iterator();
            while(i.hasNext()) {
                String skuKey = (String)i.next();
                Item item = (Item)itemData.get(skuKey);
                PNLog.i(LogFilter.STORE, "Item(Sku:" +  item.getSku() + ", Title:" + item.getTitle() + ", Type:" + item.getItemType() + ", Price:" + item.getPrice() + ", Description:" + item.getDescription());
            }
            
            this.listener.onItemDataReceived(response.getRequestId(), itemData);
            
        } else {
            PNLog.w("Failed to get item data.");
        }
    }

    /**
     * Handle callback from an initiatePurchaseRequest() method.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        
        PNLog.i(LogFilter.STORE, "onPurchaseResponse(RequestId:" + response.getRequestId() + ", Status:" + response.getPurchaseRequestStatus() + ")");
       
        // A purchase by a different user than the stored one replaces the stored ID and re-fetches
        // that user's full history; while currentUserId is still null, this check is skipped and
        // the ID is not recorded.
        if (this.currentUserId != null && !this.currentUserId.equals(response.getUserId())) {
            this.currentUserId = response.getUserId();
            
            PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
        }
        
        final PurchaseResponse.PurchaseRequestStatus purchaseResponse = response.getPurchaseRequestStatus();
        
        // Read before the switch; only the SUCCESSFUL branch dereferences it, and ALREADY_ENTITLED
        // passes it on unchanged.
        Receipt receipt = response.getReceipt();
        switch (purchaseResponse) {
        case SUCCESSFUL:
            PNLog.i(LogFilter.STORE, "Receipt(Sku:" + receipt.getSku() + ", Type:" + receipt.getItemType() + ", PurchaseToken:" + receipt.getPurchaseToken() +")");
            this.listener.onPurchaseComplete(response.getRequestId(), receipt, false);
            break;
        case ALREADY_ENTITLED:
            
            // An existing entitlement counts as a completion with isByRestore true, so the
            // listener can tell it apart from a new purchase.
            this.listener.onPurchaseComplete(response.getRequestId(), receipt, true);
            
            break;
        // INVALID_SKU and FAILED both end in onPurchaseFailure; any other status produces no
        // callback.
        case INVALID_SKU:
            // Fall through
        case FAILED:
            this.listener.onPurchaseFailure(response.getRequestId());
            break;
        default:
            break;
        }
    }

    /**
     * Handle callback from an initiatePurchaseUpdatesRequest() method.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        
        PNLog.i(LogFilter.STORE, "onPurchaseUpdatesResponse(RequestId:" + response.getRequestId() + ", Status:" + response.getPurchaseUpdatesRequestStatus() + ")");
        
        switch(response.getPurchaseUpdatesRequestStatus()) {
        case SUCCESSFUL:
            PNLog.i(LogFilter.STORE, "RevokedSkus(Count:" + response.getRevokedSkus().size() + ")");
            for (String r : response.getRevokedSkus()) {
                PNLog.w("RevokedSku: " + r);
            }
            // Receipts that are not ENTITLED only trigger a warning; the full set, other types
            // included, still goes to onRestored.
            for (Receipt r : (Set<Receipt>)response.getReceipts()) {
                if ((r.getItemType() == Item.ItemType.ENTITLED)) {
                    PNLog.i(LogFilter.STORE, "Receipt(Sku:" + r.getSku() + ", PurchaseToken:" + r.getPurchaseToken() + ")");
                    
                } else {
                    PNLog.w("Invalid item type is found. (" + r.getItemType() + ")");
                }
            }
            this.listener.onRestored(response.getReceipts());
            
            // Each page reaches onRestored on its own; when isMore is true, the next page is
            // requested from this response's offset, so one sync can produce several onRestored
            // calls.
            if (response.isMore()) {
                PNLog.i(LogFilter.STORE, "Has more purchases.");
                PurchasingManager.initiatePurchaseUpdatesRequest(response.getOffset());
            }
            
            break;
            
        // Failures only log; the listener gets no callback, and nothing retries.
        case FAILED:
        default:
            PNLog.w("Failed to update purchases.");
            break;
        }
    }
    
    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        PNLog.i(LogFilter.STORE, "onSdkAvailable(isSandboxMode:" + isSandboxMode + ")");
        // Starts the chain: the reply arrives in onGetUserIdResponse, which enables purchasing.
        String requestId = PurchasingManager.initiateGetUserIdRequest();
        PNLog.w("initiateGetUserIdRequest(RequestId:" + requestId);
    }

};
