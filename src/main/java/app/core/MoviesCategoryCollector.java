/*
 * Applies each category Resource emitted by a flow to the movies screen state. On success, a blank
 * CategoryItem is placed before the loaded list, and the list and its computed blocked set are
 * stored; a first category is selected if none is selected yet. On error, the error message is
 * stored. Other Resource kinds change nothing, and every call returns UnitValue.INSTANCE.
 */
package app.core;

import com.torbevio.cbplayer.feature.movies.MoviesViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.collections.CollectionsKt;

public final class MoviesCategoryCollector implements ResultCollector {
    public final MoviesViewModel viewModel;

    public MoviesCategoryCollector(MoviesViewModel moviesViewModel) {
        this.viewModel = moviesViewModel;
    }

    @Override // app.core.ResultCollector
    public final Object emit(Object obj, Continuation continuation) {
        Object categoryItem;
        Resource resource = (Resource) obj;
        if (resource instanceof Resource.Success) {
            List list = (List) ((Resource.Success) resource).getData();
            list.size();
            // The blank CategoryItem always comes first, ahead of the loaded categories.
            List plus = CollectionsKt.plus(Collections.singletonList(new CategoryItem()), list);
            StateHolder stateHolder = MoviesViewModel.getStateHolder(this.viewModel);
            // The blocked set is computed from the parental flags and blocked ids already in the
            // state, so a list that arrives after the settings is still filtered.
            MoviesUiState updated = MoviesUiState.copy((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue(), null, null, false, plus, null, null, null, false, false, 0, 0, null, false, false, false, null, MoviesViewModel.applyFilters(this.viewModel, plus, ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue()).parentalControlsEnabled, ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue()).autoBlockAdultCategories, ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue()).blockedCategoryIds), false, null, null, false, null, null, false, null, null, null, false, 268367863);
            MutableValueFlow valueFlow = (MutableValueFlow) stateHolder;
            valueFlow.getClass();
            valueFlow.setValue(null, updated);
            // A selection is made only when none exists yet, so an existing selection is left as
            // it is by this collector.
            if (!plus.isEmpty() && ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue()).selected == null) {
                Set set = ((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue()).blockedIds;
                Iterator it = plus.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        categoryItem = null;
                        break;
                    }
                    categoryItem = it.next();
                    if (!set.contains(((CategoryItem) categoryItem).getId())) {
                        break;
                    }
                }
                CategoryItem categoryItem2 = (CategoryItem) categoryItem;
                // The first category whose id is not in blockedIds is chosen; when every category
                // is blocked, the last one is chosen. Example: [blank(blocked), A(blocked), B] →
                // B, and [blank(blocked), A(blocked)] → A.
                MoviesViewModel.selectCategoryById(this.viewModel, (categoryItem2 == null ? (CategoryItem) CollectionsKt.last(plus) : categoryItem2).getId());
            }
        } else if (resource instanceof Resource.Error) {
            Resource.Error error = (Resource.Error) resource;
            StateHolder stateHolder2 = MoviesViewModel.getStateHolder(this.viewModel);
            // Only error.getMessage() is passed into the new state, and no selection is made on
            // this path.
            MoviesUiState updated2 = MoviesUiState.copy((MoviesUiState) ((MutableValueFlow) MoviesViewModel.getStateHolder(this.viewModel)).getValue(), null, null, false, null, null, null, null, false, false, 0, 0, error.getMessage(), false, false, false, null, null, false, null, null, false, null, null, false, null, null, null, false, 268433403);
            MutableValueFlow valueFlow2 = (MutableValueFlow) stateHolder2;
            valueFlow2.getClass();
            valueFlow2.setValue(null, updated2);
        }
        return UnitValue.INSTANCE;
    }
}
