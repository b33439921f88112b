package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel;
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel;

import app.LiveChannel;
import kotlin.jvm.functions.Function0;

/** The live player screen as the navigation bodies call it: LivePlayerScreen with the caller's composer and flags. */
public final class OsdOverlay {
    private OsdOverlay() {
    }

    public static void content(LiveChannel channel, Function0 onBack, LivePlayerViewModel viewModel, OsdViewModel osdViewModel, Composer composer,
            int changed) {
        PlayerScreenKt.LivePlayerScreen(channel, onBack, viewModel, osdViewModel, composer, changed);
    }
}
