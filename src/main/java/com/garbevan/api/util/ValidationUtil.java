/*
 * Validation helpers that return a GarbevanError describing the rejected input, or null when it
 * passes, and every error is built with the shared uri and code 0. hasInvalidParams and
 * hasInvalidUserName turn these results into booleans, and the first also reports failure then
 * completion to a listener.
 */
package com.garbevan.api.util;

import com.garbevan.GarbevanError;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.devel.PNLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtil {
	
	public static final URI uri = getLocalValidationUri();

	/**
	 * Returns null if the fixed string cannot be parsed as a URI.
	 */
	private static URI getLocalValidationUri() {
		URI ret = null;
		try {
			ret = new URI("file:///localvalidation");
		} catch (URISyntaxException e) {
		}
		return ret;
	}

	/**
	 * Stops at the first null or empty value and notifies the listener once, with onFailure before
	 * onComplete; no values gives false.
	 */
	public static boolean hasInvalidParams(ManagerListener listener, String... values) {
		
		for (String value : values) {
			final GarbevanError error = validatesPresenceOf(value);
			if (error == null) {
				continue;
			}
			if (listener != null) {
				notifyFailureAndCompletion(listener, error);
			}
			return true;
		}
		
		return false;
		
	}

	public static boolean hasInvalidUserName(String username) {

	    final GarbevanError e = validatesGarbevanUsername(username);

	    if (e != null) {
	        PNLog.w("" + e.message);
	    }

	    return e != null;

	}

	private static void notifyFailureAndCompletion(ManagerListener listener, GarbevanError e) {
		
		listener.onFailure(e);
		listener.onComplete();

	}
	
	public static GarbevanError validatesConfirmationOf(String value, String confirmation) {
		
		// An exact, case-sensitive match is required.
		if ( value.equals(confirmation))
		    return null;
		
		return new GarbevanError(uri, 0, "invalid_parameter", "password_mismatch", "ValidationUtil.validatesGarbevanUsername rejected");
		
	}
	
	public static GarbevanError validatesEmail(String value) {
		
        // matches() requires the whole string to fit, so exactly one @ with at least one character
        // on each side: "a@b" passes, while "a@@b" and "@b" fail.
        Pattern p = Pattern.compile("[^@]+@[^@]+");
        Matcher m = p.matcher(value);
	    boolean b = m.matches();

		if (b) return null;

		return new GarbevanError(uri, 0, "invalid_parameter", "illegal_email", "ValidationUtil.validatesGarbevanUsername rejected");
		
	}
	
	public static GarbevanError validatesGarbevanUsername(String userName) {
	
	    // Checks run in order: length, then reserved prefixes, then characters; "guest1" fails as
	    // already_exists, while startsWith is case-sensitive, so "Test1" reaches the pattern.
	    if (userName.length() > 15)
	        return new GarbevanError(uri, 0, "invalid_parameter", "too_long", "too long parameter");
	    
	    if (userName.startsWith("test") || userName.startsWith("guest"))
	        return new GarbevanError(uri, 0, "already_exists", "username", "that username can't be used");
	    
	    // Allows 1 to 15 letters, digits, hyphens, underscores or dots; an empty name fails here
	    // as illegal_chars.
	    final Pattern p = Pattern.compile("^([a-zA-Z0-9]|-|_|\\.){1,15}$");
	    final Matcher m = p.matcher(userName);
	    final boolean b = m.matches();
	    
	    if (b) {
	        return null;
	    }
	    
        return new GarbevanError(uri, 0, "invalid_parameter", "illegal_chars", "ValidationUtil.validatesGarbevanUsername rejected");

	}
	
	public static GarbevanError validatesPresenceOf(String... values) {
		
		for (String value : values) {
			// Null and empty are both treated as missing; an empty values array returns null.
			if (value == null || value.length() == 0) {
				return new GarbevanError(uri, 0, "missing_parameter", "missing parameter", "ValidationUtil.validatesPresenceOf rajected");
			}
		}
		return null;
	
	}

}
