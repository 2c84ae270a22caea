/*
 * Plain holder of per-game settings; fields without initializers, such as the screen sizes,
 * texture sizes and layerCount, start at zero.
 */
package jp.eltebex.estive.android;

/**
 * ゲームごとの設定値。GameProcess.createStage()で作られ、エンジンの各部が読み込みます。
 */
public class GameConfig {
    // 基準画面サイズ
    public int baseWidth;
    public int baseHeight;
    // 表示元(背景を含む)の画面サイズ
    public int viewWidth;
    public int viewHeight;
    public int textureWidth;
    public int textureHeight;
    // テクスチャーのプールとリストのサイズ
    public int textureCacheSize = 64;
    // タイルスプライトのプールと描画リストのサイズ
    public int maxDrawObjects = 256;
    // 保持するスプライトとテクスチャーのリストのサイズ
    public int modelListCount = 64;
    // 数字スプライトと時間表示スプライトのプールサイズ
    public int modelListSize = 16;
    // 同時に鳴らせるSEの数
    public int effectCount = 8;
    // SEの登録数
    public int effectCacheRows = 64;
    public int layerCount;
    // BGMの登録数(初期値)
    public int bgmCount = 16;
    // 描画完了を待つ最大時間(ミリ秒)
    public int waitTimeout = 1000 / 30;
    // Bluetooth対戦の設定
    public byte protocolVersion = 1;
    public int payloadSize = 16;
    public int timeoutMs = 5000;
    public String serviceUuid = "6f3c2a1e-8b4d-4e5f-9a7c-1d2e3f4a5b6c";
}
