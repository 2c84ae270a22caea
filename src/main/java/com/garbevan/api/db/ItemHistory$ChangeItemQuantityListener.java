package com.garbevan.api.db;

import com.garbevan.GarbevanError;

import java.util.List;

public interface ItemHistory$ChangeItemQuantityListener {
    void onSuccess(List items);

    void onFailure(GarbevanError error);

    void onMerged();
}
