/*
 * Lets code in the common package refer to app.core.AccountsStoreImpl as AccountsStore.
 */
package common

typealias AccountsStore = app.core.AccountsStoreImpl
