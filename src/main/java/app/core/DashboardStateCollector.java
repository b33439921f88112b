/*
 * Collects Resource values from a flow and, on Resource.Success, writes the success payload list
 * into the dashboard view model's UI state. Error and Loading values change nothing, and any other
 * value is only passed to Objects.toString. emit returns the unit value in every branch, so the
 * collector never suspends or reports a result.
 */
package app.core;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;

import java.util.Objects;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class DashboardStateCollector implements ResultCollector {
    public final DashboardViewModel viewModel;

    public DashboardStateCollector(DashboardViewModel dashboardViewModel) {
        this.viewModel = dashboardViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Resource resource = (Resource) obj;
        // Only a success carries data; its payload is cast straight to List, so a success holding
        // anything else fails with a ClassCastException here.
        if (resource instanceof Resource.Success) {
            List list = (List) ((Resource.Success) resource).getData();
            list.size();

            DashboardViewModel dashboardViewModel = this.viewModel;
            StateHolder stateFlow = dashboardViewModel._uiState;
            // copy$default with mask -513 has every bit set except bit 9 (512), so only the tenth
            // property takes the new list and every other field keeps its current value. The nine
            // values before the list are just placeholders for the defaulted slots.
            DashboardUiState copy$default = DashboardUiState.copy$default((DashboardUiState) ((StateFlowStore) dashboardViewModel._uiState).getValue(), null, null, null, null, false, null, null, null, null,
                    list, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null,
                    false, null, false, false, -513, 1);

            // The new state goes back into the same _uiState store it was read from. Reading and
            // writing it again on each emission means a later emission replaces the earlier list
            // rather than merging with it.
            StateFlowStore stateContainer = (StateFlowStore) stateFlow;
            stateContainer.setValue(copy$default);

        } else if (!(resource instanceof Resource.Error) && !(resource instanceof Resource.Loading)) {
            Objects.toString(resource);
        }
        return UnitValue.INSTANCE;
    }
}
