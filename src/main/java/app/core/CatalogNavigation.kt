package app.core

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.Movie
import app.PlayerContent
import app.Series
import com.torbevio.cbplayer.CBPlayerApp
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda

/*
 * The callbacks the movies, series and details destinations (NavGraphContent, NavGraphContentLambda)
 * hand their screens, and the background loads of the details they open.
 */

/** The movies (4-7) and series (8-11) screens' buttons: back, continue watching, favourites, settings. */
class NavigationLambda(val navController: NavController, val index: Int) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        when (index) {
            4, 8 -> navController.popBackStack()
            5, 9 -> navController.navigate(Routes.CONTINUE_WATCHING)
            6, 10 -> navController.navigate(Routes.FAVORITES)
            7, 11 -> navController.navigate(Routes.SETTINGS)
        }
    }
}

/** The details screen's back button (3). */
class NavigationCallback(val navController: NavController, val index: Int) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}

/**
 * The details screen's play callback (2): a [PlayRequest] goes into the player's hoisted states
 * (content, start position, resume) and opens the player; a series opens its episodes.
 */
class PlayCallback(
    val navController: NavController,
    val content: MutableState<PlayerContent?>,
    val startPosition: MutableState<Long>,
    val resume: MutableState<Boolean>,
    val kind: Int
) : ItemCallback {
    override fun invoke(target: Any?) {
        when (target) {
            is PlayRequest -> {
                content.value = target.content
                startPosition.value = target.startPosition
                resume.value = target.resume
                navController.navigate(Routes.PLAYER)
            }
            is PlayerState -> navController.navigate(Routes.EPISODES)
        }
    }
}

/** Keeps the list screen's selected category (0 movies, 1 series) in the graph's hoisted state. */
class StateSyncLambda(val uiState: State<*>, val holder: MutableState<Any?>, continuation: Continuation<*>?, val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, continuation: Any?): Any {
        val state = uiState.value
        holder.value = if (kind == 0) (state as MoviesUiState).selectedCategory else (state as SeriesUiState).selectedCategory
        return Unit
    }
}

/** Opens the details of a movie (kind 1) or series (kind 2) picked in its list, as opening a favourite does. */
class ItemSelectLambda(
    val viewModel: Any,
    val navController: NavController,
    val detailsState: MutableState<Any?>,
    val countState: MutableState<Int>,
    val selectedState: MutableState<Any?>,
    val context: Context,
    val kind: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(item: Any?) {
        val details = if (kind == 1) (viewModel as MoviesViewModel).toDetails(item as Movie)
        else (viewModel as SeriesViewModel).toDetails((item as Series).also { selectedState.value = it })
        val shown = details ?: (item as Movie).let {
            PlayerState(it.streamId, it.name, it.name, null, it.posterUrl, mediaType = "movie", source = it)
        }
        detailsState.value = shown
        countState.value = countState.value + 1
        navController.navigate(Routes.CONTENT_DETAILS)
        if (details == null) {
            Launchers.launch(Scopes.createScope(AppDispatchers.BACKGROUND), null,
                DetailsLoadLambda(context, shown, countState.value, countState, detailsState, null, 7), 3)
        }
    }
}

private fun Context.contentRepository() = (applicationContext as CBPlayerApp).component.xtreamContentRepository

/** Puts [details] into [holder] unless another details screen was opened since [generation]. */
private fun publish(details: PlayerState, generation: Int, counter: MutableState<*>, holder: MutableState<Any?>) {
    if ((counter.value as Number).toInt() == generation) holder.value = details
}

/** Fetches the details of a favourite that is not in the lists: kind 0 a movie, else a series. */
class DetailsFetchLambda(
    val context: Context, val placeholder: PlayerState, val streamType: String?, val generation: Int,
    val counter: MutableState<*>, val holder: MutableState<Any?>, continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScopeOwner) -> Unit {
    override suspend fun invoke(scope: CoroutineScopeOwner) {
        try {
            val repository = context.contentRepository()
            val details = if (kind == 0) repository.movieDetails(placeholder.id, null)
            else repository.getSeriesDetails(placeholder.id).info?.toDetails() ?: return
            publish(details, generation, counter, holder)
        } catch (e: Exception) {
            // the placeholder stays on screen
        }
    }
}

/** Loads the full details of a listed movie (7) or series (8) shown with its list entry only. */
class DetailsLoadLambda(
    val context: Context, val fallback: PlayerState, val generation: Int,
    val counter: MutableState<*>, val holder: MutableState<Any?>, continuation: Continuation<*>?, val kind: Int
) : suspend (CoroutineScopeOwner) -> Unit {
    override suspend fun invoke(scope: CoroutineScopeOwner) {
        try {
            val repository = context.contentRepository()
            val details = if (kind == 7) repository.movieDetails(fallback.id, fallback.source as? Movie)
            else repository.getSeriesDetails(fallback.id).info?.toDetails() ?: return
            publish(details, generation, counter, holder)
        } catch (e: Exception) {
            // the list entry's details stay on screen
        }
    }
}

/** The movies grid's item click. */
class MoviesSelectLambda(val onItemSelected: (Any?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(item: Any?) = onItemSelected(item)
}

/** The series grid's item click. */
class SeriesSelectLambda(val onItemSelected: (Any?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(item: Any?) = onItemSelected(item)
}

/** The movies screen's search field: 0 as it is typed, 1 the search button. */
class MoviesEventLambda(val viewModel: MoviesViewModel, val kind: Int) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(query: String) = viewModel.onSearchQueryChange(if (kind == 1) query.trim() else query)
}

/** The series screen's search field: 0 as it is typed, 1 the search button. */
class SeriesEventLambda(val viewModel: SeriesViewModel, val kind: Int) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(query: String) = viewModel.onSearchQueryChange(if (kind == 1) query.trim() else query)
}

/** The scroll state of a movies or series grid. */
class ContentListState(override val gridState: LazyGridState = LazyGridState()) : GridScrollState
