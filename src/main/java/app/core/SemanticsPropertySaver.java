/*
 * Table of two-argument functions selected by a kind number, with one shared instance per kind
 * built in the static block. Kinds 0 to 14, 27 and 28 take a SaverScope and a value, and turn the
 * value into a saveable form: a scalar, a string, a list of parts, or Boolean.FALSE as a marker
 * for an unspecified or zero value. Kinds 15 to 26 and 29 take a parent and a child value and
 * return their merge, by keeping one side, combining both, or throwing for properties that may not
 * merge. invoke is the only entry point and keeps no state between calls.
 */
package app.core;

import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverScope;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SemanticsPropertySaver extends Lambda implements Function2 {

    public static final SemanticsPropertySaver ColorSaver;
    public static final SemanticsPropertySaver CounterMerger;
    public static final SemanticsPropertySaver DialogMerger;
    public static final SemanticsPropertySaver FirstValueMerger;
    public static final SemanticsPropertySaver FloatMerger;
    public static final SemanticsPropertySaver FloatPairSaver;
    public static final SemanticsPropertySaver FontWeightSaver;
    public static final SemanticsPropertySaver IntPairSaver;
    public static final SemanticsPropertySaver KeepFirstMerger;
    public static final SemanticsPropertySaver KeepStringMerger;
    public static final SemanticsPropertySaver ListMerger;
    public static final SemanticsPropertySaver ListSaver;
    public static final SemanticsPropertySaver ListConcatMerger;
    public static final SemanticsPropertySaver LocaleSaver;
    public static final SemanticsPropertySaver NullableMerger;
    public static final SemanticsPropertySaver OffsetSaver;
    public static final SemanticsPropertySaver OrientationSaver;
    public static final SemanticsPropertySaver PaneTitleMerger;
    public static final SemanticsPropertySaver PopupMerger;
    public static final SemanticsPropertySaver RangeMerger;
    public static final SemanticsPropertySaver ScrollSaver;
    public static final SemanticsPropertySaver ShadowSaver;
    public static final SemanticsPropertySaver SizeSaver;
    public static final SemanticsPropertySaver SpanOffsetSaver;
    public static final SemanticsPropertySaver StateSaver;
    public static final SemanticsPropertySaver StringSaver;
    public static final SemanticsPropertySaver AnnotatedStringSaver;
    public static final SemanticsPropertySaver TextStyleSaver;
    public static final SemanticsPropertySaver BooleanMerger;
    public static final SemanticsPropertySaver ValueSaver;
    /**
     * Selects the case of invoke this instance runs; it is fixed at construction and never
     * changed.
     */
    public final int kind;

    static {
        // Each constant gets a distinct kind from 0 to 29 with arity 2, so a constant's behavior
        // is read from the case of its kind number in invoke, not from its field name.
        SemanticsPropertySaver semanticsPropertySaver_0 = new SemanticsPropertySaver(2, 0);
        ValueSaver = semanticsPropertySaver_0;
        SemanticsPropertySaver semanticsPropertySaver_1 = new SemanticsPropertySaver(2, 1);
        ListSaver = semanticsPropertySaver_1;
        SemanticsPropertySaver semanticsPropertySaver_2 = new SemanticsPropertySaver(2, 2);
        LocaleSaver = semanticsPropertySaver_2;
        SemanticsPropertySaver semanticsPropertySaver_3 = new SemanticsPropertySaver(2, 3);
        FloatPairSaver = semanticsPropertySaver_3;
        SemanticsPropertySaver semanticsPropertySaver_4 = new SemanticsPropertySaver(2, 4);
        ColorSaver = semanticsPropertySaver_4;
        SemanticsPropertySaver semanticsPropertySaver_5 = new SemanticsPropertySaver(2, 5);
        ShadowSaver = semanticsPropertySaver_5;
        SemanticsPropertySaver semanticsPropertySaver_6 = new SemanticsPropertySaver(2, 6);
        TextStyleSaver = semanticsPropertySaver_6;
        SemanticsPropertySaver semanticsPropertySaver_7 = new SemanticsPropertySaver(2, 7);
        StateSaver = semanticsPropertySaver_7;
        SemanticsPropertySaver semanticsPropertySaver_8 = new SemanticsPropertySaver(2, 8);
        SizeSaver = semanticsPropertySaver_8;
        SemanticsPropertySaver semanticsPropertySaver_9 = new SemanticsPropertySaver(2, 9);
        OffsetSaver = semanticsPropertySaver_9;
        SemanticsPropertySaver semanticsPropertySaver_10 = new SemanticsPropertySaver(2, 10);
        IntPairSaver = semanticsPropertySaver_10;
        SemanticsPropertySaver semanticsPropertySaver_11 = new SemanticsPropertySaver(2, 11);
        SpanOffsetSaver = semanticsPropertySaver_11;
        SemanticsPropertySaver semanticsPropertySaver_12 = new SemanticsPropertySaver(2, 12);
        StringSaver = semanticsPropertySaver_12;
        SemanticsPropertySaver semanticsPropertySaver_13 = new SemanticsPropertySaver(2, 13);
        AnnotatedStringSaver = semanticsPropertySaver_13;
        SemanticsPropertySaver semanticsPropertySaver_14 = new SemanticsPropertySaver(2, 14);
        FontWeightSaver = semanticsPropertySaver_14;
        SemanticsPropertySaver semanticsPropertySaver_15 = new SemanticsPropertySaver(2, 15);
        ListMerger = semanticsPropertySaver_15;
        SemanticsPropertySaver semanticsPropertySaver_16 = new SemanticsPropertySaver(2, 16);
        KeepFirstMerger = semanticsPropertySaver_16;
        SemanticsPropertySaver semanticsPropertySaver_17 = new SemanticsPropertySaver(2, 17);
        DialogMerger = semanticsPropertySaver_17;
        SemanticsPropertySaver semanticsPropertySaver_18 = new SemanticsPropertySaver(2, 18);
        PopupMerger = semanticsPropertySaver_18;
        SemanticsPropertySaver semanticsPropertySaver_19 = new SemanticsPropertySaver(2, 19);
        PaneTitleMerger = semanticsPropertySaver_19;
        SemanticsPropertySaver semanticsPropertySaver_20 = new SemanticsPropertySaver(2, 20);
        FirstValueMerger = semanticsPropertySaver_20;
        SemanticsPropertySaver semanticsPropertySaver_21 = new SemanticsPropertySaver(2, 21);
        KeepStringMerger = semanticsPropertySaver_21;
        SemanticsPropertySaver semanticsPropertySaver_22 = new SemanticsPropertySaver(2, 22);
        ListConcatMerger = semanticsPropertySaver_22;
        SemanticsPropertySaver semanticsPropertySaver_23 = new SemanticsPropertySaver(2, 23);
        FloatMerger = semanticsPropertySaver_23;
        SemanticsPropertySaver semanticsPropertySaver_24 = new SemanticsPropertySaver(2, 24);
        BooleanMerger = semanticsPropertySaver_24;
        SemanticsPropertySaver semanticsPropertySaver_25 = new SemanticsPropertySaver(2, 25);
        RangeMerger = semanticsPropertySaver_25;
        SemanticsPropertySaver semanticsPropertySaver_26 = new SemanticsPropertySaver(2, 26);
        NullableMerger = semanticsPropertySaver_26;
        SemanticsPropertySaver semanticsPropertySaver_27 = new SemanticsPropertySaver(2, 27);
        OrientationSaver = semanticsPropertySaver_27;
        SemanticsPropertySaver semanticsPropertySaver_28 = new SemanticsPropertySaver(2, 28);
        ScrollSaver = semanticsPropertySaver_28;
        SemanticsPropertySaver semanticsPropertySaver_29 = new SemanticsPropertySaver(2, 29);
        CounterMerger = semanticsPropertySaver_29;
    }

    /**
     * arity is handed to Lambda as the declared parameter count, and kind picks the branch in
     * invoke.
     */
    public SemanticsPropertySaver(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    /**
     * Casts both arguments to the types its kind expects, so a mismatched argument throws
     * ClassCastException. The saver and merge kinds break to the shared return, while the default
     * counter kind returns directly.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        Object result;
        int i = this.kind;
        Object current = first;
        switch (i) {
            case 0:
                SaverScope saverScope = (SaverScope) current;
                // Saves the wrapped value field as it is, with no conversion.
                result = ((ColorValue) second).value;
                break;
            case 1:
                SaverScope saverScope2 = (SaverScope) current;
                List<LocaleValue> list = ((ValueList) second).items;
                // Presizes the output to the item count and saves each item through the locale
                // saver in order, so an empty input yields an empty list and the output order
                // matches the input order.
                ArrayList arrayList = new ArrayList(list.size());
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    arrayList.add(SaverRegistry.save(list.get(index), SaverRegistry.localeSaver, saverScope2));
                }
                result = arrayList;
                break;
            case 2:
                SaverScope saverScope3 = (SaverScope) current;
                // Saves a locale as its IETF language tag string, for example en-US, which
                // Locale.forLanguageTag can turn back into a locale.
                result = ((LocaleValue) second).wrapper.locale.toLanguageTag();
                break;
            case 3:
                SaverScope saverScope4 = (SaverScope) current;
                long offsetBits = ((OffsetValue) second).packedValue;
                // An unspecified offset is stored as Boolean.FALSE instead of coordinates, which
                // keeps it distinct from a real position.
                if (OffsetValue.offsetEquals(offsetBits, OffsetValue.Unspecified)) {
                    result = Boolean.FALSE;
                } else {
                    Float x = OffsetValue.getX(offsetBits);
                    Saver<Object, Object> saver = SaverRegistry.anySaver;
                    // Otherwise stores the x and y components as a two-element list, x first.
                    result = SaverUtils.listOfValues(x, OffsetValue.getY(offsetBits));
                }
                break;
            case 4:
                SaverScope scope = (SaverScope) current;
                TextAlignValue alignValue = new TextAlignValue(((ParagraphValue) second).alignment);
                Saver<Object, Object> saver2 = SaverRegistry.anySaver;
                TextDirectionValue directionValue = new TextDirectionValue(((ParagraphValue) second).direction);
                Object savedIndent = SaverRegistry.save(new PackedValue(((ParagraphValue) second).indent), SaverRegistry.offsetSaver, scope);
                TextRangeValue textRangeValue = TextRangeValue.range;
                // Produces four entries in fixed order: the alignment wrapper, the direction
                // wrapper, the indent saved through the offset saver, and the range saved through
                // the text range saver.
                result = SaverUtils.listOfValues(alignValue, directionValue, savedIndent, SaverRegistry.save(((ParagraphValue) second).range, SaverRegistry.textRangeSaver, scope));
                break;
            case 5:
                SaverScope scope2 = (SaverScope) current;
                ShadowStyle shadowStyle = (ShadowStyle) second;
                // Three entries: the color and the offset, each passed through its own saver, then
                // the raw blur radius as a Float.
                result = SaverUtils.listOfValues(SaverRegistry.save(new ColorPalette(shadowStyle.color), SaverRegistry.colorSaver, scope2), SaverRegistry.save(new OffsetValue(shadowStyle.offset), SaverRegistry.offsetSaver2, scope2), Float.valueOf(shadowStyle.blurRadius));
                break;
            case 6:
                SaverScope scope3 = (SaverScope) current;
                TextStyleData textStyle = (TextStyleData) second;
                Object savedColor = SaverRegistry.save(new ColorPalette(textStyle.color.value()), SaverRegistry.colorSaver, scope3);
                Object savedFontSize = SaverRegistry.save(new PackedValue(textStyle.fontSize), SaverRegistry.offsetSaver, scope3);
                Object savedBackground = SaverRegistry.save(textStyle.background, SaverRegistry.colorValueSaver, scope3);
                FontFamilyRef fontFamilyRef = textStyle.fontFamily;
                FontSynthesisValue fontSynthesisValue = textStyle.synthesis;
                Integer placeholder = -1;
                String str = textStyle.fontName;
                // Builds fourteen entries in fixed order. Font family and synthesis go in as they
                // are, without a saver, and index 5 always holds the constant -1.
                result = SaverUtils.listOfValues(savedColor, savedFontSize, savedBackground, fontFamilyRef, fontSynthesisValue, placeholder, str, SaverRegistry.save(new PackedValue(textStyle.letterSpacing), SaverRegistry.offsetSaver, scope3), SaverRegistry.save(textStyle.textDecoration, SaverRegistry.textStyleSaver, scope3), SaverRegistry.save(textStyle.textAlign, SaverRegistry.floatSaver, scope3), SaverRegistry.save(textStyle.lineHeight, SaverRegistry.spanSaver, scope3), SaverRegistry.save(new ColorPalette(textStyle.textIndent), SaverRegistry.colorSaver, scope3), SaverRegistry.save(textStyle.list, SaverRegistry.listSaver, scope3), SaverRegistry.save(textStyle.shadow, SaverRegistry.shadowSaver, scope3));
                break;
            case 7:
                SaverScope saverScope5 = (SaverScope) current;
                // Saves the state's held value directly.
                result = ((StateValue) second).value;
                break;
            case 8:
                SaverScope saverScope6 = (SaverScope) current;
                SizeValue sizeValue = (SizeValue) second;
                // Two Float entries, width then height.
                result = SaverUtils.listOfValues(Float.valueOf(sizeValue.width), Float.valueOf(sizeValue.height));
                break;
            case 9:
                SaverScope scope4 = (SaverScope) current;
                TextRangeValue textRangeValue2 = (TextRangeValue) second;
                // Start and end are each wrapped in a PackedValue and saved through the offset
                // saver, giving a two-element list.
                result = SaverUtils.listOfValues(SaverRegistry.save(new PackedValue(textRangeValue2.start), SaverRegistry.offsetSaver, scope4), SaverRegistry.save(new PackedValue(textRangeValue2.end), SaverRegistry.offsetSaver, scope4));
                break;
            case 10:
                SaverScope saverScope7 = (SaverScope) current;
                long rangeBits = ((IntPairValue) second).value;
                int i3 = IntPairValue.unused;
                // The long packs two ints: the arithmetic shift takes the high 32 bits and the
                // mask takes the low 32 bits, so the bits 0x0000000500000007 save as [5, 7].
                Integer high = Integer.valueOf((int) (rangeBits >> 32));
                Saver<Object, Object> saver3 = SaverRegistry.anySaver;
                result = SaverUtils.listOfValues(high, Integer.valueOf((int) (rangeBits & 4294967295L)));
                break;
            case 11:
                SaverScope saverScope8 = (SaverScope) current;
                long unitBits = ((PackedValue) second).value;
                // A Zero value is stored as Boolean.FALSE; any other value becomes its x as a
                // Float plus its y wrapped in a SpanValue.
                if (PackedValue.equals(unitBits, PackedValue.Zero)) {
                    result = Boolean.FALSE;
                } else {
                    Float unitX = PackedValue.getX(unitBits);
                    Saver<Object, Object> saver4 = SaverRegistry.anySaver;
                    result = SaverUtils.listOfValues(unitX, new SpanValue(PackedValue.getY(unitBits)));
                }
                break;
            case 12:
                SaverScope saverScope9 = (SaverScope) current;
                // Cases 12 and 13 both save the wrapped string value unchanged.
                result = ((StringValue) second).value;
                Saver<Object, Object> saver5 = SaverRegistry.anySaver;
                break;
            case 13:
                SaverScope saverScope10 = (SaverScope) current;
                result = ((AnnotatedStringValue) second).value;
                Saver<Object, Object> saver6 = SaverRegistry.anySaver;
                break;
            case 14:
                SaverScope saverScope11 = (SaverScope) current;
                // A font weight is reduced to its integer value.
                result = Integer.valueOf(((FontWeightValue) second).weight.getIntValue());
                break;
            case 15:
                List list1 = (List) current;
                List list2 = (List) second;
                // With no parent list, the child list itself is returned. Otherwise a new list
                // holds the parent items followed by the child items and neither input is
                // modified, for example [a] and [b, c] give [a, b, c].
                if (list1 != null) {
                    ArrayList merged = new ArrayList(list1);
                    merged.addAll(list2);
                    list2 = merged;
                }
                result = list2;
                break;
            case 16:
                UnitValue keptUnit = (UnitValue) current;
                UnitValue ignoredUnit = (UnitValue) second;
                // Keeps the parent value and drops the child.
                result = keptUnit;
                break;
            case 17:
                UnitValue dialogParent = (UnitValue) current;
                UnitValue dialogChild = (UnitValue) second;
                // Cases 17 to 19 refuse to merge and throw IllegalStateException with a message
                // that names the property.
                throw new IllegalStateException("merge function called on unmergeable property IsDialog. A dialog should not be a child of a clickable/focusable node.");
            case 18:
                UnitValue popupParent = (UnitValue) current;
                UnitValue popupChild = (UnitValue) second;
                throw new IllegalStateException("merge function called on unmergeable property IsPopup. A popup should not be a child of a clickable/focusable node.");
            case 19:
                String titleParent = (String) current;
                String titleChild = (String) second;
                throw new IllegalStateException("merge function called on unmergeable property PaneTitle.");
            case 20:
                RoleValue role = (RoleValue) current;
                int childRole = ((RoleValue) second).value;
                // Keeps the parent role; the child's value is read but not used.
                result = role;
                break;
            case 21:
                String keptString = (String) current;
                String ignoredString = (String) second;
                // Keeps the parent string and drops the child.
                result = keptString;
                break;
            case 22:
                List list3 = (List) current;
                List list4 = (List) second;
                // Same concatenation as kind 15: a null parent returns the child list itself.
                if (list3 != null) {
                    ArrayList merged = new ArrayList(list3);
                    merged.addAll(list4);
                    list4 = merged;
                }
                result = list4;
                break;
            case 23:
                Float keptFloat = (Float) current;
                ((Number) second).floatValue();
                // Keeps the parent float; the child is only unboxed, so a null child throws
                // NullPointerException.
                result = keptFloat;
                break;
            case 24:
                Boolean keptFlag = (Boolean) current;
                ((Boolean) second).booleanValue();
                // Same rule for booleans: the parent is kept and the child is unboxed and
                // discarded.
                result = keptFlag;
                break;
            case 25:
                NamedValue namedValue = (NamedValue) current;
                NamedValue namedValue2 = (NamedValue) second;
                // Merges field by field: name and label each come from the parent unless the
                // parent or that field is null. For example, parent (null, L1) and child (N2, L2)
                // give (N2, L1).
                String name = namedValue != null ? namedValue.name : null;
                if (name == null) {
                    name = namedValue2.name;
                }
                LabelValue labelValue = namedValue != null ? namedValue.label : null;
                result = new NamedValue(name, labelValue == null ? namedValue2.label : labelValue);
                break;
            case 26:
                // Returns the first non-null of parent and child, or null when both are null.
                result = current == null ? second : current;
                break;
            case 27:
                SaverScope saverScope12 = (SaverScope) current;
                ScrollValue scrollValue = (ScrollValue) second;
                // Stores the scroll position as a float together with a flag that is true only for
                // vertical orientation.
                result = SaverUtils.listOfFloatAndFlag(scrollValue.value.getFloatValue(), ((OrientationEnum) scrollValue.orientation.getValue()) == OrientationEnum.Vertical);
                break;
            case 28:
                SaverScope scope5 = (SaverScope) current;
                ValueWithOffset valueWithOffset = (ValueWithOffset) second;
                // Saves the value through the general saver and its offset, wrapped as an
                // IntPairValue, through the int pair saver, as a two-element list.
                result = SaverUtils.listOfValues(SaverRegistry.save(valueWithOffset.value, SaverRegistry.anySaver, scope5), SaverRegistry.save(new IntPairValue(valueWithOffset.offset), SaverRegistry.intPairSaver, scope5));
                break;
            default:
                // Counts merged counter values; a stored zero keeps the child value.
                SaverValue saverValue = (SaverValue) second;
                Object counted;
                // Only a CounterValue child counts; any other child returns the parent unchanged.
                if (saverValue instanceof CounterValue) {
                    Integer count = current instanceof Integer ? (Integer) current : null;
                    // A parent that is not an Integer counts as 1, so the first merge gives 2, and
                    // a parent of 3 gives 4.
                    int countValue = count != null ? count.intValue() : 1;
                    if (countValue == 0) {
                        // Here the child object itself is returned, not an Integer.
                        return saverValue;
                    }
                    counted = Integer.valueOf(countValue + 1);
                } else {
                    counted = current;
                }
                return counted;
        }
        return result;
    }

}
