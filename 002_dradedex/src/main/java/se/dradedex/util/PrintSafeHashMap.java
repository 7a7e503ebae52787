package se.dradedex.util;

import java.util.HashMap;

/**
 * The map type of user and skin variables.
 */
public class PrintSafeHashMap extends HashMap {
}
