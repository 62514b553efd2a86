/*
 * Covers three groups of bean rules for user MULTI of customer 1. The first is the uses types
 * LockerUtility offers and selects for a customer's setup. The second is how WearerDetailsForm
 * shows an open inactive date. The third is how ProductForm picks a product, size and finishing
 * method valid on the allocation date. customer builds a Customer with only the flags these rules
 * need, uses joins the offered values, and defaults gives the chosen type plus "+" or "-".
 */
package obvatia.webportal.model.garment;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.sql.Date;
import java.time.LocalDate;
import java.util.*;

import org.junit.jupiter.api.*;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLockerManagement;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.*;
import obvatia.proxy.DataStore;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.costinfo.ProductForm;
import obvatia.webportal.util.LockerUtility;

/** Wearer uses types (LockerUtility), wearer dates, the product / size / finishing method choice. */
class WearerAndProductBeansTest {

	private FacesMock faces;

	@BeforeEach
	void setUp() {
		FacesMock.connectServer();
		faces = new FacesMock();
		faces.logOn("MULTI", 1);
	}

	@AfterEach
	void tearDown() {
		faces.release();
	}

	private static Customer customer(boolean locker, int type, boolean dispenser, boolean lockerObligated) {
		Customer c = new Customer();
		// ID 1 matches the customer ID added later to the store's set of customers obliged to use
		// dispensers.
		c.setID(1);
		c.setLockerManagement(locker);
		c.setMainCustomerType(type);
		c.setUsesGarmentDispenser(dispenser);
		// A CustomerLockerManagement is set first so the obligation flag has an object to be
		// written to.
		c.setCustomerLockerManagement(new CustomerLockerManagement());
		c.getCustomerLockerManagement().setUseLockerObligated(lockerObligated);
		return c;
	}

	private static String uses(Customer c, WearerForm f) {
		// Each item value is a String; for example four items give "1234".
		return LockerUtility.fillUsesTypeCombo(c, f).stream().map(i -> (String) i.getValue()).collect(joining());
	}

	/** The default uses type, then + when the deliver garments button shows. */
	private static String defaults(Customer c, WearerForm f) {
		LockerUtility.setSelectedUsesType(c, f);
		// For example "2+" means uses type 2 with the deliver garments button visible, and "1-"
		// means type 1 with it hidden.
		return f.getUsesType() + (f.isDeliverGarmentsVisible() ? "+" : "-");
	}

	@Test
	void lockerUsesFollowTheCustomerSetup() throws Exception {
		WearerForm f = new WearerForm();
		f.setCurrentWearer(new WearerEmployment());
		f.getCurrentWearer().setWearer(new Wearer());
		// A wearer ID of 1 is treated as a saved wearer; setting it to 0 later stands for an
		// unsaved one.
		f.getCurrentWearer().getWearer().setID(1);
		assertEquals("12", uses(customer(false, 1, false, false), f));
		assertEquals("24", uses(customer(true, 3, false, false), f));
		// With action mode 1 and a dispenser customer, all four uses types are offered.
		f.setActionMode(1);
		assertEquals("1234", uses(customer(true, 3, true, false), f));
		f.getCurrentWearer().setMainCustDeliveryPoint(new DeliveryPoint());
		f.getCurrentWearer().setExternalLocker(new Locker());
		// Once the employment has a delivery point and an external locker, type 1 is no longer
		// offered.
		assertEquals("234", uses(customer(true, 3, true, false), f));

		assertEquals("2+", defaults(customer(false, 1, false, false), f));
		assertEquals("3+", defaults(customer(false, 1, true, false), f));
		assertEquals("1-", defaults(customer(true, 1, true, true), f));
		assertEquals("4+", defaults(customer(true, 3, false, false), f));
		// the customer obliges dispensers: hidden while saved wearer 1 has none
		Method getStore = ProxyAppServer.class.getDeclaredMethod("getStore");
		getStore.setAccessible(true);
		DataStore store = (DataStore) getStore.invoke(ProxyAppServer.getInstance());
		store.dispenserObligatedCustomerIds.add(1L);
		assertEquals("3-", defaults(customer(true, 1, true, false), f));
		WearerEmployment withDispenser = new WearerEmployment();
		withDispenser.setGarmentDispenser(new GarmentDispenser());
		// The first stored wearer now has an employment with a dispenser, so the button shows
		// again.
		store.wearers.get(0).setWearerEmployments(new ArrayList<>(List.of(withDispenser)));
		assertEquals("3+", defaults(customer(true, 1, true, false), f));
		// ID 0 marks an unsaved wearer, for which the button shows even with no employments.
		f.getCurrentWearer().getWearer().setID(0);
		store.wearers.get(0).setWearerEmployments(new ArrayList<>());
		assertEquals("3+", defaults(customer(true, 1, true, false), f), "unsaved wearer");
	}

	@Test
	void wearerDetailsDates() {
		WearerDetailsForm d = new WearerDetailsForm();
		// With no wearer set, the inactive date shown is today.
		assertEquals(LocalDate.now(), d.getDateInactive());
		Wearer w = new Wearer();
		w.setDateActive(Date.valueOf("2025-01-01"));
		d.setWearer(w);
		// A null date and the ABS maximum date are both treated as open. Either way the edit value
		// is today and the view-mode value is null.
		for (Date open : new Date[] { null, ABSDateUtils.getABSMaxDate() }) {
			w.setDateInactive(open);
			assertEquals(LocalDate.now(), d.getDateInactive());
			assertNull(d.getDateInactiveForViewMode());
		}
		d.setDateInactive(LocalDate.of(2026, 3, 31));
		assertEquals(LocalDate.of(2026, 3, 31), d.getDateInactive());
		assertEquals(LocalDate.of(2026, 3, 31), d.getDateInactiveForViewMode());
		// The earliest quit date equals the wearer's active date, 2025-01-01.
		assertEquals(LocalDate.of(2025, 1, 1), d.getMinQuitDate());
	}

	private static String chosen(ProductForm p) {
		// Joins the product, size and finishing method IDs, where -1 means none is chosen, as in
		// "3 -1 -1".
		return p.getProductID() + " " + p.getSizeID() + " " + p.getFmID();
	}

	@Test
	void productSizeAndFinishingDefaultToTheFirstValidOnTheDate() {
		ProductForm p = new ProductForm();
		p.postConstruct();
		// The allocation date is set after postConstruct and before initProductDetails, which
		// chooses the defaults for that date.
		p.setAllocationDate(LocalDate.of(2026, 12, 1));
		p.initProductDetails();
		assertEquals("1 3 1", chosen(p));
		p.setProductID(3);
		p.initSize();
		// Size 2 is chosen because, as the message states, size S of product 3 ended in June.
		assertEquals("3 2 2", chosen(p), "size S of product 3 ended in June");
		p.setAllocationDate(LocalDate.of(2025, 6, 1));
		p.initSize();
		assertEquals("3 -1 -1", chosen(p), "no size of product 3 before 2026");
		p.setAllocationDate(LocalDate.of(2026, 3, 1));
		p.initSize();
		// On 2026-03-01 product 3 has two valid sizes.
		assertEquals(2, p.getSizes().size());
		// With only product 2 in the product ID list, initProductDetails chooses product 2.
		p.setProductIDs(new ArrayList<>(List.of(2L)));
		p.initProductDetails();
		assertEquals("2 3 1", chosen(p));
	}
}
