/*
 * Keeps this device's pending notifications in a StateFlow. syncNow fetches them by the device's
 * MAC and drops any id dismissed here. dismissLocal records the id and removes it at once.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The backend's notifications for this device, less the ones dismissed here. */
class NotificationRepository(private val api: BackendApi, private val macAddressUtil: MacAddressUtil) {
    private val dismissed = mutableSetOf<String>()
    private val pending = MutableStateFlow<List<AppNotification>>(emptyList())
    val pendingNotifications: StateFlow<List<AppNotification>> = pending.asStateFlow()

    suspend fun syncNow() {
        val all = api.notifications(macAddressUtil.getMacAddress())
        // The set is read under the same lock dismissLocal uses, and it lives only in memory.
        pending.value = synchronized(dismissed) { all.filter { it.id !in dismissed } }
    }

    suspend fun dismissLocal(id: String) {
        synchronized(dismissed) { dismissed.add(id) }
        pending.value = pending.value.filter { it.id != id }
    }
}
