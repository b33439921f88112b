/*
 * Static Java entry points that hand the movies screen and its content straight to the Kotlin
 * composables in MoviesScreenKt. Every argument, the caller's Composer and its changed flags are
 * forwarded in the same order.
 */
package app.core;

import androidx.compose.runtime.Composer;

import com.torbevio.cbplayer.feature.movies.MoviesScreenKt;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;

import java.util.List;
import kotlin.jvm.functions.Function0;

/** The movies screen's composables as the navigation bodies call them, with their composer and changed flags. */
public final class MovieComposables {
    private MovieComposables() {
    }

    public static void MoviesScreen(NavigationLambda onBack, ItemSelectLambda onItemSelected, NavigationLambda onContinueWatching, NavigationLambda onFavorites, NavigationLambda onSettings, String initialCategory, MoviesViewModel viewModel, Composer composer, int changed) {
        MoviesScreenKt.MoviesScreen(onBack, onItemSelected, onContinueWatching, onFavorites, onSettings, initialCategory, viewModel, composer, changed);
    }

    /**
     * Both changed words are passed on in their own order. Swapping them would change which
     * parameters the callee treats as changed.
     */
    public static void MoviesContent(String title, PanelImageLoader imageLoader, List items, ContentListState listState, MoviesSelectLambda onItemClick, NavigationLambda onBack, boolean enabled, MoviesEventLambda onQueryChange, MoviesEventLambda onSearch, Function0 onContinueWatching, Function0 onFavorites, int columns, Composer composer, int changed, int changed1) {
        MoviesScreenKt.MoviesContent(title, imageLoader, items, listState, onItemClick, onBack, enabled, onQueryChange, onSearch, onContinueWatching, onFavorites, columns, composer, changed, changed1);
    }
}
