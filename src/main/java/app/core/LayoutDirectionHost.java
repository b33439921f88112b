package app.core;

public interface LayoutDirectionHost extends LayoutContext {
    /**
     * Implementations should keep this consistent with isRightToLeft.
     */
    LayoutDirectionKind getLayoutDirection();

    boolean isRightToLeft();
}
