package app.core;

/**
 * Ignores every payload and reports that it neither merges nor clears descendants.
 */
public final class NoOpNestedScrollConnection extends AbstractToggle implements EventListener {

    @Override
    public final void applyTo(EventPayload eventPayload) {
    }

    @Override
    public final boolean mergesDescendants() {
        return false;
    }

    @Override
    public final boolean clearsDescendants() {
        return false;
    }
}
