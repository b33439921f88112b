package app.core;

public abstract class DefaultTextStyles {
    /**
     * Built once at class load and shared by every caller.
     */
    public static final TextStyleSpec defaultStyle;

    static {
        ColorValue colorValue = new ColorValue(ColorPalette.DEFAULT, 0);
        defaultStyle = TextStyleSpec.create(TextStyleSpec.NORMAL, 0L, 0L, null, null, 0L, 0L, colorValue, 15204351);
    }
}
