/*
 * Lets code in package app refer to app.core.AccountsStoreImpl as AccountsStore.
 */
package app

typealias AccountsStore = app.core.AccountsStoreImpl
