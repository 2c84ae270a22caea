/*
 * Drives the prompt to update the game. It reads the persisted updating flag, shows a dialog
 * recommending the new version, and offers alerts when no market URL or no market app is
 * available. The dismiss listeners it installs go on to open the market or clear the controller's
 * flag for showing the update dialog.
 */
package com.garbevan.api.manager;

import android.content.Context;

import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.api.util.Preferences;
import com.garbevan.ui.parts.GarbevanAlertDialog;

public class ForceUpdateManager {
	/**
	 *  flag of UpdateMode
	 */
	public boolean checkUpdateState(){
		// UpdateDismissListener sets this flag before it opens the market.
		GarbevanController pc = GarbevanController.getInstance();
		Context context = pc.getAppContext();
		return Preferences.getUpdateStateFlag(context);
	}

	/**
	 * Shows a dialog recommending the new version; dismissing it opens the market.
	 */
	public void updateRecommendation() {
		GarbevanController garbevan = GarbevanController.getInstance();	
		Context context = GarbevanController.getInstance().getAppContext();
		GarbevanAlertDialog alert = new GarbevanAlertDialog(context, garbevan.getConfig().mGameTitle, context.getString(R.string.PN_UI_Click_here_to_get_new_version), 0);
		alert.getOkButton().setText(context.getString(R.string.PN_OK));
		// Dismissing the dialog, not only pressing OK, starts the market step.
		alert.setOnDismissListener(new UpdateDismissListener(this, garbevan));
		alert.show();
	}

	final boolean isAndroidMarketApp(String marketUrl) {
		return (marketUrl.indexOf("market://search?q=pname:") == 0);
	}
	
	final boolean isAuoneMarket(String marketUrl) {
		return (marketUrl.indexOf("auonemkt://details?id=") == 0);
	}
	
	final void notFoundMarketApp(String marketUrl) {
		// For any other scheme the message stays empty.
		String info = "";
		if (isAndroidMarketApp(marketUrl)) {
			info = "android market not found.";
		}
		if (isAuoneMarket(marketUrl)) {
			info = "auone market not found.";
		}
		Context context = GarbevanController.getInstance().getAppContext();
		
		GarbevanController controller = GarbevanController.getInstance();
		// If the controller returns no alert, nothing is shown and the dismiss listener never runs
		// to clear the flag.
		GarbevanAlertDialog alert = controller.garbevanAlertOK("Market Not Found", info);
		if (alert != null) {
			alert.getOkButton().setText(context.getString(R.string.PN_OK));
			alert.setOnDismissListener(new MarketNotFoundDismissListener(this, controller));
			alert.show();
		}
	}
	
	/**
	 * Shown when the stored game information has no market URL.
	 */
	final void notFoundMarketURL() {
		Context context = GarbevanController.getInstance().getAppContext();
		GarbevanController controller = GarbevanController.getInstance();
		GarbevanAlertDialog alert = controller.garbevanAlertOK("MarketURL Not Found", "please update from market.");
		if (alert != null) {
			alert.getOkButton().setText(context.getString(R.string.PN_OK));
			alert.setOnDismissListener(new MarketUrlNotFoundDismissListener(this, controller));
			alert.show();
		}
	}

}
