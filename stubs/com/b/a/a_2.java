/*
 * Stand-in for the Facebook SDK as com.garbevan.api.manager imports it (com.b.a.a_2): the error that a
 * failed sign-in dialog reports. The stand-in's sign-in doesn't fail, so nothing makes one.
 */
package com.b.a;

public class a_2 extends Exception {
}
