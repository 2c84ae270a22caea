/*
 * Plain data record with no behaviour. width and height can differ from sourceWidth and
 * sourceHeight, since one pair comes from the resource name and the other from decoding.
 */
package jp.eltebex.estive.android.gl.clock;

/**
 * テクスチャー情報。サイズはリソース名の末尾(_WWWW_HHHH)から、元画像のサイズはデコード結果から取得します。
 */
public class Texture {
    // OpenGLのテクスチャー名(未アップロードなら-1)
    public int glTextureId = -1;
    // 画像のリソースID
    public int resourceId = -1;
    // リソース名で指定されたサイズ
    public int width;
    public int height;
    // 画像ファイルの実サイズ
    public int sourceWidth;
    public int sourceHeight;
    // OpenGLへアップロード済みかどうか
    public boolean loaded;
}
