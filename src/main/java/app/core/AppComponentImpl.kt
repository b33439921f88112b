package app.core

import android.content.Context

/** The app's component: creates each singleton once, for the view models that ask for it. */
class AppComponentImpl(val context: Context) {
    val retainedComponent = RetainedComponentImpl(this)

    val accountsStore by lazy { AccountsStoreImpl(context) }
    val metaStore by lazy { MetaStore(context) }
    val liveStore by lazy { LiveStore(context) }
    val vodStore by lazy { VodStore(context, metaStore) }
    val seriesStore by lazy { SeriesStore(context, metaStore) }
    val playbackHistoryStore by lazy { PlaybackHistoryStore(context) }
    val playerSettingsStore by lazy { PlayerSettingsStore(context) }
    val crashDetectionStore by lazy { CrashDetectionStore(context) }
    val panelSnapshotStore by lazy { PanelSnapshotStore() }
}
