package app.core;

import kotlin.Unit;

/** kotlin.Unit under both names the files read it by. */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;
    public static final Unit Instance = Unit.INSTANCE;

    private UnitValue() {
    }
}
