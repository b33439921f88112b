package app.core;

/**
 * Marker type that adds no members to StateBase.
 */
public interface TrackedState extends StateBase {
}
