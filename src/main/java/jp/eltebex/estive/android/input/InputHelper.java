/*
 * Empty class with no members; TouchInput creates one instance of it.
 */
package jp.eltebex.estive.android.input;

public class InputHelper {
}
