/*
 * Forwards the settings destination's call to SettingsScreenKtKt.SettingsScreen, passing the six
 * callbacks, the view model, the composer and the changed flags unchanged.
 */
package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.settings.SettingsViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The settings destination's call of {@code SettingsScreen}, with the caller's composer. */
public final class SettingsScreens {
    /**
     * Only static members; never instantiated.
     */
    private SettingsScreens() {
    }

    public static void content(Function0 onBack, Function0 onBackPressed, Function1 onOpenWebPage, Function0 onFinish,
                               Function0 onStart, Function0 onLogin, SettingsViewModel viewModel, Composer composer, int changed) {
        SettingsScreenKtKt.SettingsScreen(onBack, onBackPressed, onOpenWebPage, onFinish, onStart, onLogin, viewModel, composer, changed);
    }
}
