/*
 * Emits Loading, then asks the repository for live categories and emits Success with the list. It
 * emits Error when the result has no data or the request throws.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

class LiveCategoriesLoader(
    private val config: XtreamConfig,
    private val repository: NetworkRepository
) {
    suspend operator fun invoke(collector: FlowCollector<Resource<List<CategoryDto>>>) {
        collector.emit(Resource.Loading())
        
        try {
            val result = repository.request(config, "getLiveCategories", false) { api, _ ->
                api.getLiveCategories()
            }
            val categories = result.data
            // A null payload is treated as no server being reachable, not as an empty list.
            if (categories != null) {
                collector.emit(Resource.Success(data = categories))
            } else {
                collector.emit(Resource.Error(
                    "Nenhum servidor disponível. Verifique sua conexão.",
                    IllegalStateException("Erro ao carregar categorias: 404")
                ))
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the collecting coroutine stops instead of emitting a
            // network error.
            if (e is CancellationException) {
                throw e
            }
            collector.emit(Resource.Error(
                "Erro de rede: ${e.message}",
                e
            ))
        }
    }
}
