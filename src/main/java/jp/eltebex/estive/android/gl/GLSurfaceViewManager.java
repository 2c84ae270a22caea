/*
 * Manages the GLSurfaceView that draws the game's sprites and owns the shared texture, sprite and
 * pool state. Configuration from setGameSettingInfo sizes the lists and pools created in
 * initRenderer and the init*Pool methods, which must run before any sprite or texture is created.
 * loadTexture registers each resource once in spriteList, reading its size from the resource name,
 * and marks it pending. uploadPendingTextures, given the GL10 object, then creates GL textures for
 * pending entries, and flushTextures deletes any entry not listed in loadedTextures. Frames are
 * drawn only on request, because setRenderer selects RENDERMODE_WHEN_DIRTY and leaves the timing
 * to a FrameHandler that reads and writes these static fields.
 */
package jp.eltebex.estive.android.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.gl.cache.AnimationPool;
import jp.eltebex.estive.android.gl.cache.BitmapPool;
import jp.eltebex.estive.android.gl.cache.SpriteList;
import jp.eltebex.estive.android.gl.cache.SpriteManager;
import jp.eltebex.estive.android.gl.cache.SpritePool;
import jp.eltebex.estive.android.gl.cache.TextureIdPool;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.clock.TimeDisplay;
import jp.eltebex.estive.android.gl.clock.Texture;
import jp.eltebex.estive.android.input.TouchInput;

/**
 * GLSurfaceViewを管理するクラスです。
 *
 */
public class GLSurfaceViewManager extends GLSurfaceView
{
    //------------------------------------------------------------------------------
    //読み込み済みテクスチャーのリスト
    //------------------------------------------------------------------------------
    static SpriteList spriteList;

    //------------------------------------------------------------------------------
    //時間表示スプライトのプール
    //------------------------------------------------------------------------------
    private static SpritePool spritePool;

    //------------------------------------------------------------------------------
    //保持するテクスチャーのリスト(含まれないものは削除対象)
    //------------------------------------------------------------------------------
    private static SpriteList loadedTextures;

    //------------------------------------------------------------------------------
    //レンダリング進行中
    //------------------------------------------------------------------------------
    static boolean rendering;

    //------------------------------------------------------------------------------
    //レンダリング完了待ち
    //------------------------------------------------------------------------------
    static boolean waiting = false;
    /**
     * Maximum milliseconds FrameHandler.waitForRender blocks for a synchronous render; taken from
     * the game configuration.
     */
    static int waitTimeout;

    //------------------------------------------------------------------------------
    //画像描画系の初期化が完了したかどうか
    //------------------------------------------------------------------------------
    static boolean initialized = false;

    //レンダリング状態
    static byte renderState = 0;

    //------------------------------------------------------------------------------
    //背景クリアの色
    //------------------------------------------------------------------------------
    static float[] clearColor;

    /**
     * Copy of clearColor taken by FrameHandler.nextFrame and restored at the last rebuild stage.
     */
    static float[] savedClearColor;
    /**
     * Reset to false by nextFrame and setRenderer; rebuild stage 1 waits until it is true.
     */
    static boolean clearPending;

    //------------------------------------------------------------------------------
    //画面の横幅、縦幅
    //------------------------------------------------------------------------------
    public static int screenWidth;
    /**
     * Both screen fields are filled from config fields in setGameSettingInfo, and initRenderer and
     * initPools pass them as sizes to the lists and pools.
     */
    public static int screenHeight;

    //------------------------------------------------------------------------------
    //目標フレームレート
    //------------------------------------------------------------------------------
    public static int targetFps;

    //------------------------------------------------------------------------------
    //プールサイズ
    //------------------------------------------------------------------------------
    public static int poolSize;

    //------------------------------------------------------------------------------
    //スプライトを描画するためのレンダラー
    //------------------------------------------------------------------------------
    public static SpriteManager spriteRenderer;

    //------------------------------------------------------------------------------
    //ビットマップのデコード設定に使うオブジェクト(サイズのみを取得)
    //------------------------------------------------------------------------------
    public static BitmapFactory.Options decodeOptions;
    /**
     * Scratch crop rectangle (left, bottom, width, negative height) overwritten by every
     * uploadTexture call.
     */
    private static int[] cropRect = new int[4];

    //------------------------------------------------------------------------------
    //表示スプライトのテクスチャー更新要求をするかどうか
    //------------------------------------------------------------------------------
    public static boolean texturesDirty;

    //------------------------------------------------------------------------------
    //スクロール用の情報を保存
    //------------------------------------------------------------------------------
    static int scrollX;
    /**
     * Both scroll fields are reset to 0 by initRenderer.
     */
    static int scrollY;

    //------------------------------------------------------------------------------
    //レンダリングを非同期にするかどうかを指定
    //------------------------------------------------------------------------------
    public static boolean asyncRender;

    //------------------------------------------------------------------------------
    //フレームレート算出用の変数
    //------------------------------------------------------------------------------
    static long lastFpsTime;
    /**
     * Frames counted since lastFpsTime; FrameHandler divides this count by the elapsed time to get
     * fps, then resets it.
     */
    static long frameCount;
    static double fps;

    //------------------------------------------------------------------------------
    //Activityのコンテキスト
    //------------------------------------------------------------------------------
    private static Context appContext;
    /**
     * Kept so loadTexture can read bounds and resource names without a Context; cleared by
     * clearReferences.
     */
    private static Resources appResources;

    //------------------------------------------------------------------------------
    //未アップロードのテクスチャーがあるかどうか
    //------------------------------------------------------------------------------
    static boolean texturesPending;

    /**
     * When true the screen is cleared to black. FrameHandler sets it in nextFrame and clears it at
     * rebuild stage 3.
     */
    boolean clearScreen;
    GameProcess gameProcess;
    private GameRenderer renderer;
    /**
     * Set to false by setRenderer; FrameHandler runs updates and render requests only while it is
     * true.
     */
    boolean ready;
    /**
     * One-element buffer for glGenTextures and glDeleteTextures; created in initRenderer, so
     * texture upload and delete need that call first.
     */
    private static int[] tempTextureIds;

    //------------------------------------------------------------------------------
    //デバッグ用フラグ
    //------------------------------------------------------------------------------
    public static boolean debugMode = false;

    /**
     * Current frame-chain number; FrameHandler ignores messages whose arg1 is below it.
     */
    int frameIndex;
    FrameHandler frameHandler;

    //プールサイズ
    private static int poolCapacity;
    private static BitmapPool bitmapPool;
    private static TextureIdPool textureIdPool;
    private static AnimationPool animationPool;

    /**
     * clearReferences runs first, so statics left by an earlier instance are dropped before this
     * view's Context is stored. decodeOptions is set to bounds-only decoding, so loadTexture
     * learns image sizes without allocating pixels.
     */
    public GLSurfaceViewManager(Context context)
    {
        super(context);
        clearReferences();
        appContext = context;
        appResources = appContext.getResources();
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * タイルスプライトを取得して初期化します。
     *
     * @param depth
     *            描画優先順位。値が小さい方が高い
     * @param tex
     *            テクスチャーのリソースID
     * @param x
     *            スプライトのX座標
     * @param y
     *            スプライトのY座標
     * @param linesX
     *            テクスチャー内でのX方向の個数指定
     * @param linesY
     *            テクスチャー内でのY方向の個数指定
     * @param alpha
     *            透明度
     * @return スプライト
     */
    public static TileSprite createSprite(int depth, int tex, int x, int y,
                                    int linesX, int linesY, float alpha)
    {
        // Visible by default.
        return createSprite(depth, tex, x, y, linesX, linesY, alpha, true);
    }

    public static TileSprite createSprite(int depth, int tex, int x, int y,
                                    int linesX, int linesY, float alpha, boolean visible)
    {
        // Reuses a sprite from bitmapPool, so initPools must have run; every field initSprite sets
        // is overwritten on the recycled object.
        TileSprite sp = (TileSprite) bitmapPool.obtain();
        initSprite(sp, depth, tex, x, y, linesX, linesY, alpha, visible);
        return sp;
    }

    public static TileSprite createSprite(int depth, int tex, int x, int y,
                                    boolean mirrored, float alpha)
    {
        // Visible by default.
        return createSprite(depth, tex, x, y, mirrored, alpha, true);
    }

    public static TileSprite createSprite(int depth, int tex, int x, int y,
                                    boolean mirrored, float alpha, boolean visible)
    {
        TileSprite sp = (TileSprite) bitmapPool.obtain();
        initSprite(sp, depth, tex, x, y, mirrored, alpha, visible);
        return sp;
    }

    public static NumberSprite createAnimatedSprite(int depth, int tex, int x, int y,
                                                    int digit, int cellSize, int decimalPos,
                                                    boolean showZero, boolean showPlus,
                                                    float alpha,
                                                    boolean visible)
    {
        // Same as the full overload with justify set to false.
        return createAnimatedSprite(depth, tex, x, y,
                                    digit, cellSize, decimalPos,
                                    showZero, showPlus,
                                    alpha,
                                    visible,
                                    false);
    }

    public static NumberSprite createAnimatedSprite(int depth, int tex, int x, int y,
                                                    int digit, int cellSize, int decimalPos,
                                                    boolean showZero, boolean showPlus,
                                                    float alpha,
                                                    boolean visible,
                                                    boolean justify)
    {
        // Taken from animationPool, which initBitmapPool creates. The sprite's width and height
        // are those of one tile, as parsed from the resource name by loadTexture.
        NumberSprite sp = (NumberSprite) animationPool.obtain();
        sp.positionX = x;
        sp.positionY = y;
        sp.depth = depth;
        sp.alpha = alpha;
        sp.visible = visible;
        sp.texture = loadTexture(tex);
        int tileWidth = sp.texture.width;
        int tileHeight = sp.texture.height;
        sp.width = tileWidth;
        sp.height = tileHeight;
        sp.setDisplay(digit, cellSize, decimalPos, showZero, showPlus, justify);
        return sp;
    }

    public static TimeDisplay createAnimation(int depth, int tex, int x, int y,
                                              long millisec, int format, float alpha,
                                              boolean visible)
    {
        // Same as the full overload with justify set to false.
        return createAnimation(depth, tex, x, y,
                               millisec, format, false, alpha, visible);
    }

    public static TimeDisplay createAnimation(int depth, int tex, int x, int y,
                                              long millisec, int format, boolean justify,
                                              float alpha, boolean visible)
    {
        // Taken from spritePool, which initAnimationPool creates. The offsets are reset because a
        // pooled object may carry values from its previous use.
        TimeDisplay sp = (TimeDisplay) spritePool.obtain();
        sp.positionX = x;
        sp.positionY = y;
        sp.depth = depth;
        sp.offsetX = 0;
        sp.offsetY = 0;
        // The justify argument is stored in showZeroes.
        sp.showZeroes = justify;
        sp.alpha = alpha;
        sp.visible = visible;
        sp.texture = loadTexture(tex);
        int tileWidth = sp.texture.width;
        int tileHeight = sp.texture.height;
        sp.width = tileWidth;
        sp.height = tileHeight;
        sp.setTimeWithFormat(millisec, format);
        return sp;
    }


    /**
     * Must run on the GL thread with a current context. It uploads every spriteList entry not yet
     * loaded, then clears texturesPending, which FrameHandler rebuild stage 5 waits on.
     */
    public static void uploadPendingTextures(GL10 gl) {
        for (int i = 0; i < spriteList.size(); i++) {
            Texture texture = (Texture) spriteList.get(i);
            if (!texture.loaded) {
                uploadTexture(gl, texture);
            }
        }
        //判定フラグをクリア
        texturesPending = false;
    }

    /**
     * Only textures with a non-negative resourceId are uploaded; for null or negative input it
     * does nothing. The first glGetError discards earlier errors, so the check after upload
     * reports only this texture. A GL error is only logged: the texture stays marked loaded with
     * its new id, so uploadPendingTextures will not try it again.
     */
    public static void uploadTexture(GL10 gl, Texture texture)
    {
        InputStream is = null;
        if (texture != null && texture.resourceId >= 0)
        {
            //以前のエラーを破棄
            gl.glGetError();
            //テクスチャー作成
            gl.glGenTextures(1, tempTextureIds, 0);
            int textureId = tempTextureIds[0];
            //テクスチャーをバインドする
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            //パラメータ設定
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            // Linear filtering and edge clamping are applied to the newly bound texture. MODULATE
            // multiplies texel colour by the current colour, which is why the colour is set back
            // to opaque white afterwards.
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
            try
            {
                is = appContext.getResources().openRawResource(texture.resourceId);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // The GL id is recorded before texImage2D, so the texture counts as loaded even if
                // that call then reports an error.
                texture.loaded = true;
                texture.glTextureId = textureId;
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap,0);
                cropRect[0] = 0;
                // A negative crop height makes OES draw_texture read rows from the top of the
                // bitmap downward, the usual way to show an Android bitmap upright. For example, a
                // 64 by 32 texture gives a crop of 0, 32, 64, -32.
                cropRect[1] = texture.height;
                cropRect[2] = texture.width;
                cropRect[3] = -texture.height;
                gl.glColor4f(0.0f, 0.0f, 0.0f, 0.0f);
                ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);
                ((GL11Ext)gl).glDrawTexiOES(-1, -1, 0, 1, 1);
                gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                int error = gl.glGetError();
                if (error != GL10.GL_NO_ERROR)
                {
                    System.out.println("テクスチャーの読み込みに失敗 :" + error + " ( Resource ID: " + texture.resourceId + " )");
                }
                // The pixel data already lives in the GL texture, so the Java bitmap is freed at
                // once.
                bitmap.recycle();
            }
            finally
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void releaseSprite(TileSprite sprite)
    {
        // Does nothing before initPools has run or after clearReferences, when bitmapPool is null.
        if(bitmapPool != null)
        {
            bitmapPool.release(sprite);
        }
    }

    /**
     * スプライトのテクスチャーを設定
     *
     * @param sprite
     *            スプライト
     * @param res
     *            テクスチャーのリソースID
     */
    public static void setSpriteTexture(TileSprite sprite, int res)
    {
        Texture texture = loadTexture(res);
        sprite.texture = texture;

        // Sizes are rebuilt only when the new texture's tile size differs from the sprite's stored
        // size. The sprite becomes tilesX by tilesY tiles; for example, 3 by 2 tiles of a 32 by 16
        // texture give 96 by 32. The flipped rectangle mirrors horizontally as well as vertically.
        if (texture.width != sprite.width
                || texture.height != sprite.height)
        {
            int tileWidth = texture.width;
            int tileHeight = texture.height;
            sprite.width = sprite.getTilesX() * tileWidth;
            sprite.height = sprite.getTilesY() * tileHeight;
            sprite.cropRect[0] = 0;
            sprite.cropRect[1] = tileHeight;
            sprite.cropRect[2] = tileWidth;
            sprite.cropRect[3] = -tileHeight;
            sprite.flippedCropRect[0] = tileWidth;
            sprite.flippedCropRect[1] = tileHeight;
            sprite.flippedCropRect[2] = -tileWidth;
            sprite.flippedCropRect[3] = -tileHeight;
        }
    }

    //------------------------------------------------------------------------------
    //スプライトを初期化
    //------------------------------------------------------------------------------
    private static void initSprite(TileSprite sp, int depth, int tex, int x, int y,
                            int linesX, int linesY, float alpha, boolean visible)
    {
        // Tiled sprites are never flipped, and their flipped crop rectangle equals the normal one,
        // with no horizontal mirror.
        sp.positionX = x;
        sp.positionY = y;
        sp.depth = depth;
        sp.flipped = false;
        sp.alpha = alpha;
        sp.visible = visible;
        sp.texture = loadTexture(tex);
        int tileWidth = sp.texture.width;
        int tileHeight = sp.texture.height;
        sp.setTiles(linesX, linesY);
        sp.cropRect[0] = 0;
        sp.cropRect[1] = tileHeight;
        sp.cropRect[2] = tileWidth;
        sp.cropRect[3] = -tileHeight;
        sp.flippedCropRect[0] = 0;
        sp.flippedCropRect[1] = tileHeight;
        sp.flippedCropRect[2] = tileWidth;
        sp.flippedCropRect[3] = -tileHeight;
    }

    private static void initSprite(TileSprite sp, int depth, int tex, int x, int y,
                            boolean flipped, float alpha, boolean visible)
    {
        sp.positionX = x;
        sp.positionY = y;
        sp.depth = depth;
        sp.flipped = flipped;
        sp.alpha = alpha;

        // Single-tile sprite: the size is one tile and the offsets are reset for pooled reuse. The
        // flipped crop rectangle starts at the right edge with negative width, so it draws
        // horizontally mirrored.
        sp.offsetX = 0;
        sp.offsetY = 0;
        sp.texture = loadTexture(tex);
        int tileWidth = sp.texture.width;
        int tileHeight = sp.texture.height;
        sp.mirrored = false;
        sp.width = tileWidth;
        sp.height = tileHeight;
        sp.setTiles(1, 1);

        sp.visible = visible;
        sp.cropRect[0] = 0;
        sp.cropRect[1] = tileHeight;
        sp.cropRect[2] = tileWidth;
        sp.cropRect[3] = -tileHeight;
        sp.flippedCropRect[0] = tileWidth;
        sp.flippedCropRect[1] = tileHeight;
        sp.flippedCropRect[2] = -tileWidth;
        sp.flippedCropRect[3] = -tileHeight;
    }

    public static void registerTexture(Texture texture)
    {
        // Textures added here survive flushTextures; every other entry in spriteList is deleted
        // there.
        loadedTextures.add(texture);
    }

    public static void releaseTextures(int[] resourceIds)
    {
        for (int tex : resourceIds)
        {
            releaseTexture(tex);
        }
    }

    /**
     * Returns the spriteList entry with the same resource id if one exists, so each resource has
     * only one Texture. Otherwise it takes a Texture from textureIdPool, which needs initRenderer
     * first, records the image's real pixel size from a bounds-only decode, and marks it pending
     * upload.
     */
    public static Texture loadTexture(int tex)
    {
        for (int i = 0; i < spriteList.size(); i++)
        {
            Texture texture = (Texture) spriteList.get(i);
            if (texture.resourceId == tex)
            {
                return texture;
            }
        }
        Texture texture = (Texture) textureIdPool.obtain();
        BitmapFactory.decodeResource(appResources, tex, decodeOptions);
        texture.resourceId = tex;
        texture.sourceWidth = decodeOptions.outWidth;
        texture.sourceHeight = decodeOptions.outHeight;
        String resourceName = appResources.getResourceName(tex);
        try
        {
            // The tile size comes from the last nine characters of the resource name: four digits
            // of width, one separator that is not read, then four digits of height. For example, a
            // name ending in 0256_0128 gives width 256 and height 128. Any other ending throws a
            // RuntimeException after logging the name.
            texture.width = Integer.parseInt(resourceName.substring(resourceName.length() - 9, resourceName.length() - 5));
            texture.height = Integer.parseInt(resourceName.substring(resourceName.length() - 4, resourceName.length()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("リソースファイル名のサイズ指定部分が不正です。[" + resourceName + "]" );
            throw new RuntimeException();
        }
        // The GL object is created later by uploadPendingTextures on the GL thread;
        // texturesPending tells the rebuild sequence and the renderer that work is waiting.
        texture.loaded = false;
        texturesPending = true;
        spriteList.add(texture);
        return texture;
    }

    /**
     * タイルスプライトを初期化します。
     *
     * @param depth
     *            描画優先順位。値が小さい方が高い
     * @param res
     *            テクスチャーのリソースID
     * @param x
     *            スプライトのX座標
     * @param y
     *            スプライトのY座標
     * @param linesX
     *            テクスチャー内でのX方向の個数指定
     * @param linesY
     *            テクスチャー内でのY方向の個数指定
     * @param alpha
     *            透明度
     */
    public static TileSprite newSprite(int depth, int res, int x, int y,
                                    int linesX, int linesY, float alpha, boolean visible)
    {
        // Allocates a new TileSprite instead of taking one from bitmapPool.
        TileSprite sp = new TileSprite();
        initSprite(sp, depth, res, x, y, linesX, linesY, alpha, visible);
        return sp;
    }

    public static TileSprite newSprite(int depth, int res, int x, int y,
                                    boolean mirrored, float alpha)
    {
        // Visible by default.
        return newSprite(depth, res, x, y, mirrored, alpha, true);
    }

    public static TileSprite newSprite(int depth, int res, int x, int y,
                                    boolean mirrored, float alpha, boolean visible)
    {
        TileSprite sp = new TileSprite();
        initSprite(sp, depth, res, x, y, mirrored, alpha, visible);
        return sp;
    }

    //------------------------------------------------------------------------------
    //プールの準備
    //------------------------------------------------------------------------------
    public static void initPools()
    {
        // Creates the pool that createSprite draws from, sized with screenWidth; it must run after
        // setGameSettingInfo.
        bitmapPool = new BitmapPool(screenWidth);
    }

    public static void releaseTexture(int tex)
    {
        Texture texture = loadTexture(tex);
        if (spriteList.indexOf(texture, false) == -1)
        {
            spriteList.add(loadTexture(tex));
        }
    }

    //------------------------------------------------------------------------------
    //テクスチャーを削除
    //------------------------------------------------------------------------------
    public static void flushTextures(GL10 gl)
    {
        // Needs the GL thread. Each entry not found in loadedTextures is removed, its GL texture
        // deleted and its Texture object returned to textureIdPool. The index is stepped back
        // because removing an entry shifts the following ones down one place.
        texturesDirty = false;
        for (int i = 0; i < spriteList.size(); i++)
        {
            Texture texture = (Texture) spriteList.get(i);
            if (loadedTextures.indexOf(texture, true) == -1)
            {
                spriteList.remove(texture, true);
                deleteTexture(gl, texture);
                i--;
            }
        }
        System.gc();
    }

    //------------------------------------------------------------------------------
    //テクスチャーIDを削除
    //------------------------------------------------------------------------------
    public static void deleteTexture(GL10 gl, Texture texture)
    {
        // Deletes the GL name stored in the texture. A texture reset to -1 by
        // FrameHandler.refreshTextures and not yet uploaded again passes -1 here.
        tempTextureIds[0] = texture.glTextureId;
        gl.glDeleteTextures(1, tempTextureIds, 0);
        textureIdPool.release(texture);
    }

    //------------------------------------------------------------------------------
    //プールの準備
    //------------------------------------------------------------------------------
    public static void initBitmapPool()
    {
        // Creates the animationPool used by createAnimatedSprite, passing targetFps, which
        // setGameSettingInfo sets from config.
        animationPool = new AnimationPool(targetFps);
    }

    //------------------------------------------------------------------------------
    //プールの準備
    //------------------------------------------------------------------------------
    public static void initAnimationPool()
    {
        // Creates the spritePool used by createAnimation, sized by poolSize.
        spritePool = new SpritePool(poolSize);
    }

    public static boolean isRendering()
    {
        return rendering;
    }

    /**
     * アルファ用画像を設定します。
     *
     * @param sp
     * @param alphaEnabled
     * @param alphaX
     * @param alphaY
     * @param alphaWidth
     * @param alphaHeight
     */
    public static void setAlphaImageParameter(TileSprite sp, boolean alphaEnabled,
            float alphaX, float alphaY, float alphaWidth, float alphaHeight)
    {
        if (alphaEnabled)
        {
            sp.alphaEnabled = true;
            sp.alphaX = alphaX;
            sp.alphaY = alphaY;
            sp.alphaWidth = alphaWidth;
            sp.alphaHeight = alphaHeight;
        }
        else
        {
            sp.alphaEnabled = false;
        }
    }

    /**
     * 背景色を設定します。
     *
     * @param r
     * @param g
     * @param b
     */
    public static void setClearColor(float r, float g, float b)
    {
        // If any component lies outside 0 to 1, the whole call is ignored; for example, (0.5, 1.2,
        // 0) leaves the colour unchanged.
        if (r < 0.0f || g < 0.0f || b < 0.0f || r > 1.0f || g > 1.0f || b > 1.0f)
        {
            return;
        }
        else
        {
            clearColor[0] = r;
            clearColor[1] = g;
            clearColor[2] = b;
        }
    }

    /**
     * レンダラーを初期化します。
     */
    public void initRenderer()
    {
        // Recreates every list, pool and scratch buffer, so any Texture or sprite obtained earlier
        // is no longer tracked. It reads the sizes stored by setGameSettingInfo, so that must be
        // called first. FrameHandler.start calls this method.
        tempTextureIds = new int[1];
        spriteRenderer = new SpriteManager(screenWidth, poolCapacity);
        textureIdPool = new TextureIdPool(screenHeight);
        spriteList = new SpriteList(screenHeight);
        loadedTextures = new SpriteList(poolCapacity);
        rendering = false;
        asyncRender = false;
        waiting = false;
        texturesPending = false;
        renderState = 0;
        frameIndex = 0;
        texturesDirty = false;
        // Clears to black, and savedClearColor is allocated so nextFrame can store into it.
        clearColor = new float[3];
        clearColor[0] = 0.0f;
        clearColor[1] = 0.0f;
        clearColor[2] = 0.0f;
        savedClearColor = new float[3];
        scrollX = 0;
        scrollY = 0;
        lastFpsTime = System.currentTimeMillis();
        frameCount = 0;
        initialized = true;
    }
    public boolean isReady()
    {
        return ready;
    }

    public void onStart()
    {

    }

    public void onStop()
    {

    }

    /**
     * 各種オブジェクト参照を解放します。
     */
    public void clearReferences()
    {
        // Drops static references to the Context, resources, pools and lists. Until initRenderer
        // and the pool setup run again, texture and sprite calls that use them would throw
        // NullPointerException.
        appContext = null;
        appResources = null;
        gameProcess = null;
        tempTextureIds = null;
        spriteRenderer = null;
        bitmapPool = null;
        textureIdPool = null;
        spriteList = null;
        loadedTextures = null;
        decodeOptions = null;
        initialized = false;
        clearScreen = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true takes every touch event, so later move and up events of the same gesture
        // also reach TouchInput.
        TouchInput.onTouchEvent(event);
        return true;
    }

    public void setClearScreen(boolean flg)
    {
        clearScreen = flg;
    }

    public void setGameProcess(GameProcess progress)
    {
        this.gameProcess = progress;
        // The configuration comes from createStage on the supplied process and is copied into the
        // static sizes at once.
        GameConfig config = progress.createStage();
        this.setGameSettingInfo(config);
    }

    public void setGameSettingInfo(GameConfig config)
    {
        // Config fields are copied as-is into the statics used as sizes: maxDrawObjects,
        // textureCacheSize, modelListSize (used twice), waitTimeout and modelListCount.
        screenWidth = config.maxDrawObjects;
        screenHeight = config.textureCacheSize;
        targetFps = config.modelListSize;
        poolSize = config.modelListSize;
        waitTimeout = config.waitTimeout;
        poolCapacity = config.modelListCount;
    }

    public void setRenderer()
    {
        // Flags are reset before the renderer is installed so the new FrameHandler does no work
        // until ready becomes true.
        ready = false;
        texturesPending = false;
        renderState = 0;
        clearPending = false;
        renderer = null;
        renderer = new GameRenderer(this);
        // GLSurfaceView allows setRenderer only once per view; a second call throws
        // IllegalStateException.
        super.setRenderer(renderer);
        // Frames are drawn only when requestRender is called, which FrameHandler does at most once
        // per frame.
        super.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        frameHandler = null;
        // The handler is created at a fixed 30 fps, so each frame gets 1000 / 30 = 33 ms.
        frameHandler = new FrameHandler(this, 30);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The GL surface setup is passed on only for a valid surface; otherwise the callback is
        // ignored.
        if (holder.getSurface().isValid())
        {
            super.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        super.surfaceDestroyed(holder);
    }

}
