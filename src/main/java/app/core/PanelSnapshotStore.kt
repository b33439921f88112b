package app.core

/** The dashboard's store of panel snapshots; the dashboard only holds it so far. */
class PanelSnapshotStore
