/*
 * Base listener for update events in which every callback is an empty default, so a subclass
 * overrides only the events it cares about. The int constants sit beside onProgressChanged, whose
 * first argument is an int type code.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanError;

import java.util.List;

public abstract class WebUiResourceUpdateManagerListener {
    /**
     * The numeric codes do not follow declaration order: EXTRACT is 0, CHECK 1, DOWNLOAD 2, VERIFY
     * 3 and COPY 4.
     */
    public static final int PROGRESS_CHECK = 1;
    public static final int PROGRESS_COPY = 4;
    public static final int PROGRESS_DOWNLOAD = 2;
    public static final int PROGRESS_EXTRACT = 0;
    public static final int PROGRESS_VERIFY = 3;

    public void onSuccess() {}

    public void onFailed(GarbevanError error) {}

    public void onException(Exception e) {}

    public void onProgressChanged(int progressType, int currentProgressCount, int totalCount) {}

    public void onAvailable(List<WebUiResourceUpdateManager.WebUiResource> list, String manifest) {}
}
