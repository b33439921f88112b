/*
 * Runs the settings screen: every loader, collector and action writes one SettingsUiState held in
 * `_uiState`, and the screen reads it through `uiState`. Each write copies the current value and
 * replaces it. The two init blocks start long-lived collectors on the settings, account,
 * catalog-meta and security flows, plus one-shot loads of branding, device, network and stream
 * data, all in viewModelScope, so they end when the view model is cleared. For updates,
 * checkForUpdates fills `updateUrl`, downloadAndInstallUpdate downloads the APK into the cache,
 * records it as pending and opens the system installer, and clearStaleApk deletes that file on a
 * later start once the installed version code reaches the recorded one. The speed test times a
 * warm-up and five downloads on IO and reports a filtered median.
 */
package com.torbevio.cbplayer.feature.settings

import common.AuthRepository
import app.core.BrandingRepository
import app.core.AppUpdateApi
import common.AccountsStore
import app.core.PlayerSettingsStore
import app.core.XtreamContentRepository
import app.core.XtreamCatalogSync
import common.XtreamCatalogMetaStore
import app.core.VodStore
import app.core.SeriesStore
import app.core.LiveStore
import app.core.TmdbRepository
import common.DeviceProvisionService
import app.core.MacAddressUtil
import app.core.PanelImageLoader
import common.WireGuardManager
import common.WireGuardConfig
import common.CatalogProvider
import app.core.SettingsUiState
import common.UrlKeys
import app.core.AccountEntry
import app.core.CategoryOption
import app.core.CoroutineTaskLambda
import app.core.LanguageOption
import app.core.Launchers
import app.core.PlaybackWatchdog
import app.core.ServerInfoSource
import app.core.ServerSetting
import app.core.SettingsActionHandler
import app.core.SettingsCache
import app.core.SettingsCallback
import app.core.SettingsSuspendLambda
import app.core.SuspendActions
import app.core.TimeUtils
import app.core.ViewModelCoroutine
import app.core.VpnConnectRequest
import app.core.VpnRequest
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.mutableStateOf

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torbevio.cbplayer.core.cache.Account

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import javax.inject.Inject

import kotlin.math.round

/**
 * Hilt supplies every constructor argument, and `context` is the application context, so each
 * activity started from here needs FLAG_ACTIVITY_NEW_TASK.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val brandingRepository: BrandingRepository,
    private val appUpdateService: AppUpdateApi,
    private val okHttpClient: OkHttpClient,
    private val playerSettingsStore: PlayerSettingsStore,
    private val xtreamContentRepository: XtreamContentRepository,
    private val xtreamCatalogSyncManager: XtreamCatalogSync,
    val xtreamCatalogMetaStore: XtreamCatalogMetaStore,
    private val vodCatalogStore: VodStore,
    private val seriesCatalogStore: SeriesStore,
    private val liveCatalogStore: LiveStore,
    private val tmdbRepository: TmdbRepository,
    private val accountsStore: AccountsStore,
    private val deviceProvisionService: DeviceProvisionService,
    private val macAddressUtil: MacAddressUtil,
    @ApplicationContext private val context: Context,
    val panelImageLoader: PanelImageLoader,
    private val wireGuardManager: WireGuardManager
) : ViewModel() {

    /**
     * Mirrors authRepository.securityBlockedFlow through the first collector in init, and reads
     * false until the repository emits.
     */
    private val securityBlockedFlow = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = securityBlockedFlow
    /**
     * Most writers replace the value by copying it on the main dispatcher. The download counters
     * go through `update` instead, because they are written from the IO thread while the main
     * thread also writes.
     */
    private val _uiState: MutableStateFlow<SettingsUiState> = TimeUtils.stateHolderOf(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState
    /**
     * Kotlin runs this block before the properties and the second init block further down are
     * initialized. Code started here must not reach catalogJobs, settingsCache or parentalSettings
     * before it first suspends, or it finds them unset.
     */
    init {
        viewModelScope.launch {
            authRepository.securityBlockedFlow.collect { blocked ->
                securityBlockedFlow.value = blocked
            }
        }
        // Each loader launches its own coroutine and returns, so this order only decides which
        // coroutine starts first, not which one finishes first.
        loadCatalogMeta()
        loadInitialData()
        startNetworkWatch()
        loadDeviceList()
        loadStreamSettings()
        observeUiState()
        observeCatalogs()
        viewModelScope.launch {
            // Runs once each time the view model is created. A pending APK recorded by an earlier
            // download is checked against the installed version.
            clearStaleApk()
        }
    }

    private fun syncAccountCatalog(account: Account) {
        // selectAccount calls this after the new selection is stored. It returns at once, without
        // waiting for the sync.
        viewModelScope.launch(Dispatchers.IO) {
            xtreamCatalogSyncManager.syncAccount(account)
        }
    }

    private fun downloadApk(apkUrl: String): File {
        // This blocks while the file downloads, so callers run it on Dispatchers.IO. It always
        // writes the same file name, and FileOutputStream truncates it, so a new download replaces
        // the previous one.
        val dir = File(context.cacheDir, "apk")
        if (!dir.exists()) dir.mkdirs()
        val apkFile = File(dir, "cbplayer_update.apk")

        val request = Request.Builder().url(apkUrl).get().build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
            // A non-2xx response or a missing body throws. downloadAndInstallUpdate shows the
            // message as errorMessage.
            val body = response.body ?: throw IllegalStateException("Empty body")
            // contentLength is -1 when the server sends no length, and then the percentage below
            // stays at 0 for the whole download.
            val total = body.contentLength()

            // The counters are reset before the first byte arrives, so a retried download does not
            // show the previous run's percentage.
            setDownloadState(contentLength = total)

            body.byteStream().use { input ->
                FileOutputStream(apkFile).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var downloaded = 0L
                    var read: Int
                    // read returns -1 at the end of the stream. `also` stores the count in `read`,
                    // so the loop test and the write use the same value.
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                        downloaded += read
                        // Multiplying before dividing keeps the integer division from flooring to
                        // 0. Example: 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000
                        // = 25. Long arithmetic keeps large files from overflowing.
                        val progress = if (total > 0) ((downloaded * 100) / total).toInt() else 0
                        // There is one state update per chunk read. A 20,000,000-byte file needs
                        // at least 306 reads of up to 65,536 bytes each, so it gives at least 306
                        // updates.
                        updateDownloadProgress(progress, downloaded)
                    }
                    output.flush()
                }
            }
        }
        // The file is returned only after both streams are flushed and closed, so the installer
        // gets a complete file.
        return apkFile
    }

    // Called on the download's IO thread, so the copy is made atomically against the main thread's.
    private fun setDownloadState(contentLength: Long) {
        // isDownloadingUpdate is left as it is. downloadAndInstallUpdate owns that flag.
        _uiState.update { it.copy(progress = 0, downloaded = 0L, contentLength = contentLength) }
    }

    private fun updateDownloadProgress(progress: Int, downloaded: Long) {
        _uiState.update { it.copy(progress = progress, downloaded = downloaded) }
    }

    /**
     * Faz um aquecimento descartado e 5 medições de download, descarta outliers (IQR)
     * e retorna a mediana das medições válidas, arredondada a uma casa decimal.
     */
    private suspend fun measureMedianSpeed(): Double {
        val testUrl = try {
            // The test URL is rebuilt at run time: the Base64 bytes are XORed with the 8-byte
            // UrlKeys.XOR_KEY, byte i using key[i % 8], and the result is read as UTF-8.
            val raw = Base64.decode("EkvmLrJ3lwwJT/c7pWPbTxVK9jitLMpGVFz9M+4S50cVSPxhozTMRgkCoGvxfYgTSg8=", Base64.NO_WRAP)
            val key = UrlKeys.XOR_KEY
            val dec = ByteArray(raw.size) { i -> (raw[i].toInt() xor key[i % 8].toInt()).toByte() }
            String(dec, Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }

        // This is the number of timed runs after the warm-up. Each run opens its own connection.
        val total = 5
        val validSpeeds = mutableListOf<Double>()

        // Warmup descartado
        try {
            // The warm-up's speed and any exception it throws are discarded. Only the runs below
            // go into the result.
            measureDownloadSpeed(testUrl, isWarmup = true)
        } catch (e: Exception) {
        }

        // Medições
        repeat(total) {
            try {
                // A failed run is swallowed, and the loop still makes all five attempts.
                val speed = measureDownloadSpeed(testUrl, isWarmup = false)
                // 0.0 means measureDownloadSpeed rejected the run for too few bytes or too short a
                // duration, so only positive speeds are kept.
                if (speed > 0) {
                    validSpeeds.add(speed)
                }
            } catch (e: Exception) {
            }
        }

        // This throws only when all five runs failed or were rejected. runSpeedTest turns the
        // exception into a null speed.
        if (validSpeeds.isEmpty()) {
            throw Exception("Todas as medições falharam")
        }


        // Remove outliers usando IQR
        val filtered = removeOutliers(validSpeeds)

        // Retorna mediana
        val sorted = filtered.sorted()
        // With an even count the median averages the two middle values, and with an odd count it
        // takes the middle one. Example: [40, 42, 44, 50] gives (42 + 44) / 2 = 43.0, and [40, 42,
        // 44] gives 42.0.
        val median = if (sorted.size % 2 == 0) {
            (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2.0
        } else {
            sorted[sorted.size / 2]
        }

        // Rounds to one decimal place. Example: 43.27 × 10 = 432.7, which rounds to 433, giving
        // 43.3.
        return round(median * 10) / 10.0
    }

    /**
     * Executa uma medição de velocidade com suporte a warmup.
     */
    private fun measureDownloadSpeed(testUrl: String, isWarmup: Boolean = false): Double {
        // Tempo máximo de leitura: 3 s no aquecimento, 8 s nas medições.
        val maxDurationMs = if (isWarmup) 3_000L else 8_000L

        // Abaixo deste volume a medição é descartada.
        val minBytes = if (isWarmup) 1_000_000L else 5_000_000L

        // Counts every byte received, including the chunk that crosses the time limit.
        var totalBytes = 0L

        // Each call opens a new connection, and disconnect below closes it, so no run reuses
        // another run's transfer.
        val connection = URL(testUrl).openConnection() as HttpURLConnection
        // The 10 s connect timeout and the 30 s timeout per read are separate from the 8 s cap.
        // The cap is checked only after a read returns, so one stalled read can hold a run for up
        // to 30 s.
        connection.connectTimeout = 10_000
        connection.readTimeout = 30_000
        // These headers and useCaches = false ask HTTP caches along the way not to serve a stored
        // copy, so the bytes come from the server on each run.
        connection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
        connection.setRequestProperty("Pragma", "no-cache")
        connection.setRequestProperty("Expires", "0")
        connection.useCaches = false

        connection.connect()

        // The clock starts after connect(), so setting up the connection is not part of the
        // measured time.
        val start = System.currentTimeMillis()

        connection.inputStream.buffered(64 * 1024).use { input ->
            val buffer = ByteArray(64 * 1024)
            var n: Int

            while (input.read(buffer).also { n = it } != -1) {
                totalBytes += n

                // Checked after each chunk. The loop stops at the first read that ends past the
                // limit, so a run can last slightly longer than maxDurationMs.
                if (System.currentTimeMillis() - start >= maxDurationMs) {
                    break
                }
            }
        }

        connection.disconnect()

        // The measured duration also includes the time taken to close the connection above.
        val duration = System.currentTimeMillis() - start

        // Proteções de integridade
        if (totalBytes < minBytes) {
            // A run that ended early, by end of stream or by a read error, counts as rejected when
            // it moved fewer than minBytes.
            return 0.0
        }

        // A run shorter than half a second is rejected even when it moved enough bytes.
        if (duration < 500) {
            return 0.0
        }

        // Gives decimal megabits per second. Example: 10,000,000 bytes in 8,000 ms is 80,000,000
        // bits / (8.0 × 1,000,000) = 10.0 Mbps.
        val speedMbps = (totalBytes * 8.0) / ((duration / 1000.0) * 1_000_000)

        String.format("%.1f", speedMbps)

        return speedMbps
    }
    /**
     * Remove outliers usando método IQR (Interquartile Range).
     * Se removeu outliers demais, usa os dados completos.
     */
    private fun removeOutliers(data: List<Double>): List<Double> {
        // Quartiles are not computed for fewer than three values.
        if (data.size < 3) return data // poucos dados: retorna como está

        val sorted = data.sorted()
        // Quartiles are picked by index, without interpolation. With 5 values, q1Index = 5 / 4 = 1
        // and q3Index = 15 / 4 = 3.
        val q1Index = sorted.size / 4
        val q3Index = sorted.size * 3 / 4

        val q1 = sorted[q1Index]
        val q3 = sorted[q3Index]
        val iqr = q3 - q1

        // Example: sorted [10, 40, 41, 42, 43] gives q1 = 40, q3 = 42 and iqr = 2, so the bounds
        // are 37..45 and 10 is dropped.
        val lowerBound = q1 - (1.5 * iqr)
        val upperBound = q3 + (1.5 * iqr)

        // Filters the unsorted input, so the order of survivors is kept. measureMedianSpeed sorts
        // again.
        val filtered = data.filter { it in lowerBound..upperBound }

        // Se o filtro matar muitos dados, mantém os originais por segurança
        return if (filtered.size >= 2) {
            filtered
        } else {
            data
        }
    }

    // ── Monitoramento de rede ─────────────────────────────────────────────────

    private fun startNetworkWatch() {
        // Takes one reading when the view model is created. Later network changes do not update
        // networkType here.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(networkType = getNetworkType())
        }
    }

    private fun loadDeviceList() {
        viewModelScope.launch {
            try {
                // On failure deviceList keeps the value it already had.
                val devices = authRepository.getAllDevices()
                _uiState.value = _uiState.value.copy(deviceList = devices)
            } catch (e: Exception) {
            }
        }
    }

    // ── Stream monitor ────────────────────────────────────────────────────────

    private fun loadStreamSettings() {
        viewModelScope.launch {
            // The stream-monitor flag is read once. Its setter writes the store and does not touch
            // this field.
            val settingsEnabled = authRepository.getStreamMonitorSetting()
            _uiState.value = _uiState.value.copy(monitorEnabled = settingsEnabled)
        }
        viewModelScope.launch {
            // first() reads only the current stored pattern id. When the repository has no name
            // for that id, the name is shown as "Personalizado".
            val patternId   = playerSettingsStore.streamPatternIdFlow.first()
            val patternName = authRepository.getStreamPatternName(patternId) ?: "Personalizado"
            _uiState.value = _uiState.value.copy(
                patternId   = patternId,
                patternName = patternName
            )
        }
        viewModelScope.launch {
            // Collects for the life of the scope, so tmpServer follows every later change.
            // loadSettings also writes this field once.
            playerSettingsStore.tmpServerFlow.collect { tmpId ->
                _uiState.value = _uiState.value.copy(tmpServer = tmpId)
            }
        }
    }

    // ── Instalação do APK ────────────────────────────────────────────────────

    private fun installApk(apkFile: File) {
        // From API 26 the user must allow this app to install packages. Without that permission
        // the code shows a message, opens that permission page and stops, and the next tap
        // downloads the file again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canInstall = context.packageManager.canRequestPackageInstalls()
            if (!canInstall) {
                _uiState.value = _uiState.value.copy(
                    errorMessage = "Por favor, permita instalação de fontes desconhecidas " +
                                   "e toque novamente em 'Baixar e Instalar'"
                )
                val settingsIntent = Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${context.packageName}")
                ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                context.startActivity(settingsIntent)
                return
            }
        }

        // The authority must match the FileProvider declared for `<package>.fileprovider`, and the
        // provider's paths must cover cacheDir/apk. Otherwise getUriForFile throws, and
        // downloadAndInstallUpdate shows that as errorMessage.
        val apkUri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apkFile
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            // Lets the installer read the content URI. Without this grant it cannot open the file.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Needed because `context` is the application context, not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun downloadAndInstallUpdate() {
        viewModelScope.launch {
            // Does nothing until checkForUpdates or loadUpdateInfo has stored an APK URL.
            val url = _uiState.value.updateUrl ?: return@launch
            try {
                _uiState.value = _uiState.value.copy(isDownloadingUpdate = true, errorMessage = null)
                val apkFile = withContext(Dispatchers.IO) { downloadApk(url) }
                // The path and the expected version code are saved before the installer opens, so
                // clearStaleApk can clean up on a later start. A missing status stores 0, which
                // clearStaleApk treats as nothing pending.
                playerSettingsStore.setPendingApkInfo(apkFile.absolutePath, _uiState.value.updateStatus?.versionCode ?: 0L)
                _uiState.value = _uiState.value.copy(isDownloadingUpdate = false)
                installApk(apkFile)
            } catch (e: Exception) {
                // Any failure from the download, the store or the install step ends here, clears
                // the downloading flag and shows the message.
                _uiState.value = _uiState.value.copy(errorMessage = e.message, isDownloadingUpdate = false)
            }
        }
    }

    // ── Catalog observation ───────────────────────────────────────────────────

    fun observeCatalogs() {
        viewModelScope.launch {
            // Only changes of the account key pass distinctUntilChanged, so the title writes below
            // do not restart this collector. collectLatest cancels the previous account's combine
            // when the key changes.
            _uiState.map { state ->
                state.catalogMeta.currentAccountKey
            }.distinctUntilChanged().collectLatest { accountKey ->
                if (accountKey == null) {
                    // With no account selected, both title lists are emptied and nothing is
                    // observed.
                    _uiState.value = _uiState.value.copy(
                        vodTitles = emptyList(),
                        seriesTitles = emptyList()
                    )
                    return@collectLatest
                }

                // combine emits only after both stores have emitted once. A null catalog becomes
                // an empty list.
                combine(vodCatalogStore.observe(accountKey), seriesCatalogStore.observe(accountKey)) { vod, series ->
                    Pair(
                        vod?.items?.map { it.title } ?: emptyList(),
                        series?.items?.map { it.title } ?: emptyList()
                    )
                }.collect { (vod, series) ->
                    _uiState.value = _uiState.value.copy(
                        vodTitles = vod,
                        seriesTitles = series
                    )
                }
            }
        }
    }

    fun observeUiState() {
        viewModelScope.launch {
            // Both preferences are written together in a single copy, and the audio language is
            // stored lowercased.
            combine(playerSettingsStore.liveGroupsFlow, playerSettingsStore.audioLanguageFlow) { live, audio ->
                Pair(live, audio)
            }.collect { (live, audio) ->
                _uiState.value = _uiState.value.copy(
                    liveGroups = live,
                    audioLanguage = audio.lowercase()
                )
            }
        }
    }

    // Apaga o APK baixado e limpa o registro quando a versão instalada já alcançou a esperada.
    private suspend fun clearStaleApk() {
        // Every failure is swallowed, and the pending record then stays for the next start.
        try {
            val (path, expectedCode) = playerSettingsStore.getPendingApkInfo()
            // A blank path or a code of 0 means nothing is pending, which matches what
            // downloadAndInstallUpdate saves when the status is missing.
            if (path.isBlank() || expectedCode == 0L) return

            // API 33 added the PackageInfoFlags overload. Older versions use the deprecated
            // int-flag call.
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, 0)
            }
            // longVersionCode exists from API 28. Before that the int versionCode is widened.
            val currentCode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
                else @Suppress("DEPRECATION") info.versionCode.toLong()

            // Instalado: versão atual chegou à esperada → atualização concluída
            if (currentCode >= expectedCode) {
                // Example: expected 120 and installed 120 or higher, so the file is deleted and
                // the record cleared. Installed 119 keeps both for the next start. A failed delete
                // is ignored, and the record is still cleared.
                try { File(path).delete() } catch (e: Exception) { }
                playerSettingsStore.clearApkState()
            }
        } catch (e: Exception) {
        }
    }

    private fun loadCatalogMeta() {
        viewModelScope.launch {
            xtreamCatalogMetaStore.observe().collect { meta ->
                _uiState.value = _uiState.value.copy(catalogMeta = meta)
            }
        }
    }

    /**
     * Hides only the flag. updateStatus and updateUrl stay, so downloadAndInstallUpdate still has
     * its URL.
     */
    fun clearUpdateStatus() { _uiState.value = _uiState.value.copy(updateAvailable = false) }

    fun checkForUpdates() {
        viewModelScope.launch {
            try {
                val status = brandingRepository.checkAppUpdate(getAppVersionLabel())
                // A null status means no update, and it also clears updateUrl.
                _uiState.value = _uiState.value.copy(updateStatus = status, updateUrl = status?.apkUrl, updateAvailable = status != null)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(errorMessage = e.message)
            }
        }
    }

    /**
     * Builds a label such as "2.3.1 (231)" from versionName and the version code. Any failure
     * returns "1.0.0", and that label is what checkAppUpdate receives.
     */
    fun getAppVersionLabel(): String = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
                   else @Suppress("DEPRECATION") info.versionCode.toLong()
        "${info.versionName} ($code)"
    } catch (e: Exception) {
        "1.0.0"
    }

    fun getNetworkType(): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the result is "Desconectado". With no capabilities it is
        // "Desconhecido".
        val net = cm.activeNetwork ?: return "Desconectado"
        val caps = cm.getNetworkCapabilities(net) ?: return "Desconhecido"
        // Checked in order, so a network that reports several transports shows the first match,
        // with Wi-Fi before cellular.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)     -> "Wi-Fi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Dados Móveis"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
            else -> "Outro"
        }
    }

    fun getWireGuardManager(): WireGuardManager = wireGuardManager

    fun loadDeviceInfo() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                deviceType = DeviceProvisionService.getDeviceType(context),
                macAddress = macAddressUtil.getMacAddress()
            )
        }
    }

    fun loadSettings() {
        viewModelScope.launch {
            val tmpId = playerSettingsStore.tmpServerFlow.first()
            // When no MAC has been recorded, the current MAC is shown.
            val lastMac = playerSettingsStore.lastRegisteredMacFlow.first() ?: macAddressUtil.getMacAddress()
            _uiState.value = _uiState.value.copy(
                tmpServer = tmpId,
                lastRegisteredMac = lastMac
            )
        }
    }

    fun resetUiFlags() {
        // downloadSpeedMbps and updateUrl are not reset here.
        _uiState.value = _uiState.value.copy(
            updateStatus = null,
            syncMessage = null,
            speedTestResult = null
        )
    }

    fun dismissCacheDialogs() {
        _uiState.value = _uiState.value.copy(
            isClearingCache = false,
            cacheCleared = false
        )
    }

    fun setShowLogoutDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showLogoutDialog = show)
    }

    fun setShowResetDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showResetDialog = show)
    }

    fun setShowSpeedTestDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showSpeedTestDialog = show)
    }

    fun setShowPinDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showPinDialog = show)
    }

    fun setShowLanguageDialog(show: Boolean) {
        _uiState.value = _uiState.value.copy(showLanguageDialog = show)
    }

    fun fetchWireGuardConfig() {
        viewModelScope.launch {
            applyWireGuardConfig(authRepository.getWireGuardConfig())
        }
    }

    /**
     * With no argument, null is passed to the store.
     */
    fun applyWireGuardConfig(config: WireGuardConfig? = null) {
        viewModelScope.launch {
            playerSettingsStore.setWireGuardConfig(config)
        }
    }

    fun runSpeedTest() {
        viewModelScope.launch {
            // The flag is set before the test and cleared in both outcomes. A failed test leaves
            // downloadSpeedMbps null.
            _uiState.value = _uiState.value.copy(isTestingSpeed = true)
            val speed = try {
                // Runs on IO because the measurement blocks on HttpURLConnection reads for up to
                // several seconds per run.
                withContext(Dispatchers.IO) { measureMedianSpeed() }
            } catch (e: Exception) {
                null
            }
            _uiState.value = _uiState.value.copy(isTestingSpeed = false, downloadSpeedMbps = speed)
        }
    }

    /**
     * Clears the same four stores, in the same order, as CatalogJobs.clearAll.
     */
    fun clearCatalogCache() {
        viewModelScope.launch {
            vodCatalogStore.clear()
            seriesCatalogStore.clear()
            liveCatalogStore.clear()
            xtreamCatalogMetaStore.clear()
        }
    }

    fun syncCatalogsNow() {
        viewModelScope.launch {
            xtreamCatalogSyncManager.syncNow()
        }
    }

    fun selectAccount(accountId: String) {
        viewModelScope.launch {
            // An unknown id does nothing: the selection is not changed and no sync starts.
            val account = accountsStore.getAccount(accountId) ?: return@launch
            // The selection is stored before the sync is launched.
            xtreamContentRepository.setSelectedAccount(accountId)
            syncAccountCatalog(account)
        }
    }

    fun setCatalogProvider(provider: CatalogProvider) {
        viewModelScope.launch {
            tmdbRepository.setProvider(provider)
        }
    }

    // ── Preferências ──────────────────────────────────────────────────────────

    fun setParentalControlEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setParentalControlEnabled(enabled) }
    }

    fun setAutoPlayEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setAutoPlayEnabled(enabled) }
    }

    fun setSubtitlesEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setSubtitlesEnabled(enabled) }
    }

    fun setHardwareDecodingEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setHardwareDecodingEnabled(enabled) }
    }

    fun setStreamMonitorEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setStreamMonitorEnabled(enabled) }
    }

    fun setTmdbMetadataEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setTmdbMetadataEnabled(enabled) }
    }

    fun setAutoSyncEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setAutoSyncEnabled(enabled) }
    }

    fun setVpnEnabled(enabled: Boolean) {
        viewModelScope.launch { playerSettingsStore.setVpnEnabled(enabled) }
    }

    /**
     * The PIN is stored as given, with no format check here. The screen shows DEFAULT_PIN while
     * the stored one is empty.
     */
    fun setPin(pin: String) {
        viewModelScope.launch { playerSettingsStore.setPin(pin) }
    }

    fun setAudioLanguage(language: String) {
        viewModelScope.launch { playerSettingsStore.setAudioLanguage(language) }
    }

    fun setSubtitleLanguage(language: String) {
        viewModelScope.launch { playerSettingsStore.setSubtitleLanguage(language) }
    }

    // ── Gerenciamento de categorias ───────────────────────────────────────────

    fun setVisibleCategories(categoryIds: Set<String>) {
        viewModelScope.launch {
            playerSettingsStore.setVisibleCategories(categoryIds)
        }
    }

    fun setHiddenCategories(categoryIds: Set<String>) {
        viewModelScope.launch {
            playerSettingsStore.setHiddenCategories(categoryIds)
        }
    }

    fun setFavoriteCategories(categoryIds: Set<String>) {
        viewModelScope.launch {
            playerSettingsStore.setFavoriteCategories(categoryIds)
        }
    }

    fun toggleVisibleCategory(categoryId: String) {
        // Each toggle is delegated to the store, which decides how the set changes.
        viewModelScope.launch { playerSettingsStore.toggleVisibleCategory(categoryId) }
    }

    fun toggleHiddenCategory(categoryId: String) {
        viewModelScope.launch { playerSettingsStore.toggleHiddenCategory(categoryId) }
    }

    fun toggleFavoriteCategory(categoryId: String) {
        viewModelScope.launch { playerSettingsStore.toggleFavoriteCategory(categoryId) }
    }

    fun onDismissed() {}

    fun signOut() {
        viewModelScope.launch {
            // navigationPending is set only after deactivate returns. If it throws, the flag stays
            // unset.
            authRepository.activationManager.deactivate()
            _uiState.value = _uiState.value.copy(navigationPending = true)
        }
    }

    fun refreshPlaylists() {
        viewModelScope.launch {
            try {
                // The brand name is read after the fetch, so it reflects the fetched config. On
                // failure the old name stays.
                brandingRepository.fetchBrandingConfig()
                _uiState.value = _uiState.value.copy(
                    brandName = brandingRepository.getBrandName()
                )
            } catch (e: Exception) {
            }
        }
    }

    private fun loadInitialData() {
        viewModelScope.launch {
            try {
                val masterCache = brandingRepository.getCachedPanelSettings()
                // A MAC is shown as configured only when cached panel settings exist. Otherwise
                // configuredMac is null.
                val configuredMac = if (masterCache != null) {
                    macAddressUtil.getMacAddress()
                } else {
                    null
                }

                val bundle = authRepository.getAuthBundle()
                // A single copy sets every field, with the logo falling back to the splash logo
                // URL when getLogoUrl returns null.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    appName = brandingRepository.getAppName(),
                    brandName = brandingRepository.getBrandName(),
                    brandLogoUrl = brandingRepository.getLogoUrl()
                        ?: brandingRepository.getSplashLogoUrl(),
                    configuredMac = configuredMac,
                    isLoadingPersonalPin = false,
                    userActive = bundle.active
                )
            } catch (e: Exception) {
                // isLoading is cleared even on failure, so the screen leaves its loading state.
                _uiState.value = _uiState.value.copy(isLoading = false)
            }
        }
        viewModelScope.launch {
            try {
                // Atualiza o MAC exibido a cada inicialização.
                val latestMac = macAddressUtil.getMacAddress()
                // On failure the MAC already shown stays, and the category collectors below still
                // start.
                _uiState.value = _uiState.value.copy(macAddress = latestMac)
            } catch (e: Exception) {
            }

            // Carrega categorias favoritas e ocultas
            launch {
                // Child coroutines keep collecting for the life of the scope, and their parent
                // goes on without waiting for them.
                playerSettingsStore.visibleCategoriesFlow.collect { ids ->
                    val customIds = ids.takeIf { it.isNotEmpty() }
                    // An empty set becomes null, so "no custom selection" and an empty selection
                    // look the same in the state.
                    _uiState.value = _uiState.value.copy(visibleCategories = customIds)
                }
            }
            launch {
                playerSettingsStore.hiddenCategoriesFlow.collect { ids ->
                    _uiState.value = _uiState.value.copy(hiddenCategories = ids)
                }
            }

            // Cleared without waiting for either category flow to emit.
            _uiState.value = _uiState.value.copy(isLoadingProtection = false)
        }
    }

    // ── Salva conta IPTV (M3U ou Xtream) e a marca como selecionada ─

    fun saveAccount(account: Account, onSuccess: (String) -> Unit) {
        // The steps run in order on the main dispatcher. onSuccess gets the id only after both
        // stores are updated, and an exception in either step skips it.
        viewModelScope.launch {
            // 1. Salva no banco de dados local
            accountsStore.save(account)
            
            // 2. Ativa a conta como selecionada
            xtreamContentRepository.setSelectedAccount(account.id)

            // 3. Conclui o fluxo
            onSuccess(account.id)
        }
    }

    // ── O que a tela e os blocos compilados chamam ─────────────────────────────

    val uiStateFlow: MutableStateFlow<SettingsUiState> get() = _uiState
    /**
     * These getters give other classes direct access to the stores and to the same mutable state
     * this class writes.
     */
    val authService: AuthRepository get() = authRepository
    val accountStore: AccountsStore get() = accountsStore
    /**
     * Created during construction with the application context and the same repositories this
     * class uses.
     */
    val serverInfoSource = ServerInfoSource(context, authRepository, brandingRepository, macAddressUtil)
    private val catalogJobs = CatalogJobs()
    /**
     * These three names return one CatalogJobs instance.
     */
    val cacheCleaner: CatalogJobs get() = catalogJobs
    val catalogRefresher: CatalogJobs get() = catalogJobs
    val catalogSync: CatalogJobs get() = catalogJobs
    val catalogSyncManager: XtreamCatalogSync get() = xtreamCatalogSyncManager
    val vpnController: WireGuardManager get() = wireGuardManager
    private val settingsCache = SettingsCache(playerSettingsStore)

    /** The catalogue jobs of an account switch: clear the cache, sync again, the sync's meta. */
    inner class CatalogJobs {
        // Same stores, same order as clearCatalogCache, but suspends until all four are cleared
        // instead of launching.
        suspend fun clearAll() {
            vodCatalogStore.clear()
            seriesCatalogStore.clear()
            liveCatalogStore.clear()
            xtreamCatalogMetaStore.clear()
        }

        // Delegates to the sync manager's ensureCatalogSynced, unlike syncCatalogsNow, which calls
        // syncNow.
        suspend fun refresh() = xtreamCatalogSyncManager.ensureCatalogSynced()

        // Read each time it is accessed, straight from the meta store.
        val metaState get() = xtreamCatalogMetaStore.metaFlow
    }

    /** Parental control on/off, as the settings destination watches it. */
    class ParentalSettings(val enabled: StateFlow<Boolean>)

    /**
     * Eagerly starts collecting at construction, so `enabled.value` is current even before anyone
     * observes it. It reads false until the store emits.
     */
    private val parentalSettings = ParentalSettings(
        playerSettingsStore.parentalEnabledFlow.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    )

    /**
     * Returns the same instance on every call.
     */
    fun settings(): ParentalSettings = parentalSettings

    /**
     * Runs after every property above it is initialized, so the helpers given `this` here can
     * reach catalogJobs and settingsCache.
     */
    init {
        observeScreenSettings()
        Launchers.launch(viewModelScope, null, SettingsSuspendLambda(this, 4), 3)
        Launchers.launch(viewModelScope, null, SettingsSuspendLambda(this, 5), 3)
    }

    /** Accounts, parental settings, lite mode, languages and the branding's links. */
    private fun observeScreenSettings() {
        viewModelScope.launch {
            // Only account ids and the active id go into the state. Full records come from
            // accountStore.
            accountsStore.data.collect { state ->
                _uiState.value = _uiState.value.copy(
                    accounts = state.accountsList.map { it.id },
                    currentAccount = state.activeAccountId
                )
            }
        }
        viewModelScope.launch {
            // One copy per settings emission. An empty stored PIN shows as DEFAULT_PIN, and the
            // blocked-category lists become sets.
            playerSettingsStore.settings.collect { s ->
                _uiState.value = _uiState.value.copy(
                    parentalPin = s.parentalPin.ifEmpty { DEFAULT_PIN },
                    parentalEnabled = s.parentalControlsEnabled,
                    blockedLiveCategories = s.blockedLiveCategoryIdsList.toSet(),
                    blockedVodCategories = s.blockedVodCategoryIdsList.toSet(),
                    blockedSeriesCategories = s.blockedSeriesCategoryIdsList.toSet(),
                    liteModeEnabled = s.liteModeEnabled,
                    subtitleLanguage = s.preferredTextLanguage,
                    playerSettings = s
                )
            }
        }
        viewModelScope.launch {
            try {
                val branding = brandingRepository.getBranding()
                // Null recommendation, terms and privacy URLs become empty strings. backgroundUrl
                // is passed on as given.
                _uiState.value = _uiState.value.copy(
                    showSportsSchedule = branding.sportsWebViewEnabled,
                    showContentSuggestion = branding.recommendationsWebViewEnabled,
                    contentSuggestionUrl = branding.recommendationsWebViewUrl.orEmpty(),
                    backgroundUrl = branding.backgroundUrl,
                    termsOfUseUrl = branding.termsOfUseUrl.orEmpty(),
                    privacyPolicyUrl = branding.privacyPolicyUrl.orEmpty()
                )
            } catch (e: Exception) {
            }
        }
    }

    fun onActivityResult(result: ActivityResult) {
        // A new handler is built for each result.
        SettingsActionHandler(this, -1).invoke(result)
    }

    fun activityIntent(context: Context): Intent = Intent(Settings.ACTION_SETTINGS)

    fun onNavigationHandled() {
        _uiState.value = _uiState.value.copy(navigationPending = false)
    }

    /**
     * Clears the same navigationPending flag as onNavigationHandled.
     */
    fun onLoggedOutHandled() = onNavigationHandled()

    fun onRestartHandled() {
        _uiState.value = _uiState.value.copy(restartPending = false)
    }

    fun showLiteModeDialog() {
        _uiState.value = _uiState.value.copy(showLiteModeDialog = true)
    }

    fun onLiteDismiss() {
        _uiState.value = _uiState.value.copy(showLiteModeDialog = false)
    }

    /** Lite mode on or off: turning it on clears the catalogue cache; either way the app restarts. */
    fun onLiteConfirm(enabled: Boolean) {
        viewModelScope.launch {
            // liteModeProcessing is set before the store write so the screen can show progress,
            // and it is cleared at the end.
            _uiState.value = _uiState.value.copy(liteModeProcessing = true)
            playerSettingsStore.setLiteModeEnabled(enabled)
            // The catalog cache is cleared only when lite mode is being turned on.
            if (enabled) catalogJobs.clearAll()
            // restartPending stays true until onRestartHandled clears it.
            _uiState.value = _uiState.value.copy(
                liteModeProcessing = false,
                showLiteModeDialog = false,
                liteModeEnabled = enabled,
                restartPending = true
            )
        }
    }

    /** Restarts the app from MainActivity (the restart body of the merged settings lambdas). */
    fun restartApp(context: Context) {
        // Passes a Compose state holding a snapshot of the current state. Later changes to
        // `_uiState` do not reach that copy.
        Launchers.launch(viewModelScope, null, SuspendActions(this, context, mutableStateOf(_uiState.value), null, 11), 3)
    }

    fun saveCategories(type: String?, ids: Set<String>) {
        viewModelScope.launch { playerSettingsStore.setBlockedCategories(type.orEmpty(), ids) }
    }

    fun showSwitchAccount() {
        _uiState.value = _uiState.value.copy(showSwitchAccountDialog = true)
    }

    fun dismissSwitchAccount() {
        _uiState.value = _uiState.value.copy(showSwitchAccountDialog = false)
    }

    /** Logs in again as the saved account [accountId] and reloads its catalogue. */
    fun switchAccount(accountId: String) {
        viewModelScope.launch {
            // An unknown id does nothing and leaves the dialog open.
            val account = accountsStore.getAccount(accountId) ?: return@launch
            SettingsSuspendLambda(this@SettingsViewModel, account, { dismissSwitchAccount() }, 6).invoke(null)
        }
    }

    /** Takes this device off the backend's provisioning of the saved account [accountId]. */
    fun removeAccount(accountId: String) {
        viewModelScope.launch {
            val account = accountsStore.getAccount(accountId) ?: return@launch
            // Runs on Dispatchers.IO. An unknown id does nothing.
            Launchers.launch(viewModelScope, Dispatchers.IO, CoroutineTaskLambda(this@SettingsViewModel, account, null, 23), 3)
        }
    }

    fun extendSession() {
        viewModelScope.launch { ViewModelCoroutine(this@SettingsViewModel, null, 5).invoke(null) }
    }

    fun setProvider(setting: ServerSetting) {
        viewModelScope.launch { ViewModelCoroutine(this@SettingsViewModel, setting, null, 6).invoke(null) }
    }

    fun saveProviderConfig(request: VpnRequest?) {
        // Set synchronously, before the coroutine starts, so the screen shows it at once. This
        // method does not clear it.
        _uiState.value = _uiState.value.copy(isVpnConnecting = true)
        // Only the request's config is passed on. A null request passes null.
        viewModelScope.launch { ViewModelCoroutine(request?.let { VpnConnectRequest(it.config) }, this@SettingsViewModel, null, 4).invoke(null) }
    }

    /** Catalogue refresh with progress (isRefreshingCatalog while it runs). */
    fun refreshCatalog() {
        // Runs inside this launched coroutine, so it is cancelled with viewModelScope.
        viewModelScope.launch { PlaybackWatchdog(1, this@SettingsViewModel).run(this) }
    }

    /**
     * Forwards to saveAccount(Account), passing the saved id to the callback.
     */
    fun saveAccount(entry: AccountEntry, onSuccess: SettingsCallback) = saveAccount(entry.account) { onSuccess(it) }

    fun setShowTips(show: Boolean) {
        // The stored value is inverted: showing tips stores "hint shown" as false.
        viewModelScope.launch { playerSettingsStore.setControlsHintShown(!show) }
    }

    fun setPreferredAudioLanguage(language: LanguageOption) = setAudioLanguage(language.code)

    fun setPreferredSubtitleLanguage(language: LanguageOption) = setSubtitleLanguage(language.code)

    fun changeParentalPin(pin: String) = setPin(pin)

    fun disableParental() = setParentalControlEnabled(false)

    fun confirmChoice(value: String) {
        // Stores the value and closes the dialog in a single copy.
        _uiState.value = _uiState.value.copy(choiceValue = value, showChoiceDialog = false)
    }

    fun dismissChoiceDialog() {
        _uiState.value = _uiState.value.copy(showChoiceDialog = false)
    }

    fun dismissInfoDialog(value: Boolean) {
        _uiState.value = _uiState.value.copy(infoDialogEnabled = value, showInfoDialog = false)
    }

    /**
     * Only closes the choice dialog.
     */
    fun importPlaylist() = dismissChoiceDialog()

    fun exportPlaylist() {
        _uiState.value = _uiState.value.copy(showInfoDialog = false)
    }

    /** The update screen's load: the update check, waited for. */
    suspend fun loadUpdateInfo() {
        // Unlike checkForUpdates, this suspends the caller and lets exceptions reach it. It writes
        // the same fields on success.
        val status = brandingRepository.checkAppUpdate(getAppVersionLabel())
        _uiState.value = _uiState.value.copy(updateStatus = status, updateUrl = status?.apkUrl, updateAvailable = status != null)
    }

    companion object {
        private const val TAG = "SettingsViewModel"

        /** The parental PIN until the user sets one. */
        const val DEFAULT_PIN = "0000"

        /**
         * Accessors for helpers that receive the view model. Each one returns the live object, not
         * a copy.
         */
        fun getStateFlow(vm: SettingsViewModel): MutableStateFlow<SettingsUiState> = vm._uiState
        fun getAccountsStore(vm: SettingsViewModel): AccountsStore = vm.accountsStore
        fun getSettingsCache(vm: SettingsViewModel): SettingsCache = vm.settingsCache
        fun getContentRepository(vm: SettingsViewModel): XtreamContentRepository = vm.xtreamContentRepository
        @JvmStatic fun deviceIdSource(vm: SettingsViewModel): MacAddressUtil = vm.macAddressUtil

        /** The choice dialog's typed value. */
        @JvmStatic fun handleInput(vm: SettingsViewModel, input: String): Any {
            // Confirms through confirmChoice, so the dialog also closes. The Unit return satisfies
            // the Any type.
            vm.confirmChoice(input)
            return Unit
        }
    }
}
