package com.garbevan;

import com.garbevan.api.db.ItemHistory$ChangeItemQuantityListener;

/**
 * The interface that is used to get the result of consuming quantity of item.
 */
public interface Garbevan$ConsumeItemListener extends ItemHistory$ChangeItemQuantityListener {
}
