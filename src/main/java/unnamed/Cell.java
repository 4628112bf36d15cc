/*
 * Holds a GameScreen2 owner reference and a shotSpeed that starts at 10.
 */
package unnamed;

public final class Cell {
    public GameScreen2 owner;
    public int shotSpeed = 10;

    public Cell(GameScreen2 owner) {
        this.owner = owner;
    }
}
