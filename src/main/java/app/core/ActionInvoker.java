/*
 * Packs many small zero-argument actions into one Kotlin Function0 whose behaviour is picked by an
 * integer fixed at construction. invoke() switches on that integer, casts the stored payload to
 * the type that branch expects and either returns a value or runs a side effect and returns
 * UnitValue.INSTANCE. Kinds 0 through 28 each have their own branch, and any other value falls to
 * the default branch. The longer branches cover pressed-state delay lookup, resuming
 * bring-into-view requests, flushing queued focus invalidations, requesting focus and placing a
 * layout node's children. Kind and payload must be created together, because a mismatched payload
 * fails with ClassCastException on the first cast.
 */
package app.core;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kotlin Lambda with arity zero, so instances can be passed anywhere a Function0 is expected and
 * called with no arguments.
 */
public final class ActionInvoker extends Lambda implements Function0 {
    /**
     * Branch selector for invoke(); it is never validated, so any value outside 0..28, including a
     * negative one, runs the default branch.
     */
    public final int kind;
    /**
     * Object the selected branch casts and acts on; its runtime type must match what that branch
     * of invoke() casts to.
     */
    public final Object payload;

    /**
     * Takes the payload first and the kind second; super(0) declares the zero arity to the Kotlin
     * Lambda base.
     */
    public ActionInvoker(Object value, int i) {
        super(0);
        this.kind = i;
        this.payload = value;
    }

    @Override
    public final Object invoke() {
        // Shared scratch value: kind 23 stores its 0/1 focus result here, and kind 28 uses it as
        // the index of its first loop, which relies on it still being 0 there.
        int i = 0;
        int i2 = this.kind;
        UnitValue unitValue = UnitValue.INSTANCE;
        Object obj = this.payload;
        switch (i2) {
            case 0: {
                // True when the node sits in a scrollable container or a view group that delays pressed state.
                PressableNode pressable = (PressableNode) obj;
                LocalKey scrollableKey = androidx.compose.foundation.gestures.o.l;
                boolean inScrollable;
                // If the modifier local already reads true, the view walk is skipped and the
                // branch returns true straight away.
                if (!(Boolean) ModifierLocalReader.read(pressable, scrollableKey)) {
                    int containerFlags = HostViewConfig.flags;
                    // The walk starts at the parent of the view from the local view composition
                    // local, not at that view itself.
                    ViewParent parent = ((View) Launchers.currentValueOf(pressable, AndroidCompositionLocals_androidKt.getLocalView()))
                            .getParent();
                    while (true) {
                        // Running out of ancestors, or reaching a parent that is not a ViewGroup
                        // such as the top of the hierarchy, ends the search with false.
                        if (parent == null || !(parent instanceof ViewGroup)) {
                            inScrollable = false;
                            return inScrollable;
                        }
                        ViewGroup group = (ViewGroup) parent;
                        // The first ancestor that delays its children's pressed state ends the
                        // walk, and control drops to the true result below.
                        if (group.shouldDelayChildPressedState()) {
                            break;
                        }
                        parent = group.getParent();
                    }
                }
                inScrollable = true;
                return inScrollable;
            }
            case 1:
                // Unboxes whatever the stored condition returns, so a null or non-Boolean result
                // fails here instead of reaching the caller.
                return (Boolean) ((ConditionHolder) obj).condition.invoke();
            case 2:
                // Pairs the paint's current text locale with the editor's current text, both read
                // at call time.
                return new LocaleText(((TextInputHost) obj).layout.paint.getTextLocale(), ((TextInputHost) obj).editor.editText.getText());
            case 3:
                ToggleHolder toggleHolder = (ToggleHolder) obj;
                MutableState mutableState = toggleHolder.toggled;
                // Flips the stored Boolean by writing through the MutableState, so Compose readers
                // of that state see the new value; a null current value would fail on unboxing.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return unitValue;
            case 4:
                // Wraps the source's current value at the moment of the call, not a later one.
                return Coroutines.fromValue(((StateSource) obj).current());
            case 5:
                return ((DeferredValue) obj).invoke();
            case 6:
                return new IndexedIterator((Object[]) obj, 3);
            case 7:
                return (LoadedResource) ((ResourceLoader) obj).lazyResource.getValue();
            case 8:
                // A fresh default BitmapFactory.Options is built for each call, so decode settings
                // are never shared between calls.
                return ImageSource.decode((ImageSource) obj, new BitmapFactory.Options());
            // Kinds 9, 10, 11 and 12 behave alike: each runs the payload callback and returns
            // unit, differing only in the kind number a caller chooses.
            case 9:
                ((CallbackAction) obj).invoke();
                return unitValue;
            case 10:
                ((CallbackAction) obj).invoke();
                return unitValue;
            case 11:
                ((CallbackAction) obj).invoke();
                return unitValue;
            case 12:
                ((CallbackAction) obj).invoke();
                return unitValue;
            case 13:
                BringIntoViewNode bringNode = (BringIntoViewNode) obj;
                // Pending requests live in the queue's MutableVector and are handled from its end,
                // so the most recently added request is checked first.
                RequestQueue queue = bringNode.requests;
                // Resume every pending request whose bounds are already fully visible.
                while (true) {
                    MutableVector mutableVector = queue.items;
                    if (!mutableVector.isNotEmpty()) {
                        break;
                    }
                    // Bounds are asked for each time, through the request's provider, rather than
                    // stored with the request.
                    Bounds bounds = (Bounds) ((BringIntoViewRequest) mutableVector.last()).boundsProvider.invoke();
                    // A null bounds result counts as visible and its request is resumed; the loop
                    // stops at the first request that is not fully visible. For example, with
                    // queue [A, B, C] where C is visible but B is not, C resumes and A and B stay
                    // queued.
                    if (bounds == null ? false : !bringNode.isFullyVisible(bounds, bringNode.containerSize)) {
                        break;
                    }
                    ((BringIntoViewRequest) VectorUtils.removeFromEnd(1, mutableVector)).continuation.resumeWith(unitValue);
                }
                // Once the tracked focused child's bounds are fully inside the container, tracking
                // stops; a null bounds result leaves tracking on.
                if (bringNode.trackingFocusedChild) {
                    Bounds focusedBounds = bringNode.focusedChildBounds();
                    if (focusedBounds != null && bringNode.isFullyVisible(focusedBounds, bringNode.containerSize)) {
                        bringNode.trackingFocusedChild = false;
                    }
                }
                // The animation target is recomputed last, after the queue and the tracking flag
                // are settled, so it reflects only what is still pending.
                bringNode.animationState.target = BringIntoViewNode.computeTarget(bringNode);
                return unitValue;
            case 14:
                return ((DerivedValue) obj).compute();
            case 15:
                // The new animated value starts from 0.0f for the given target.
                return new AnimatedValue((ValueTarget) obj, 0.0f);
            case 16:
                ((TaskAction) obj).invoke();
                return unitValue;
            case 17:
                return new CallbackAdapter((EventSink) obj, 1);
            case 18:
                // Builds a serial descriptor with one element per entry in the serializer's values
                // array, in array order.
                EnumValuesSerializer serializer = (EnumValuesSerializer) obj;
                Enum[] enumArr = serializer.values;
                PluginGeneratedSerialDescriptor descriptor = new EnumValuesDescriptor(enumArr.length);
                for (Enum value : enumArr) {
                    // Each element takes the constant's name() and is marked not optional; two
                    // constants with the same name would clash in the descriptor.
                    descriptor.addElement(value.name(), false);
                }
                return descriptor;
            case 19:
                ((TriggerAction) obj).invoke();
                return unitValue;
            case 20:
                ((EffectAction) obj).invoke();
                return unitValue;
            case 21: {
                // Flushes pending focus invalidations: properties nodes, then event nodes, then targets.
                FocusInvalidator invalidator = (FocusInvalidator) obj;
                // The target set is filled by the properties pass, read by the event pass and
                // drained by the final target pass, so this order matters.
                LinkedHashSet linkedHashSet = (LinkedHashSet) invalidator.propertiesNodes;
                LinkedHashSet linkedHashSet2 = (LinkedHashSet) invalidator.eventNodes;
                LinkedHashSet linkedHashSet3 = (LinkedHashSet) invalidator.targetNodes;
                // Each properties node still attached has every FocusTarget reachable from it, in
                // its own delegate chain and below it, added to the target set.
                Iterator it = linkedHashSet.iterator();
                while (it.hasNext()) {
                    ModifierNodeBase propertiesNode = (ModifierNodeBase) (FocusPropertiesOwner) it.next();
                    if (propertiesNode.getNode().isAttached()) {
                        ModifierNodeBase node = propertiesNode.getNode();
                        MutableVector stack = null;
                        // Depth-first walk over the node and its delegates: a FocusTarget is
                        // collected; a delegating node with the 0x400 bit is entered through its
                        // delegate chain. With exactly one matching delegate the walk moves onto
                        // it with no stack; with two or more, the current node and every later
                        // match are pushed. For delegates D1 and D2 both matching, D1 becomes the
                        // node, then D1 and D2 are pushed, so D2 is popped first and D1 after it.
                        while (node != null) {
                            if (node instanceof FocusTarget) {
                                linkedHashSet3.add((FocusTarget) node);
                            } else if ((node.getKindSet$ui_release() & 0x400) != 0 && node instanceof DelegatingNodeBase) {
                                ModifierNodeBase delegate = ((DelegatingNodeBase) node).delegate;
                                int count = 0;
                                for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                    if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                        if (++count == 1) {
                                            node = delegate;
                                        } else {
                                            if (stack == null) {
                                                stack = new MutableVector<>(new ModifierNodeBase[16], 0);
                                            }
                                            if (node != null) {
                                                stack.add(node);
                                                node = null;
                                            }
                                            stack.add(delegate);
                                        }
                                    }
                                }
                                if (count == 1) {
                                    continue;
                                }
                            }
                            // The next pending delegate comes off the lazily created stack; null,
                            // whether from an empty stack or no stack at all, ends the walk.
                            node = NodeVectors.popOrNull(stack);
                        }
                        // Descendants are only visited while the node is still attached; this
                        // check throws instead of walking a detached node.
                        if (!propertiesNode.getNode().isAttached()) {
                            throw new IllegalStateException("visitChildren called on an unattached node");
                        }
                        // A MutableVector used as a stack of branches to visit: the node's own
                        // child when its chain has one, otherwise whatever NodeVectors.addChildren
                        // pushes from it.
                        MutableVector branches = new MutableVector<>(new ModifierNodeBase[16], 0);
                        ModifierNodeBase child = propertiesNode.getNode().getChild$ui_release();
                        if (child == null) {
                            NodeVectors.addChildren(branches, propertiesNode.getNode());
                        } else {
                            branches.add(child);
                        }
                        while (branches.isNotEmpty()) {
                            ModifierNodeBase branch = (ModifierNodeBase) VectorUtils.removeFromEnd(1, branches);
                            // When a branch's aggregate child kind set lacks the 0x400 bit, its
                            // chain is not scanned at all; NodeVectors.addChildren pushes further
                            // branches from it instead.
                            if ((branch.getAggregateChildKindSet$ui_release() & 0x400) == 0) {
                                NodeVectors.addChildren(branches, branch);
                                continue;
                            }
                            // Within a branch only the first chain node with the 0x400 bit is
                            // scanned, and the break then ends that branch, so nothing past that
                            // match and no further branch from it is visited.
                            for (; branch != null; branch = branch.getChild$ui_release()) {
                                if ((branch.getKindSet$ui_release() & 0x400) != 0) {
                                    MutableVector branchStack = null;
                                    while (branch != null) {
                                        if (branch instanceof FocusTarget) {
                                            linkedHashSet3.add((FocusTarget) branch);
                                        } else if ((branch.getKindSet$ui_release() & 0x400) != 0 && branch instanceof DelegatingNodeBase) {
                                            ModifierNodeBase delegate = ((DelegatingNodeBase) branch).delegate;
                                            int count = 0;
                                            for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                                if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                                    if (++count == 1) {
                                                        branch = delegate;
                                                    } else {
                                                        if (branchStack == null) {
                                                            branchStack = new MutableVector<>(new ModifierNodeBase[16], 0);
                                                        }
                                                        if (branch != null) {
                                                            branchStack.add(branch);
                                                            branch = null;
                                                        }
                                                        branchStack.add(delegate);
                                                    }
                                                }
                                            }
                                            if (count == 1) {
                                                continue;
                                            }
                                        }
                                        branch = NodeVectors.popOrNull(branchStack);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // Emptied here because the closing check throws if this set still has entries when
                // the flush ends.
                linkedHashSet.clear();
                // Targets that are both scheduled and reached from some event node; these get an
                // event refresh in the target pass even if their state does not change.
                Set mutableScatterSet = new LinkedHashSet<>();
                for (FocusEventListener listener : (LinkedHashSet<FocusEventListener>) linkedHashSet2) {
                    ModifierNodeBase eventNode = (ModifierNodeBase) listener;
                    boolean attached = eventNode.getNode().isAttached();
                    FocusStateKind state = FocusStateKind.Inactive;
                    // A detached event node is told Inactive at once, without any search.
                    if (!attached) {
                        listener.onFocusEvent(state);
                    } else {
                        ModifierNodeBase node = eventNode.getNode();
                        FocusTarget lastTarget = null;
                        MutableVector stack = null;
                        // The flag stays true only while no reached target is already scheduled;
                        // once one is, the event is left to that target's refresh in the last
                        // pass.
                        boolean requiresUpdate = true;
                        // Set when a second FocusTarget is reached, so a single target can report
                        // its own state directly.
                        boolean hasMultipleTargets = false;
                        while (node != null) {
                            if (node instanceof FocusTarget) {
                                FocusTarget target = (FocusTarget) node;
                                if (lastTarget != null) {
                                    hasMultipleTargets = true;
                                }
                                // A reached target already in the scheduled set puts itself in the
                                // refresh set, which takes this listener's event off its own path.
                                if (linkedHashSet3.contains(target)) {
                                    mutableScatterSet.add(target);
                                    requiresUpdate = false;
                                }
                                lastTarget = target;
                            } else if ((node.getKindSet$ui_release() & 0x400) != 0 && node instanceof DelegatingNodeBase) {
                                ModifierNodeBase delegate = ((DelegatingNodeBase) node).delegate;
                                int count = 0;
                                for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                    if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                        if (++count == 1) {
                                            node = delegate;
                                        } else {
                                            if (stack == null) {
                                                stack = new MutableVector<>(new ModifierNodeBase[16], 0);
                                            }
                                            if (node != null) {
                                                stack.add(node);
                                                node = null;
                                            }
                                            stack.add(delegate);
                                        }
                                    }
                                }
                                if (count == 1) {
                                    continue;
                                }
                            }
                            node = NodeVectors.popOrNull(stack);
                        }
                        if (!eventNode.getNode().isAttached()) {
                            throw new IllegalStateException("visitChildren called on an unattached node");
                        }
                        MutableVector branches = new MutableVector<>(new ModifierNodeBase[16], 0);
                        ModifierNodeBase child = eventNode.getNode().getChild$ui_release();
                        if (child == null) {
                            NodeVectors.addChildren(branches, eventNode.getNode());
                        } else {
                            branches.add(child);
                        }
                        while (branches.isNotEmpty()) {
                            ModifierNodeBase branch = (ModifierNodeBase) VectorUtils.removeFromEnd(1, branches);
                            if ((branch.getAggregateChildKindSet$ui_release() & 0x400) == 0) {
                                NodeVectors.addChildren(branches, branch);
                                continue;
                            }
                            for (; branch != null; branch = branch.getChild$ui_release()) {
                                if ((branch.getKindSet$ui_release() & 0x400) != 0) {
                                    MutableVector branchStack = null;
                                    while (branch != null) {
                                        if (branch instanceof FocusTarget) {
                                            FocusTarget target = (FocusTarget) branch;
                                            if (lastTarget != null) {
                                                hasMultipleTargets = true;
                                            }
                                            if (linkedHashSet3.contains(target)) {
                                                mutableScatterSet.add(target);
                                                requiresUpdate = false;
                                            }
                                            lastTarget = target;
                                        } else if ((branch.getKindSet$ui_release() & 0x400) != 0 && branch instanceof DelegatingNodeBase) {
                                            ModifierNodeBase delegate = ((DelegatingNodeBase) branch).delegate;
                                            int count = 0;
                                            for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                                if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                                    if (++count == 1) {
                                                        branch = delegate;
                                                    } else {
                                                        if (branchStack == null) {
                                                            branchStack = new MutableVector<>(new ModifierNodeBase[16], 0);
                                                        }
                                                        if (branch != null) {
                                                            branchStack.add(branch);
                                                            branch = null;
                                                        }
                                                        branchStack.add(delegate);
                                                    }
                                                }
                                            }
                                            if (count == 1) {
                                                continue;
                                            }
                                        }
                                        branch = NodeVectors.popOrNull(branchStack);
                                    }
                                    break;
                                }
                            }
                        }
                        // The state sent is combined from all reached targets when there are
                        // several, taken from the single target when there is one, and left
                        // Inactive when none was found.
                        if (requiresUpdate) {
                            if (hasMultipleTargets) {
                                state = Launchers.combinedFocusState(listener);
                            } else if (lastTarget != null) {
                                state = lastTarget.getFocusState();
                            }
                            listener.onFocusEvent(state);
                        }
                    }
                }
                // Emptied before the target pass so the closing check can detect event nodes
                // queued during that pass.
                linkedHashSet2.clear();
                for (FocusTarget target : (LinkedHashSet<FocusTarget>) linkedHashSet3) {
                    // Detached targets are skipped and keep their old state.
                    if (target.isAttached()) {
                        // The state is read before and after invalidation; a change, or membership
                        // in the refresh set, triggers an event refresh.
                        FocusStateKind previousState = target.getFocusState();
                        target.invalidateFocus();
                        if (previousState != target.getFocusState() || mutableScatterSet.contains(target)) {
                            Launchers.refreshFocusEvents(target);
                        }
                    }
                }
                // Both sets are emptied together so no target carries over into the next flush.
                linkedHashSet3.clear();
                mutableScatterSet.clear();
                // Each set was emptied during the flush, so an entry here was added after its set
                // was cleared, and the branch throws rather than dropping it.
                if (linkedHashSet.isEmpty()) {
                    if (!linkedHashSet2.isEmpty()) {
                        throw new IllegalStateException("Unprocessed FocusEvent nodes");
                    } else if (!linkedHashSet3.isEmpty()) {
                        throw new IllegalStateException("Unprocessed FocusTarget nodes");
                    } else {
                        return unitValue;
                    }
                } else {
                    throw new IllegalStateException("Unprocessed FocusProperties nodes");
                }
            }
            case 22:
                ((FocusTarget) obj).fetchFocusProperties();
                return unitValue;
            case 23: {
                // Requests focus on the first focus target found on or below the requester node.
                ModifierNodeBase requester = (FocusRequesterOwner) obj;
                // Used only on the fallback path, when the target found cannot take focus
                // directly.
                FocusResultHandler handler = FocusResultHandler.DEFAULT;
                ModifierNodeBase node = requester.getNode();
                MutableVector stack = null;
                // The requester's own delegate chain is searched while node is non-null; when it
                // runs out, the search moves on to the descendants below.
                while (true) {
                    FocusTarget target;
                    fallbackRequest: {
                        directRequest: {
                            if (node == null) {
                                if (!requester.getNode().isAttached()) {
                                    throw new IllegalStateException("visitChildren called on an unattached node");
                                }
                                MutableVector branches = new MutableVector<>(new ModifierNodeBase[16], 0);
                                ModifierNodeBase child = requester.getNode().getChild$ui_release();
                                if (child == null) {
                                    NodeVectors.addChildren(branches, requester.getNode());
                                } else {
                                    branches.add(child);
                                }
                                while (branches.isNotEmpty()) {
                                    ModifierNodeBase branch = (ModifierNodeBase) VectorUtils.removeFromEnd(1, branches);
                                    if ((branch.getAggregateChildKindSet$ui_release() & 0x400) == 0) {
                                        NodeVectors.addChildren(branches, branch);
                                        continue;
                                    }
                                    for (; branch != null; branch = branch.getChild$ui_release()) {
                                        if ((branch.getKindSet$ui_release() & 0x400) != 0) {
                                            MutableVector branchStack = null;
                                            while (branch != null) {
                                                if (branch instanceof FocusTarget) {
                                                    target = (FocusTarget) branch;
                                                    // Only the first FocusTarget found decides the
                                                    // result: one that can focus gets a direct request,
                                                    // and any other goes to the fallback request; later
                                                    // targets are never tried.
                                                    if (target.fetchFocusProperties().canFocus) {
                                                        break directRequest;
                                                    }
                                                    break fallbackRequest;
                                                }
                                                if ((branch.getKindSet$ui_release() & 0x400) != 0 && branch instanceof DelegatingNodeBase) {
                                                    ModifierNodeBase delegate = ((DelegatingNodeBase) branch).delegate;
                                                    int count = 0;
                                                    for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                                        if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                                            if (++count == 1) {
                                                                branch = delegate;
                                                            } else {
                                                                if (branchStack == null) {
                                                                    branchStack = new MutableVector<>(new ModifierNodeBase[16], 0);
                                                                }
                                                                if (branch != null) {
                                                                    branchStack.add(branch);
                                                                    branch = null;
                                                                }
                                                                branchStack.add(delegate);
                                                            }
                                                        }
                                                    }
                                                    if (count == 1) {
                                                        continue;
                                                    }
                                                }
                                                branch = NodeVectors.popOrNull(branchStack);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // No FocusTarget anywhere below the requester: the loop ends with
                                // i still 0, so the branch returns false.
                                break;
                            }
                            if (!(node instanceof FocusTarget)) {
                                if ((node.getKindSet$ui_release() & 0x400) != 0 && node instanceof DelegatingNodeBase) {
                                    ModifierNodeBase delegate = ((DelegatingNodeBase) node).delegate;
                                    int count = 0;
                                    for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                        if ((delegate.getKindSet$ui_release() & 0x400) != 0) {
                                            if (++count == 1) {
                                                node = delegate;
                                            } else {
                                                if (stack == null) {
                                                    stack = new MutableVector<>(new ModifierNodeBase[16], 0);
                                                }
                                                if (node != null) {
                                                    stack.add(node);
                                                    node = null;
                                                }
                                                stack.add(delegate);
                                            }
                                        }
                                    }
                                    if (count == 1) {
                                        continue;
                                    }
                                }
                                // Not a delegating match, so the next pending delegate is popped;
                                // null moves the search on to the descendants next time round.
                                node = NodeVectors.popOrNull(stack);
                                continue;
                            }
                            target = (FocusTarget) node;
                            if (!target.fetchFocusProperties().canFocus) {
                                break fallbackRequest;
                            }
                        }
                        // Direct request on a target whose properties allow focus; its success
                        // becomes the 0/1 result.
                        i = FocusRequests.requestFocus(target) ? 1 : 0;
                        break;
                    }
                    // Fallback for a target that cannot focus, passing 7 and the default handler
                    // to Coroutines.performRequestFocus; its success becomes the result.
                    i = Coroutines.performRequestFocus(target, 7, handler) ? 1 : 0;
                    break;
                }
                return i != 0;
            }
            case 24:
                // Hands the payload back unchanged, only cast to List.
                return (List) obj;
            case 25:
                return Coroutines.scopeFor(((ScopeHolder) obj).getCoroutineContext());
            case 26:
                // Looks up the input method service through the view's Context each call; the name
                // matches the platform's INPUT_METHOD_SERVICE key.
                return (InputMethodManager) ((View) ((ViewReference) obj).view).getContext().getSystemService("input_method");
            case 27:
                LayoutDelegate nodeDelegate = ((androidx.compose.ui.node.o) obj).A;
                // Sets layoutPending on the measure pass always and on the lookahead pass only
                // when one exists.
                nodeDelegate.measurePass.layoutPending = true;
                LookaheadPass lookahead = nodeDelegate.lookaheadPass;
                if (lookahead != null) {
                    lookahead.layoutPending = true;
                }
                return unitValue;
            case 28:
                // Lays out the children and refreshes their place order and alignment line usage.
                MeasurePass measurePass = (MeasurePass) obj;
                LayoutDelegate parentDelegate = measurePass.layoutDelegate;
                androidx.compose.ui.node.o parentNode = parentDelegate.layoutNode;
                // Restarts the placement counter at zero before the children are placed again.
                parentDelegate.nextChildPlaceOrder = 0;
                MutableVector mutableVector2 = parentDelegate.layoutNode.m();
                int size = mutableVector2.getSize();
                if (size > 0) {
                    Object[] content = mutableVector2.getContent();
                    // For each entry of m(): keeps the last placeOrder in previousPlaceOrder,
                    // resets placeOrder to Integer.MAX_VALUE, clears placedByParent and turns
                    // usageByParent 2 into 3. The do-while runs only after the size check, so an
                    // empty vector is never read.
                    do {
                        ((androidx.compose.ui.node.o) content[i]).A.measurePass.previousPlaceOrder = ((androidx.compose.ui.node.o) content[i]).A.measurePass.placeOrder;
                        ((androidx.compose.ui.node.o) content[i]).A.measurePass.placeOrder = Integer.MAX_VALUE;
                        ((androidx.compose.ui.node.o) content[i]).A.measurePass.placedByParent = false;
                        if (((androidx.compose.ui.node.o) content[i]).A.measurePass.usageByParent == 2) {
                            ((androidx.compose.ui.node.o) content[i]).A.measurePass.usageByParent = 3;
                        }
                        i++;
                    } while (i < size);
                }
                MutableVector mutableVector3 = parentNode.m();
                int size2 = mutableVector3.getSize();
                int i3 = 0;
                if (size2 > 0) {
                    Object[] content2 = mutableVector3.getContent();
                    int i4 = 0;
                    do {
                        ((androidx.compose.ui.node.o) content2[i4]).A.measurePass.alignmentLines.usedDuringParentLayout = false;
                        i4++;
                    } while (i4 < size2);
                }
                // Placement has to come after both reset loops and before the comparison below,
                // which tells this pass's placement from the last one.
                measurePass.innerCoordinator().measureResult().placeChildren();
                MutableVector mutableVector4 = parentNode.m();
                int size3 = mutableVector4.getSize();
                if (size3 > 0) {
                    Object[] content3 = mutableVector4.getContent();
                    int i5 = 0;
                    do {
                        androidx.compose.ui.node.o childNode = (androidx.compose.ui.node.o) content3[i5];
                        // Any entry whose saved previousPlaceOrder differs from j() triggers B()
                        // and q() on the parent; if j() still equals Integer.MAX_VALUE, the value
                        // the first loop wrote, markNotPlaced runs on that entry.
                        if (childNode.A.measurePass.previousPlaceOrder != childNode.j()) {
                            parentNode.B();
                            parentNode.q();
                            if (childNode.j() == Integer.MAX_VALUE) {
                                childNode.A.measurePass.markNotPlaced();
                            }
                        }
                        i5++;
                    } while (i5 < size3);
                }
                MutableVector mutableVector5 = parentNode.m();
                int size4 = mutableVector5.getSize();
                if (size4 > 0) {
                    Object[] content4 = mutableVector5.getContent();
                    do {
                        ((androidx.compose.ui.node.o) content4[i3]).A.measurePass.alignmentLines.previousUsedDuringParentLayout = ((androidx.compose.ui.node.o) content4[i3]).A.measurePass.alignmentLines.usedDuringParentLayout;
                        i3++;
                    } while (i3 < size4);
                }
                return unitValue;
            default:
                LayoutDelegate ownerDelegate = (LayoutDelegate) obj;
                // Catch-all for every kind other than 0..28: the payload must be a LayoutDelegate,
                // whose owner runs its pending action.
                ownerDelegate.owner().run(ownerDelegate.pendingAction);
                return unitValue;
        }
    }
}
