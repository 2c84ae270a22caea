/*
 * Resource ids for the full-screen theme and a sound effect, from the generated R class.
 */
package jp.eltebex.estive.android;

public final class ResourceIds {

    public static final int themeId = R.style.FullScreenTheme;
    // 設定画面で鳴らすSE
    public static final int loopSeId = R.raw.engine_settings_se;
}
