/*
 * Global static slots for an int array and a Slot array.
 */
package unnamed;

public final class SharedData {
    public static int[] headerBytes;
    public static Slot[] skills;
}
