/*
 * Holds a target map name, a rectangle at x, y, and a target tile position.
 */
package unnamed;

public final class UnitInfo {
	public String targetMap;
	public int x;
	public int y;
	public int width;
	public int height;
	public int targetTileX;
	public int targetTileY;
}
