/*
 * Picks random ints in a half-open range from one shared Random.
 */
package com.renviza.fhfy.util.media;

import java.util.Random;

public class MediaUtils {
    private static final Random RANDOM = new Random();

    /** A random int in [from, toExclusive). */
    public static int getRandomNum(int from, int toExclusive) {
        // An empty or inverted range, e.g. (5, 5), returns from.
        return toExclusive > from ? from + RANDOM.nextInt(toExclusive - from) : from;
    }
}
