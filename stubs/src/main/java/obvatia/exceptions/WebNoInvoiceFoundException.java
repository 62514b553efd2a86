// Stand-in for the application server's WebNoInvoiceFoundException class, which can't be had; holds only what the portal uses.
package obvatia.exceptions;

public class WebNoInvoiceFoundException extends ServerArchipelException {

	private static final long serialVersionUID = 1L;

	public WebNoInvoiceFoundException() {
	}

	public WebNoInvoiceFoundException(String key, String message) {
		super(key, message);
	}
}
