// Stand-in for the application server's LoggerNotFoundException class, which can't be had; holds only what the portal uses.
package obvatia.bl.applicationaccess.log4j2;

public class LoggerNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LoggerNotFoundException() {
		super("No logger context could be configured");
	}
}
