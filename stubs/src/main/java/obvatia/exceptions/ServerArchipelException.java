// Stand-in for the application server's ServerArchipelException class, which can't be had; holds only what the portal uses.
package obvatia.exceptions;

public class ServerArchipelException extends Exception {

	private static final long serialVersionUID = 1L;

	private String key;

	public ServerArchipelException() {
	}

	public ServerArchipelException(String message) {
		super(message);
	}

	public ServerArchipelException(String key, String message) {
		super(message);
		this.key = key;
	}

	public ServerArchipelException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getKey() {
		return key;
	}
}
