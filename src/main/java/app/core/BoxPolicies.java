/*
 * Gives Java callers one static entry point that hands Box's remembered measure policy its four
 * arguments unchanged.
 */
package app.core;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

/** The Box measure policy an inlined Box remembers. */
public final class BoxPolicies {
    /**
     * The private constructor stops instances; only the static method is meant to be called.
     */
    private BoxPolicies() {
    }

    public static MeasurePolicy rememberMeasurePolicy(Alignment alignment, boolean propagateMinConstraints, Composer composer, int changed) {
        return BoxKt.rememberBoxMeasurePolicy(alignment, propagateMinConstraints, composer, changed);
    }
}
