package se.dradedex.util;

/**
 * Measures elapsed time; toString gives it as text, for example "2.3 s".
 */
public class Stopwatch {
    private long startTime = System.currentTimeMillis();

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public String toString() {
        return (System.currentTimeMillis() - startTime) / 1000.0 + " s";
    }
}
