/*
 * Builds a lenient Gson that routes Int, Long, Double, string-list and episodes-by-season values
 * through the registered adapters and writes nulls out instead of dropping them; each call to the
 * object creates a new Gson.
 */
package app.core

import com.torbevio.cbplayer.core.xtream.adapters.FlexibleStringListAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.jvm.internal.Lambda

internal object GsonProvider : Lambda<Gson>(0), () -> Gson {

    override fun invoke(): Gson {
        // Each numeric type is registered for both its primitive and boxed class because Gson
        // looks them up separately, so Int and Int? fields both reach the adapter.
        return GsonBuilder()
            .registerTypeAdapter(Int::class.javaPrimitiveType, FlexibleIntAdapter())
            .registerTypeAdapter(Int::class.java, FlexibleIntAdapter())
            .registerTypeAdapter(Long::class.javaPrimitiveType, FlexibleLongAdapter())
            .registerTypeAdapter(Long::class.java, FlexibleLongAdapter())
            .registerTypeAdapter(Double::class.javaPrimitiveType, FlexibleDoubleAdapter())
            .registerTypeAdapter(Double::class.java, FlexibleDoubleAdapter())
            .registerTypeAdapter(StringListTypeToken().type, FlexibleStringListAdapter())
            .registerTypeAdapter(EpisodesBySeasonTypeToken().type, EpisodesBySeasonDeserializer())
            .setLenient()
            .serializeNulls()
            .create()
    }
}
