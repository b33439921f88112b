package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.dashboard.MenuScreenKt;

import kotlin.jvm.functions.Function0;

/** The menu destination's screen as the navigation body calls it, with its composer; the fourth argument is unused. */
public final class MenuScreens {
    private MenuScreens() {
    }

    public static void content(Function0 onBack, Function0 onSettings, Function0 onSports, Object unused, Composer composer, int changed) {
        MenuScreenKt.MenuScreen(onBack, onSettings, onSports, composer, changed);
    }
}
