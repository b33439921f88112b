/*
 * Checks how GsonProvider, the project's lenient Gson, reads the shapes panels send. Numbers may
 * arrive as quoted or padded text, and blank or null numbers read as zero. String lists may come
 * as an array or as a single string. Episodes may come as an object keyed by season, an empty
 * array, or an array of per-season arrays. It also checks how AccountCredentials completes a typed
 * panel address into player-API and stream URLs.
 */
package app.core

import app.Movie
import app.Series
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The project's Gson (GsonProvider) reads what panels send in its several shapes. */
class GsonRulesTest {
    private val gson = GsonProvider()

    @Test
    fun numbersSentAsTextBlankOrMissing() {
        // "12" becomes 12, " 7.5 " is trimmed to 7.5, and an empty "added" becomes 0L instead of
        // failing the parse.
        val movie = gson.fromJson("""{"stream_id":"12","rating":" 7.5 ","added":"","name":"X"}""", Movie::class.java)
        assertEquals(12, movie.streamId)
        assertEquals(7.5, movie.rating, 0.0)
        assertEquals(0L, movie.added)
        // The numeric user_info fields arrive as text, and a null max_connections reads as 0.
        val user = gson.fromJson("""{"user_info":{"auth":"1","exp_date":"1893456000","max_connections":null}}""", XtreamAuthResponse::class.java).userInfo!!
        assertEquals(1, user.auth)
        assertEquals(1893456000L, user.expDate)
        assertEquals(0, user.maxConnections)
    }

    @Test
    fun stringListsFromAnArrayOrASingleString() {
        // Each element is trimmed, blank and null elements are dropped, and the number 3 is kept
        // as text, so [" a ","",3,null] gives [a, 3].
        assertEquals(listOf("a", "3"), gson.fromJson("""{"backdrop_path":[" a ","",3,null]}""", Series::class.java).backdropPath)
        assertEquals(listOf("b.png"), gson.fromJson("""{"backdrop_path":"b.png"}""", Series::class.java).backdropPath)
        // An empty string gives an empty list, not a list holding one blank entry.
        assertEquals(emptyList<String>(), gson.fromJson("""{"backdrop_path":""}""", Series::class.java).backdropPath)
    }

    @Test
    fun episodesAsSeasonsObjectEmptyArrayOrArrayOfSeasons() {
        val bySeason = gson.fromJson("""{"episodes":{"2":[{"id":"7","episode_num":"1","season":2}]}}""", SeriesInfoResponse::class.java)
        assertEquals(listOf("2"), bySeason.episodes.keys.toList())
        assertEquals(1, bySeason.episodes["2"]!!.single().episodeNum)
        assertTrue(gson.fromJson("""{"info":null,"episodes":[]}""", SeriesInfoResponse::class.java).episodes.isEmpty())
        // In the array form, each episode's season field gives its key, so the two inner arrays
        // map to season 1 with id 1 and season 2 with ids 2 and 3.
        val nested = gson.fromJson("""{"episodes":[[{"id":"1","season":1}],[{"id":"2","season":2},{"id":"3","season":2}]]}""", SeriesInfoResponse::class.java)
        assertEquals(mapOf("1" to listOf("1"), "2" to listOf("2", "3")), nested.episodes.mapValues { (_, v) -> v.map { it.id } })
    }

    @Test
    fun panelUrlsAsTyped() {
        val credentials = AccountCredentials("localhost:8711/", "u", "p")
        assertEquals("http://localhost:8711/player_api.php", credentials.playerApiUrl())
        // Stream URLs take the form server/type/user/password/id.extension, and a given https
        // scheme is kept.
        assertEquals("https://tv.example/movie/u/p/5.mkv", credentials.copy(serverUrl = "https://tv.example").streamUrl("movie", 5, "mkv"))
    }
}
