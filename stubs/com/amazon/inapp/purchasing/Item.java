/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 * An item of the store's catalogue; this store has none.
 */
package com.amazon.inapp.purchasing;

public class Item {

    public enum ItemType { ENTITLED }

    private final String sku;
    private final ItemType itemType;
    private final String price;
    private final String title;
    private final String description;

    public Item(String sku, ItemType itemType, String price, String title, String description) {
        this.sku = sku;
        this.itemType = itemType;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
