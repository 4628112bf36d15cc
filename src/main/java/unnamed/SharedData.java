package unnamed;

public final class SharedData {
    public static int[] intValues;
    public static Slot[] slots;
}
