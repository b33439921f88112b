package com.torbevio.cbplayer.feature.splash;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;

/** The splash destinations' screens as the navigation bodies call them, with their composer. */
public final class SplashScreens {
    private SplashScreens() {
    }

    public static void splash(Function0 onFinished, Composer composer, int changed) {
        SplashScreenKt.SplashIntro(onFinished, composer, changed);
    }

    /** The mask's bit 4 leaves the view model to its default; the other two parameters are unused. */
    public static void entryOptions(Function0 onUpdate, Function0 onLogin, Function0 onPostLogin, Function0 onDashboard,
                                    Object viewModel, Object unused1, Object unused2, Composer composer, int changed, int mask) {
        SplashScreenKt.SplashScreen(onUpdate, onLogin, onPostLogin, onDashboard, (SplashViewModel) viewModel, composer, changed, mask & 0x10);
    }
}
