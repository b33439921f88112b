package app.core;

import com.torbevio.cbplayer.core.cache.PlayerSettingsState;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Every mutator calls copyOnWrite first, so a message already returned by build() is copied rather
 * than changed in place.
 */
public final class PlayerSettingsBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public final void clearBlockedLiveCategoryIds2() {
        // Without this call the clear would also empty the lists of any message already built from
        // this builder.
        copyOnWrite();
        ((PlayerSettingsState) this.instance).clearBlockedLiveCategoryIds();
    }

    /**
     * Appends to the existing ids rather than replacing them; clear first to get exactly the given
     * list.
     */
    public final void addAllBlockedSeriesCategoryIds2(List list) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).addAllBlockedSeriesCategoryIds(list);
    }

    public final void clearBlockedSeriesCategoryIds2() {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).clearBlockedSeriesCategoryIds();
    }

    public final void clearBlockedVodCategoryIds2() {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).clearBlockedVodCategoryIds();
    }

    /**
     * Mutates a private copy when the instance is shared, so earlier snapshots keep their old
     * path.
     */
    public final void setAppUpdateDownloadedApkPath2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setAppUpdateDownloadedApkPath(str);
    }

    public final void setAppUpdateDownloadedApkVersion2(long j) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setAppUpdateDownloadedApkVersion(j);
    }

    public final void setAutoBlockAdultCategories2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setAutoBlockAdultCategories(z);
    }

    public final void setAutoplayNextEpisode2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setAutoplayNextEpisode(z);
    }

    public final void setBackgroundPlaybackEnabled2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setBackgroundPlaybackEnabled(z);
    }

    public final void setDnsPrimary2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setDnsPrimary(str);
    }

    public final void setDnsProvider2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setDnsProvider(str);
    }

    public final void setDnsSecondary2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setDnsSecondary(str);
    }

    public final void setHasSelectedTextTrack2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setHasSelectedTextTrack(z);
    }

    /**
     * Duplicates are kept as given; nothing here filters ids already in the list.
     */
    public final void addAllBlockedVodCategoryIds2(List list) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).addAllBlockedVodCategoryIds(list);
    }

    public final void setHideLockedCategories2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setHideLockedCategories(z);
    }

    public final void setLiteModeEnabled2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setLiteModeEnabled(z);
    }

    public final void addAllBlockedLiveCategoryIds2(List list) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).addAllBlockedLiveCategoryIds(list);
    }

    public final void setLivePreloadingDisabled2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setLivePreloadingDisabled(z);
    }

    public final void setMiniPlayerDisabled2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setMiniPlayerDisabled(z);
    }

    public final void setParentalControlsEnabled2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setParentalControlsEnabled(z);
    }

    /**
     * Stores the PIN exactly as passed; this builder does no format or length check.
     */
    public final void setParentalPin2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setParentalPin(str);
    }

    public final void setPreferredAudioLanguage2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setPreferredAudioLanguage(str);
    }

    public final void setPreferredTextLanguage2(String str) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setPreferredTextLanguage(str);
    }

    /**
     * The ordinal and the track index are set independently; keeping them consistent is up to the
     * caller.
     */
    public final void setSelectedTextGroupOrdinal2(int i) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setSelectedTextGroupOrdinal(i);
    }

    public final void setSelectedTextTrackIndex2(int i) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setSelectedTextTrackIndex(i);
    }

    public final void setSubtitlesEnabledByDefault2(boolean z) {
        copyOnWrite();
        ((PlayerSettingsState) this.instance).setSubtitlesEnabledByDefault(z);
    }

    /**
     * Mutations apply to the given message's instance only after copyOnWrite has run.
     */
    public PlayerSettingsBuilder(GeneratedMessageLite generatedMessageLite) {
        super(generatedMessageLite);
    }
}
