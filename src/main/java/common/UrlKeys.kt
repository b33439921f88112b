package common

/**
 * The key of the settings' hidden speed-test address. The key is not part of this source, so it is
 * empty: the address does not decode and the speed test ends in its own failure.
 */
object UrlKeys {
    val XOR_KEY: ByteArray = ByteArray(0)
}
