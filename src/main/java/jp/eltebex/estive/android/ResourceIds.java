package jp.eltebex.estive.android;

public final class ResourceIds {

    public static final int themeId = R.style.FullScreenTheme;
}
