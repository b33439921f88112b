/*
 * Gson deserializer that accepts a field given either as a JSON array or as one primitive. It
 * always returns a list of trimmed, non-empty strings, and null, objects and anything else give an
 * empty list.
 */
package com.torbevio.cbplayer.core.xtream.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FlexibleStringListAdapter : JsonDeserializer<List<String>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<String> {
        return when {
            json == null || json.isJsonNull -> emptyList()
            json.isJsonArray -> json.asJsonArray.mapNotNull { element ->
                // Only non-blank primitives are kept, trimmed
                if (element.isJsonNull || !element.isJsonPrimitive) null
                else element.asString?.trim()?.takeIf { it.isNotEmpty() }
            }
            // A lone value such as " hd " yields ["hd"], while a blank string yields an empty
            // list.
            json.isJsonPrimitive -> json.asString?.trim().orEmpty().let { if (it.isEmpty()) emptyList() else listOf(it) }
            else -> emptyList()
        }
    }
}
