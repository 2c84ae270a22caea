/*
 * Forwards page events from the DashboardView to DashboardActivity. A finished load refreshes the
 * header button opacity, a started load updates the name label, and each overridden URL load
 * resets the keep-screen-on flag.
 */
package com.garbevan.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.garbevan.GarbevanController;
import com.garbevan.ui.parts.DashboardViewListener;

class DashboardActivityViewListener implements DashboardViewListener{

    final DashboardActivity activity;

    DashboardActivityViewListener(DashboardActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.setHeaderButtonsAlpha();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Set user name if username changed
        if (activity.nameLabel != null) {
            // The label is rewritten only when the current user's display name differs from the
            // text shown; the name is not truncated here.
            String previousName = activity.nameLabel.getText().toString();
            if(GarbevanController.getInstance() != null && GarbevanController.getInstance().getCurrentUser() != null) {
                String name = GarbevanController.getInstance().getCurrentUser().getDisplayname();
                if (previousName.equals(name) == false)
                    activity.nameLabel.setText(name);
            }
        }
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        activity.updateKeepScreenFlag(url);
    }

}
