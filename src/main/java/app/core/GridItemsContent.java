/*
 * Composes one cell of a lazy grid for the item at a given index, in one of two layouts chosen by
 * kind. Each call reads the item, picks its ItemContent, and records that content in contentMap
 * under the item's key. It then builds a focus modifier from the content's requester and a
 * remembered key listener, and hands everything to a renderer. Index 0 always gets the shared
 * firstItemContent, while other indexes get a content remembered per item key. Kind 0 renders a
 * GridItemModel with a remembered ItemBinder; kind 1 renders a GridItemEntry with a binder built
 * on every composition.
 */
package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

public final class GridItemsContent extends Lambda implements Function4 {
    /**
     * Set to 0 by the first constructor and 1 by the second; invoke uses it to choose how the
     * shared fields are cast.
     */
    public final int kind;
    public final List items;
    /**
     * An ItemBuilder for kind 0 but an IndexedItemBuilder for kind 1.
     */
    public final Lambda itemBuilder;
    public final ItemContent firstItemContent;
    public final Map contentMap;
    /**
     * Holds an ItemStateSource for kind 0 but an ItemBuilder for kind 1.
     */
    public final Object stateSource;
    public final GridScrollState scrollState;
    /**
     * An ItemProvider for kind 0 but a GridItemProvider for kind 1.
     */
    public final Object provider;
    public final Function1 keyHandler;
    public final boolean selectable;

    public GridItemsContent(List items, ItemContent firstItemContent, Map contentMap, ItemStateSource stateSource, GridScrollState scrollState, ItemProvider provider, Function1 keyHandler, boolean selectable, ItemBuilder itemBuilder) {
        super(4);
        this.kind = 0;
        this.items = items;
        this.firstItemContent = firstItemContent;
        this.contentMap = contentMap;
        this.stateSource = stateSource;
        this.scrollState = scrollState;
        this.provider = provider;
        this.keyHandler = keyHandler;
        this.selectable = selectable;
        this.itemBuilder = itemBuilder;
    }

    /**
     * The arguments arrive in a different order from the first constructor. The ItemBuilder lands
     * in stateSource and the IndexedItemBuilder in itemBuilder, which is where the kind 1 branch
     * of invoke reads them.
     */
    public GridItemsContent(List list, ItemContent itemContent, Map map, boolean z, ItemBuilder itemBuilder, GridItemProvider gridItemProvider, GridScrollState gridScrollState, IndexedItemBuilder indexedItemBuilder, Function1 unaryAction) {
        super(4);
        this.kind = 1;
        this.items = list;
        this.firstItemContent = itemContent;
        this.contentMap = map;
        this.selectable = z;
        this.stateSource = itemBuilder;
        this.provider = gridItemProvider;
        this.scrollState = gridScrollState;
        this.itemBuilder = indexedItemBuilder;
        this.keyHandler = unaryAction;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.kind) {
            case 0:
                ItemProvider itemProvider = (ItemProvider) this.provider;
                ItemStateSource itemStateSource = (ItemStateSource) this.stateSource;
                GridItemScope gridItemScope = (GridItemScope) obj;
                // obj2 is the item index and obj4 the change flags. The flags are completed below
                // whenever the caller left a parameter's bits unset.
                int intValue2 = ((Number) obj2).intValue();
                Composer composer2 = (Composer) obj3;
                int intValue3 = ((Number) obj4).intValue();
                ItemBuilder itemBuilder = (ItemBuilder) this.itemBuilder;
                // Change flags: 4/2 for the scope, 32/16 for the index
                if ((intValue3 & 14) == 0) {
                    intValue3 |= composer2.changed(gridItemScope) ? 4 : 2;
                }
                if ((intValue3 & 112) == 0) {
                    intValue3 |= composer2.changed(intValue2) ? 32 : 16;
                }
                // When the flags show that neither input changed and the composer allows skipping,
                // the whole body is skipped and the previous output stays in place.
                if ((intValue3 & 731) == 146 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1229287273, intValue3, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:494)");
                    }
                    // The index must lie within items, because get throws otherwise.
                    GridItemModel gridItemModel = (GridItemModel) this.items.get(intValue2);
                    composer2.startReplaceableGroup(-1655159193);
                    composer2.startReplaceableGroup(85154592);
                    ItemContent itemContent;
                    // Index 0 always uses the constructor's firstItemContent. Other indexes use a
                    // content remembered in the composition, which ItemContents.rememberContent
                    // replaces when the item's key changes or nothing was remembered yet.
                    if (intValue2 == 0) {
                        itemContent = this.firstItemContent;
                    } else {
                        int key = gridItemModel.getKey();
                        composer2.startReplaceableGroup(85157554);
                        boolean changed = composer2.changed(key);
                        Object remembered = composer2.rememberedValue();
                        itemContent = (ItemContent) (changed || remembered == Composer.Companion.getEmpty() ? ItemContents.rememberContent(composer2) : remembered);
                        composer2.endReplaceableGroup();
                    }
                    composer2.endReplaceableGroup();
                    Integer key2 = gridItemModel.getKey();
                    // The entry for this key is overwritten on every composition of the cell, so
                    // two items with the same key share one entry, and the cell composed last
                    // wins.
                    this.contentMap.put(key2, itemContent);
                    composer2.startReplaceableGroup(85164460);
                    // The binder is rebuilt only when one of its five inputs changed or no value
                    // was remembered yet; otherwise the same instance survives recomposition.
                    boolean changedInputs = composer2.changed(itemStateSource) | composer2.changed(this.scrollState) | composer2.changed(itemProvider) | composer2.changed(gridItemModel) | composer2.changed(this.keyHandler);
                    Object binderValue = composer2.rememberedValue();
                    if (changedInputs || binderValue == Composer.Companion.getEmpty()) {
                        ItemBinder itemBinder = new ItemBinder(itemStateSource, this.scrollState, itemProvider, gridItemModel, this.keyHandler, 1);
                        composer2.updateRememberedValue(itemBinder);
                        binderValue = itemBinder;
                    }
                    ItemBinderContent itemBinderContent = (ItemBinderContent) binderValue;
                    composer2.endReplaceableGroup();
                    // Focus for the cell goes through the same requester object that was just
                    // stored in contentMap.
                    Modifier modifier = androidx.compose.ui.focus.FocusRequesterModifierKt.focusRequester(Modifier.Companion, itemContent.focusRequester);
                    composer2.startReplaceableGroup(85179390);
                    boolean changedSelectable = composer2.changed(this.selectable);
                    // The listener is rebuilt when the index changed, whether this is known from
                    // the flags or checked directly, or when selectable or the item builder
                    // changed.
                    boolean changed2 = ((((intValue3 & 112) ^ 48) > 32 && composer2.changed(intValue2)) || (intValue3 & 48) == 32) | changedSelectable | composer2.changed(itemBuilder);
                    Object rememberedValue = composer2.rememberedValue();
                    if (changed2 || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new KeyEventListener(this.selectable, intValue2, itemBuilder, 0);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    Function1 unaryAction = (Function1) rememberedValue;
                    composer2.endReplaceableGroup();
                    // Key events on the cell reach the remembered listener, layered on top of the
                    // focus modifier.
                    GridItemRenderer.render(gridItemModel, itemBinderContent, this.selectable, androidx.compose.ui.input.key.KeyInputModifierKt.onKeyEvent(modifier, unaryAction), composer2, 0);
                    composer2.endReplaceableGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return UnitValue.INSTANCE;
            default:
                GridItemScope gridItemScope2 = (GridItemScope) obj;
                int intValue4 = ((Number) obj2).intValue();
                Composer composer3 = (Composer) obj3;
                int intValue5 = ((Number) obj4).intValue();
                ItemBuilder itemBuilder2 = (ItemBuilder) this.stateSource;
                if ((intValue5 & 14) == 0) {
                    intValue5 |= composer3.changed(gridItemScope2) ? 4 : 2;
                }
                if ((intValue5 & 112) == 0) {
                    intValue5 |= composer3.changed(intValue4) ? 32 : 16;
                }
                if ((intValue5 & 731) == 146 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1229287273, intValue5, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:494)");
                    }
                    GridItemEntry gridItemEntry = (GridItemEntry) this.items.get(intValue4);
                    composer3.startReplaceableGroup(-2076614623);
                    composer3.startReplaceableGroup(-1591008735);
                    ItemContent itemContent2;
                    if (intValue4 == 0) {
                        itemContent2 = this.firstItemContent;
                    } else {
                        int key3 = gridItemEntry.getKey();
                        composer3.startReplaceableGroup(-1591005742);
                        boolean changed3 = composer3.changed(key3);
                        Object remembered2 = composer3.rememberedValue();
                        itemContent2 = (ItemContent) (changed3 || remembered2 == Composer.Companion.getEmpty() ? ItemContents.rememberContent(composer3) : remembered2);
                        composer3.endReplaceableGroup();
                    }
                    composer3.endReplaceableGroup();
                    Integer key4 = gridItemEntry.getKey();
                    this.contentMap.put(key4, itemContent2);
                    GridItemProvider gridItemProvider = (GridItemProvider) this.provider;
                    IndexedItemBuilder indexedItemBuilder = (IndexedItemBuilder) this.itemBuilder;
                    // Unlike kind 0, this binder is not remembered: a new ItemBinder with variant
                    // 3 is created on every composition of the cell.
                    ItemBinder itemBinder2 = new ItemBinder(gridItemProvider, this.scrollState, indexedItemBuilder, gridItemEntry, this.keyHandler, 3);
                    Modifier modifier2 = androidx.compose.ui.focus.FocusRequesterModifierKt.focusRequester(Modifier.Companion, itemContent2.focusRequester);
                    composer3.startReplaceableGroup(-1590983746);
                    boolean changedSelectable2 = composer3.changed(this.selectable);
                    boolean changed4 = ((((intValue5 & 112) ^ 48) > 32 && composer3.changed(intValue4)) || (intValue5 & 48) == 32) | changedSelectable2 | composer3.changed(itemBuilder2);
                    Object rememberedValue2 = composer3.rememberedValue();
                    if (changed4 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new KeyEventListener(this.selectable, intValue4, itemBuilder2, 1);
                        composer3.updateRememberedValue(rememberedValue2);
                    }
                    Function1 unaryAction2 = (Function1) rememberedValue2;
                    composer3.endReplaceableGroup();
                    GridItemLayout.render(gridItemEntry, itemBinder2, this.selectable, androidx.compose.ui.input.key.KeyInputModifierKt.onKeyEvent(modifier2, unaryAction2), composer3, 8);
                    composer3.endReplaceableGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return UnitValue.INSTANCE;
        }
    }
}
