/*
 * Stores a name and an animation name; the second constructor argument is discarded.
 */
package unnamed;

public final class StringPair {
	public String name;
	public String animationName;

	public StringPair(String name, String ignored, String value) {
		this.name = name;
		this.animationName = value;
	}
}
