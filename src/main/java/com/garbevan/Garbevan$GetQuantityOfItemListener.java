/*
 * Callbacks for a direct item quantity lookup: GarbevanError on failure, ItemOwnership on success.
 */
package com.garbevan;

/**
 * The interface that is used to get the result of fetching quantity of item.
 */
public interface Garbevan$GetQuantityOfItemListener {
    void onFailure(GarbevanError garbevanError);
    void onSuccess(ItemOwnership itemOwnership);
}
