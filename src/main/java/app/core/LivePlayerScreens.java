package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.torbevio.cbplayer.feature.livetv.LiveTVScreenKt;
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;

import kotlin.jvm.functions.Function0;

/** The live TV screen as the navigation body calls it: LiveTVScreen with the caller's composer, flags and default mask. */
public final class LivePlayerScreens {
    private LivePlayerScreens() {
    }

    public static void content(Function0 onBack, Function0 onOpenPlayer, Function0 onOpenFavorites, LivePlayerViewModel playerViewModel,
            boolean isPlayerOpen, Function0 onOpenSettings, LiveTVViewModel viewModel, Modifier modifier, Composer composer, int changed,
            int defaults) {
        LiveTVScreenKt.LiveTVScreen(onBack, onOpenPlayer, onOpenFavorites, playerViewModel, isPlayerOpen, onOpenSettings, viewModel, modifier,
                composer, changed, defaults);
    }
}
