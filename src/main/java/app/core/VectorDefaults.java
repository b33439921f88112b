package app.core;

import androidx.compose.ui.graphics.vector.VectorKt;

/** Compose's DefaultFillType, the fill rule of a material icon's path. */
public final class VectorDefaults {
    public static final int fillType = VectorKt.getDefaultFillType();

    private VectorDefaults() {
    }
}
