/*
 * Builds, once at class load, a table from each FavoriteType ordinal to a case number: MOVIE 1,
 * SERIES 2, LIVE 3, and 0 for any other constant. Each store is wrapped so that a NoSuchFieldError
 * leaves that slot at 0 instead of failing class initialization.
 */
package app.core;

import com.torbevio.cbplayer.core.favorites.FavoriteType;

public abstract class FavoriteTypeSwitchMap {
    public static final int[] $SwitchMap$com$torbevio$cbplayer$core$favorites$FavoriteType;

    static {
        // Sized by the enum's current constant count, so indexing by any ordinal stays in range.
        int[] mapping = new int[FavoriteType.values().length];
        try {
            mapping[FavoriteType.MOVIE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[FavoriteType.SERIES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[FavoriteType.LIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$torbevio$cbplayer$core$favorites$FavoriteType = mapping;
        // This table is filled but not kept.
        int[] categoryMapping = new int[ContentCategory.values().length];
        try {
            categoryMapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            categoryMapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            categoryMapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
