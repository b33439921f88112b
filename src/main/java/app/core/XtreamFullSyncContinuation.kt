package app.core

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

private suspend fun XtreamCatalogSyncManager.syncFullContentLocked(config: XtreamConfig): Triple<List<VodRawItem>, List<SerieRawItem>, List<NetworkRawItem>> = coroutineScope {
        // The three fetches run concurrently. If one throws, coroutineScope cancels the others and
        // rethrows.
        val channelsDef = async { fetchLiveData(config) }
        val vodDef = async { fetchVodData(config) }
        val seriesDef = async { fetchNetworkData(config) }

        Triple(
            channelsDef.await(),
            vodDef.await(),
            seriesDef.await()
        )
    }
