// Stand-in for outside code that can't be had: replaces the character ranges of the application
// server's shared utility library (obvatia.util.ASCIIRandomizationRange) used for random strings.
package obvatia.util;

public enum ASCIIRandomizationRange {

	ALPHA_NUMERICAL("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");

	private final String characters;

	ASCIIRandomizationRange(String characters) {
		this.characters = characters;
	}

	/** The characters a random string of this range is made of. */
	public String getCharacters() {
		return characters;
	}
}
