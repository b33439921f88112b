package app.core

/** The dashboard's panel snapshot store; nothing is read from or written to it yet. */
class PanelSnapshotStore
