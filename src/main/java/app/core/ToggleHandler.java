/*
 * Connects a Compose semantics node to a supplied function: applySemantics hands the receiver to
 * onChange, and the two flags answer whether descendant semantics are merged or cleared.
 */
package app.core;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import kotlin.jvm.functions.Function1;

public final class ToggleHandler extends AbstractToggle implements EventListener {
    public boolean enabled;
    public final boolean visible;
    public Function1 onChange;

    public ToggleHandler(boolean z, boolean z2, Function1 unaryAction) {
        this.enabled = z;
        this.visible = z2;
        this.onChange = unaryAction;
    }

    @Override
    public final void applySemantics(SemanticsPropertyReceiver payload) {
        this.onChange.invoke(payload);
    }

    /**
     * enabled is mutable, so this answer follows its latest value; visible is fixed at
     * construction.
     */
    @Override
    public final boolean getShouldMergeDescendantSemantics() {
        return this.enabled;
    }

    @Override
    public final boolean getShouldClearDescendantSemantics() {
        return this.visible;
    }
}
