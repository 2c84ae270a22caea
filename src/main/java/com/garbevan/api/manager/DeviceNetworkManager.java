/*
 * Tracks mobile data state through a PhoneStateListener and Wi-Fi radio state through a
 * BroadcastReceiver. It reports the combined availability to its listener after every change and
 * once during construction. The receiver can be registered with several contexts. registerStates
 * remembers each context's registration, so no context is registered or unregistered twice.
 */
package com.garbevan.api.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceNetworkManager {
	
	private IntentFilter filter;
	private BroadcastReceiver wifiReceiver;
	/**
	 * Maps each Context to a Boolean that is true while the receiver is registered with that
	 * context.
	 */
	private Map registerStates;
	private DeviceNetworkManagerListener mListener;
	private boolean isAvailable;
	
	/**
	 * Set from the Wi-Fi radio state (enabled or enabling), not from an actual connection.
	 */
	boolean isWifiConnecting;
	WifiManager wifiManager;
	private TelephonyManager telephonyManager;
	boolean is3GConnecting;
	
	public DeviceNetworkManager( Context context, DeviceNetworkManagerListener listener )
	{
		mListener = listener;
		
		registerStates = new HashMap();
		
		//3GSet
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any data state other than disconnected or suspended, such as connecting, counts as
		// mobile data being up.
		if ( telephonyManager.getDataState() != TelephonyManager.DATA_DISCONNECTED && telephonyManager.getDataState() != TelephonyManager.DATA_SUSPENDED ) {
			is3GConnecting = true;
		} else {
			is3GConnecting = false;
		}
		// phoneStateListener is already set at this point, because field initializers run before
		// the constructor body.
		telephonyManager.listen( phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE );
		
		//WifiSet
		isWifiConnecting = false;
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if ( wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING ) {
			isWifiConnecting = true;
		} else {
			isWifiConnecting = false;
		}
		
		//Device Binding
		wifiReceiver = new BroadcastReceiver(){
		
	    	@Override
	    	public void onReceive(Context c, Intent i) {
				if ( wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING ) {
					isWifiConnecting = true;
				} else {
					isWifiConnecting = false;
				}
				changeNetworkState();
			}
		};
		// Wi-Fi state is read again only when scan results arrive; the startScan call below
		// requests a scan.
		filter= new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		setRegisterState(context, true);
		wifiManager.startScan();
		// Reports the initial state right away, so mListener must be non-null when the object is
		// constructed.
		changeNetworkState();
	}
	
	public void registerReceiver( Context context )
	{
		if ( (wifiReceiver == null) || (registerStates == null) ) return;
		
		// Registers when the context is new or was unregistered; a context that is already
		// registered is left alone.
		if ( registerStates.containsKey(context) == false )
		{
			this.setRegisterState(context, true);
		}
		else
		{
			if ( ((Boolean)registerStates.get(context)).booleanValue() == false )
			{
				this.setRegisterState(context, true);
			}
		}
	}
	public void unregisterReceiver( Context context )
	{
		if ( (wifiReceiver == null) || (registerStates == null) ) return;
		

		// Only a currently registered context is unregistered, since Android throws
		// IllegalArgumentException for a receiver that is not registered.
		if ( registerStates.containsKey(context) == true )
		{
			if ( ((Boolean)registerStates.get(context)).booleanValue() == true )
			{
				this.setRegisterState(context, false);
			}
		}
	}
	
	/**
	 * Example: mobile data down and Wi-Fi enabling reports (true, true); both off reports (false,
	 * false).
	 */
	final void changeNetworkState()
	{
		isAvailable = false;
		if ( is3GConnecting || isWifiConnecting ) {
			isAvailable = true;
		}
		mListener.onChangeNetworkState(isAvailable, isWifiConnecting);
	}
	
	private void setRegisterState(Context context, Boolean isRegister)
	{
		if ( isRegister.booleanValue() )
		{
			context.registerReceiver(wifiReceiver, filter);
		}
		else
		{
			context.unregisterReceiver(wifiReceiver);
		}
		// The state is stored after the Android call, so a call that throws leaves the stored
		// state unchanged.
		registerStates.put(context, isRegister);
	}

	public boolean getIsAvailable()
	{
		return isAvailable;
	}
	
    //ネットワーク状態監視（3G）
    private PhoneStateListener phoneStateListener = new PhoneStateListener(){
            @Override
            public void onDataConnectionStateChanged(int state) {
                super.onDataConnectionStateChanged(state);
               
                if ( state != TelephonyManager.DATA_DISCONNECTED && state != TelephonyManager.DATA_SUSPENDED ) {
                	is3GConnecting = true;
                } else {
                	is3GConnecting = false;
                }
				changeNetworkState();
            }
    };
}
