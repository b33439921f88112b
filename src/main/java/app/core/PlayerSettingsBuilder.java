/*
 * Changes one field at a time of a PlayerSettingsState held by a protobuf-lite builder. Every
 * mutator here takes the same steps: copyOnWrite, turn the held instance into its own builder with
 * toBuilder, apply the single change, and store the buildPartial result back into instance. Each
 * call therefore swaps in a new message, and the order of the clear and addAll calls decides the
 * final list contents.
 */
package app.core;

import com.torbevio.cbplayer.core.cache.PlayerSettingsState;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * The inherited instance field holds the message being built; every method casts it to
 * PlayerSettingsState, so a builder created around any other message type throws
 * ClassCastException on its first call.
 */
public final class PlayerSettingsBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    /**
     * Empties the blocked live category list; call addAllBlockedLiveCategoryIds2 afterwards to
     * replace the list rather than extend it.
     */
    public final void clearBlockedLiveCategoryIds2() {
        copyOnWrite();
        // buildPartial skips the initialization check, and assigning its result to instance is
        // what makes the change visible to later calls and to build.
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().clearBlockedLiveCategoryIds().buildPartial();
    }

    /**
     * Appends to the current list rather than replacing it: with [4] stored, passing [4, 9] leaves
     * [4, 4, 9], so duplicates are kept; call clearBlockedSeriesCategoryIds2 first to replace.
     */
    public final void addAllBlockedSeriesCategoryIds2(List list) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().addAllBlockedSeriesCategoryIds(list).buildPartial();
    }

    public final void clearBlockedSeriesCategoryIds2() {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().clearBlockedSeriesCategoryIds().buildPartial();
    }

    public final void clearBlockedVodCategoryIds2() {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().clearBlockedVodCategoryIds().buildPartial();
    }

    /**
     * Path and version are set by separate calls, each producing its own message, so anything
     * reading instance between the two sees the new path beside the old version.
     */
    public final void setAppUpdateDownloadedApkPath2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setAppUpdateDownloadedApkPath(str).buildPartial();
    }

    public final void setAppUpdateDownloadedApkVersion2(long j) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setAppUpdateDownloadedApkVersion(j).buildPartial();
    }

    public final void setAutoBlockAdultCategories2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setAutoBlockAdultCategories(z).buildPartial();
    }

    public final void setAutoplayNextEpisode2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setAutoplayNextEpisode(z).buildPartial();
    }

    public final void setBackgroundPlaybackEnabled2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setBackgroundPlaybackEnabled(z).buildPartial();
    }

    /**
     * Primary and secondary DNS values are independent fields; setting one leaves the other and
     * the provider untouched.
     */
    public final void setDnsPrimary2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setDnsPrimary(str).buildPartial();
    }

    public final void setDnsProvider2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setDnsProvider(str).buildPartial();
    }

    public final void setDnsSecondary2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setDnsSecondary(str).buildPartial();
    }

    public final void setHasSelectedTextTrack2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setHasSelectedTextTrack(z).buildPartial();
    }

    /**
     * Appends like the other addAll methods; run clearBlockedVodCategoryIds2 first when the list
     * is to be replaced, not extended.
     */
    public final void addAllBlockedVodCategoryIds2(List list) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().addAllBlockedVodCategoryIds(list).buildPartial();
    }

    public final void setHideLockedCategories2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setHideLockedCategories(z).buildPartial();
    }

    public final void setLiteModeEnabled2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setLiteModeEnabled(z).buildPartial();
    }

    /**
     * Extends the live list; after clearBlockedLiveCategoryIds2 it holds exactly the passed IDs in
     * their given order.
     */
    public final void addAllBlockedLiveCategoryIds2(List list) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().addAllBlockedLiveCategoryIds(list).buildPartial();
    }

    public final void setLivePreloadingDisabled2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setLivePreloadingDisabled(z).buildPartial();
    }

    public final void setMiniPlayerDisabled2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setMiniPlayerDisabled(z).buildPartial();
    }

    public final void setParentalControlsEnabled2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setParentalControlsEnabled(z).buildPartial();
    }

    /**
     * No format or length check happens here; the string is stored exactly as passed.
     */
    public final void setParentalPin2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setParentalPin(str).buildPartial();
    }

    public final void setPreferredAudioLanguage2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setPreferredAudioLanguage(str).buildPartial();
    }

    public final void setPreferredTextLanguage2(String str) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setPreferredTextLanguage(str).buildPartial();
    }

    /**
     * Group ordinal and track index are separate fields set by separate calls; nothing here keeps
     * them consistent with each other or with setHasSelectedTextTrack2.
     */
    public final void setSelectedTextGroupOrdinal2(int i) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setSelectedTextGroupOrdinal(i).buildPartial();
    }

    public final void setSelectedTextTrackIndex2(int i) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setSelectedTextTrackIndex(i).buildPartial();
    }

    public final void setSubtitlesEnabledByDefault2(boolean z) {
        copyOnWrite();
        this.instance = ((PlayerSettingsState) this.instance).toBuilder().setSubtitlesEnabledByDefault(z).buildPartial();
    }

    /**
     * The passed message becomes instance, the starting point that each mutator above casts to
     * PlayerSettingsState and replaces.
     */
    public PlayerSettingsBuilder(GeneratedMessageLite generatedMessageLite) {
        super(generatedMessageLite);
    }
}
