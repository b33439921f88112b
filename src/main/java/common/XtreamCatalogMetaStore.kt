/*
 * Lets code in the common package refer to app.core.MetaStore as XtreamCatalogMetaStore.
 */
package common

typealias XtreamCatalogMetaStore = app.core.MetaStore
