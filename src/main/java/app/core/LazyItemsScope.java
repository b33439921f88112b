package app.core;

import androidx.compose.foundation.lazy.LazyListScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/** {@code LazyListScope}, as RowColumnPlacement adds a list's items to it. */
public final class LazyItemsScope {
    public final LazyListScope scope;

    public LazyItemsScope(LazyListScope scope) {
        this.scope = scope;
    }

    public void items(int count, Function1 key, Function1 contentType, Function4 content) {
        scope.items(count, key, contentType, content);
    }
}
