package app.core

/*
 * The names the files give to Kotlin standard-library functions (most of them R8's outlined or
 * renamed copies): each hands on to the library.
 */

object HashHelper {
    /** The outlined step of a data class hashCode: `(hash + s.hashCode()) * multiplier`. */
    @JvmStatic fun combine(hash: Int, multiplier: Int, s: String?): Int = (hash + s.hashCode()) * multiplier
}
