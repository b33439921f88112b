/*
 * Refreshes a SourceRepository when invoked: mode 0 calls refreshPrimary, and any other value
 * calls refreshSecondary.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class SourceRefreshCoroutine(
    val repository: SourceRepository,
    val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> repository.refreshPrimary()
            else -> repository.refreshSecondary()
        }
    }
}
