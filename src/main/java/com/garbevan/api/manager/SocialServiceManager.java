/*
 * Starts the social-account requests for the current session: linking a network account, fetching
 * tokens and unlinking. Each method reads the session ID from GarbevanController at call time, so
 * a session should already exist. It then builds a parameter list, creates the task over the
 * shared HTTPService with the listener and returns what execute returns.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.SocialLinkTask;
import com.garbevan.api.tasks.SocialTokensTask;
import com.garbevan.api.tasks.SocialUnlinkTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SocialServiceManager
{
    /**
     * Convenience overload that links without importing friends by passing false.
     */
    public SocialLinkTask link( String serviceName, String token, String secret, SocialServiceManagerListener listener )
    {
        return link( serviceName, token, secret, Boolean.valueOf(false), listener );
    }
    
    /**
     * The import flag is sent as the text "true" or "false"; a null Boolean becomes "null" through
     * String.valueOf.
     */
    public SocialLinkTask link( String serviceName, String token, String secret, Boolean importFriends, SocialServiceManagerListener listener )
    {
        List params           = new ArrayList();
        HTTPService http      = GarbevanController.getInstance().getHttpService();
        SocialLinkTask linkTask= new SocialLinkTask( http, listener );
        
        params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
        params.add( new BasicNameValuePair( "network", serviceName ) );
        params.add( new BasicNameValuePair( "token", token ) );
        params.add( new BasicNameValuePair( "secret", secret ) );
        params.add( new BasicNameValuePair( "import", String.valueOf(importFriends) ) );
        
        return (SocialLinkTask)( linkTask.execute(params) );
    }
    
    public SocialTokensTask tokens( String serviceName, SocialServiceManagerListener listener )
    {
        List params          = new ArrayList();
        HTTPService http     = GarbevanController.getInstance().getHttpService();
        // The service name is given to the task constructor rather than sent as a parameter, so
        // the request itself carries only the session.
        SocialTokensTask tokenTask= new SocialTokensTask( http, listener, serviceName);
        params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
        return (SocialTokensTask)( tokenTask.execute(params) );
    }
    
    public SocialUnlinkTask unlink( String serviceName, SocialServiceManagerListener listener )
    {
        List params            = new ArrayList();
        HTTPService http       = GarbevanController.getInstance().getHttpService();
        SocialUnlinkTask unlinkTask= new SocialUnlinkTask( http, listener );
        
        params.add( new BasicNameValuePair( "session", GarbevanController.getSessionID() ) );
        params.add( new BasicNameValuePair( "network", serviceName) );
        return (SocialUnlinkTask)( unlinkTask.execute(params) );
    }
}
