package app.core;

public abstract class BaseKeyedValue extends BaseRecord {
    /**
     * Static, so every subclass shares this same key.
     */
    public static final KeyToken defaultKey = new KeyToken(22);

    protected BaseKeyedValue() {
        super(null);
    }
}
