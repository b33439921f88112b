/*
 * Represents a result as Success with data, Loading, or Error with a message and an optional
 * cause.
 */
package app.core

sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    class Loading<out T> : Resource<T>()
    data class Error<out T>(val message: String, val throwable: Throwable?) : Resource<T>()
}
