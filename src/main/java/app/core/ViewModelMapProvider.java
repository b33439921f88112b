/*
 * Holds one switching provider per view model and hands them out as a map keyed by fully qualified
 * view model class name. The constructor gives each provider the app component, this object and
 * its own index 0 to 16, which the provider uses to tell which view model it should build.
 * getHiltViewModelMap puts those same provider objects under their class-name keys, so a lookup by
 * class name reaches the provider made for that index. The index order and the key-to-field
 * pairing must agree, or a name would resolve to the wrong view model.
 */
package app.core;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Each field is a lookup handle for one view model, created once in the constructor and reused by
 * every map built afterwards.
 */
public final class ViewModelMapProvider extends ViewModelMapComponent {
    public final ViewModelSwitchingProvider contentDetailsViewModel;
    public final ViewModelSwitchingProvider continueWatchingViewModel;
    public final ViewModelSwitchingProvider dashboardViewModel;
    public final ViewModelSwitchingProvider episodeSelectionViewModel;
    public final ViewModelSwitchingProvider favoritesViewModel;
    public final ViewModelSwitchingProvider liveFavoritesViewModel;
    public final ViewModelSwitchingProvider livePlayerViewModel;
    public final ViewModelSwitchingProvider liveTvViewModel;
    public final ViewModelSwitchingProvider loginViewModel;
    public final ViewModelSwitchingProvider moviesViewModel;
    public final ViewModelSwitchingProvider osdViewModel;
    /**
     * Owner passed in at construction and kept for the life of this object.
     */
    public final ComponentOwner owner;
    public final ViewModelSwitchingProvider playerViewModel;
    public final ViewModelSwitchingProvider postLoginLoadingViewModel;
    public final ViewModelSwitchingProvider seriesViewModel;
    public final ViewModelSwitchingProvider settingsViewModel;
    public final ViewModelSwitchingProvider splashViewModel;
    public final ViewModelSwitchingProvider sportsViewModel;

    /**
     * The third constructor argument of each provider is its index; it must stay unique and match
     * the index the provider switches on.
     */
    public ViewModelMapProvider(AppComponentImpl appComponent, RetainedComponentImpl retainedComponent, ComponentOwner owner) {
        this.owner = owner;
        // Passing this lets each provider reach back into this object when it builds its view
        // model.
        contentDetailsViewModel = new ViewModelSwitchingProvider(appComponent, this, 0);
        continueWatchingViewModel = new ViewModelSwitchingProvider(appComponent, this, 1);
        dashboardViewModel = new ViewModelSwitchingProvider(appComponent, this, 2);
        episodeSelectionViewModel = new ViewModelSwitchingProvider(appComponent, this, 3);
        favoritesViewModel = new ViewModelSwitchingProvider(appComponent, this, 4);
        liveFavoritesViewModel = new ViewModelSwitchingProvider(appComponent, this, 5);
        livePlayerViewModel = new ViewModelSwitchingProvider(appComponent, this, 6);
        liveTvViewModel = new ViewModelSwitchingProvider(appComponent, this, 7);
        loginViewModel = new ViewModelSwitchingProvider(appComponent, this, 8);
        moviesViewModel = new ViewModelSwitchingProvider(appComponent, this, 9);
        osdViewModel = new ViewModelSwitchingProvider(appComponent, this, 10);
        playerViewModel = new ViewModelSwitchingProvider(appComponent, this, 11);
        postLoginLoadingViewModel = new ViewModelSwitchingProvider(appComponent, this, 12);
        seriesViewModel = new ViewModelSwitchingProvider(appComponent, this, 13);
        settingsViewModel = new ViewModelSwitchingProvider(appComponent, this, 14);
        splashViewModel = new ViewModelSwitchingProvider(appComponent, this, 15);
        sportsViewModel = new ViewModelSwitchingProvider(appComponent, this, 16);
    }

    @Override
    public final Map getHiltViewModelMap() {
        // Builds a new ImmutableMap on each call holding the same 17 providers; the expected size
        // only presizes the builder. Guava's build() throws on a duplicate key, so each class name
        // has to be listed once. Keys are full class names, so renaming or moving a view model
        // class means changing its key here too.
        return ImmutableMap.builderWithExpectedSize(17)
                .put("com.torbevio.cbplayer.feature.details.ContentDetailsViewModel", contentDetailsViewModel)
                .put("com.torbevio.cbplayer.feature.continuewatching.ContinueWatchingViewModel", continueWatchingViewModel)
                .put("com.torbevio.cbplayer.feature.dashboard.DashboardViewModel", dashboardViewModel)
                .put("com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel", episodeSelectionViewModel)
                .put("com.torbevio.cbplayer.feature.favorites.FavoritesViewModel", favoritesViewModel)
                .put("com.torbevio.cbplayer.feature.livetv.LiveFavoritesViewModel", liveFavoritesViewModel)
                .put("com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel", livePlayerViewModel)
                .put("com.torbevio.cbplayer.feature.livetv.LiveTVViewModel", liveTvViewModel)
                .put("com.torbevio.cbplayer.feature.login.LoginViewModel", loginViewModel)
                .put("com.torbevio.cbplayer.feature.movies.MoviesViewModel", moviesViewModel)
                .put("com.torbevio.cbplayer.feature.player.osd.OsdViewModel", osdViewModel)
                .put("com.torbevio.cbplayer.feature.player.PlayerViewModel", playerViewModel)
                .put("com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel", postLoginLoadingViewModel)
                .put("com.torbevio.cbplayer.feature.series.SeriesViewModel", seriesViewModel)
                .put("com.torbevio.cbplayer.feature.settings.SettingsViewModel", settingsViewModel)
                .put("com.torbevio.cbplayer.feature.splash.SplashViewModel", splashViewModel)
                .put("com.torbevio.cbplayer.feature.sports.SportsViewModel", sportsViewModel).build();
    }
}
