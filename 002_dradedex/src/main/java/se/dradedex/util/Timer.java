package se.dradedex.util;

/**
 * Placeholder timer type; nothing calls it.
 */
public class Timer {
}
