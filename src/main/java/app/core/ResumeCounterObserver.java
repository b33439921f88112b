/*
 * Lifecycle observer that raises an integer held in Compose state by one on each ON_RESUME event,
 * so readers of that state recompose after a resume. Other events leave the state untouched.
 */
package app.core;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ResumeCounterObserver implements LifecycleEventObserver {
    public final int kind;
    public final MutableState stateHolder;

    public ResumeCounterObserver(int i, MutableState mutableState) {
        this.kind = i;
        this.stateHolder = mutableState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Both kinds run identical code, so kind has no effect on the outcome; the state must
        // already hold a Number, and for example 2 becomes 3 on the next resume.
        switch (this.kind) {
            case 0:
                if (event == Lifecycle.Event.ON_RESUME) {
                    MutableState mutableState = this.stateHolder;
                    mutableState.setValue(Integer.valueOf(((Number) mutableState.getValue()).intValue() + 1));
                    break;
                }
                break;
            default:
                if (event == Lifecycle.Event.ON_RESUME) {
                    MutableState mutableState2 = this.stateHolder;
                    mutableState2.setValue(Integer.valueOf(((Number) mutableState2.getValue()).intValue() + 1));
                    break;
                }
                break;
        }
    }
}
