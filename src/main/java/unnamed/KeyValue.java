/*
 * Holds one string key and its string value as public mutable fields.
 */
package unnamed;

public final class KeyValue {

	public String key;
	public String value;
}
