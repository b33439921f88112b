package app.core

import app.Episode
import app.Movie
import app.Series
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/** The active account's movies, all categories at once, as the movies screen lists them. */
class MoviesRepository(private val repository: XtreamContentRepository) {
    private val state = MutableStateFlow<Resource<List<Movie>>>(Resource.Loading())
    val movies: Flow<Resource<List<Movie>>> = state

    /** Loads the movies from the panel again. */
    suspend fun refresh() = resourceFlow { repository.getMovies(null).getOrThrow() }.collect { state.value = it }
}

/** Hands the movies list to the movies screen's view model. */
class MoviesFlowCollector(private val viewModel: MoviesViewModel, private val kind: Int) : FlowCollector<Resource<List<Movie>>> {
    override suspend fun emit(value: Resource<List<Movie>>) {
        when (value) {
            is Resource.Success -> viewModel.setAllMovies(value.data)
            is Resource.Error -> viewModel.setError(value.message)
            is Resource.Loading -> {}
        }
    }
}

private val adultWords = listOf("adult", "xxx", "+18", "18+", "erótic", "erotic")

/** Whether a category's name marks it for adults. */
fun isAdultCategory(name: String): Boolean = adultWords.any { name.contains(it, ignoreCase = true) }

/** The movie's details with its plot (get_vod_info); [fallback] stands in for a movie the panel leaves out. */
suspend fun XtreamContentRepository.movieDetails(streamId: Int, fallback: Movie?): PlayerState {
    val response = getMovieDetails(streamId)
    val movie = response.movieData ?: fallback ?: throw IllegalStateException("Filme não encontrado")
    return PlayerState(movie.streamId, movie.name, movie.name, response.info?.plot, movie.posterUrl,
        rating = movie.rating, mediaType = "movie", source = movie)
}

/** A series' details as the series list or get_series_info gives it. */
fun Series.toDetails(): PlayerState = PlayerState(seriesId, name, name, plot, cover, backdropPath.firstOrNull(),
    releaseDate?.take(4)?.toIntOrNull(), rating, "tv", source = this)

/** SeriesViewModel's load tasks: 2 the categories, 3 the series. */
class SeriesLoadTask(val viewModel: SeriesViewModel, continuation: Continuation<*>?, val mode: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (mode == 2) SeriesViewModel.loadCategories(viewModel) else SeriesViewModel.loadContent(viewModel)
    }
}

/** Loads one favourite's details ahead of its opening: mode 1 a movie, else a series. */
class ContentLoadBlock(val viewModel: Any, val id: Int, continuation: Continuation<*>?, val mode: Int) : suspend (CoroutineScopeOwner) -> Unit {
    override suspend fun invoke(scope: CoroutineScopeOwner) {
        try {
            if (mode == 1) MoviesViewModel.loadMovieDetails(viewModel as MoviesViewModel, Movie(streamId = id))
            else SeriesViewModel.loadSeriesInfo(viewModel as SeriesViewModel, id)
        } catch (e: Exception) {
            // a favourite the panel no longer has opens with its placeholder details
        }
    }
}

/** Groups the series by category id. */
class ListGroupingTask(val list: List<*>, val kind: Int) : suspend (CoroutineScope) -> Map<String?, List<Series>> {
    override suspend fun invoke(scope: CoroutineScope): Map<String?, List<Series>> = list.filterIsInstance<Series>().groupBy { it.categoryId }
}

/** Loads a series' info ahead of its opening. */
class SeriesItemTask(val viewModel: SeriesViewModel, val series: Series, continuation: Continuation<*>?, val kind: Int) : suspend (CoroutineScopeOwner) -> Unit {
    override suspend fun invoke(scope: CoroutineScopeOwner) {
        try {
            SeriesViewModel.loadSeriesInfo(viewModel, series.seriesId)
        } catch (e: Exception) {
            // the series opens without the prefetched info
        }
    }
}

/** Puts a series' episodes into the episode screen's state. */
class EpisodesCollector(private val viewModel: EpisodeSelectionViewModel) : FlowCollector<Resource<List<Episode>>> {
    override suspend fun emit(value: Resource<List<Episode>>) {
        val holder = viewModel.uiStateHolder
        when (value) {
            is Resource.Success -> holder.value = holder.value.copy(isLoading = false, error = null, items = value.data,
                season = holder.value.season ?: value.data.firstOrNull()?.season)
            is Resource.Error -> holder.value = holder.value.copy(isLoading = false, error = value.message)
            is Resource.Loading -> {}
        }
    }
}

/** The content the player is on, as the episode list reads it. */
interface PlayerController {
    fun getCurrentTitle(): String
    fun getCurrentContentId(): Int
    fun getCurrentSeries(): Any?
}

/** A [PlayerController] over the series the details screen opened. */
class ContentPlayerController(private val content: PlayerState) : PlayerController {
    override fun getCurrentTitle() = content.title
    override fun getCurrentContentId() = content.seriesId
    override fun getCurrentSeries() = content.source
}

/** `first { it !is Loading }`'s predicate. */
class ResultFilter(val arity: Int, val kind: Int) : suspend (Resource<*>) -> Boolean {
    override suspend fun invoke(result: Resource<*>): Boolean = result !is Resource.Loading
}

/** Keeps the episodes of season [season]. */
class EpisodeFilter(val season: Int, val kind: Int) : (Any?) -> Boolean {
    override fun invoke(episode: Any?): Boolean = (episode as? Episode)?.season == season
}

/** The details screen's episodes: playable ones (a numeric id), one per id. */
object EpisodeTransforms {
    val episodeMapper: (Any?) -> Episode? = { (it as? Episode)?.takeIf { e -> e.id.toIntOrNull() != null } }
    val episodeKey: (Episode) -> String = { it.id }
    val retryEpisodeMapper = episodeMapper
    val retryEpisodeKey = episodeKey
}

/** A details screen's two loads (SuspendActions case 5): 1 the content's details and resume point, 2 its episodes. */
interface LoadTarget {
    suspend fun loadStep(context: LoadContext, step: Int)
}

/** What a [LoadTarget] loads for: the content and the request it belongs to. */
class LoadContext(val content: PlayerState, val requestId: Int)

class LoadStepBlock(val target: LoadTarget, val context: LoadContext, continuation: Continuation<*>?, val step: Int) : suspend (CoroutineScopeOwner) -> Unit {
    override suspend fun invoke(scope: CoroutineScopeOwner) = target.loadStep(context, step)
}

/** The details screen's play callback: it is handed the play request's target. */
interface ItemCallback : (Any?) -> Unit
