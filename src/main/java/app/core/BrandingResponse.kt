/*
 * Holds the branding and configuration payload that Gson parses, with each field bound to the JSON
 * key given in its SerializedName. All fields are read-only vals set once at construction. The
 * class body only adds getters that expose some of these fields under other names, and they add no
 * state of their own.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * applies those defaults. When Gson uses it, a key missing from the JSON keeps its default: with
 * no "dashboardLayout" key the layout stays "cinematic", and with no "sportsWebViewEnabled" key
 * that flag stays true.
 */
data class BrandingResponse(
    @SerializedName("backgroundUrl") val backgroundUrl: String? = null,
    @SerializedName("logoUrl") val logoUrl: String? = null,
    @SerializedName("sportsBackgroundUrl") val sportsBackgroundUrl: String? = null,
    @SerializedName("welcomeText") val welcomeText: String? = null,
    @SerializedName("tmdbApiKey") val tmdbApiKey: String? = null,
    @SerializedName("trendingSource") val trendingSource: String? = "tmdb",
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("loginText") val loginText: String? = null,
    @SerializedName("footerText") val footerText: String? = null,
    @SerializedName("xtreamServers") val xtreamServers: List<XtreamServer> = emptyList(),
    @SerializedName("dashboardLayout") val dashboardLayout: String? = "cinematic",
    @SerializedName("xtreamUrl") val xtreamUrl: String? = null,
    @SerializedName("xtreamUsername") val xtreamUsername: String? = null,
    @SerializedName("xtreamPassword") val xtreamPassword: String? = null,
    @SerializedName("sportsWebViewUrl") val sportsWebViewUrl: String? = null,
    @SerializedName("sportsWebViewEnabled") val sportsWebViewEnabled: Boolean = true,
    @SerializedName("recommendationsWebViewUrl") val recommendationsWebViewUrl: String? = null,
    @SerializedName("recommendationsWebViewEnabled") val recommendationsWebViewEnabled: Boolean = true,
    
    @SerializedName("supportText") val supportText: String? = null,
    @SerializedName("termsOfUseUrl") val termsOfUseUrl: String? = null,
    @SerializedName("privacyPolicyUrl") val privacyPolicyUrl: String? = null,

    @SerializedName("appUserAgent") val appUserAgent: String? = null,

    @SerializedName("expectedPackageName") val expectedPackageName: String? = null,
    @SerializedName("expectedAppName") val expectedAppName: String? = null,
    @SerializedName("expectedSigningCertSha256") val expectedSigningCertSha256: String? = null,
    @SerializedName("forceSimplifiedMode") val forceSimplifiedMode: Boolean? = null,
    @SerializedName("forceLiteMode") val forceLiteMode: Boolean? = null,

    // Essence
    @SerializedName("essenceWebViewMode") val essenceWebViewMode: String? = "manual",
    @SerializedName("essenceManualImageUrl") val essenceManualImageUrl: String? = null,
    @SerializedName("essenceAutoPhpUrl") val essenceAutoPhpUrl: String? = null,

    // UNI: Destaque (link/banner)
    @SerializedName("uniDestaqueUrl") val uniDestaqueUrl: String? = null,
    @SerializedName("uniDestaqueMode") val uniDestaqueMode: String? = "link",
    @SerializedName("uniDestaqueBannerUrl") val uniDestaqueBannerUrl: String? = null,

    // UNI: Background
    @SerializedName("uniBackgroundMode") val uniBackgroundMode: String? = null,
    @SerializedName("uniBackgroundImageUrl") val uniBackgroundImageUrl: String? = null,
    @SerializedName("uniBackgroundAutoUrl") val uniBackgroundAutoUrl: String? = null,

    // Licença
    @SerializedName("license") val license: LicenseInfo? = null,

    // Nível de relatório de login
    @SerializedName("loginReportLevel") val loginReportLevel: String? = null,

    // Paleta base do app (opcional).
    @SerializedName("appColors") val appColors: AppColors? = null,

    @SerializedName("appName") val appName: String? = null,
    @SerializedName("defaultBackgroundUrl") val defaultBackgroundUrl: String? = null,
    @SerializedName("backgroundPreload") val backgroundPreload: Boolean? = null,

    // Settings: stream monitor, the stream patterns' names by id, the VPN configuration.
    @SerializedName("streamMonitorEnabled") val streamMonitorEnabled: Boolean? = null,
    @SerializedName("streamPatterns") val streamPatterns: Map<String, String>? = null,
    @SerializedName("wireGuardConfig") val wireGuardConfig: common.WireGuardConfig? = null,

    // Painel: destaques, títulos e APKs
    @SerializedName("spotlight") val spotlight: String? = null,
    @SerializedName("skyTopVision") val skyTopVision: String? = null,
    @SerializedName("updateLogoUrl") val updateLogoUrl: String? = null,
    @SerializedName("titleName") val titleName: String? = null,
    @SerializedName("titleLogoUrl") val titleLogoUrl: String? = null,
    @SerializedName("apkPrincipalUrl") val apkPrincipalUrl: String? = null,
    @SerializedName("apkPlayerUrl") val apkPlayerUrl: String? = null,
    @SerializedName("connections") val connections: Int? = null,
    @SerializedName("apkUpdatePrincipalUrl") val apkUpdatePrincipalUrl: String? = null
) {
    // The names the screens and the repository's callers read the same fields under.
    val name: String? get() = appName
    // logo, background and defaultBackground are computed getters with no backing field, so Gson
    // neither reads nor writes them. Each call returns whatever the mirrored field holds.
    val logo: String? get() = logoUrl
    val background: String? get() = backgroundUrl
    val defaultBackground: String? get() = defaultBackgroundUrl
    // theme hands back the whole palette object, or null when the payload had no "appColors" key.
    val theme: AppColors? get() = appColors
    // primaryColor and secondaryColor are null when appColors is absent, and also when the palette
    // lacks that entry. Callers need their own fallback colour.
    val primaryColor: String? get() = appColors?.primary
    val secondaryColor: String? get() = appColors?.secondary
    // plan, dashboardLayoutAlias and uiLayout all return dashboardLayout. A payload without that
    // key therefore gives "cinematic" from all three, and an explicit value such as "classic"
    // shows up identically under each name.
    val plan: String? get() = dashboardLayout
    // limitedMode, forceLiteModeAlias and forceLiteOnLowEnd all return forceLiteMode unchanged.
    // That field defaults to null, not false, so callers must decide what an absent key means.
    val limitedMode: Boolean? get() = forceLiteMode
    val dashboardLayoutAlias: String? get() = dashboardLayout
    val forceLiteModeAlias: Boolean? get() = forceLiteMode
    // backgroundPreload also has no default, so this alias passes null through when the key is
    // missing.
    val backgroundPreloadAlias: Boolean? get() = backgroundPreload
    // These three getters mirror the UNI background fields. The mode has no default, unlike
    // uniDestaqueMode, which falls back to "link".
    val uniBackgroundModeAlias: String? get() = uniBackgroundMode
    val uniBackgroundImageUrlAlias: String? get() = uniBackgroundImageUrl
    val uniBackgroundAutoUrlAlias: String? get() = uniBackgroundAutoUrl
    val uiLayout: String? get() = dashboardLayout
    // This returns forceLiteMode as is; no check of the device is made here.
    val forceLiteOnLowEnd: Boolean? get() = forceLiteMode
}
