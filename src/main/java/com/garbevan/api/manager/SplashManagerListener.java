/*
 * Listener that showSplash hands to SplashDialog, with callbacks for show, touch and dismissal.
 */
package com.garbevan.api.manager;

public interface SplashManagerListener
{
    public void onShowDialog();
    
    public void onTouchDismissSplash();
    
    public void onTouchSplash();
}
