/*
 * Holds display and feature flags for the platform in a single eager instance. init reads them
 * once from integer and color resources, and the getters then return them. Until init runs, the
 * getters return the field defaults: false, 0 and Color.BLACK.
 */
package com.garbevan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

public class PlatformConfig {

	private boolean mIsUseFullName = false;
	private boolean mIsUseFeatureStore = false;
	private boolean mIsUsePrivacyPolicy = false;
	private int mForceUpdateType = 0;
	private boolean mIsUseOriginalAleartButtonColor = false;
	private int mGarbevanAlertButtonColor = Color.BLACK;
	private boolean mIsUseGarbevanIconOnNotification = false;

	private static PlatformConfig mInstance = new PlatformConfig();

	private PlatformConfig() {
	}

	public static PlatformConfig getInstance() {
		return mInstance;
	}

	/**
	 * Reads the resource on every call and needs no init. The instance method isUseFeatureStore
	 * returns the value cached by init instead.
	 */
	static public boolean isUseFeatureStore(Context context){
		Resources res = context.getResources();
		return res.getInteger(R.integer.IS_USE_FEATURE_STORE) == 1;
	}
	
	public int getForceUpdateType() {
		return mForceUpdateType;
	}

	public int getGarbevanAlertButtonColor() {
		return mGarbevanAlertButtonColor;
	}

	public void init(Context context) {
		Resources res = context.getResources();
		// Each flag is on only when its resource is exactly 1; 0, 2 or any other value turns it
		// off.
		mIsUseFullName = res.getInteger(R.integer.IS_USE_FULLNAME) == 1;
		mIsUseFeatureStore = res.getInteger(R.integer.IS_USE_FEATURE_STORE) == 1;
		mIsUsePrivacyPolicy = res.getInteger(R.integer.IS_USE_PRIVACY_POLICY) == 1;
		mForceUpdateType = res.getInteger(R.integer.FORCE_UPDATE_TYPE);
		mIsUseOriginalAleartButtonColor = res.getInteger(R.integer.IS_USE_ORIGINAL_ALERT_BUTTON_COLOR) == 1;
		// The color resource is read only when the flag is on; otherwise the button color stays
		// Color.BLACK. A later init call with the flag off keeps whatever color an earlier call
		// read.
		if (mIsUseOriginalAleartButtonColor) {
			mGarbevanAlertButtonColor = res.getColor(R.color.GARBEVAN_ALERT_BUTTON_COLOR);
		}
		mIsUseGarbevanIconOnNotification = res.getInteger(R.integer.IS_USE_GARBEVAN_ICON_ON_NOTIFICATION) == 1;
		PNLog.d(LogFilter.GARBEVAN_CONTROLLER, toString());
	}

	public boolean isUseFeatureStore() {
		return mIsUseFeatureStore;
	}

	public boolean isUseFullName() {
		return mIsUseFullName;
	}

	public boolean isUseOriginalAleartButtonColor() {
		return mIsUseOriginalAleartButtonColor;
	}

	public boolean isUseGarbevanIconOnNotification() {
		return mIsUseGarbevanIconOnNotification;
	}

	public boolean isUsePrivacyPolicy() {
		return mIsUsePrivacyPolicy;
	}

	@Override
	public String toString() {
		// The two Button Color lines show the flag first and then the color int.
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		buf.append("FullName       :" + mIsUseFullName + "\n");
		buf.append("Feature Strore :" + mIsUseFeatureStore + "\n");
		buf.append("Privacy Policy :" + mIsUsePrivacyPolicy + "\n");
		buf.append("Update Type    :" + mForceUpdateType + "\n");
		buf.append("Button Color   :" + mIsUseOriginalAleartButtonColor + "\n");
		buf.append("Button Color   :" + mGarbevanAlertButtonColor + "\n");
		buf.append("Garbevan Icon    :" + mIsUseGarbevanIconOnNotification + "\n");
		return buf.toString();
	}
}
