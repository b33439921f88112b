/*
 * Three commands: start, stop, and stop while also resetting the replay cache.
 */
package app.core;

public enum ReplayCommand {
    START,
    STOP,
    STOP_AND_RESET_REPLAY_CACHE;
}
