/*
 * Backs a JSF view in which the current customer picks a product, then one of its sizes, then a
 * finishing method for that product and size, with every list loaded from the application server
 * as of allocationDate. The selection cascades downward: initProductDetails selects the first
 * product and calls initSize, which selects the first size and loads its finishing methods. initFM
 * reloads only the finishing methods for the chosen product and size. Each step selects the first
 * entry returned.
 */
package obvatia.webportal.model.costinfo;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.AllocationTransaction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.ArrayList;

@Named
@ViewScoped
public class ProductForm extends GenericForm<AllocationTransaction> {

	/**
	 * Sent to each server lookup as a long through ABSDateUtils; postConstruct sets it to today,
	 * and a new value only takes effect on the next init call.
	 */
	private transient LocalDate allocationDate;
	/**
	 * The three selected IDs start at -1, the value initSize and initFM also assign when there is
	 * no size or finishing method to select.
	 */
	private long productID;
	private long sizeID;
	private long fmID;

	private ArrayList<Product> products;
	private ArrayList<ProductSize> sizes;
	private ArrayList<FinishingMethod> fms;
	private ArrayList<Long> productIDs;

	private String productDesc;
	private String sizeDesc;
	private String fmDesc;
	
	private ArrayList<AllocationTransaction> atList;

	@PostConstruct
	public void postConstruct() {
		allocationDate = LocalDate.now();
		productID = -1;
		sizeID = -1;
		fmID = -1;
		products = new ArrayList<>();
		sizes = new ArrayList<>();
		fms = new ArrayList<>();
		productIDs = new ArrayList<>();
		
		atList = new ArrayList<>();
	}

	public void initProductDetails() {

		Language webUserLanguage = Utils.getCurrentWebUserLanguage();
		Customer customer = Utils.getCurrentCustomer();

		try {
			// On a ServerArchipelException the error is shown, and products keeps its earlier
			// list, so the earlier selection stays in effect.
			products = ProxyAppServer.getInstance().getGarmentMgr(null).getAllActiveProducts(customer.getID(),
							webUserLanguage.getID(), ABSDateUtils.fromLocalDateToLong(allocationDate), productIDs);
		} catch (ServerArchipelException e1) {
			WEBUtilities.handleException("Loading the active products", e1, FacesContext.getCurrentInstance());
		}

		// With no products, productID and the size and finishing-method lists are left exactly as
		// they were.
		if (products != null && !products.isEmpty()) {
			productID = products.get(0).getID();
			// Loads the sizes for the product just chosen, which in turn fills the finishing
			// methods, so one call brings the whole chain into line with the first product.
			initSize();
		}
	}

	public void initSize() {
		
		Customer customer = Utils.getCurrentCustomer();
		WebLanguagesDTO languages = Utils.getWebLanguagesDTO();
		
		try {
			// Unlike the product load, a failure here is only logged, so sizes keeps its earlier
			// list and the code below reselects from it.
			sizes = ProxyAppServer.getInstance().getGarmentMgr(null).getAllSizesForProduct(customer.getID(), productID, languages, ABSDateUtils.fromLocalDateToLong(allocationDate));
		} catch (ServerArchipelException e1) {
			logger.error("", e1);
		}

		// When the product has no sizes, nothing is selected below it.
		if (sizes != null && !sizes.isEmpty()) {
			sizeID = sizes.get(0).getID();
		
			try {
				// Finishing methods depend on both product and size, so they are fetched only
				// after sizeID is set.
				fms = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFMsForProduct(customer.getID(), productID, sizeID, languages, ABSDateUtils.fromLocalDateToLong(allocationDate));
			} catch (ServerArchipelException e1) {
				logger.error("", e1);
			}
			if (fms != null && !fms.isEmpty()) {
				fmID = fms.get(0).getID();
			} else {
				fmID = -1;
			}
		} else {
			sizeID = -1;
			fmID = -1;
			// Clearing fms keeps the view from offering finishing methods left over from an
			// earlier size.
			fms = new ArrayList<>();
		}
	}

	/**
	 * Reloads only the finishing methods for the current productID and sizeID, leaving sizes
	 * untouched; if the load fails, the earlier fms list stays and its first entry is selected
	 * again.
	 */
	public void initFM() {
		try {
			fms = ProxyAppServer.getInstance().getGarmentMgr(null).getAllFMsForProduct(Utils.getCurrentCustomer().getID(), productID, sizeID, Utils.getWebLanguagesDTO(), ABSDateUtils.fromLocalDateToLong(allocationDate));
		} catch (ServerArchipelException e1) {
			logger.error("", e1);
		}

		if (fms != null && !fms.isEmpty()) {
			fmID = fms.get(0).getID();
		} else {
			fmID = -1;
		}
	}

	@Override
	public void initSearchModel(){}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public long getFmID() {
		return fmID;
	}

	public void setFmID(long fmID) {
		this.fmID = fmID;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public ArrayList<ProductSize> getSizes() {
		return sizes;
	}

	public void setSizes(ArrayList<ProductSize> sizes) {
		this.sizes = sizes;
	}

	public ArrayList<FinishingMethod> getFms() {
		return fms;
	}

	public void setFms(ArrayList<FinishingMethod> fms) {
		this.fms = fms;
	}

	@Override
	public String getExportFilename() {
		// The export filename and title return the same fixed text.
		return "AllocationTransactionDialog";
	}

	@Override
	public String getExportTitle() {
		return "AllocationTransactionDialog";
	}

	public LocalDate getAllocationDate() {
		return allocationDate;
	}

	public void setAllocationDate(LocalDate localDate) {
		this.allocationDate = localDate;
	}

	public ArrayList<Long> getProductIDs() {
		return productIDs;
	}

	public void setProductIDs(ArrayList<Long> productIDs) {
		this.productIDs = productIDs;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getSizeDesc() {
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	public String getFmDesc() {
		return fmDesc;
	}

	public void setFmDesc(String fmDesc) {
		this.fmDesc = fmDesc;
	}

	public ArrayList<AllocationTransaction> getAtList() {
		return atList;
	}

	public void setAtList(ArrayList<AllocationTransaction> atList) {
		this.atList = atList;
	}
}
