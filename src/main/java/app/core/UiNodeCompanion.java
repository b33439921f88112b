/*
 * Exposes Compose UI's layout-node factory and its setters as static fields, so Java layout code
 * can create a node and then set its measure policy, composition locals and composite key hash.
 */
package app.core;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** The layout node's constructor and setters: ComposeUiNode.Constructor, SetMeasurePolicy, ... */
@SuppressWarnings("unchecked")
public final class UiNodeCompanion {
    public static final Function0 nodeFactory = ComposeUiNode.Companion.getConstructor();
    /**
     * The raw casts widen each setter to Object arguments, so Java callers can pass the node and
     * the value untyped.
     */
    public static final Function2<Object, Object, Unit> setMeasurePolicy = (Function2) ComposeUiNode.Companion.getSetMeasurePolicy();
    public static final Function2<Object, Object, Unit> setLocalMap = (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals();
    public static final Function2<Object, Object, Unit> setKeyHash = (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash();

    private UiNodeCompanion() {
    }
}
