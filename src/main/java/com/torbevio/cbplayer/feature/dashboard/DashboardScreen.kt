/*
 * Draws the dashboard from DashboardViewModel's flows. uiState chooses one of four layouts and
 * fills its tabs, categories and rows, pendingNotifications stacks dismissable cards, and
 * securityBlocked replaces everything with a blocked message. Opening content goes out through
 * DashboardActions, while tab, category, notification and migration choices call the view model.
 * Web pages come from web views that the view model keeps and hands out through CachedWebView. The
 * screen resumes them when it enters composition and pauses them when it leaves.
 */
package com.torbevio.cbplayer.feature.dashboard

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.LiveChannel
import app.Movie
import app.Series
import app.core.DashboardTab
import app.core.DashboardUiState
import app.core.PlayerState
import app.core.Routes
import app.core.WebViewReloadAction
import app.core.toDetails
import coil.compose.AsyncImage

/** What opening an item does: a movie or series shows its details, a channel plays; [openScreen] opens a route (the movies, series or live TV screen). */
class DashboardActions(
    val openContent: (PlayerState) -> Unit,
    val openChannel: (LiveChannel) -> Unit,
    val openMenu: () -> Unit,
    val openScreen: (String) -> Unit = {}
)

/**
 * The dashboard in the layout the branding names (or lite, when the lite setting or the branding
 * forces it), with the server's notifications and the favourites migration offer over it.
 */
@Composable
fun DashboardScreen(viewModel: DashboardViewModel, actions: DashboardActions) {
    val state by viewModel.uiState.collectAsState()
    val notifications by viewModel.pendingNotifications.collectAsState()
    val blocked by viewModel.securityBlocked.collectAsState()
    // Keyed on Unit, so the check runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.checkSecurityNow() }
    // Resume and pause are paired with the screen's time in composition. The cached web views
    // outlive it, so they are paused rather than destroyed.
    DisposableEffect(Unit) {
        viewModel.resumeDashboardWebView()
        onDispose { viewModel.pauseDashboardWebView() }
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF1A1A2E))) {
        if (blocked) {
            Text("Aplicativo bloqueado: a verificação de segurança falhou", Modifier.align(Alignment.Center), Color.White)
            // Leaves the Box content early, so neither the layout nor the notifications nor the
            // migration dialog is drawn while blocked.
            return@Box
        }
        // uiLayout wins over dashboardLayout, and the name is compared in lower case, so "Lite"
        // and "LITE" both choose lite. Null or unknown names fall back to the cinematic layout.
        when ((state.uiLayout ?: state.dashboardLayout)?.lowercase()) {
            "lite" -> LiteLayout(state, viewModel, actions)
            "essence" -> EssenceLayout(state, viewModel, actions)
            "uni" -> UniLayout(state, viewModel, actions)
            else -> CinematicLayout(state, viewModel, actions)
        }
        // Below the header (64 dp), so its "Menu" stays uncovered.
        Column(Modifier.align(Alignment.TopEnd).padding(8.dp, 72.dp, 8.dp, 8.dp).width(260.dp)) {
            // Each pending notification gets a card, and its OK button passes that notification's
            // id to dismissNotification.
            notifications.forEach { notification ->
                Card(Modifier.padding(4.dp)) {
                    Text(notification.title, Modifier.padding(8.dp, 4.dp))
                    Text(notification.message, Modifier.padding(8.dp, 0.dp))
                    TextButton({ viewModel.dismissNotification(notification.id) }) { Text("OK") }
                }
            }
        }
        // A tap outside the dialog and "Agora não" both go to dismissMigrationDialog. Only
        // "Migrar" calls migrateFromOldAccount.
        if (state.isMigrationPending) {
            AlertDialog(
                onDismissRequest = viewModel::dismissMigrationDialog,
                confirmButton = { TextButton(viewModel::migrateFromOldAccount) { Text("Migrar") } },
                dismissButton = { TextButton(viewModel::dismissMigrationDialog) { Text("Agora não") } },
                title = { Text("Favoritos da conta anterior") },
                text = { Text("Trazer para esta conta os favoritos da sua conta anterior?") }
            )
        }
        // The migration outcome text stays at the bottom for as long as it is non-null.
        state.migrationResult?.let { Text(it, Modifier.align(Alignment.BottomCenter).padding(16.dp), Color.White) }
    }
}

/** The default layout: on the home tab, a highlight from the trending titles, the rows and the recommendations page. */
@Composable
private fun CinematicLayout(state: DashboardUiState, viewModel: DashboardViewModel, actions: DashboardActions) {
    Column(Modifier.fillMaxSize()) {
        Header(state, viewModel, actions)
        // The highlight is the first trending TV title, and an empty list shows none. Tapping it
        // opens only titles that were matched to the panel (see openTrending).
        if (state.tab == DashboardTab.HOME) state.trendingTv.firstOrNull()?.let { highlight ->
            Box(Modifier.fillMaxWidth().height(160.dp).clickable { openTrending(highlight, actions) }) {
                AsyncImage(highlight.backdropUrl, highlight.title, viewModel.panelImageLoader, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                Text(highlight.title, Modifier.align(Alignment.BottomStart).padding(12.dp), Color.White)
            }
        }
        TabContent(state, viewModel, actions, showTrending = true)
        val branding = state.branding
        val url = branding?.recommendationsWebViewUrl
        // The page shows only on the home tab, with the enabled flag true (null counts as off) and
        // a non-blank url.
        if (state.tab == DashboardTab.HOME && branding?.recommendationsWebViewEnabled == true && !url.isNullOrBlank()) {
            // Kind 1 asks for the dashboard web view, not the UNI background.
            CachedWebView(viewModel, url, kind = 1, Modifier.fillMaxWidth().height(180.dp))
        }
    }
}

/** The lite layout: text only, no trending rows and no web pages. */
@Composable
private fun LiteLayout(state: DashboardUiState, viewModel: DashboardViewModel, actions: DashboardActions) {
    Column(Modifier.fillMaxSize()) {
        Text(state.branding?.appName ?: "CB Player", Modifier.padding(12.dp), Color.White)
        // With showTrending false, the home tab lists category names instead of trending rows.
        TabContent(state, viewModel, actions, showTrending = false)
        TextButton(actions.openMenu) { Text("Menu") }
    }
}

/** The essence layout: the branding's own picture behind the tabs. */
@Composable
private fun EssenceLayout(state: DashboardUiState, viewModel: DashboardViewModel, actions: DashboardActions) {
    Box(Modifier.fillMaxSize()) {
        // The branding's own image wins, and backgroundUrl is used when it is null.
        AsyncImage(state.branding?.essenceManualImageUrl ?: state.backgroundUrl, null, viewModel.panelImageLoader, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        Column(Modifier.fillMaxSize()) {
            Header(state, viewModel, actions)
            TabContent(state, viewModel, actions, showTrending = true)
        }
    }
}

/** The UNI layout: a background (picture or page) and a highlight (banner or page) above the tabs. */
@Composable
private fun UniLayout(state: DashboardUiState, viewModel: DashboardViewModel, actions: DashboardActions) {
    Box(Modifier.fillMaxSize()) {
        val backgroundPage = state.uniBackgroundAutoUrlAlias
        // The background page is used only in mode "auto" with a non-blank url. Otherwise an image
        // is shown, falling back to backgroundUrl.
        if (state.uniBackgroundModeAlias == "auto" && !backgroundPage.isNullOrBlank()) {
            CachedWebView(viewModel, backgroundPage, kind = 0, Modifier.fillMaxSize())
        } else {
            AsyncImage(state.uniBackgroundImageUrlAlias ?: state.backgroundUrl, null, viewModel.panelImageLoader, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        Column(Modifier.fillMaxSize()) {
            Header(state, viewModel, actions)
            val destaque = state.uniDestaqueUrl
            // Banner mode wins. Otherwise a non-blank url shows the highlight page, and with
            // neither nothing is drawn.
            when {
                state.uniDestaqueMode == "banner" ->
                    AsyncImage(state.uniDestaqueBannerUrl, "Destaque", viewModel.panelImageLoader, Modifier.fillMaxWidth().height(140.dp), contentScale = ContentScale.Crop)
                !destaque.isNullOrBlank() -> CachedWebView(viewModel, destaque, kind = 1, Modifier.fillMaxWidth().height(140.dp))
            }
            TabContent(state, viewModel, actions, showTrending = true)
        }
    }
}

/**
 * Logo, then the app name taking the remaining width through weight, then the Menu button.
 */
@Composable
private fun Header(state: DashboardUiState, viewModel: DashboardViewModel, actions: DashboardActions) {
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(state.logoUrl, null, viewModel.panelImageLoader, Modifier.size(48.dp))
        Text(state.branding?.appName ?: "CB Player", Modifier.weight(1f).padding(8.dp), Color.White)
        TextButton(actions.openMenu) { Text("Menu") }
    }
}

/** The tabs, then the trending rows (home) or the open tab's categories and the chosen one's items. */
@Composable
private fun ColumnScope.TabContent(state: DashboardUiState, viewModel: DashboardViewModel, actions: DashboardActions, showTrending: Boolean) {
    Row {
        // The open tab's label is bracketed, so the movies tab reads "[Filmes]" while it is
        // selected.
        listOf(DashboardTab.HOME to "Início", DashboardTab.MOVIES to "Filmes", DashboardTab.SERIES to "Séries", DashboardTab.LIVE to "TV ao vivo")
            .forEach { (tab, label) -> TextButton({ viewModel.selectTab(tab) }) { Text(if (tab == state.tab) "[$label]" else label) } }
    }
    state.errorMessage?.let { Text(it, color = Color.White) }
    // The home tab has no category row, only the trending rows or the category names below.
    val categories = when (state.tab) {
        DashboardTab.MOVIES -> state.movieCategories
        DashboardTab.SERIES -> state.seriesCategories
        DashboardTab.LIVE -> state.liveCategories
        DashboardTab.HOME -> emptyList()
    }
    LazyRow {
        // The "see all" button comes first in the category row, and only on its own tab.
        if (state.tab == DashboardTab.MOVIES) item { TextButton({ actions.openScreen(Routes.MOVIES) }) { Text("Ver todos os filmes") } }
        if (state.tab == DashboardTab.SERIES) item { TextButton({ actions.openScreen(Routes.SERIES) }) { Text("Ver todas as séries") } }
        if (state.tab == DashboardTab.LIVE) item { TextButton({ actions.openScreen(Routes.LIVE_TV) }) { Text("Ver todos os canais") } }
        // A category tap passes its categoryId to selectCategory.
        items(categories) { category -> TextButton({ viewModel.selectCategory(category.categoryId) }) { Text(category.categoryName) } }
    }
    // weight(1f) lets the list take only the height that is left. This is why TabContent extends
    // ColumnScope, and it keeps the recommendations page below it visible.
    LazyColumn(Modifier.weight(1f)) {
        when (state.tab) {
            DashboardTab.HOME -> if (showTrending) {
                item { TrendingRow("Filmes em alta", state.trendingMovies, viewModel, actions) }
                item { TrendingRow("Séries em alta", state.trendingSeries, viewModel, actions) }
            } else {
                // The lite home tab joins the movie and series categories into one plain list of
                // names.
                items(state.movieCategories + state.seriesCategories) { Text(it.categoryName, Modifier.padding(8.dp), Color.White) }
            }
            // Uses the private Movie.toDetails at the end of the file. A tap then shows details
            // rather than playing.
            DashboardTab.MOVIES -> items(state.movies) { movie -> ItemLine(movie.name) { actions.openContent(movie.toDetails()) } }
            // Series use the toDetails imported from app.core.
            DashboardTab.SERIES -> items(state.series) { series -> ItemLine(series.name) { actions.openContent(series.toDetails()) } }
            // Channels skip the details screen and go straight to openChannel.
            DashboardTab.LIVE -> items(state.channels) { channel -> ItemLine(channel.name) { actions.openChannel(channel) } }
        }
    }
}

@Composable
private fun ItemLine(name: String, onClick: () -> Unit) {
    Text(name, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp), Color.White)
}

/** A row of trending titles; each one's logo is fetched when it shows without one. */
@Composable
private fun TrendingRow(title: String, items: List<PlayerState>, viewModel: DashboardViewModel, actions: DashboardActions) {
    // An empty list draws nothing at all, not even the row title.
    if (items.isEmpty()) return
    Text(title, Modifier.padding(8.dp), Color.White)
    LazyRow {
        // The key joins mediaType and id, so a movie and a series that share an id still get
        // distinct keys.
        items(items, key = { "${it.mediaType}:${it.id}" }) { item ->
            LaunchedEffect(item.id) { viewModel.ensureTrendingItemLogoLoaded(item) }
            Column(Modifier.width(120.dp).padding(4.dp).clickable { openTrending(item, actions) }) {
                AsyncImage(item.posterUrl, item.title, viewModel.panelImageLoader, Modifier.fillMaxWidth().height(160.dp), contentScale = ContentScale.Crop)
                // The logo line is drawn only once a logo is set.
                if (item.logo != null) AsyncImage(item.logo, null, viewModel.panelImageLoader, Modifier.fillMaxWidth().height(32.dp))
                Text(item.title, color = Color.White)
            }
        }
    }
}

/** One of the view model's cached web views (0 the UNI background, else the dashboard's page), reloaded when [url] changes. */
@Composable
private fun CachedWebView(viewModel: DashboardViewModel, url: String, kind: Int, modifier: Modifier) {
    val context = LocalContext.current
    @Suppress("UNCHECKED_CAST")
    AndroidView(
        factory = {
            val webView = if (kind == 0) viewModel.getOrCreateUniBackgroundWebView(it, url) else viewModel.getOrCreateDashboardWebView(it, url)
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView
        },
        modifier = modifier,
        update = WebViewReloadAction(viewModel, context, url, kind) as (WebView) -> Unit
    )
}

/** A trending title opens the panel's movie or series it was matched to. */
private fun openTrending(item: PlayerState, actions: DashboardActions) {
    // matchedKey has the form "kind:id", so "series:321" gives kind "series" and id "321". A null
    // key, or one that does not split into exactly two parts, does nothing.
    val (kind, id) = item.matchedKey?.split(":")?.takeIf { it.size == 2 } ?: return
    // A non-numeric id also does nothing.
    val panelId = id.toIntOrNull() ?: return
    // Only "series" builds a Series, and any other kind builds a Movie.
    val source: Any = if (kind == "series") Series(seriesId = panelId, name = item.title, cover = item.posterUrl, plot = item.overview)
    else Movie(streamId = panelId, name = item.title, posterUrl = item.posterUrl)
    // The copy replaces the trending id with the panel id, and its source becomes the panel item.
    actions.openContent(item.copy(id = panelId, source = source))
}

/**
 * The name fills both leading text arguments, mediaType is "movie", and source keeps the Movie
 * itself.
 */
private fun Movie.toDetails() = PlayerState(streamId, name, name, posterUrl = posterUrl, rating = rating, mediaType = "movie", source = this)
