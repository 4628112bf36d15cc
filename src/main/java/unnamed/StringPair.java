package unnamed;

public final class StringPair {
	public String name;
	public String value;

	public StringPair(String name, String ignored, String value) {
		this.name = name;
		this.value = value;
	}
}
