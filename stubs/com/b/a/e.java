/*
 * Stand-in for the Facebook SDK as com.garbevan.api.manager imports it (com.b.a.e): the error that the
 * Facebook server reports. The stand-in's sign-in doesn't fail, so nothing makes one.
 */
package com.b.a;

public class e extends Exception {
}
