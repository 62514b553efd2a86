// Stand-in for the application server's NoDataFoundException class, which can't be had; holds only what the portal uses.
package obvatia.exceptions;

public class NoDataFoundException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public NoDataFoundException() {
	}

	public NoDataFoundException(String key, String message) {
		super(key, message);
	}
}
