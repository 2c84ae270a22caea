/*
 * Adds an OAuth 1.0 Authorization header to each GET and POST before handing them to HTTPService.
 * For each request, getOAuthParameters assembles the protocol parameters and has OAuthUtil sign
 * them together with the request parameters, using the consumer secret and the token secret. It
 * then appends the signature, and addOAuthHeader formats the result into the header. The token
 * pair comes from the constructor or setToken and is read on every request.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.api.util.OAuthUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;

public class OAuthHttpService extends HTTPService {
    private final String mConsumerKey;
    private final String mConsumerSecret;
    private String mToken;
    private String mTokenSecret;

    public OAuthHttpService(String consumerKey, String consumerSecret) {
	this(consumerKey, consumerSecret, null, null);
    }

    public OAuthHttpService(String consumerKey, String consumerSecret,
        String token, String tokenSecret) {
	mConsumerKey = consumerKey;
	mConsumerSecret = consumerSecret;
	mToken = token;
	mTokenSecret = tokenSecret;
    }

    /**
     * A null headers group is replaced by a new one; a group that is passed in is changed in
     * place.
     */
    private HeaderGroup addOAuthHeader(HeaderGroup headers, List parameters,
        boolean post, String baseURL) {
	if (headers == null) {
	    headers = new HeaderGroup();
	}
	List oauthParams = getOAuthParameters(parameters, post, baseURL);
	String oauthToken = OAuthUtil.createOAuthHeaderParameter(oauthParams);
	headers.addHeader(new BasicHeader("Authorization", oauthToken));
	return headers;
    }

    private List getOAuthParameters(List parameters, boolean post, String baseURL) {
	List oauthParams = new ArrayList();
	oauthParams.add(new BasicNameValuePair("oauth_consumer_key", mConsumerKey));
	// Without a token, as after the two-argument constructor, oauth_token is left out.
	if (mToken != null) {
	    oauthParams.add(new BasicNameValuePair("oauth_token", mToken));
	}
	oauthParams.add(new BasicNameValuePair("oauth_nonce", OAuthUtil.getNonce()));
	oauthParams.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
	oauthParams.add(new BasicNameValuePair("oauth_timestamp",
		Long.toString(System.currentTimeMillis() / 1000)));
	oauthParams.add(new BasicNameValuePair("oauth_version", "1.0"));

	// Request parameters are added only to a copy, so they go into the signature but not the
	// header, which carries just the oauth_ values and the signature.
	List signatureParams = new ArrayList(oauthParams);
	if (parameters != null) {
	    signatureParams.addAll(parameters);
	}
	String signature = OAuthUtil.sign(post, baseURL, signatureParams,
		mConsumerSecret, mTokenSecret);
	oauthParams.add(new BasicNameValuePair("oauth_signature", signature));

	return oauthParams;
    }

    @Override
    public String getRequestWithUrl(String baseURL, List parameters,
	    HeaderGroup headers) throws HttpFailureException {
	// false marks the request as a GET for signing; the same parameters also become the query
	// string.
	headers = addOAuthHeader(headers, parameters, false, baseURL);
	return super.getRequestWithUrl(baseURL, parameters, headers);
    }

    @Override
    public String postRequestWithUrl(String baseURL, List parameters,
	    HeaderGroup headers) throws HttpFailureException {
	headers = addOAuthHeader(headers, parameters, true, baseURL);
	return super.postRequestWithUrl(baseURL, parameters, headers);
    }

    public void setToken(String token, String tokenSecret) {
	mToken = token;
	mTokenSecret = tokenSecret;
    }
}
