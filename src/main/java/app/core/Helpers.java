package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.details.ContentDetailsScreenKt;

/** The details screen as the details destination (NavGraphContentLambda) calls it, with its own view model. */
public final class Helpers {
    private Helpers() {
    }

    public static void render(PlayerState content, NavigationCallback onBack, PlayCallback onPlay, Composer composer, int changed) {
        // The view model is the screen's default: bit 3 of the defaults mask.
        ContentDetailsScreenKt.ContentDetailsScreen(content, onBack, onPlay, null, composer, changed, 8);
    }
}
