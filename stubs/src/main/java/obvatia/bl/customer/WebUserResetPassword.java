// Stand-in for the application server's WebUserResetPassword class, which can't be had; holds only what the portal uses.
package obvatia.bl.customer;

import java.sql.Timestamp;

public class WebUserResetPassword extends WEBUser {

	private static final long serialVersionUID = 1L;

	private Timestamp timestamp;
	private String token;

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public enum TOKEN_VALIDITY {
		OK, EXPIRED, NOT_FOUND
	}
}
