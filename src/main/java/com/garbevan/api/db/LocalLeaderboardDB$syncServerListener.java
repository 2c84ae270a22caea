package com.garbevan.api.db;

import com.garbevan.GarbevanError;

public interface LocalLeaderboardDB$syncServerListener
{
    public abstract void onFailure(GarbevanError pankiaerror);

    public abstract void onSuccess();
}
