package com.garbevan.api.db;

import com.garbevan.GarbevanError;

public interface ItemHistory$syncServerListener {
    void onSuccess();

    void onFailure(GarbevanError error);

    void onException(Exception exception);
}
