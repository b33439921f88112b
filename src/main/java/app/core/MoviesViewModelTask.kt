/*
 * Runs one of several movie-screen jobs in a coroutine, picked by mode. The jobs are a repository
 * refresh, a repeating security check, category or content loading, copying branding into the
 * state flow, or feeding the movie list to MoviesFlowCollector. Mode 1 and the default branch end
 * only when the coroutine is cancelled.
 */
package app.core

import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class MoviesViewModelTask(
    val viewModel: MoviesViewModel,
    val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                MoviesViewModel.getMoviesRepository(viewModel).refresh()
            }
            1 -> {
                // Repeats the security check every 45 seconds
                delay(45000L)
                while (true) {
                    if (!SystemConfigVerifier.performSecurityCheck()) {
                        // A later passing check never sets the alert back to false.
                        MoviesViewModel.getSecurityAlert(viewModel).value = true
                    }
                    delay(45000L)
                }
            }
            2 -> {
                MoviesViewModel.loadCategories(viewModel)
            }
            3 -> {
                MoviesViewModel.loadContent(viewModel)
            }
            4 -> {
                try {
                    val branding = MoviesViewModel.getBrandingRepository(viewModel).fetchBranding()
                    val state = MoviesViewModel.getState(viewModel)
                    // Logo and name are passed by position into the state's copy.
                    state.value = state.value.copy(branding.logo, branding.name)
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                MoviesViewModel.getMoviesRepository(viewModel).movies.collect(MoviesFlowCollector(viewModel, 3))
            }
        }
    }
}
