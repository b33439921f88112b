/*
 * Re-runs one content composable with arguments captured at construction: kind 0 calls
 * MovieComposables.MoviesContent, and any other kind calls ScreenComposables.SeriesContent. It is
 * invoked with a Composer and a boxed int. The stored lambdas are typed Lambda and cast back per
 * kind, so each must be the movies or series variant matching kind, or the cast throws.
 */
package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ScreenContentLambda extends Lambda implements Function2 {
    public final int kind;
    public final String title;
    public final PanelImageLoader imageLoader;
    public final List items;
    public final ContentListState listState;
    public final Lambda itemAction;
    public final Lambda navigateAction;
    public final boolean enabled;
    public final Lambda firstEventAction;
    public final Lambda secondEventAction;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    /**
     * flagsA is passed through as a plain argument, while flagsB and flagsC are the two
     * changed-flag words that invoke normalizes before the call.
     */
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    /**
     * The last int picks kind, and the three before it fill flagsA, flagsB and flagsC in that
     * order.
     */
    public ScreenContentLambda(String str, PanelImageLoader imageLoader, List list, ContentListState listState, Lambda itemAction, Lambda navigateAction, boolean z, Lambda firstEventAction, Lambda secondEventAction, Function0 primaryAction, Function0 secondaryAction, int i, int i2, int i3, int i4) {
        super(2);
        this.kind = i4;
        this.title = str;
        this.imageLoader = imageLoader;
        this.items = list;
        this.listState = listState;
        this.itemAction = itemAction;
        this.navigateAction = navigateAction;
        this.enabled = z;
        this.firstEventAction = firstEventAction;
        this.secondEventAction = secondEventAction;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.flagsA = i;
        this.flagsB = i2;
        this.flagsC = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        switch (kind) {
            case 0: {
                ((Number) obj2).intValue();
                MoviesSelectLambda itemAction = (MoviesSelectLambda) this.itemAction;
                NavigationLambda navigateAction = (NavigationLambda) this.navigateAction;
                MoviesEventLambda firstEventAction = (MoviesEventLambda) this.firstEventAction;
                MoviesEventLambda secondEventAction = (MoviesEventLambda) this.secondEventAction;
                // Bit 0 is set in the first changed-flags word before updateChangedFlags
                // normalizes it; the second word is normalized as is. The series branch does the
                // same.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsB | 1);
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.flagsC);
                MovieComposables.MoviesContent(title, imageLoader, items, listState, itemAction, navigateAction, enabled, firstEventAction, secondEventAction, primaryAction, secondaryAction, flagsA, composer, updateChangedFlags, updateChangedFlags1);
                return UnitValue.INSTANCE;
            }
            default: {
                ((Number) obj2).intValue();
                SeriesSelectLambda itemAction = (SeriesSelectLambda) this.itemAction;
                NavigationLambda navigateAction = (NavigationLambda) this.navigateAction;
                SeriesEventLambda firstEventAction = (SeriesEventLambda) this.firstEventAction;
                SeriesEventLambda secondEventAction = (SeriesEventLambda) this.secondEventAction;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsB | 1);
                int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.flagsC);
                ScreenComposables.SeriesContent(title, imageLoader, items, listState, itemAction, navigateAction, enabled, firstEventAction, secondEventAction, primaryAction, secondaryAction, flagsA, composer, updateChangedFlags, updateChangedFlags1);
                return UnitValue.INSTANCE;
            }
        }
    }
}
