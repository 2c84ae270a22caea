/*
 * Hosts the dashboard: a FrameLayout holding an inflated title bar, a transparent
 * JavaScript-enabled WebView and a background image, with DashboardClient attached to route the
 * WebView's navigation. The view keeps the home URL, the needReload flag and a map of
 * DashboardViewListener objects, which DashboardClient reads and updates directly. Callers must
 * set the home URL before isHome or goBack, and the controller via setGarbevan before the home
 * title is shown. Loading or reloading through this class clears needReload, which DashboardClient
 * sets after sending an advert out. Detaching from the window stops native requests and destroys
 * the WebView, so the view cannot be reused afterwards.
 */
package com.garbevan.ui.parts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevan.Global;
import com.garbevan.Global.Buttons;
import com.garbevan.GarbevanController;
import com.garbevan.R;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NativeConnection;
import com.garbevan.ui.NativeRequestController;
import com.garbevan.ui.UpdateDashboardActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class DashboardView extends FrameLayout {

    private TextView title;
    WebView          webView;
    
	private String homeDashboardUrl;
	private ImageView background = null;
	/**
	 * Holds a background that was set before init looked up the ImageView; init applies it and
	 * then clears it.
	 */
	private Drawable drawable;
	private Class mUpdateDashboardActivity = UpdateDashboardActivity.class;
	
	/**
	 * Set by DashboardClient when an advert URL is opened externally; cleared by every load and
	 * reload in this class.
	 */
	boolean needReload = false;
	
	/**
	 * Listener registry keyed by caller-chosen strings; registering an existing key replaces its
	 * listener. DashboardClient iterates the values for each page event.
	 */
	HashMap subsets = new HashMap();
	
    Context mAppContext = null;
    
    /**
     * Passed to NativeConnection for native bridge URLs; it stays null until
     * setNativeRequestController is called.
     */
    NativeRequestController controller;

	private GarbevanController garbevan;
	
    public DashboardView(Context context) {
        super(context);
        mAppContext = context;
        init( context );
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAppContext = context;
        init( context );
    }
    
    private void init( final Context context ) {
    	
        View ll = inflate( context, R.layout.pn_dashboard_view, null);
        addView( ll );
        
        title = (TextView)ll.findViewById( R.id.TextView01 );
        webView = (WebView)ll.findViewById( R.id.WebView01 );
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Colour 0 is fully transparent, which lets the background ImageView below show through;
        // restoreState sets it again.
        webView.setBackgroundColor(0);
        webView.setVerticalScrollbarOverlay(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        if(Build.VERSION.SDK_INT >= 16){
        	settings.setAllowUniversalAccessFromFileURLs(true);
        }
        settings.setLightTouchEnabled(false);
        webView.setWebViewClient(new DashboardClient( this ));
        webView.setWebChromeClient(new WebChromeClient() {
        	 @Override
             public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
            {
                 
                PNLog.i(LogFilter.DASHBOARD, "Javascript Alert(" + message + ")"); 
                Context c = getContext();
                Toast t = Toast.makeText(c,message, Toast.LENGTH_LONG);
                t.show();
                // Confirming the result lets the page's script continue. Returning true suppresses
                // the WebView's default alert dialog, so alerts appear only as toasts.
                result.confirm();
                
 				return true;
            }
        });

        background = (ImageView)ll.findViewById( R.id.ImageView01 );
        // Because drawable has no field initializer, a value stored by setBackgroundDrawable or
        // setBackgroundResource before this point survives to here.
        if(drawable != null) background.setImageDrawable( drawable );

        drawable = null;
    }
    
	public void setUpdateDashboardActivity(Class activity){
		this.mUpdateDashboardActivity = activity;
	}

	public Class getUpdateDashboardActivity() {
		return mUpdateDashboardActivity;
	}
    
	public void setNativeRequestController( NativeRequestController controller ){
		this.controller = controller;
	}

	public void setHomeDashboardUrl( String url ){
		homeDashboardUrl = url;
		
	}

	public boolean isNeedReloading() {
		return this.needReload ;
	}


	public boolean isHome(){
		String currentUrl;
		currentUrl = webView.getUrl();
		// Compares whole URLs, so the home page with a different query or fragment does not count
		// as home.
		return homeDashboardUrl.equals( currentUrl );
	}

	public void loadHome(){
		needReload = false;
		webView.loadUrl( homeDashboardUrl );
		updateTitleLavel( homeDashboardUrl );
	}

	public void loadUrl( String url ){
		// A null URL falls back to the home page.
		if(url == null){
			loadHome();
		}else{
			needReload = false;
			if(webView != null){
				webView.loadUrl( url );
			}else{
				PNLog.w( "WebView is null." );
			}
		}
	}
	
	/**
	 * Posting defers the load to the handler's thread, for example to reach the WebView on the UI
	 * thread when the caller runs elsewhere.
	 */
	public void loadUrlAtHandlerPost( final String url,Handler handler ){
		
		final DashboardView self = this;
		handler.post( new Runnable() {
			public void run() {
				PNLog.d( LogFilter.UI, "loadUrlAtHandlerPost." );
				self.loadUrl( url );
			}
		});
	}

	
    /**
     * The home URL shows the configured game title. Other URLs take their title from the first
     * nav_bar_title query parameter: rooms.html?nav_bar_title=Rooms sets Rooms. A URL without that
     * parameter, or one that URI cannot parse, leaves the title unchanged.
     */
    void updateTitleLavel( String url ) {
        if(url != null) {
                if(url.equals( homeDashboardUrl )){
                	title.setText(garbevan.getConfig().mGameTitle );
                }else{
             
                	URI uri;
					try {
						uri = new URI(url);
						List<NameValuePair> params =  URLEncodedUtils.parse(uri, "UTF8");
						for(NameValuePair pair : params){
	
								if(pair.getName().equals("nav_bar_title")){
									title.setText(pair.getValue());
									break;
								}
	
						}
	
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
						
                }
        }
    }
	
    public boolean canGoBack() {
    	boolean result = false;
    	
    	// Back is refused when no home is set, when the WebView is missing or when the home page
    	// is showing. Otherwise Global decides for the current URL, and an
    	// IllegalArgumentException from it counts as refused.
    	if ( homeDashboardUrl == null ) return result;
    	if ( webView == null ) return result;

    	if ( isHome() ) return result;
    	
    	try {
    		result = Global.checkCanUseButtons( Buttons.BACK, webView.getUrl() );
    	} catch( IllegalArgumentException e ) {
    		PNLog.w(""+e.getMessage());
    	}
		return result;
	}
	
	public boolean goBack() {
		
    	boolean result = false;
    	
    	PNLog.i( LogFilter.DASHBOARD, "go back from:" + webView.getUrl() );
    	
    	// Returns true whenever the current page is not home, except when back is allowed but the
    	// WebView has no history. When back is not allowed, nothing is navigated but true is still
    	// returned.
    	if ( !isHome() ) {

        	if ( this.canGoBack() ) {
        		if(webView.canGoBack()) {
        			needReload = false;
        			// The page script moves history back, and only when the page defines
        			// $.localize.data.application.
        			webView.loadUrl("javascript:if($&&$.localize&&$.localize.data&&$.localize.data.application){history.back(-1)}");
        		}else{
        			return result;
        		}
        		
        	}
        	result = true;
    	}
    	return result;
	}


	public void clearCache( boolean includeDiskFiles ) {
		webView.clearCache( includeDiskFiles );
	}


	public void clearHistory() {
		webView.clearHistory();
	}


	public void registerDashboardViewListener( String key, DashboardViewListener listener ) {
    	subsets.put( key, listener );

	}

	public void removeAllDashboardViewListener() {
		subsets.clear();
	}	

	public void removeDashboardViewListener( String key ) {
    	subsets.remove( key );

	}

	public void hideTitle(){
		title.setVisibility( View.GONE );
	}

	public void showTitle(){
		title.setVisibility( View.VISIBLE );
	}

	public void setTitleText( String text ){
		title.setText( text );
	}

	public String getUrl() {
		return webView.getUrl();
	}

	public void reload(){
		this.reload( false );
	}

	public void reload( boolean isClearView ){
		needReload = false;
		// clearView blanks the current content before the reload.
		if ( isClearView ) webView.clearView();
		webView.reload();
	}

	public void reloadAtHandlerPost( Handler handler ){
		
		final DashboardView self = this;
		handler.post( new Runnable() {
			public void run() {
				self.reload( true );
			}
		});
		
		
	}	

	public void saveState( Bundle outState ) {
		webView.saveState( outState );
		// The title text is stored under its own key, and restoreState puts it back if present.
		outState.putCharSequence( "com.garbevan.ui.parts.DashboardView.title", title.getText() );
		
	}

	public void restoreState( Bundle savedInstanceState ) {

		webView.restoreState( savedInstanceState );
		webView.setBackgroundColor(0);
		CharSequence str = savedInstanceState.getCharSequence( "com.garbevan.ui.parts.DashboardView.title" );
		if ( str != null ) title.setText( str );

	}


	/**
	 * Until init finds the ImageView, the resource is kept as a drawable; afterwards it goes to
	 * the ImageView instead of the FrameLayout's own background.
	 */
	@Override
	public void setBackgroundResource( int resid ) {
		if ( background == null ) {
			drawable = getResources().getDrawable( resid );
		} else {
			background.setImageResource( resid );
		}
		
		
	}	

	@Override
	public void setBackgroundDrawable( Drawable d ) {
		
		if ( background == null ) {
			drawable = d;
		} else {
			background.setImageDrawable( d );
		}
		
	}

	public void stopLoading() {
		webView.stopLoading();
		// Destroys, rather than cancels, every native request, unlike the page-start path in
		// DashboardClient.
		NativeConnection.destroyAllRequests();
	}

	public void setGarbevan(GarbevanController object) {
		garbevan = object;
	}

	@Override
	protected void onDetachedFromWindow() {
		PNLog.i( LogFilter.DASHBOARD, "onDetachedFromWindow" );
		super.onDetachedFromWindow();
		this.stopLoading();
		// A destroyed WebView must not be used again, so this view cannot be attached and loaded
		// again.
		webView.destroy();
	}
    
	
}
