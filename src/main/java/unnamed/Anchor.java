package unnamed;

public final class Anchor {
    public int value;
    public Anchor(String name, int type, int value) {
        this.value = value;
    }
}
