/*
 * Caches the Xtream catalogue in DataStore files: one each for live channels, movies and series,
 * plus a meta file recording which account the catalogue belongs to. VodStore and SeriesStore
 * combine their own file with the meta file. Their observe flows emit the items only while the
 * meta's accountId equals the given key, and null otherwise. They emit again whenever either file
 * changes.
 */
package app.core

import android.content.Context
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState
import com.torbevio.cbplayer.core.cache.XtreamCatalogMovie
import com.torbevio.cbplayer.core.cache.XtreamCatalogSeries
import com.torbevio.cbplayer.core.cache.XtreamLiveCatalogState
import com.torbevio.cbplayer.core.cache.XtreamSeriesCatalogState
import com.torbevio.cbplayer.core.cache.XtreamVodCatalogState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** Which server and account the cached catalogue belongs to, and when it was synced. */
class MetaStore(context: Context) :
    ProtoStore<XtreamCatalogMetaState>(context, "xtream_catalog_meta.pb", XtreamCatalogMetaState.getDefaultInstance()) {

    val metaFlow: Flow<XtreamCatalogMetaState> get() = data

    fun observe(): Flow<XtreamCatalogMetaState> = data

    suspend fun clear() {
        // defaultInstanceForType swaps the whole state for the message's defaults, so every meta
        // field is reset in one write.
        dataStore.updateData { it.defaultInstanceForType }
    }
}

/** The items of the cached catalogue of one account. */
class CatalogItems<T>(val items: List<T>)

/**
 * Live channels' cache; unlike the movie and series stores it has no account-checked observe.
 */
class LiveStore(context: Context) :
    ProtoStore<XtreamLiveCatalogState>(context, "xtream_live.pb", XtreamLiveCatalogState.getDefaultInstance()) {

    suspend fun clear() {
        dataStore.updateData { it.defaultInstanceForType }
    }
}

/**
 * observe's ownership check reads the MetaStore passed in here, so a store built with another
 * instance would compare against a different file.
 */
class VodStore(context: Context, private val metaStore: MetaStore) :
    ProtoStore<XtreamVodCatalogState>(context, "xtream_vod.pb", XtreamVodCatalogState.getDefaultInstance()) {

    /** The cached movies while they belong to [accountKey], else null. */
    fun observe(accountKey: String): Flow<CatalogItems<XtreamCatalogMovie>?> =
        combine(data, metaStore.data) { vod, meta -> if (meta.accountId == accountKey) CatalogItems(vod.moviesList) else null }

    suspend fun clear() {
        dataStore.updateData { it.defaultInstanceForType }
    }
}

class SeriesStore(context: Context, private val metaStore: MetaStore) :
    ProtoStore<XtreamSeriesCatalogState>(context, "xtream_series.pb", XtreamSeriesCatalogState.getDefaultInstance()) {

    /** The cached series while they belong to [accountKey], else null. */
    fun observe(accountKey: String): Flow<CatalogItems<XtreamCatalogSeries>?> =
        combine(data, metaStore.data) { series, meta -> if (meta.accountId == accountKey) CatalogItems(series.seriesList) else null }

    suspend fun clear() {
        dataStore.updateData { it.defaultInstanceForType }
    }
}
