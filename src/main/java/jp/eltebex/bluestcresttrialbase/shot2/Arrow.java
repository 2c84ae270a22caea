package jp.eltebex.bluestcresttrialbase.shot2;

/**
 * One placement of the stage layout: what is spawned there (kind 1 is the player's start), its position and its rank (the tier the sprite spawns with).
 */
public class Arrow {
    public boolean used;
    public int kind;
    public int x;
    public int y;
    public int rank;
}
