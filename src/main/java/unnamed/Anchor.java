/*
 * Holds a script label's target instruction index; the name and type arguments are not stored.
 */
package unnamed;

public final class Anchor {
    public int instructionIndex;
    public Anchor(String name, int type, int instructionIndex) {
        this.instructionIndex = instructionIndex;
    }
}
