/*
 * Builds and sends device transfer requests, signing the device id with the game secret.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.DeviceTransferTask;
import com.garbevan.devel.PNLog;
import com.garbevan.util.MiscUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class DeviceManager
{
    /**
     * Parameters are session, udid and a verifier equal to MiscUtil.getSHA of the game secret
     * followed by the UDID.
     */
    public List paramsTransferDevice( String session, String UDID )
    {
    	List result = new ArrayList();
    	result.add( new BasicNameValuePair("session", session) );
    	result.add( new BasicNameValuePair("udid", UDID) );
    	
    	String gameSecret = "";
    	if(GarbevanController.getInstance() != null)
    		gameSecret = GarbevanController.getInstance().getConfig().getGameSecret();
    	else 
    		PNLog.w("GarbevanController doesn't have instance.");
		// Without a controller instance, the verifier is computed from the UDID alone.
		String src = gameSecret + UDID;	
    	result.add( new BasicNameValuePair("verifier", MiscUtil.getSHA(src)) );
        return result;
    }

    /**
     * The usid argument is sent as the udid parameter, and the started task is returned.
     */
    public final DeviceTransferTask transfer( String session, String usid, DeviceManagerListener listener ) {
    	HTTPService httpService = GarbevanController.getInstance().getHttpService();
        DeviceTransferTask task = new DeviceTransferTask(httpService, listener);
        return (DeviceTransferTask)task.execute( paramsTransferDevice( session, usid ) );
    }
	
}
