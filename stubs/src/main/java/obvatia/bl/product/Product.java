// Stand-in for the application server's Product class, which can't be had; holds only what the portal uses.
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

public class Product extends PersistentObjectDesc {

	private static final long serialVersionUID = 1L;

	private long productGroupId;

	public long getProductGroupId() {
		return productGroupId;
	}

	public void setProductGroupId(long productGroupId) {
		this.productGroupId = productGroupId;
	}
}
