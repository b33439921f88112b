package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingScreenKt;

import kotlin.jvm.functions.Function0;

/** The post-login loading destination's screen as its navigation body calls it, with its composer. */
public final class StartScreens {
    private StartScreens() {
    }

    /** The view model is the destination's own; the other two parameters are unused. */
    public static void content(Function0 onCompleted, Function0 onBackToLogin, Object viewModel, Object unused1, Object unused2, Composer composer, int changed) {
        PostLoginLoadingScreenKt.PostLoginLoadingScreen(onCompleted, onBackToLogin, null, composer, changed, 4);
    }
}
