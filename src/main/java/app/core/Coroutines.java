package app.core;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.HistoryKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Kotlin's Result.throwOnFailure, and the continue-watching icon. */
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
}
