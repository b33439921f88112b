package com.torbevio.cbplayer.feature.settings

import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState

/** The account key the cached catalogue belongs to (the stores' accountId), null when none is cached. */
val XtreamCatalogMetaState.currentAccountKey: String?
    get() = accountId.ifBlank { null }
