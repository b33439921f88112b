package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.settings.WebViewScreenKt;

import kotlin.jvm.functions.Function0;

/** The web-view destination's screen as the navigation body calls it, with its composer. */
public final class WebPageScreens {
    private WebPageScreens() {
    }

    public static void content(String title, String url, Function0 onBack, Composer composer, int changed) {
        WebViewScreenKt.WebViewScreen(title, url, onBack, composer, changed);
    }
}
