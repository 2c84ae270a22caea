/*
 * Clears the controller's flag for showing the update dialog once the market-not-found alert is
 * dismissed. The manager argument is not kept.
 */
package com.garbevan.api.manager;

import android.content.DialogInterface;

import com.garbevan.GarbevanController;

class MarketNotFoundDismissListener implements DialogInterface.OnDismissListener {

	private final GarbevanController controller;

	MarketNotFoundDismissListener(ForceUpdateManager manager, GarbevanController controller) {
		this.controller = controller;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		controller.setShowUpdatingDialog(false);
	}

}
