package com.garbevan.api.util;

import com.garbevan.Splash;

import java.util.List;

public interface Preferences$SaveSplashesListener
{
    void onGetNewSplashInfo(List<Splash> splashes);
}
