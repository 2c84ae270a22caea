/*
 * What the controller needs from its activity: the game process plus suspend and exit hooks.
 */
package jp.eltebex.estive.android;

public interface GameHost {
    public abstract GameProcess getProcess();
    
    void suspendGame();
    void exitGame();

}
