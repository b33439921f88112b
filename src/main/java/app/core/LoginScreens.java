package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.login.LoginScreenKt;

import kotlin.jvm.functions.Function1;

/** The login destination's screen as its navigation body calls it, with its composer. */
public final class LoginScreens {
    private LoginScreens() {
    }

    /** The two parameters after the handler are unused. */
    public static void content(LoginUiState state, Function1 onEvent, Object unused1, Object unused2, Composer composer, int changed) {
        LoginScreenKt.LoginScreen(state, onEvent, composer, changed);
    }
}
