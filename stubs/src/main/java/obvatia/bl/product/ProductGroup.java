// Stand-in for the application server's ProductGroup class, which can't be had; holds only what the portal uses.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class ProductGroup extends PersistentObjectDesc {

	private static final long serialVersionUID = 1L;
}
