/*
 * Holds the mutable static seed Murmur3Hasher copies into both state halves.
 */
package unnamed;

public final class HashFunctions {
    public static int seed;
}
