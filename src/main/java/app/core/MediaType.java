/*
 * Names eleven media categories, each a lowercase word.
 */
package app.core;

public enum MediaType {
    all,
    aural,
    braille,
    embossed,
    handheld,
    print,
    projection,
    screen,
    speech,
    tty,
    tv;
}
