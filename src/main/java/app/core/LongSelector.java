package app.core;

public interface LongSelector {
    long selectLong(int i, LongProvider longProvider);
}
