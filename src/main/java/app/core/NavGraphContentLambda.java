/*
 * Composes the content of one navigation destination. When a selected item is present, it is
 * rendered with a navigation callback and a play callback; the play callback gets the navigator
 * plus the player content, start position and resume states. When nothing is selected, the lambda
 * composes nothing. The four MutableState objects come from the constructor, so the creator of
 * this lambda shares them with the callbacks.
 */
package app.core;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavBackStackEntry;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class NavGraphContentLambda extends Lambda implements Function4 {
    public final Navigator navigator;
    public final MutableState selectedItem;
    public final MutableState playerContent;
    public final MutableState startPosition;
    public final MutableState resume;

    public NavGraphContentLambda(MutableState mutableState, Navigator navigator, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        super(4);
        this.selectedItem = mutableState;
        this.navigator = navigator;
        this.playerContent = mutableState2;
        this.startPosition = mutableState3;
        this.resume = mutableState4;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        AnimatedContentScope contentScope = (AnimatedContentScope) obj;
        NavBackStackEntry routeEntry = (NavBackStackEntry) obj2;
        Composer composer = (Composer) obj3;
        int intValue = ((Number) obj4).intValue();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(54389080, intValue, -1, "com.torbevio.cbplayer.navigation.CBPlayerNavGraph.<anonymous>.<anonymous> (CBPlayerNavGraph.kt:748)");
        }
        // Reading the state during composition makes this content recompose whenever the selected
        // item changes.
        PlayerState playerState = (PlayerState) this.selectedItem.getValue();
        if (playerState != null) {
            Navigator navigator = this.navigator;
            Helpers.render(playerState, new NavigationCallback(navigator, 3), new PlayCallback(navigator, this.playerContent, this.startPosition, this.resume, 2), composer, PlayerState.$stable);
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return UnitValue.INSTANCE;
    }
}
