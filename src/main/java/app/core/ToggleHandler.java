package app.core;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

public final class ToggleHandler extends AbstractToggle implements EventListener {
    /**
     * Mutable after construction, unlike visible.
     */
    public boolean enabled;
    public final boolean visible;
    public UnaryAction onChange;

    public ToggleHandler(boolean z, boolean z2, UnaryAction unaryAction) {
        this.enabled = z;
        this.visible = z2;
        this.onChange = unaryAction;
    }

    /**
     * Every payload reaches onChange, whatever enabled or visible say.
     */
    @Override
    public final void applySemantics(SemanticsPropertyReceiver payload) {
        this.onChange.invoke(payload);
    }

    @Override
    public final boolean getShouldMergeDescendantSemantics() {
        return this.enabled;
    }

    @Override
    public final boolean getShouldClearDescendantSemantics() {
        return this.visible;
    }
}
