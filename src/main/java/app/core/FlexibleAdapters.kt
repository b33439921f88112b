package app.core

import app.Episode
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

/**
 * Panels send numbers as numbers, as text ("12", " 7.5 ") or as "" for none. Text that is no
 * number, an empty string, null, an object or an array reads as null, which leaves a primitive
 * field at its default.
 */
private fun JsonReader.readFlexibleNumber(): Double? = when (peek()) {
    JsonToken.NUMBER, JsonToken.STRING -> nextString().trim().toDoubleOrNull()
    JsonToken.BOOLEAN -> if (nextBoolean()) 1.0 else 0.0
    else -> { skipValue(); null }
}

class FlexibleIntAdapter : TypeAdapter<Int?>() {
    override fun read(reader: JsonReader): Int? = reader.readFlexibleNumber()?.toInt()
    override fun write(writer: JsonWriter, value: Int?) { writer.value(value) }
}

class FlexibleLongAdapter : TypeAdapter<Long?>() {
    override fun read(reader: JsonReader): Long? = reader.readFlexibleNumber()?.toLong()
    override fun write(writer: JsonWriter, value: Long?) { writer.value(value) }
}

class FlexibleDoubleAdapter : TypeAdapter<Double?>() {
    override fun read(reader: JsonReader): Double? = reader.readFlexibleNumber()
    override fun write(writer: JsonWriter, value: Double?) { writer.value(value) }
}

class StringListTypeToken : TypeToken<@JvmSuppressWildcards List<String>>()

/** The episodes of get_series_info by season. */
class EpisodesBySeasonTypeToken : TypeToken<@JvmSuppressWildcards Map<String, List<Episode>>>()

/**
 * Reads the episodes of get_series_info. Panels send an object of seasons ({"1": [...]}), but an
 * array when there are none ([]) or, from some panels, an array of seasons or of episodes; an
 * array is grouped by each episode's season.
 */
class EpisodesBySeasonDeserializer : JsonDeserializer<Map<String, List<Episode>>> {
    private val episodeList = object : TypeToken<List<Episode>>() {}.type

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Map<String, List<Episode>> {
        if (json == null || json.isJsonNull) return emptyMap()
        if (json.isJsonObject) {
            return json.asJsonObject.entrySet()
                .filter { it.value.isJsonArray }
                .associate { (season, episodes) -> season to context.deserialize<List<Episode>>(episodes, episodeList) }
        }
        if (!json.isJsonArray) return emptyMap()
        val flat = json.asJsonArray.flatMap { if (it.isJsonArray) it.asJsonArray.toList() else listOf(it) }
            .filter { it.isJsonObject }
            .map { context.deserialize<Episode>(it, Episode::class.java) }
        return flat.groupBy { it.season.toString() }
    }
}
