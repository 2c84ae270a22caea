/*
 * Recognises an S3-style XML error body and turns its Code and Message text into a GarbevanError;
 * any other body, or null, gives null.
 */
package com.garbevan.api.util;

import com.garbevan.GarbevanError;

public class NetworkUtil {

    public static GarbevanError getS3Error(String body) {
        if (!isS3ErrorXml(body)) {
            return null;
        }
        return new GarbevanError(null, 4097, substringBetween(body, "<Code>", "</Code>"), "",
                substringBetween(body, "<Message>", "</Message>"));
    }

    public static boolean isS3ErrorXml(String body) {
        return null != body && body.startsWith("<?xml ") && body.indexOf("<Error>") != -1;
    }

    /**
     * Takes the text between the first open tag and the first close tag, so both must be present
     * in that order; "<Code>X</Code>" gives "X".
     */
    private static String substringBetween(String str, String open, String close) {
        return str.substring(str.indexOf(open) + open.length(), str.indexOf(close));
    }

}
