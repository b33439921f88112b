/*
 * Turns each emitted list of catalog channels into app channels for the caller. An empty list only
 * forwards Loading downstream, and a non-empty list is converted but not emitted.
 */
package app.core

import com.torbevio.cbplayer.core.cache.XtreamCatalogChannel
import kotlin.jvm.internal.Ref

class ChannelListCollector<T>(
    private val collector: kotlinx.coroutines.flow.FlowCollector<app.core.Resource<T>>,
    private val repository: XtreamContentRepository,
    private val allChannels: Ref.ObjectRef<List<Channel>>
) : kotlinx.coroutines.flow.FlowCollector<List<XtreamCatalogChannel>> {

    override suspend fun emit(value: List<XtreamCatalogChannel>) {
        if (value.isEmpty()) {
            collector.emit(app.core.Resource.Loading<T>())
        } else {
            val channels = value.map { catalogChannel ->
                Coroutines.toChannel(catalogChannel)
            }
            // A non-empty list is added to the repository's channel cache under a null key, then
            // written into the shared Ref the caller reads.
            repository.setChannelCache(repository.getChannelCache().plus(null to channels))
            allChannels.element = channels
        }
    }
}
