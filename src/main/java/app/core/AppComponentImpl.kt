/*
 * Holds the app's shared services for one Context: stores, the player pool, an OkHttp client,
 * Retrofit APIs and the repositories built on them. Apart from context and retainedComponent,
 * every property is lazy, so it is created on first read under lazy's default lock and the same
 * instance is returned afterwards. Initializers read other members, so the first use of one
 * repository can build a chain: authRepository reads xtreamApi, which builds xtreamRetrofit from
 * okHttpClient and gson.
 */
package app.core

import android.content.Context
import app.ExoPlayerPool
import com.google.gson.Gson
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import com.torbevio.cbplayer.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The app's component: creates each singleton once, for the view models that ask for it. */
class AppComponentImpl(val context: Context) {
    /**
     * Built eagerly when the component is constructed, before the lazy delegates declared below
     * are set up, and handed the component itself.
     */
    val retainedComponent = RetainedComponentImpl(this)

    val accountsStore by lazy { AccountsStoreImpl(context) }
    val metaStore by lazy { MetaStore(context) }
    val liveStore by lazy { LiveStore(context) }
    /**
     * Reading vodStore or seriesStore first creates metaStore if needed, so both share the one
     * MetaStore.
     */
    val vodStore by lazy { VodStore(context, metaStore) }
    val seriesStore by lazy { SeriesStore(context, metaStore) }
    val playbackHistoryStore by lazy { PlaybackHistoryStore(context) }
    val playerSettingsStore by lazy { PlayerSettingsStore(context) }
    val crashDetectionStore by lazy { CrashDetectionStore(context) }
    val panelSnapshotStore by lazy { PanelSnapshotStore() }
    val liveFavoritesStore by lazy { LiveFavoritesStore(context) }
    val exoPlayerPool by lazy { ExoPlayerPool(context) }

    /**
     * One client with a 15 s connect timeout and a 30 s read timeout backs every Retrofit instance
     * here and the panel image loader.
     */
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }
    val gson: Gson by lazy { GsonProvider() }

    /** Retrofit on [baseUrl]: String results are the raw body, everything else is read by [gson]. */
    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Retrofit rejects a base URL that is not an absolute http(s) URL ending in a slash, so an
     * empty BACKEND_URL makes the first read throw; Kotlin's lazy then retries on the next read.
     */
    private val backendRetrofit by lazy { retrofit(BuildConfig.BACKEND_URL) }
    private val tmdbRetrofit by lazy { retrofit(BuildConfig.TMDB_URL) }
    /** Xtream calls carry the panel's full URL; the base URL is never used. */
    private val xtreamRetrofit by lazy { retrofit(BuildConfig.BACKEND_URL) }

    /**
     * These three interfaces share backendRetrofit, with its client and converters.
     */
    val backendApi: BackendApi by lazy { backendRetrofit.create(BackendApi::class.java) }
    val appUpdateApi: AppUpdateApi by lazy { backendRetrofit.create(AppUpdateApi::class.java) }
    val provisionService: ProvisionService by lazy { backendRetrofit.create(ProvisionService::class.java) }
    val xtreamApi: XtreamApi by lazy { xtreamRetrofit.create(XtreamApi::class.java) }
    val tmdbApi: TmdbApi by lazy { tmdbRetrofit.create(TmdbApi::class.java) }

    val macAddressUtil by lazy { MacAddressUtil(context) }
    val deviceCapabilityDetector by lazy { DeviceCapabilityDetector(context) }
    val panelImageLoader by lazy { PanelImageLoader(context, okHttpClient) }
    val brandingRepository by lazy { BrandingRepository(backendApi, appUpdateApi) }
    /**
     * authRepository, xtreamContentRepository, xtreamCatalogSync and the favourites services all
     * receive this one accountsStore instance.
     */
    val authRepository by lazy { AuthRepository(xtreamApi, accountsStore, backendApi, brandingRepository) }
    val networkRepository by lazy { NetworkRepository(xtreamApi) }
    val xtreamContentRepository by lazy { XtreamContentRepository(xtreamApi, accountsStore) }
    val tmdbRepository by lazy { TmdbRepository(tmdbApi, brandingRepository, vodStore, seriesStore) }
    val notificationRepository by lazy { NotificationRepository(backendApi, macAddressUtil) }
    val loginReportCollector by lazy { LoginReportCollector(backendApi) }
    /**
     * Receives the same store instances that the component exposes.
     */
    val xtreamCatalogSync by lazy { XtreamCatalogSync(accountsStore, networkRepository, liveStore, vodStore, seriesStore, metaStore) }
    val vpnController by lazy { VpnController(context, playerSettingsStore, authRepository) }
    val favoritesRepository by lazy { FavoritesRepository(context, accountsStore) }
    val favoritesBackupService by lazy { FavoritesBackupService(favoritesRepository, macAddressUtil, gson) }
    /**
     * Building this also builds favoritesBackupService and favoritesRepository if they have not
     * been read yet, and the migration and backup services then share one repository.
     */
    val favoritesMigrationService by lazy {
        FavoritesMigrationService(favoritesRepository, favoritesBackupService, accountsStore, macAddressUtil)
    }
}
