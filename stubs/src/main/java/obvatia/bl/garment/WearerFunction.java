// Stand-in for the application server's WearerFunction class, which can't be had; holds only what the portal uses.
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

public class WearerFunction extends PersistentObjectDesc {

	private static final long serialVersionUID = 1L;
}
