/*
 * Stand-in for the Facebook SDK's FacebookError (com.facebook.android), as com.garbevan.api.manager uses
 * it: the error that the Facebook server reports. The stand-in's sign-in doesn't fail, so nothing makes one.
 */
package com.facebook.android;

public class FacebookError extends Exception {
}
