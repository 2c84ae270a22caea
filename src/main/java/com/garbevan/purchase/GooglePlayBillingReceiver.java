/*
 * Forwards every broadcast it receives to `GooglePlayBillingService` by retargeting the same
 * intent and starting that service.
 */
package com.garbevan.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GooglePlayBillingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClass(context, GooglePlayBillingService.class);
        context.startService(intent);
    }
}
