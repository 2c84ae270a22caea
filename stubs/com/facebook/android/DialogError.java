/*
 * Stand-in for the Facebook SDK's DialogError (com.facebook.android), as com.garbevan.api.manager uses
 * it: the error that a failed sign-in dialog reports. The stand-in's sign-in doesn't fail, so nothing makes one.
 */
package com.facebook.android;

public class DialogError extends Exception {
}
