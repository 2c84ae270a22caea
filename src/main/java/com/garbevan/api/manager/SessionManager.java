/*
 * Builds the form parameters for each session request (device key, password, Twitter, social
 * token, user key, delete, touch, verify and user-key generation) and starts a matching task on
 * the HTTPService held by GarbevanController. Each public method creates its task with the
 * caller's listener. It fills a list of BasicNameValuePair entries, either through a private
 * builder or inline, then calls execute with that list and returns the result cast to the task
 * type. The class keeps no fields, so calls are independent and share only the controller's HTTP
 * service. Every create request sends game_key and api_version 4, while delete, touch and verify
 * send only the session.
 */
package com.garbevan.api.manager;

import com.garbevan.Config;
import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.tasks.SessionCreateByPasswordTask;
import com.garbevan.api.tasks.SessionCreateBySocialTask;
import com.garbevan.api.tasks.SessionCreateByTwitterTask;
import com.garbevan.api.tasks.SessionCreateByUserkeyTask;
import com.garbevan.api.tasks.SessionCreateTask;
import com.garbevan.api.tasks.SessionDeleteTask;
import com.garbevan.api.tasks.SessionGenerateUserKeyTask;
import com.garbevan.api.tasks.SessionTouchTask;
import com.garbevan.api.tasks.SessionVerifyTask;
import com.garbevan.api.util.Aes256;
import com.garbevan.util.MiscUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public final class SessionManager {
    /**
     * Social networks accepted by createBySocial, which maps each constant to the lowercase
     * network name sent to the server.
     */
    public enum SocialServiceType
    {
        SocialServiceFacebook,
        SocialServiceTwitter,
        SocialServiceMixi;
    }

    /**
     * Returns the default locale's language code, for example "ja" for a Japanese locale. It is
     * read on each call, so a locale change shows up in the next request built.
     */
    private String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }
    
    /**
     * Parameters for device sign-in with a user key. The list holds game key, udid, verifier,
     * version, language, currency, UI version, OS and hardware fields, nickname and api_version,
     * followed by any extra entries. The raw userKey is not put in the list itself; it only feeds
     * the udid and the verifier. extraParams may be null; otherwise its keys and values must be
     * Strings, because both are cast.
     */
    private final List paramsForAuthByDevice( Config config, String userKey, HashMap extraParams )
    {
        List              list;
        String            verifier;
        BasicNameValuePair gameKeyPair;
        BasicNameValuePair udidPair;
        String            language;
        BasicNameValuePair pair;
        BasicNameValuePair devicePair;
        String            value;

        language  = getLanguage();
        list      = new ArrayList();
        gameKeyPair = new BasicNameValuePair( "game_key", config.getGameKey() );
        list.add( gameKeyPair );
        
        // The device key is sent AES-encrypted with the game secret, prefixed by '!'
        value = String.format( "!%s", new Object[] { Aes256.getString( config.getGameSecret(), userKey ) } );
        
        udidPair = new BasicNameValuePair( "udid", (String)value );
        list.add( udidPair );
        
        // The verifier is the SHA of the game secret immediately followed by the user key, with no
        // separator: secret "s" and key "k" hash the string "sk".
        value    = new StringBuilder( String.valueOf(config.getGameSecret()) ).append(userKey).toString();
        verifier = MiscUtil.getSHA((String)value);
        
        pair = new BasicNameValuePair( "verifier", verifier );
        list.add( pair );
        
        pair = new BasicNameValuePair( "version", config.mGameVersion );
        list.add( pair );
        
        pair = new BasicNameValuePair( "lang", (String)language );
        list.add( pair );
        
        // Currency code of the default locale's country, for example a Japan locale gives "JPY".
        pair = new BasicNameValuePair("currency", Currency.getInstance(Locale.getDefault()).toString());
        list.add( pair );
        
        pair = new BasicNameValuePair( "ui_version", InternalSettings.mUiResourceVersion );
        list.add( pair );
        
        pair = new BasicNameValuePair( "os", "ANDROID" );
        list.add( pair );
        
        devicePair = new BasicNameValuePair( "os_version", config.getOSVersion() );
        list.add( devicePair );
        
        devicePair = new BasicNameValuePair( "hardware", config.getBuildModel() );
        list.add( devicePair );
        
        // Unlike the password and Twitter builders, nickname is added here even when
        // getBuildModelAndID returns null.
        devicePair = new BasicNameValuePair( "nickname", config.getBuildModelAndID() );
        list.add( devicePair );
        
        // The api version is fixed at 4 in every create request built in this class.
        devicePair = new BasicNameValuePair( "api_version", String.valueOf(4) );
        
        list.add( devicePair );
        
        // Extra entries are appended after the fixed ones in HashMap iteration order, which is not
        // defined. A key equal to a fixed name such as "lang" adds a second pair rather than
        // replacing the first.
        if ( extraParams != null )
        {
            Iterator iterator = extraParams.keySet().iterator();
          
            while (iterator.hasNext())
            {
                String key = (String)iterator.next();
                BasicNameValuePair extraPair = new BasicNameValuePair( key, (String)extraParams.get(key) );
                list.add(extraPair);
            }
        }
        
        return list;
    }
    
    /**
     * Parameters for account sign-in with a user name and password. No verifier, currency or
     * ui_version is included, and nickname is sent only when the device model-and-ID string is not
     * null.
     */
    private List paramsForAuthByPassword( String user, String password, Config config )
    {
        List              list;
        BasicNameValuePair pair;
        String            language;

        list = new ArrayList();
        pair = new BasicNameValuePair( "game_key", config.getGameKey() );
        list.add( pair );
        
        pair = new BasicNameValuePair( "user", user );
        list.add( pair );
        
        // The password goes into the list exactly as given; no hashing or encoding is applied
        // here.
        pair = new BasicNameValuePair( "password", password );
        list.add( pair );
        
        language = getLanguage();
        
        pair = new BasicNameValuePair( "lang", (String)language );
        list.add( pair );
        
        pair = new BasicNameValuePair( "version", config.mGameVersion );
        list.add( pair );
        
        pair = new BasicNameValuePair( "api_version", String.valueOf(4) );
        list.add( pair );
        
        pair = new BasicNameValuePair( "os", "ANDROID" );
        list.add( pair );
        
        pair = new BasicNameValuePair( "os_version", config.getOSVersion() );
        list.add( pair );
        
        pair = new BasicNameValuePair( "hardware", config.getBuildModel() );
        list.add( pair );
        
        if ( config.getBuildModelAndID() != null )
        {
            pair = new BasicNameValuePair( "nickname", config.getBuildModelAndID() );
            list.add( pair );
        }
        
        return list;
    }
    
    /**
     * Builds the same list as paramsForAuthByPassword, field for field, and only the task that
     * sends it differs. A change to one builder is not carried over to the other.
     */
    private List paramsForAuthByTwitter( String user, String password, Config config )
    {
        List              list;
        BasicNameValuePair pair;
        String            language;

        list = new ArrayList();
        pair = new BasicNameValuePair( "game_key", config.getGameKey() );
        list.add( pair );
        
        pair = new BasicNameValuePair( "user", user );
        list.add( pair );
        
        pair = new BasicNameValuePair( "password", password );
        list.add( pair );
        
        language = getLanguage();
        
        pair = new BasicNameValuePair( "lang", (String)language );
        list.add( pair );
        
        pair = new BasicNameValuePair( "version", config.mGameVersion );
        list.add( pair );
        
        pair = new BasicNameValuePair( "api_version", String.valueOf(4) );
        list.add( pair );
        
        pair = new BasicNameValuePair( "os", "ANDROID" );
        list.add( pair );
        
        pair = new BasicNameValuePair( "os_version", config.getOSVersion() );
        list.add( pair );
        
        pair = new BasicNameValuePair( "hardware", config.getBuildModel() );
        list.add( pair );
        
        if ( config.getBuildModelAndID() != null )
        {
            pair = new BasicNameValuePair( "nickname", config.getBuildModelAndID() );
            list.add( pair );
        }
        
        return list;
    }
    
    /**
     * Parameters for session creation from a user key that the caller has already passed through
     * Aes256. Unlike the other builders, it sends no OS, hardware or nickname fields and reads the
     * language directly rather than through getLanguage.
     */
    private final List paramsForSessionCreateByUserkey( Config config, String userKey )
    {
        List list = new ArrayList();
        BasicNameValuePair pair = new BasicNameValuePair( "game_key", config.getGameKey() );
        list.add(pair);
        
        pair = new BasicNameValuePair( "lang", Locale.getDefault().getLanguage() );
        list.add( pair );
        
        pair = new BasicNameValuePair( "userkey", userKey );
        list.add( pair );
        
        pair = new BasicNameValuePair( "api_version", String.valueOf(4) );
        list.add( pair );
        
        // String.valueOf turns a null version into the text "null", whereas the device builder
        // passes the field through as it is.
        pair = new BasicNameValuePair( "ui_version", String.valueOf(InternalSettings.mUiResourceVersion) );
        list.add( pair );
        
        pair = new BasicNameValuePair( "version", config.mGameVersion );
        list.add( pair );
        
        return list;
    }
    
    /**
     * Device-key sign-in: the raw userKey and the optional extras go to paramsForAuthByDevice. The
     * task gets the shared HTTP service and the listener, and the method returns whatever execute
     * returns, cast to SessionCreateTask.
     */
    public final SessionCreateTask create( Config config, String userKey, HashMap extraParams , SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        
        SessionCreateTask sessionTask = new SessionCreateTask(sessionCreateTask, listener );
        List params = this.paramsForAuthByDevice(config,userKey,extraParams);
        return (SessionCreateTask)sessionTask.execute(params);
    }
    
    public final SessionCreateByPasswordTask createByPassword( String user, String password, Config config, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        
        SessionCreateByPasswordTask sessionTask = new SessionCreateByPasswordTask(sessionCreateTask, listener);
        List params = this.paramsForAuthByPassword(user,password,config);
        return (SessionCreateByPasswordTask)( sessionTask.execute(params) );
    }
    
    /**
     * Social sign-in sends only game_key, network, token, secret and api_version, with no language
     * or device fields.
     */
    public final SessionCreateBySocialTask createBySocial( SocialServiceType service, String token, String secret, Config config, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        SessionCreateBySocialTask sessionTask = new SessionCreateBySocialTask( sessionCreateTask, listener );
        List params = new ArrayList();
        String network = null;
        
        switch (service)
        {
            case SocialServiceFacebook:
                network = "facebook";
              break;
                
            case SocialServiceTwitter:
                network = "twitter";
              break;
                
            case SocialServiceMixi:
                network = "mixi";
              break;
        }
        
        SessionCreateBySocialTask task = null;
        
        // network stays null only if no case matched. Each of the three current constants sets
        // one, and then the task is executed; otherwise the method returns null without running
        // the task.
        if (network != null)
        {
            params.add( new BasicNameValuePair( "game_key", config.getGameKey() ) );
            params.add( new BasicNameValuePair( "network", network ) );
            params.add( new BasicNameValuePair( "token", token ) );
            params.add( new BasicNameValuePair( "secret", secret) );
            params.add( new BasicNameValuePair( "api_version", String.valueOf(4) ) );
            task = (SessionCreateBySocialTask)sessionTask.execute(params);
        }
        
        return task;
    }
    
    public final SessionCreateByTwitterTask createByTwitter( String user, String password, Config config, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        SessionCreateByTwitterTask sessionTask = new SessionCreateByTwitterTask( sessionCreateTask, listener );
        List params = this.paramsForAuthByTwitter(user,password,config);
        return (SessionCreateByTwitterTask)( sessionTask.execute(params) );
    }
    
    /**
     * The stored secret is passed through Aes256.getString, keyed with the game secret, and that
     * result is sent as the userkey parameter. The secret argument itself is not put in the
     * request.
     */
    public final SessionCreateByUserkeyTask createByUserkey( Config config, String secret, SessionManagerListener listener ) 
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        List                params    = null;
        String              userKey   = Aes256.getString( config.getGameSecret(), secret);
        SessionCreateByUserkeyTask sessionTask = new SessionCreateByUserkeyTask( sessionCreateTask, listener );
        
        params = this.paramsForSessionCreateByUserkey( config, userKey );
        return (SessionCreateByUserkeyTask)sessionTask.execute(params);
    }
    
    /**
     * Ends the given session; the request carries only the session value, with no game key.
     */
    public final SessionDeleteTask delete( String session, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        SessionDeleteTask sessionTask = new SessionDeleteTask( sessionCreateTask, listener );
        List params = new ArrayList();
        params.add( new BasicNameValuePair( "session", session ) );
        return (SessionDeleteTask)( sessionTask.execute(params) );
    }
    
    /**
     * Asks the server for a new user key. The verifier is getSHA1WithSecret over the decimal time
     * string and the game secret, and the same string is sent as time, so a time of 42 gives "42"
     * in both inputs.
     */
    public final SessionGenerateUserKeyTask generateUserKey( Config config, long time, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        SessionGenerateUserKeyTask generateUserKeyTask = null;
        List params = null;
        
        try 
        {
            generateUserKeyTask = new SessionGenerateUserKeyTask( sessionCreateTask, listener );
            params = new ArrayList();
            params.add( new BasicNameValuePair( "verifier", MiscUtil.getSHA1WithSecret( String.valueOf(time), config.getGameSecret() ) ) );
            params.add( new BasicNameValuePair( "time", String.valueOf(time) ) );
            params.add( new BasicNameValuePair( "game_key", config.getGameKey() ) );
            generateUserKeyTask.execute(params);
            return generateUserKeyTask;
        } 
        catch ( InvalidKeyException e ) 
        {
            // If a signing exception is thrown, the stack trace is printed and the method returns
            // null. Nothing is passed to the listener from here, so callers must handle a null
            // task.
            e.printStackTrace();
        }     
        catch ( NoSuchAlgorithmException e ) 
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Same single-parameter shape as delete and verify; only the task class differs.
     */
    public final SessionTouchTask touch( String session, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        SessionTouchTask sessionTask = new SessionTouchTask( sessionCreateTask, listener );
        List params = new ArrayList();
        params.add( new BasicNameValuePair( "session", session ) );
        return (SessionTouchTask)( sessionTask.execute(params) );
    }
    
    public final SessionVerifyTask verify( String session, SessionManagerListener listener )
    {
        HTTPService sessionCreateTask = GarbevanController.getInstance().getHttpService();
        SessionVerifyTask sessionTask = new SessionVerifyTask( sessionCreateTask, listener );
        List params = new ArrayList();
        params.add( new BasicNameValuePair( "session", session ) );
        return (SessionVerifyTask)( sessionTask.execute(params) );
    }
}
