/*
 * Pairs a slide offset function with an OffsetAnimationSpec as a value type, and builds equality,
 * hashing and text from both fields.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SlideTransition {
    public final Lambda slideOffset;
    public final OffsetAnimationSpec animationSpec;

    public SlideTransition(OffsetAnimationSpec animationSpec, Function1 unaryAction) {
        // Only Lambda implementations fit here; any other Function1 fails this cast.
        this.slideOffset = (Lambda) unaryAction;
        this.animationSpec = animationSpec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Both fields must be non-null, since equals and hashCode call methods on them; two
        // instances are equal when both pairs of fields are equal.
        return (obj instanceof SlideTransition) && this.slideOffset.equals(((SlideTransition) obj).slideOffset) && this.animationSpec.equals(((SlideTransition) obj).animationSpec);
    }

    @Override
    public final int hashCode() {
        return this.animationSpec.hashCode() + (this.slideOffset.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Slide(slideOffset=" + this.slideOffset + ", animationSpec=" + this.animationSpec + ")";
    }
}
