/*
 * Receives series resources from a flow and acts only on successes. It stores the full list,
 * groups it on a background dispatcher through ListGroupingTask, and then reloads info for the
 * currently selected series.
 */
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
            // The cast throws if the success data is not a List.
            val list = resource.data as List<*>
            list.size
            SeriesViewModel.setAllSeries(viewModel, list)
            val grouped = withContext(AppDispatchers.background, ListGroupingTask(list, 1))
            SeriesViewModel.setSeriesByCategory(viewModel, grouped)
            val selected = SeriesViewModel.getState(viewModel).value.selectedSeries
            // With no series selected, no info is loaded.
            if (selected != null) {
                SeriesViewModel.loadSeriesInfo(viewModel, selected.id)
            }
        }
    }
}
