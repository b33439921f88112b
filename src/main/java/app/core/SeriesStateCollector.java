/*
 * Collector that turns each series resource into a new UI state on the view model. On success it
 * puts a default entry ahead of the loaded items and writes a state copy holding that list and its
 * filtered form. If nothing is selected yet, it then asks the view model to select a category. On
 * error it writes a copy carrying the error message, and any other resource type leaves the state
 * as it is.
 */
package app.core;

import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;

public final class SeriesStateCollector implements ResultCollector {
    public final SeriesViewModel viewModel;

    public SeriesStateCollector(SeriesViewModel seriesViewModel) {
        this.viewModel = seriesViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Resource resource = (Resource) obj;
        boolean isSuccess = resource instanceof Resource.Success;
        Object firstIncluded = null;
        SeriesViewModel model = this.viewModel;
        if (isSuccess) {
            List loaded = (List) ((Resource.Success) resource).getData();
            loaded.size();
            // A default entry heads the loaded series.
            List list = CollectionsKt.plus(Collections.singletonList(new CategoryItem()), loaded);
            StateHolder holder = SeriesViewModel.getStateHolder(model);
            // The filtered list is computed from the current state's parental-control flag, adult
            // auto-block flag and blocked category ids, all read before the new copy is written.
            SeriesUiState copy = SeriesUiState.copy((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue(), null, null, false, list, null, null, null,
                    false, false, 0, 0, null, false, false, false, null,
                    SeriesViewModel.applyFilters(model, list, ((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue()).parentalControlsEnabled,
                    ((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue()).autoBlockAdultCategories,
                    ((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue()).blockedCategoryIds), false, null, null, false, null, null, false,
                    null, null, null, false, 268367863);
            MutableStateValue state = (MutableStateValue) holder;
            state.setValue(copy);
            // This reads the state after the write above, so it sees the updated copy's selection.
            if (!list.isEmpty() && ((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue()).selected == null) {
                // Select the first series that is not excluded, else the first one.
                Set excluded = ((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue()).blockedIds;
                int size = list.size();
                int i = 0;
                // The prepended default entry is tested first, so it is chosen unless its id is
                // excluded; if every id is excluded, the fallback is that same first entry.
                while (i < size) {
                    Object item = list.get(i);
                    i++;
                    if (!excluded.contains(((CategoryItem) item).getId())) {
                        firstIncluded = item;
                        break;
                    }
                }
                CategoryItem chosen = (CategoryItem) firstIncluded;
                SeriesViewModel.selectCategoryById(model, (chosen == null ? (CategoryItem) CollectionsKt.first(list) : chosen).getId());
            }
        } else if (resource instanceof Resource.Error) {
            Resource.Error error = (Resource.Error) resource;
            StateHolder holder = SeriesViewModel.getStateHolder(model);
            // The message is taken from the Error and passed into the state copy.
            SeriesUiState copy = SeriesUiState.copy((SeriesUiState) ((MutableStateValue) SeriesViewModel.getStateHolder(model)).getValue(), null, null, false, null, null, null, null,
                    false, false, 0, 0, error.getMessage(), false, false, false, null, null, false, null, null, false, null, null,
                    false, null, null, null, false, 268433403);
            MutableStateValue state = (MutableStateValue) holder;
            state.setValue(copy);
        }
        // Returns the Unit instance for every resource, whether or not the state changed.
        return UnitValue.Instance;
    }
}
