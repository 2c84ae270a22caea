/*
 * Drawable resource IDs for the engine's own screens: fill, icon, title panel, buttons, toggles,
 * labels and slider knob.
 */
package jp.eltebex.estive.android;

/**
 * エンジンが使う画像のリソースID。リソース名の末尾(_WWWW_HHHH)がテクスチャーのサイズです。
 */
public final class SpriteIds {

    /**
     * By the naming rule, engine_fill_0256_0256 marks a 256 by 256 texture and
     * engine_title_panel_0800_0440 an 800 by 440 one, so renaming a resource changes the size the
     * engine takes.
     */
    public static final int fill = R.drawable.engine_fill_0256_0256;
    public static final int centerIcon = R.drawable.engine_center_icon_0240_0240;
    public static final int titlePanel = R.drawable.engine_title_panel_0800_0440;
    public static final int infoButton = R.drawable.engine_info_button_0120_0110;
    public static final int startButton = R.drawable.engine_start_button_0240_0080;
    public static final int helpButton = R.drawable.engine_help_button_0080_0080;
    public static final int settingsButton = R.drawable.engine_settings_button_0080_0080;
    public static final int backButton = R.drawable.engine_back_button_0080_0080;
    public static final int toggleOn = R.drawable.engine_toggle_on_0100_0080;
    public static final int toggleOff = R.drawable.engine_toggle_off_0100_0080;
    public static final int bgmLabel = R.drawable.engine_bgm_label_0080_0080;
    public static final int seLabel = R.drawable.engine_se_label_0080_0080;
    public static final int sliderKnob = R.drawable.engine_slider_knob_0030_0080;
}
