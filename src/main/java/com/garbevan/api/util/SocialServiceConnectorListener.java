/*
 * Callback that receives a Twitter icon URL as a string.
 */
package com.garbevan.api.util;

public interface SocialServiceConnectorListener {
    public void onGetTwitterIconUrl(String url);
}
