/*
 * Semantics node that adds no properties to the receiver and asks neither to merge nor to clear
 * its descendants' semantics.
 */
package app.core;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

public final class NoOpNestedScrollConnection extends AbstractToggle implements EventListener {

    @Override
    public final void applySemantics(SemanticsPropertyReceiver eventPayload) {
    }

    @Override
    public final boolean getShouldMergeDescendantSemantics() {
        return false;
    }

    @Override
    public final boolean getShouldClearDescendantSemantics() {
        return false;
    }
}
