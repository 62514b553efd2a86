// Stand-in for the application server's persistent object base class, which can't be had; holds only what the portal uses.
package obvatia.bl;

import com.fasterxml.jackson.annotation.JsonAlias;
import java.io.Serializable;

public class PersistentObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private long ID;

	@JsonAlias("ID")
	public long getID() {
		return ID;
	}

	@JsonAlias("ID")
	public void setID(long ID) {
		this.ID = ID;
	}
}
