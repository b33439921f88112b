package app.core;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.HistoryKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Kotlin's Result.throwOnFailure, the continue-watching icon, and the stored channels' mapping. */
public final class Coroutines {
    private Coroutines() {
    }

    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    public static ImageVector continueWatchingIcon() {
        return HistoryKt.getHistory(Icons.Filled.INSTANCE);
    }

    public static ImageVector continueWatching() {
        return continueWatchingIcon();
    }

    /** A stored channel as the live screens show it. */
    public static app.LiveChannel toChannel(com.torbevio.cbplayer.core.cache.XtreamCatalogChannel channel) {
        return XtreamCatalogMappersKt.toChannel(channel);
    }
}
