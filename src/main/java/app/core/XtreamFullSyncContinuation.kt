package app.core

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** The raw list items of the live, VOD and series fetches, before they are mapped to the catalog. */
typealias VodRawItem = Any?
typealias SerieRawItem = Any?
typealias NetworkRawItem = Any?

private suspend fun XtreamCatalogSyncManager.syncFullContentLocked(config: XtreamConfig): Triple<List<VodRawItem>?, List<SerieRawItem>?, List<NetworkRawItem>?> = coroutineScope {
        // The three fetches run concurrently. If one throws, coroutineScope cancels the others and
        // rethrows.
        val channelsDef = async { fetchLiveData(config) }
        val vodDef = async { fetchVodData(config) }
        val seriesDef = async { fetchSeriesData(config) }

        Triple(
            channelsDef.await(),
            vodDef.await(),
            seriesDef.await()
        )
    }
