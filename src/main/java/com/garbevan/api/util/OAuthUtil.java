/*
 * Builds the parts of an OAuth 1.0 request signed with HMAC-SHA1: nonces, percent-encoding, the
 * Authorization header text and the signature. sign sorts the parameters, joins them through
 * getParametersString and percentEncode into the base string, and keys the MAC with the encoded
 * client and token secrets.
 */
package com.garbevan.api.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;

public class OAuthUtil {

    private static Random random = new Random();

    public static String createOAuthHeaderParameter(List<BasicNameValuePair> oauthParameters) {
        StringBuilder b = new StringBuilder();
        b.append("OAuth ");
        for (BasicNameValuePair pair : oauthParameters) {
            b.append(percentEncode(pair.getName())).append("=\"")
                    .append(percentEncode(pair.getValue()))
                    .append("\", ");
        }
        // Cuts the ", " left after the last pair, so at least one pair is expected; one pair gives
        // OAuth oauth_nonce="abc".
        return b.substring(0, b.length() - 2);
    }

    public static String getNonce() {
        // Length is 8 to 32, since nextInt(25) gives 0..24; each index 0..61 maps to a-z, A-Z,
        // then digits, e.g. 55 gives '3'.
        int length = random.nextInt(25) + 8;
        StringBuilder nonce = new StringBuilder(length);
        int index;
        for (int i = 0; i < length; i++) {
            index = random.nextInt(62);
            if (index < 26) {
                nonce.append((char) ('a' + index));
            } else if (index < 52) {
                nonce.append((char) ('A' + index - 26));
            } else {
                nonce.append((char) ('0' + index - 26 - 26));
            }
        }
        return nonce.toString();
    }

    private static String getParametersString(List<BasicNameValuePair> parameters) {
        StringBuilder b = new StringBuilder();
        for (BasicNameValuePair p : parameters) {
            b.append(percentEncode(p.getName()))
                    .append('=')
                    .append(percentEncode(p.getValue()))
                    .append('&');
        }
        // Drops the trailing '&'; an empty list leaves nothing to delete, and deleteCharAt throws.
        return b.deleteCharAt(b.length() - 1).toString();
    }

    /**
     * Encode URI paramter for OAuth
     * @param str parameter to be encoded
     * @return Encoded parameter
     */
    public static String percentEncode(String str) {
        try {
            byte[] bytes = str.getBytes("UTF-8");
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Keeps only ASCII letters, digits and - . _ ~ per UTF-8 byte; any other byte
                // becomes %XX in uppercase hex, so a space gives "%20" and "é" gives "%C3%A9".
                if (Character.isLowerCase((char) b) || Character.isUpperCase((char) b)
                        || Character.isDigit((char) b) || b == '-' || b == '.' || b == '_'
                        || b == '~') {
                    sb.append((char) b);
                }
                else {
                    sb.append('%').append(String.format("%02X", b & 0xFF));
                }
            }
            return sb.toString();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Create signature for the string
     * @param baseUrl Base URL
     * @param parameters Parameters
     * @param clientSecret clientSecret
     * @param tokeSecret (optional) token
     * @return Signature
     */
    public static String sign(boolean isPostMethod, String baseUrl,
            List<BasicNameValuePair> parameters, String clientSecret, String tokeSecret) {
        List<BasicNameValuePair> sorted = new ArrayList<BasicNameValuePair>(parameters);
        Collections.sort(sorted, new Comparator<BasicNameValuePair>() {
            public int compare(BasicNameValuePair p1, BasicNameValuePair p2) {
                int c = p1.getName().compareTo(p2.getName());
                // Ties on name are broken by the encoded value, the form values take in the base
                // string.
                return c != 0 ? c : percentEncode(p1.getValue()).compareTo(percentEncode(p2.getValue()));
            }
        });

        StringBuilder baseString = new StringBuilder();
        // Joins method, encoded URL and encoded parameter string with '&'; parameters are thus
        // encoded twice, e.g. a="b c" becomes "a%3Db%2520c".
        baseString.append(isPostMethod ? "POST" : "GET").append(
                '&').append(percentEncode(baseUrl)).append('&').append(
                percentEncode(getParametersString(sorted)));

        String signature = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is the encoded client secret, '&', then the encoded token secret, or nothing
            // when it is null; after encoding everything is ASCII, so an ASCII-compatible default
            // charset leaves the bytes unchanged.
            mac.init(new SecretKeySpec(new StringBuilder().append(percentEncode(clientSecret))
                    .append('&').append(tokeSecret == null ? "" : percentEncode(tokeSecret)).toString()
                    .getBytes(), "HmacSHA1"));
            mac.update(baseString.toString().getBytes());
            // Flag 2 is Base64.NO_WRAP, so no line break is appended; on a MAC error the signature
            // stays null.
            signature = Base64.encodeToString(mac.doFinal(), 2);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return signature;
    }

}
