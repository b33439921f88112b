package app.core

/**
 * The live player's on-screen display: the channel list (channels grouped by category, one
 * category shown at a time), the programme panel, the channel search and a typed channel number.
 */
data class OsdUiState(
    val isVisible: Boolean = false,
    val isEpgVisible: Boolean = false,
    val isSearchVisible: Boolean = false,
    val searchQuery: String = "",
    val groups: List<OsdGroup> = emptyList(),
    val entriesByGroup: Map<String, List<OsdEntry>> = emptyMap(),
    val selectedGroupKey: String? = null,
    val selectedEntryId: Int = 0,
    val channel: Channel? = null,
    val channelNumber: Int = 0,
    val isFavorite: Boolean = false,
    @JvmField val isLocked: Boolean = false,
    @JvmField val isBusy: Boolean = false,
) {
    /** The search's matches while there is a query, else the shown category's channels. */
    val entries: List<OsdEntry>
        get() = if (searchQuery.isNotBlank()) entriesByGroup.values.flatten() else entriesByGroup[selectedGroupKey].orEmpty()

    val selectedGroup: OsdGroup? get() = groups.firstOrNull { it.key == selectedGroupKey }
}

/** A category of the channel list. */
data class OsdGroup(val key: String, val name: String)

/** A channel of the channel list, in the group of its category. */
class OsdEntry(@JvmField val id: Int, @JvmField val groupKey: String, val channel: Channel)

/** The OSD's actions, as a screen effect hands them to OsdViewModel.onEvent. */
enum class OsdEvent { HIDE, SHOW_EPG, NEXT_CATEGORY, PREVIOUS_CATEGORY, TOGGLE_FAVORITE, OPEN_CHANNEL_LIST, CLOSE_SEARCH }
