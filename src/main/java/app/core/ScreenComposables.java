/*
 * Forwards the series screen's two composables from Java callers to SeriesScreenKt, passing every
 * callback, the view model, the composer and the changed-flag ints through unchanged.
 */
package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.series.SeriesScreenKt;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.List;
import kotlin.jvm.functions.Function0;

/** The series screen's composables as the navigation bodies call them, with their composer and changed flags. */
public final class ScreenComposables {
    /**
     * Only static members; never instantiated.
     */
    private ScreenComposables() {
    }

    public static void SeriesScreen(NavigationLambda onBack, ItemSelectLambda onItemSelected, NavigationLambda onContinueWatching, NavigationLambda onFavorites, NavigationLambda onSettings, String initialCategory, SeriesViewModel viewModel, Composer composer, int changed) {
        SeriesScreenKt.SeriesScreen(onBack, onItemSelected, onContinueWatching, onFavorites, onSettings, initialCategory, viewModel, composer, changed);
    }

    /**
     * Takes two changed ints because Compose packs changed flags for about ten parameters into
     * each int, and this composable has twelve before the composer.
     */
    public static void SeriesContent(String title, PanelImageLoader imageLoader, List items, ContentListState listState, SeriesSelectLambda onItemClick, NavigationLambda onBack, boolean enabled, SeriesEventLambda onQueryChange, SeriesEventLambda onSearch, Function0 onContinueWatching, Function0 onFavorites, int columns, Composer composer, int changed, int changed1) {
        SeriesScreenKt.SeriesContent(title, imageLoader, items, listState, onItemClick, onBack, enabled, onQueryChange, onSearch, onContinueWatching, onFavorites, columns, composer, changed, changed1);
    }
}
