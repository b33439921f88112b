/*
 * Probes every retryable server in parallel on the IO dispatcher. It returns the first server in
 * list order whose probe produced a result, paired with that server's URL, or null when none did.
 * All probes finish before one is chosen, so the slowest server sets the wait.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class ServerFallbackTask(
    val retryableServers: List<Pair<String, String>>,
    val operationName: String,
    val config: ServerConfig,
    val repo: XtreamRepository,
    val operation: ServerOperation,
    val fallbackUa: String,
    val useCatalogClient: Boolean,
) {
    suspend fun run(scope: CoroutineScope): Pair<Any, String>? {
        val candidates = retryableServers.map { (url, tag) ->
            scope.async(AppDispatchers.io) {
                probeServer(
                    opTag = operationName,
                    serverUrl = url,
                    retryTagLabel = tag,
                    config = config,
                    repo = repo,
                    operation = operation,
                    protectedFallbackUserAgent = fallbackUa,
                    useCatalogClient = useCatalogClient
                )
            }
        }.awaitAll()
        for ((url, tag, result) in candidates) {
            if (result != null) {
                // The repository switches only when the winner is not the primary URL, so a
                // primary win leaves the current server in place.
                if (url != config.primaryUrl()) {
                    repo.switchToServer(url, tag)
                }
                return Pair(result, url)
            }
        }
        return null
    }
}
