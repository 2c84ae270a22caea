/*
 * Runs when the update recommendation is dismissed. It reads the stored market URL and, for the
 * two supported schemes, sets the updating flag and opens the market, then clears the dialog flag.
 * If there is no URL or no market app, it shows the matching not-found alert, and that alert's
 * listener clears the flag instead.
 */
package com.garbevan.api.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;

import com.garbevan.GarbevanController;
import com.garbevan.api.util.MarketUtil;
import com.garbevan.api.util.Preferences;

class UpdateDismissListener implements DialogInterface.OnDismissListener {

	private final ForceUpdateManager manager;
	private final GarbevanController controller;

	UpdateDismissListener(ForceUpdateManager manager, GarbevanController controller) {
		this.manager = manager;
		this.controller = controller;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Context context = GarbevanController.getInstance().getAppContext();
		String marketURL = Preferences.getGameInfomation(context).getMarketURL();
		if (marketURL != null) {
			// AndroidMarketApp，AuoneMarket のみ対応
			if (manager.isAndroidMarketApp(marketURL) || manager.isAuoneMarket(marketURL) ) {
				try {
					// setFlag "updating"
					Preferences.enableUpdateStateFlag(context);
					MarketUtil.gotoAndroidMarket(context, marketURL);
					controller.setShowUpdatingDialog(false);
				} catch (ActivityNotFoundException e) {
					manager.notFoundMarketApp(marketURL);
				}
			}
		} else {
			// A URL with any other scheme falls through both branches: nothing is shown and the
			// dialog flag is not cleared.
			manager.notFoundMarketURL();
		}
	}

}
