// Stand-in for outside code that can't be had: replaces the application server's web portal manager
// (obvatia.proxy.WebPortalMgr): log-in, web user sessions and events, passwords, reset mails (written
// into a mail outbox folder instead of being sent), two-factor codes (TOTP), target usages per budget
// unit. Answers from the in-memory DataStore; writes change it.
package obvatia.proxy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import dev.samstevens.totp.code.DefaultCodeGenerator;
import dev.samstevens.totp.code.DefaultCodeVerifier;
import dev.samstevens.totp.secret.DefaultSecretGenerator;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebEventType;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebMenuGroup;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.TargetUsagePerBudgetUnit;
import obvatia.bl.customer.TargetUsagePerBudgetUnitDTO;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.customer.WebUserResetPassword;
import obvatia.bl.garment.Wearer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.DataStore.CountDays;
import obvatia.proxy.DataStore.Invoice;
import obvatia.proxy.DataStore.ResetToken;
import obvatia.proxy.DataStore.SdlLine;
import obvatia.proxy.DataStore.WebEvent;
import obvatia.proxy.DataStore.WebUserAccess;
import obvatia.util.ABSCripto;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

public class WebPortalMgr extends AbstractMgr {

	private static final Logger logger = LogManager.getLogger();

	/** The end date the portal passes for "no end". */
	private static final long NO_END = -999L;

	WebPortalMgr(ProxyAppServer server) {
		super(server);
	}

	// ---- log-in and sessions

	/** The web user with that login name (any case) and password; null when either is wrong. */
	public WEBUser loginWebUser(String loginName, String password) {
		synchronized (store) {
			WEBUser user = findByLogin(loginName);
			if (user == null || password == null || !password.equals(user.getPassword())) {
				logger.info("Log-in refused for {}", loginName);
				return null;
			}
			return DataStore.copy(user);
		}
	}

	public WEBUser getWebUserByLoginName(String loginName) {
		synchronized (store) {
			return DataStore.copy(findByLogin(loginName));
		}
	}

	/** The web user of the wearer portal for the wearer's customer (the first wearer portal user when none has it). */
	public WEBUser getWearerPortalWebUser(Wearer wearer) {
		synchronized (store) {
			long customerId = wearer == null ? -1L : wearer.getCustomerId();
			WEBUser first = null;
			for (WEBUser u : store.webUsers) {
				if (u.isWearerPortal()) {
					WebUserAccess a = access(u.getID());
					if (a != null && a.customerIds.contains(customerId)) {
						return DataStore.copy(u);
					}
					if (first == null) {
						first = u;
					}
				}
			}
			return DataStore.copy(first);
		}
	}

	/** The active wearer with that e-mail address (any case) whose stored password (ABSCripto) is password; else null. */
	public Wearer loginWearer(String emailAddress, String password) {
		synchronized (store) {
			if (emailAddress == null || password == null) {
				return null;
			}
			for (Wearer w : store.wearers) {
				if (w.getEmailAddress() != null && w.getEmailAddress().trim().equalsIgnoreCase(emailAddress.trim())
						&& (w.getDateInactive() == null || w.getDateInactive().toLocalDate().isAfter(LocalDate.now()))) {
					String stored;
					try {
						stored = ABSCripto.decryptPassword(w.getPassword());
					} catch (IllegalArgumentException e) {
						logger.warn("Stored password of wearer {} can't be read", w.getID());
						return null;
					}
					return password.equals(stored) ? DataStore.copy(w) : null;
				}
			}
			return null;
		}
	}

	public ArrayList<Customer> getCustomersForWebUser(long webUserId) {
		synchronized (store) {
			ArrayList<Customer> result = new ArrayList<>();
			WebUserAccess a = access(webUserId);
			if (a != null) {
				for (Long id : a.customerIds) {
					Customer c = DataStore.find(store.customers, id);
					if (c != null) {
						result.add(DataStore.copy(c));
					}
				}
			}
			return result;
		}
	}

	/** The departments of the customer the web user may use, by number. */
	public ArrayList<Department> getDepartmentsForWebUser(long webUserId, long customerId) {
		synchronized (store) {
			ArrayList<Department> result = DataStore.copyAll(departmentsFor(webUserId, customerId));
			result.sort(Comparator.comparing(d -> d.getNumber() == null ? "" : d.getNumber()));
			return result;
		}
	}

	/** True when the web user may use all departments of the customer. */
	public boolean hasAllDepartments(long webUserId, long customerId) {
		synchronized (store) {
			WebUserAccess a = access(webUserId);
			return a == null || a.departmentIds.isEmpty();
		}
	}

	/** The menu groups with the dialogs the web user may open; groups left empty are left out. */
	public ArrayList<WebMenuGroup> getWebMenuGroups(long webUserId) {
		synchronized (store) {
			WebUserAccess a = access(webUserId);
			ArrayList<WebMenuGroup> result = new ArrayList<>();
			for (WebMenuGroup g : store.webMenuGroups) {
				WebMenuGroup copy = DataStore.copy(g);
				if (copy.getWebMenuDialogs() == null) {
					copy.setWebMenuDialogs(new ArrayList<>());
				}
				if (a != null && !a.dialogIds.isEmpty()) {
					copy.getWebMenuDialogs().removeIf((WebMenuDialog d) -> !a.dialogIds.contains(d.getID()));
				}
				if (!copy.getWebMenuDialogs().isEmpty()) {
					result.add(copy);
				}
			}
			return result;
		}
	}

	/** Opens a web user session (recorded as a LOGIN event) and returns its id. */
	public long createWebUserSession(long webUserId) {
		synchronized (store) {
			long sessionId = store.newId();
			createWebEvent(sessionId, webUserId, WebEventType.LOGIN, null);
			return sessionId;
		}
	}

	public void createWebEvent(long webUserSessionId, long webUserId, WebEventType type, String info) {
		synchronized (store) {
			WebEvent e = new WebEvent();
			e.id = store.newId();
			e.webUserSessionId = webUserSessionId;
			e.webUserId = webUserId;
			e.type = type;
			e.info = info;
			e.timestamp = Timestamp.valueOf(LocalDateTime.now());
			store.webEvents.add(e);
			logger.debug("Web event {} of web user {} in session {}: {}", type, webUserId, webUserSessionId, info);
		}
	}

	/** The recorded events of the web user, oldest first. */
	public ArrayList<WebEvent> getWebEvents(long webUserId) {
		synchronized (store) {
			ArrayList<WebEvent> result = new ArrayList<>();
			for (WebEvent e : store.webEvents) {
				if (e.webUserId == webUserId) {
					result.add(DataStore.copy(e));
				}
			}
			return result;
		}
	}

	// ---- passwords and reset mails

	/**
	 * 0 when the password is changed (and the change-at-next-login mark cleared); 1 when a non-empty
	 * old password is wrong; 2 when the new one breaks the plant's PASSWORDCOMPLEXITY or
	 * MINPASSWLENGTH (WEBUser.validatePassword). An empty old password (reset flow) is not checked.
	 */
	public int changeWebUserPassword(long webUserId, String oldPassword, String newPassword, boolean flag)
			throws ServerArchipelException {
		synchronized (store) {
			WEBUser user = webUser(webUserId);
			if (user == null) {
				throw new NoDataFoundException("", "No web user with id " + webUserId);
			}
			boolean reset = oldPassword == null || oldPassword.isEmpty();
			int complexity = server.getIntegerSettingValue(user.getPlant(), "PASSWORDCOMPLEXITY");
			int minLength = server.getIntegerSettingValue(user.getPlant(), "MINPASSWLENGTH");
			int check = user.validatePassword(reset ? user.getPassword() : oldPassword, newPassword, complexity,
					minLength, user.getLoginName(), false);
			if (check == 0) {
				user.setPassword(newPassword);
				user.setChangePasswordNextLogin(false);
				if (reset) {
					store.resetTokens.removeIf(t -> t.webUserId == webUserId);
				}
				logger.info("Password of web user {} changed", user.getLoginName());
			}
			return check;
		}
	}

	/**
	 * 1 when no web user has that login name and e-mail address; else the token is kept with its
	 * time and the mail with the link is written into the mail outbox folder: 0, or 2 when it
	 * can't be written.
	 */
	public int generateResetPasswordMail(String loginName, String emailAddress, String url, String token) {
		synchronized (store) {
			WEBUser user = findByLogin(loginName);
			if (user == null || emailAddress == null || user.getEmailAddress() == null
					|| !user.getEmailAddress().trim().equalsIgnoreCase(emailAddress.trim())) {
				return 1;
			}
			LocalDateTime now = LocalDateTime.now();
			String from = server.getSettingValue(user.getPlant(), "WEBPORTALEMAIL");
			if (from == null && user.getPlant() != null) {
				from = user.getPlant().getEMail();
			}
			String mail = "To: " + user.getEmailAddress().trim() + "\r\n"
					+ "From: " + (from != null ? from : "") + "\r\n"
					+ "Date: " + now.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.RFC_1123_DATE_TIME) + "\r\n"
					+ "Subject: Reset your web portal password\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n"
					+ "\r\n"
					+ "Hello " + user.getLoginName() + ",\r\n\r\n"
					+ "a new password was asked for your web portal account. Open this link within one day to choose it:\r\n\r\n"
					+ url + "\r\n\r\n"
					+ "If you did not ask for it, you can ignore this mail.\r\n";
			File outbox = server.getMailOutbox();
			File file = new File(outbox, "reset-password-" + user.getLoginName().replaceAll("[^A-Za-z0-9_-]", "_") + "-"
					+ now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + ".eml");
			try {
				Files.createDirectories(outbox.toPath());
				Files.writeString(file.toPath(), mail, StandardCharsets.UTF_8);
			} catch (IOException e) {
				logger.error("Reset mail for {} can't be written to {}", user.getLoginName(), outbox, e);
				return 2;
			}
			ResetToken t = new ResetToken();
			t.webUserId = user.getID();
			t.token = token;
			t.timestamp = Timestamp.valueOf(now);
			store.resetTokens.add(t);
			logger.info("Reset mail for {} written to {}", user.getLoginName(), file);
			return 0;
		}
	}

	// ---- two-factor authentication

	/** A new Base32 secret. */
	public String generateTwoFactorAuthSecret() {
		return new DefaultSecretGenerator().generate();
	}

	/** True when code is the TOTP code (30 s steps, one step either side) of the secret at the epoch second. */
	public boolean verifyTwoFactorCode(String secret, long epochSecond, Integer code) {
		if (secret == null || code == null || code < 0) {
			return false;
		}
		DefaultCodeVerifier verifier = new DefaultCodeVerifier(new DefaultCodeGenerator(), () -> epochSecond);
		return verifier.isValidCode(secret, String.format("%06d", code));
	}

	/** Stores the secret when the code is right for it at the epoch second; false otherwise. */
	public boolean saveTwoFactorAuthInfo(long webUserId, long epochSecond, String secret, Integer code)
			throws ServerArchipelException {
		synchronized (store) {
			WEBUser user = webUser(webUserId);
			if (user == null) {
				throw new NoDataFoundException("", "No web user with id " + webUserId);
			}
			if (!verifyTwoFactorCode(secret, epochSecond, code)) {
				return false;
			}
			user.setTwoFactorAuthSecret(secret);
			logger.info("Two-factor authentication switched on for {}", user.getLoginName());
			return true;
		}
	}

	public void disableTwoFactorAuth(long webUserId) throws ServerArchipelException {
		synchronized (store) {
			WEBUser user = webUser(webUserId);
			if (user == null) {
				throw new NoDataFoundException("", "No web user with id " + webUserId);
			}
			user.setTwoFactorAuthSecret(null);
			logger.info("Two-factor authentication switched off for {}", user.getLoginName());
		}
	}

	// ---- generic access

	/**
	 * The objects of the class that match the criteria. For WebUserResetPassword (the stored reset
	 * tokens, newest first) the fields are TOKEN and WEBUSER_LOGIN_NAME; other classes match their
	 * bean properties (any case, underscores ignored).
	 */
	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> type) throws ServerArchipelException {
		synchronized (store) {
			ArrayList<T> result = new ArrayList<>();
			if (type == WebUserResetPassword.class) {
				for (int i = store.resetTokens.size() - 1; i >= 0; i--) {
					ResetToken t = store.resetTokens.get(i);
					WEBUser user = webUser(t.webUserId);
					if (user == null) {
						continue;
					}
					WebUserResetPassword r = new WebUserResetPassword();
					copyFields(DataStore.copy(user), r, WEBUser.class);
					r.setToken(t.token);
					r.setTimestamp(t.timestamp);
					if (sc == null || sc.matches(field -> {
						switch (field) {
						case "TOKEN":
							return r.getToken();
						case "WEBUSER_LOGIN_NAME":
							return r.getLoginName() == null ? null : r.getLoginName().toUpperCase();
						default:
							return property(r, field);
						}
					})) {
						result.add((T) r);
					}
				}
				return result;
			}
			for (Object o : listOf(type)) {
				if (sc == null || sc.matches(field -> property(o, field))) {
					result.add((T) DataStore.copy(o));
				}
			}
			return result;
		}
	}

	/** The object of the class with the id. */
	@SuppressWarnings("unchecked")
	public <T> T genericLoad(long id, Class<T> type) throws ServerArchipelException {
		synchronized (store) {
			for (Object o : listOf(type)) {
				if (((PersistentObject) o).getID() == id) {
					return (T) DataStore.copy(o);
				}
			}
			throw new NoDataFoundException("", "No " + type.getSimpleName() + " with id " + id);
		}
	}

	// ---- days, dispensers, invoices

	/** The customer's stock count days. */
	public ArrayList<Day> getAllCountDaysForCustomer(long customerId) {
		synchronized (store) {
			ArrayList<Day> result = new ArrayList<>();
			for (CountDays c : store.countDays) {
				if (c.customerId == customerId) {
					for (Integer n : c.dayNumbers) {
						for (Day d : store.days) {
							if (d.getDayNumber() == n) {
								result.add(DataStore.copy(d));
							}
						}
					}
				}
			}
			return result;
		}
	}

	public boolean isUseDispenserObligated(long customerId) {
		synchronized (store) {
			return store.dispenserObligatedCustomerIds.contains(customerId);
		}
	}

	/** The invoices that belong to the consolidated invoice. */
	public ArrayList<InvoiceHeader> getChildrenForConsolidatedInvoicesForWeb(long parentInvoiceId) {
		synchronized (store) {
			ArrayList<InvoiceHeader> result = new ArrayList<>();
			for (Invoice i : store.invoices) {
				if (i.parentInvoiceId == parentInvoiceId && i.id != parentInvoiceId) {
					result.add(BillingMgr.header(i));
				}
			}
			return result;
		}
	}

	/** The PDF template of the invoice; null when it has none. */
	public String getPDFTemplatePath(long invoiceId) {
		synchronized (store) {
			for (Invoice i : store.invoices) {
				if (i.id == invoiceId) {
					return i.pdfTemplatePath;
				}
			}
			return null;
		}
	}

	// ---- target usage per budget unit

	/**
	 * The stored target usages of the budget unit whose period overlaps the dates (yyyyMMdd longs;
	 * end -999 = no end), restricted by department, product, size and finishing method unless -1.
	 * For a department (by department), products of the customer's service delivery list without a
	 * row come as blank rows (id 0, no target usage); for a product, size and finishing method (by
	 * product), the web user's departments without a row do.
	 */
	public ArrayList<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long startDate, long endDate,
			long departmentId, long budgetUnitId, long languageId, long plantLanguageId, long productId, long sizeId,
			long finishingMethodId, long webUserId, long customerId, boolean showLong) {
		synchronized (store) {
			LocalDate from = ABSDateUtils.toLocalDate(startDate);
			LocalDate to = endDate == NO_END ? null : ABSDateUtils.toLocalDate(endDate);
			ArrayList<TargetUsagePerBudgetUnitDTO> result = new ArrayList<>();
			for (TargetUsagePerBudgetUnit t : store.targetUsages) {
				if (t.getBudgetUnitId() != budgetUnitId
						|| (departmentId != -1L && t.getDepartmentId() != departmentId)
						|| (productId != -1L && t.getProductId() != productId)
						|| (sizeId != -1L && t.getSizeDefinitionId() != sizeId)
						|| (finishingMethodId != -1L && t.getFinishingMethodId() != finishingMethodId)
						|| !overlaps(t.getStartDate(), t.getEndDate(), from, to)) {
					continue;
				}
				Department d = DataStore.find(store.departments, t.getDepartmentId());
				if (customerId > 0 && (d == null || d.getCustomerId() != customerId
						|| (webUserId > 0 && !mayUseDepartment(webUserId, d, customerId)))) {
					continue;
				}
				result.add(dto(t.getID(), budgetUnitId, t.getDepartmentId(), t.getProductId(), t.getSizeDefinitionId(),
						t.getFinishingMethodId(), t.getTargetUsage(), t.getStartDate(), t.getEndDate(), showLong));
			}
			Date blankStart = Date.valueOf(from != null ? from : LocalDate.now());
			if (customerId > 0 && departmentId != -1L) {
				Set<List<Long>> combinations = new LinkedHashSet<>();
				for (SdlLine l : store.sdlLines) {
					if (l.customerId == customerId && overlaps(l.startDate, l.endDate, from, to)
							&& (productId == -1L || l.productId == productId) && (sizeId == -1L || l.sizeId == sizeId)
							&& (finishingMethodId == -1L || l.finishingMethodId == finishingMethodId)) {
						combinations.add(List.of(l.productId, l.sizeId, l.finishingMethodId));
					}
				}
				for (List<Long> c : combinations) {
					if (result.stream().noneMatch(r -> r.getProduct().getID() == c.get(0)
							&& r.getSizeDefinition().getID() == c.get(1) && r.getFinishingMethod().getID() == c.get(2))) {
						result.add(dto(0L, budgetUnitId, departmentId, c.get(0), c.get(1), c.get(2), null, blankStart, null,
								showLong));
					}
				}
			} else if (customerId > 0 && productId != -1L && sizeId != -1L && finishingMethodId != -1L) {
				for (Department d : departmentsFor(webUserId > 0 ? webUserId : -1L, customerId)) {
					if (result.stream().noneMatch(r -> r.getDepartment().getID() == d.getID())) {
						result.add(dto(0L, budgetUnitId, d.getID(), productId, sizeId, finishingMethodId, null, blankStart,
								null, showLong));
					}
				}
			}
			result.sort(Comparator.comparing((TargetUsagePerBudgetUnitDTO r) -> r.getDepartment().getNumber(),
					Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(r -> r.getProduct().getCode(), Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(r -> r.getSizeDefinition().getCode(), Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(r -> r.getFinishingMethod().getCode(), Comparator.nullsFirst(Comparator.naturalOrder()))
					.thenComparing(TargetUsagePerBudgetUnitDTO::getStartDate, Comparator.nullsFirst(Comparator.naturalOrder())));
			return result;
		}
	}

	/** The stored rows only (no blank rows), for any customer and web user. */
	public ArrayList<TargetUsagePerBudgetUnitDTO> getTargetUsagePerBudgetUnit(long startDate, long endDate,
			long departmentId, long budgetUnitId, long languageId, long plantLanguageId, long productId, long sizeId,
			long finishingMethodId) {
		return getTargetUsagePerBudgetUnit(startDate, endDate, departmentId, budgetUnitId, languageId, plantLanguageId,
				productId, sizeId, finishingMethodId, -1L, -1L, false);
	}

	/**
	 * Stores the rows: a row with an id changes the stored one, a new row (id 0) with a target usage
	 * is added; an end left empty is stored as the max date.
	 */
	public void updateTargetUsagesPerBudgetUnit(List<TargetUsagePerBudgetUnitDTO> rows) throws ServerArchipelException {
		synchronized (store) {
			for (TargetUsagePerBudgetUnitDTO r : rows) {
				if (r.getDepartment() == null || r.getProduct() == null || r.getSizeDefinition() == null
						|| r.getFinishingMethod() == null || r.getStartDate() == null) {
					throw new ServerArchipelException("Target usage row without department, product, size, finishing method or start");
				}
				TargetUsagePerBudgetUnit t = r.getID() > 0 ? DataStore.find(store.targetUsages, r.getID()) : null;
				if (t == null) {
					if (r.getTargetUsage() == null) {
						continue;
					}
					t = new TargetUsagePerBudgetUnit();
					t.setID(store.newId());
					store.targetUsages.add(t);
				}
				t.setBudgetUnitId(r.getBudgetUnitId());
				t.setDepartmentId(r.getDepartment().getID());
				t.setProductId(r.getProduct().getID());
				t.setSizeDefinitionId(r.getSizeDefinition().getID());
				t.setFinishingMethodId(r.getFinishingMethod().getID());
				t.setTargetUsage(r.getTargetUsage());
				t.setStartDate(new Date(r.getStartDate().getTime()));
				t.setEndDate(r.getEndDate() != null ? new Date(r.getEndDate().getTime()) : ABSDateUtils.getABSMaxDate());
			}
			logger.info("{} target usage rows stored", rows.size());
		}
	}

	private TargetUsagePerBudgetUnitDTO dto(long id, long budgetUnitId, long departmentId, long productId, long sizeId,
			long finishingMethodId, Double targetUsage, Date start, Date end, boolean showLong) {
		TargetUsagePerBudgetUnitDTO dto = new TargetUsagePerBudgetUnitDTO();
		dto.setID(id);
		dto.setBudgetUnitId(budgetUnitId);
		dto.setDepartment(DataStore.copy(DataStore.find(store.departments, departmentId)));
		dto.setProduct(forDisplay(DataStore.find(store.products, productId), showLong));
		dto.setSizeDefinition(forDisplay(DataStore.find(store.sizes, sizeId), showLong));
		dto.setFinishingMethod(forDisplay(DataStore.find(store.finishingMethods, finishingMethodId), showLong));
		dto.setTargetUsage(targetUsage);
		dto.setStartDate(start == null ? null : new Date(start.getTime()));
		dto.setEndDate(end == null ? null : new Date(end.getTime()));
		return dto;
	}

	// ---- helpers

	private WEBUser findByLogin(String loginName) {
		if (loginName == null) {
			return null;
		}
		for (WEBUser u : store.webUsers) {
			if (u.getLoginName() != null && u.getLoginName().equalsIgnoreCase(loginName.trim())) {
				return u;
			}
		}
		return null;
	}

	private List<?> listOf(Class<?> type) throws ServerArchipelException {
		if (type == WEBUser.class) {
			return store.webUsers;
		} else if (type == Customer.class) {
			return store.customers;
		} else if (type == Department.class) {
			return store.departments;
		} else if (type == Wearer.class) {
			return store.wearers;
		} else if (type == Language.class) {
			return store.languages;
		} else if (type == Product.class) {
			return store.products;
		} else if (type == ProductSize.class) {
			return store.sizes;
		} else if (type == FinishingMethod.class) {
			return store.finishingMethods;
		} else if (type == TargetUsagePerBudgetUnit.class) {
			return store.targetUsages;
		} else if (type == obvatia.bl.customer.CostCenter.class) {
			return store.costCenters;
		} else if (type == obvatia.bl.customer.DistributionPoint.class) {
			return store.distributionPoints;
		} else if (type == obvatia.bl.product.Activity.class) {
			return store.activities;
		} else if (type == obvatia.bl.product.ProductGroup.class) {
			return store.productGroups;
		}
		throw new ServerArchipelException("No stored objects of " + type.getName());
	}

	/** The value of the bean property named field (any case, underscores ignored); null when there is none. */
	static Object property(Object bean, String field) {
		String name = field.replace("_", "");
		for (Method m : bean.getClass().getMethods()) {
			if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers())
					&& (m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name))) {
				try {
					return m.invoke(bean);
				} catch (ReflectiveOperationException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** Copies the fields that type and its superclasses declare from one object to another. */
	private static void copyFields(Object from, Object to, Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(to, f.get(from));
				} catch (ReflectiveOperationException | RuntimeException e) {
					throw new IllegalStateException("Can't copy field " + f.getName(), e);
				}
			}
		}
	}
}
