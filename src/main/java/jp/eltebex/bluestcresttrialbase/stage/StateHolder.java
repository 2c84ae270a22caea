/*
 * Plain mutable holder for a count and an enabled flag.
 */
package jp.eltebex.bluestcresttrialbase.stage;

public class StateHolder {
    public int count;
    public boolean enabled;
}
