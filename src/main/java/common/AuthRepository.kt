/*
 * Lets code in the common package refer to app.core.AuthRepository as AuthRepository.
 */
package common

typealias AuthRepository = app.core.AuthRepository
