package app.core

import com.torbevio.cbplayer.feature.series.SeriesViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SeriesFlowCollector(
    private val viewModel: SeriesViewModel
) : FlowCollector<Resource<*>> {

    override suspend fun emit(value: Resource<*>) {
        handleSeriesState(value)
    }

    suspend fun handleSeriesState(resource: Resource<*>) {
        if (resource is Resource.Success<*>) {
            // Success data must be a List, or this cast throws.
            val list = resource.data as List<*>
            list.size
            val c = viewModel
            SeriesViewModel.setEpisodes(c, list)
            // The raw list is stored first, and the grouping then runs on the background
            // dispatcher.
            val d = withContext(AppDispatchers.background, ListGroupingTask(list, 1))
            SeriesViewModel.setGroupedEpisodes(c, d as Map<*, *>)
            val selected = (SeriesViewModel.getState(viewModel).value as SeriesState).selectedSeries
            // Series info is loaded only when a series is selected.
            if (selected != null) {
                SeriesViewModel.loadSeriesInfo(viewModel, selected.id)
            }
        }
    }
}
