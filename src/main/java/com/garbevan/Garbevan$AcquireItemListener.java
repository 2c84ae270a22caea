package com.garbevan;

import com.garbevan.api.db.ItemHistory$ChangeItemQuantityListener;

/**
 * The interface that is used to get the result of acquiring quantity of item.
 */
public interface Garbevan$AcquireItemListener extends ItemHistory$ChangeItemQuantityListener {
}
