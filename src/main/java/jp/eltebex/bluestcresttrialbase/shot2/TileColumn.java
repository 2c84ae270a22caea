package jp.eltebex.bluestcresttrialbase.shot2;

/**
 * One 60-pixel column of the stage ground: its terrain shape, base height and the two gimmicks placed on it.
 */
public class TileColumn {
    public boolean used;
    public int shape;
    public int x;
    public int baseY;
    public int gimmickA;
    public int gimmickAHeight;
    public int gimmickB;
    public int gimmickBHeight;
}
