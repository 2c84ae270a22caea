/*
 * Routes every URL that the dashboard WebView starts or asks to load. Native bridge requests go to
 * NativeConnection, market links to MarketUtil, external http(s) pages and mailto links to other
 * activities, and all other pages stay in the WebView. It reads and writes state on the owning
 * DashboardView, including its listener map, needReload flag and title, and forwards page start,
 * finish and override events to every registered DashboardViewListener. Native requests in flight
 * are cancelled when a page starts and when a navigation is left to the WebView.
 */
package com.garbevan.ui.parts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.api.util.MarketUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NativeConnection;

import java.util.Collection;

class DashboardClient extends WebViewClient {


	/**
	 * The owning view; its package-private fields are read and written directly, so both classes
	 * must stay in the same package.
	 */
	final DashboardView dashboard;
	
	DashboardClient( DashboardView dashboad ) {
		dashboard = dashboad;
	}
	
	/**
	 * Builds url with a referrer query parameter holding the current page URL minus its query. For
	 * example, current lobby.html?tab=2 and url inroom_joined.html?id=3 give
	 * inroom_joined.html?id=3&referrer=lobby.html. Returns an empty string when the WebView has no
	 * current URL.
	 */
	private String getAddingReferrerUrl(String url){
		
		PNLog.d(LogFilter.DASHBOARD, "Start. " + url);
		
		String newUrl = "";
		String referrer = "";
		
		String currentUrl = dashboard.getUrl();
		if(currentUrl == null)return newUrl;
		
		// The split is on a literal question mark, so the first piece is the URL without its
		// query.
		String strArray[] = currentUrl.split("\\?");

		if(strArray.length != 0){

			referrer = strArray[0];
		}
		
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			
			// Uses & when url already has a query, so the parameter joins that query instead of
			// starting a second one.
			if(url.contains("?")){
				sb.append("&");
			}else{
				sb.append("?");
			}
			sb.append("referrer=" + referrer);
			
			PNLog.d(LogFilter.DASHBOARD, "new Url is " +sb.toString());
			
			newUrl = sb.toString();
		
		return newUrl;
	}

	// Any http(s) URL outside the local network is treated as an advert.
	final private boolean isAdvert(String url){
		return ((url.startsWith("http:") || url.startsWith("https:")) && !url.contains("//192.168."));
	}
	
    @Override
    public void onPageStarted( WebView webview, String url, Bitmap bitmap ) {
        PNLog.i( LogFilter.DASHBOARD, "Started : " + url );

		// Any native request still in flight is cancelled before listeners are told about the new
		// page.
		NativeConnection.cancelAllRequests();
		
		for ( DashboardViewListener listener : (Collection<DashboardViewListener>)dashboard.subsets.values()) {
			listener.onPageStarted( webview, url, bitmap );
		}

        // Adverts use the http scheme, so they are opened outside the dashboard.
        if ( isAdvert( url ) ) {
        	// stop loading and overwrite needReload.
        	dashboard.webView.stopLoading();
        	// Marks the dashboard for reloading, readable through isNeedReloading; any load or
        	// reload through DashboardView clears the flag again.
        	dashboard.needReload = true;
        	
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            dashboard.getContext().startActivity(intent);
        }
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	
        PNLog.i( LogFilter.DASHBOARD, "Should  : " + url );

        // The literal string null is rejected as well as a null reference; both fall through to
        // return false.
        if(url!=null && !url.equals("null")){

        	for ( DashboardViewListener listener : (Collection<DashboardViewListener>)dashboard.subsets.values()) {
        		listener.shouldOverrideUrlLoading( view, url );
        	}

        	
	        // Native bridge URLs are always consumed, whether or not the action succeeded, so the
	        // WebView never tries to load them.
	        if ( NativeConnection.isNativeRequest( url ) ) {

	            // validation
	            boolean successful;
				successful = NativeConnection.nativeActionWithWebView( url, dashboard.controller, dashboard );
				if ( successful ) {
					return true;
				} else {
					PNLog.e( "Unknown request is received" );
					return true;
				}
	    
	        } else if ( MarketUtil.isAndroidMarketApp( url )||(MarketUtil.isAuoneMarket( url )) ) {

	            // If no activity handles the link, an alert is shown for whichever market check
	            // matched, with the localized not-found text.
	            try {
	                MarketUtil.gotoAndroidMarket( dashboard.getContext(), url );
	            } catch (ActivityNotFoundException e) { 
	            	if(MarketUtil.isAndroidMarketApp( url )){
			            GarbevanController.getInstance().
			            showAlertDialog( "Android Market Not Found", "Android " + (dashboard.mAppContext.getString(R.string.PN_UI_Market_not_found)));
	            	}
	            	if(MarketUtil.isAuoneMarket( url )){
			            GarbevanController.getInstance().
			            showAlertDialog( "au one Market Not Found", "au one " + (dashboard.mAppContext.getString(R.string.PN_UI_Market_not_found)));
	            	}
	            }
	        	return true;
	        } else if ( isAdvert( url ) ) {
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            dashboard.getContext().startActivity(intent);
	        	return true;
	        } else if (url.indexOf("mailto:") == 0) {
                // ACTION_SENDTO hands the address to a mail app; a missing app is only logged.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    dashboard.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PNLog.w("No activity found for " + url);
                }
                // In either case the current page is reloaded and the mailto link itself is never
                // loaded.
                view.reload();
            	return true;
            } else if(url.contains("inroom_joined.html")) {
            	// Room-joined pages are loaded again with the previous page passed as a referrer
            	// parameter; returning true stops the WebView's own load of the original URL.
            	String addedUrl = getAddingReferrerUrl(url);
            	dashboard.loadUrl(addedUrl.toString());
            	return true;
            } else {
	            // Any other URL is loaded by the WebView itself once false is returned; the title
	            // is updated from the URL first.
	            dashboard.updateTitleLavel( url );
	            NativeConnection.cancelAllRequests();
	        }
        	
        }else{
        	PNLog.w("url is null or equals(null). + " + url);
        }
        
        return false;
    }

    @Override
    public void onPageFinished( WebView view, String url ) {
        PNLog.i( LogFilter.DASHBOARD, "Page Finished" );

		for ( DashboardViewListener listener : (Collection<DashboardViewListener>)dashboard.subsets.values()) {
			listener.onPageFinished( view, url );
		}
    }


    @Override
    public void onLoadResource( WebView webview, String url ) {
        PNLog.d( LogFilter.DASHBOARD, "Resource : " + url );
    }

    @Override
    public void onReceivedError( WebView webview, int code, String desc, String failedurl ) {
        // Load errors are only logged; no error page or retry is shown.
        PNLog.i( LogFilter.DASHBOARD, "onError(" + desc + "):" + failedurl );
        
    }


}
