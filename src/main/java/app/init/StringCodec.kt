/*
 * Round-trips text through single-line Base64 of its UTF-8 bytes; decodeString throws
 * IllegalArgumentException on text that is not Base64.
 */
package app.init

import android.util.Base64

/**
 * Stored strings are kept as Base64 of their UTF-8 bytes; decodeString undoes encode.
 */
object StringCodec {

    fun encode(value: String): String {
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    fun decodeString(value: String): String {
        return String(Base64.decode(value, Base64.NO_WRAP), Charsets.UTF_8)
    }
}
