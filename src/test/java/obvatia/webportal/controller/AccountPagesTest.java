/*
 * Drives the account controllers against a proxy application server. The server is fed from a
 * temporary copy of the seed data, and results are checked through the faces mock, the mail outbox
 * folder and fresh logins on the portal manager. setUp writes the extended data file and connects
 * before each test, and tearDown releases the faces context and disconnects, so every test starts
 * from the same data. Helpers build each controller with its form bean and run its action.
 * assertMessage matches the resource text of a key and then empties the message queue, so each
 * later check sees only the messages raised after it.
 */
package obvatia.webportal.controller;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import dev.samstevens.totp.code.DefaultCodeGenerator;
import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.proxy.WebPortalMgr;
import obvatia.webportal.FacesMock;
import obvatia.webportal.model.ChangePasswordBean;
import obvatia.webportal.model.ForgotPasswordBean;
import obvatia.webportal.model.ResetPasswordBean;
import obvatia.webportal.model.ServletInitParams;
import obvatia.webportal.util.Utils;

/** The account pages: forgot/reset password, change password, change e-mail, two-factor authentication. */
class AccountPagesTest {

	/**
	 * The password the seed users log on with; tests that change a password check that the new one
	 * works and, where it matters, that this one no longer does.
	 */
	private static final String PW = "Welcome1!";
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), the age limit the reset tokens
	 * are placed around.
	 */
	private static final long DAY = 86_400_000L;
	private FacesMock faces;
	private WebPortalMgr mgr;
	/**
	 * Folder the server writes reset mails into; forgot() decides whether a mail was sent by
	 * listing it.
	 */
	private File outbox;

	/** The seed data plus two reset tokens of SINGLE, one a minute short of a day old, one a minute past. */
	@BeforeEach
	void setUp() throws Exception {
		ObjectMapper om = new ObjectMapper();
		ObjectNode data = (ObjectNode) om.readTree(getClass().getResourceAsStream("/appserver-data.json"));
		// Taken once so both tokens are aged from the same instant: FRESH is now − 86,400,000 +
		// 60,000 ms (23 h 59 min old), STALE is now − 86,460,000 ms (24 h 1 min); the minute of
		// margin keeps the outcome fixed while the test runs.
		long now = System.currentTimeMillis();
		data.putArray("resetTokens").add(om.createObjectNode().put("webUserId", 2).put("token", "FRESH").put("timestamp", now - DAY + 60_000))
				.add(om.createObjectNode().put("webUserId", 2).put("token", "STALE").put("timestamp", now - DAY - 60_000));
		// A fresh temporary folder per test, so password and address changes never touch the seed
		// resource or another test.
		File dir = Files.createTempDirectory("account").toFile();
		File file = new File(dir, "data.json");
		om.writeValue(file, data);
		outbox = new File(dir, "outbox");
		// The outbox folder is not created here; until a mail is written, outbox.list() returns
		// null and forgot() reports no mail.
		ProxyAppServer.connect(Map.of("dataFile", file.getPath(), "mailOutbox", outbox.getPath()));
		mgr = ProxyAppServer.getInstance().getWebPortalMgr(null);
		faces = new FacesMock();
	}

	@AfterEach
	void tearDown() {
		faces.release();
		ProxyAppServer.disconnect();
	}

	/**
	 * Empty varargs are passed as null rather than an empty array, so keys without placeholders
	 * are looked up without arguments; the summary is the text the controllers put into their
	 * messages.
	 */
	private String text(String key, Object... args) {
		return Utils.getMessageFromResourceFile(key, args.length == 0 ? null : args).getSummary();
	}

	/**
	 * A substring check on the joined message texts, so other messages may sit beside the expected
	 * one; clearing afterwards keeps a stale match from passing the next assertion.
	 */
	private void assertMessage(String key, Object... args) {
		assertTrue(faces.messageTexts().contains(text(key, args)), faces.messageTexts());
		faces.messages.clear();
	}

	/**
	 * Submits login and address exactly as typed, so trimming and case handling are left to the
	 * controller; true means at least one mail file exists, and a null listing counts as none.
	 */
	private boolean forgot(String login, String email) {
		ForgotPasswordBean bean = new ForgotPasswordBean();
		bean.setLogin(login);
		bean.setEmail(email);
		ForgotPasswordController c = new ForgotPasswordController();
		c.setForgotPasswordBean(bean);
		// The servlet path of the page the action runs from.
		faces.servletPath = "/forgotpassword.xhtml";
		c.forgotPasswordAction();
		String[] mails = outbox.list();
		return mails != null && mails.length > 0;
	}

	/** The reset page built for the token (null: no token in the link). */
	private ResetPasswordController resetPage(String token) throws Exception {
		// A null token models a link without the parameter.
		faces.params.put(ResetPasswordController.RESET_PWD_TOKEN_NAME, token);
		ResetPasswordController c = new ResetPasswordController();
		c.setForm(new ResetPasswordBean());
		c.setChangePasswordController(new ForceChangePasswordController());
		// The lifecycle method is invoked by reflection because nothing else calls it here; it
		// reads the token and marks the form valid or not.
		Method built = ResetPasswordController.class.getDeclaredMethod("postConstruct");
		built.setAccessible(true);
		built.invoke(c);
		return c;
	}

	/**
	 * Fills all three form fields on the same controller, so one reset page can be submitted
	 * several times with different input.
	 */
	private void reset(ResetPasswordController c, String user, String pw, String retype) {
		c.getForm().setUserName(user);
		c.getForm().setPassword(pw);
		c.getForm().setRetypePassword(retype);
		c.resetPasswordAction();
	}

	@Test
	void forgottenPasswordIsResetThroughTheMailedLink() throws Exception {
		// the link points at the configured portal, not at the host the request names
		ServletInitParams.getInstance().setPortalUrl("https://portal.example.com");
		// Login with a trailing space and address with a leading space and other case still match
		// SINGLE; the success message quotes the address trimmed but with its typed case.
		assertTrue(forgot("single ", " Single@Example.com"));
		assertMessage("message.resetpassword.success", "Single@Example.com");
		String mail = Files.readString(outbox.listFiles()[0].toPath());
		// (?s) lets .* cross line breaks and \w+ captures the token after the link; without such a
		// link replaceAll returns the whole mail, and the validity check below fails.
		String token = mail.replaceAll("(?s).*https://portal\\.example\\.com/resetpassword\\.xhtml\\?resetpwdtoken=(\\w+).*", "$1");
		ResetPasswordController c = resetPage(token);
		assertTrue(c.getForm().isValidToken(), faces.messageTexts());
		// The lower-case login name is accepted for the upper-case user.
		reset(c, "single", "Newpass1x", "Newpass1x");
		assertEquals("/login.xhtml", faces.redirect);
		assertMessage("message.resetpassword.changesuccess");
		// The new password logs on and the old one is refused, so the change was stored, not only
		// reported.
		assertNotNull(mgr.loginWebUser("SINGLE", "Newpass1x"));
		assertNull(mgr.loginWebUser("SINGLE", PW));
	}

	@Test
	void forgotPasswordNeedsAValidAddressOfThatUser() {
		// An address without @ is refused, and so is a valid address of another user; the message
		// quotes the login upper-cased.
		assertFalse(forgot("single", "single.example.com"));
		assertMessage("error.forgotpassword.invalidemail", "SINGLE", "single.example.com");
		assertFalse(forgot("multi", "single@example.com"));
		assertMessage("error.forgotpassword.invalidemail", "MULTI", "single@example.com");
	}

	@Test
	void resetLinkIsValidForOneDayAndForItsOwnUser() throws Exception {
		// A missing token and an unknown one give the same message.
		assertFalse(resetPage(null).getForm().isValidToken());
		assertMessage("message.resetpassword.invalidTokenFound");
		assertFalse(resetPage("UNKNOWN").getForm().isValidToken());
		assertMessage("message.resetpassword.invalidTokenFound");
		ResetPasswordController stale = resetPage("STALE");
		assertFalse(stale.getForm().isValidToken());
		assertMessage("message.resetpassword.tokenExpired");
		// Submitting on the expired page repeats the expiry message and changes nothing.
		reset(stale, "single", "Newpass1x", "Newpass1x");
		assertMessage("message.resetpassword.tokenExpired");

		ResetPasswordController fresh = resetPage("FRESH");
		assertTrue(fresh.getForm().isValidToken());
		// A valid token used with another user's name is treated as an invalid token.
		reset(fresh, "multi", "Newpass1x", "Newpass1x");
		assertMessage("message.resetpassword.invalidTokenFound");
		// A password of one space counts as empty.
		reset(fresh, "single", " ", " ");
		assertMessage("app.resetpassword.pwd.required");
		reset(fresh, "single", "Newpass1x", "Newpass1y");
		assertMessage("message.resetpassword.passwordsDontMatch");
		// None of the refused submissions redirected, and both users still log on with the old
		// password.
		assertNull(faces.redirect);
		assertNotNull(mgr.loginWebUser("SINGLE", PW));
		assertNotNull(mgr.loginWebUser("MULTI", PW));
	}

	/**
	 * A new form for each call, so fields from an earlier attempt never carry over; returns the
	 * navigation outcome, or null when refused.
	 */
	private String changePassword(ChangePasswordController c, String old, String pw, String retype) {
		ChangePasswordBean form = new ChangePasswordBean();
		form.setOldPassword(old);
		form.setNewPassword(pw);
		form.setRetypePassword(retype);
		c.setForm(form);
		c.setLoginController(new LoginController());
		return c.changePasswordAction();
	}

	@Test
	void passwordChangeLogsOffAndTheNewPasswordLogsOn() {
		faces.logOn("SINGLE", 1);
		// Success logs off: the session is invalidated and the user is sent to the login page.
		assertEquals("/login?faces-redirect=true", changePassword(new ChangePasswordController(), PW, "Newpass1x", "Newpass1x"));
		assertTrue(faces.invalidated);
		assertMessage("message.changepassword.success");
		assertNotNull(mgr.loginWebUser("SINGLE", "Newpass1x"));
	}

	@Test
	void forcedChangeClearsTheMark() {
		faces.logOn("CHANGEPW", 1);
		assertNotNull(changePassword(new ForceChangePasswordController(), PW, "Newpass1x", "Newpass1x"));
		// The change-password-next-login mark of CHANGEPW is cleared once the forced change
		// succeeds.
		assertFalse(mgr.loginWebUser("CHANGEPW", "Newpass1x").isChangePasswordNextLogin());
	}

	@Test
	void passwordRulesShowTheirMessages() {
		faces.logOn("SINGLE", 1);
		ChangePasswordController c = new ChangePasswordController();
		assertNull(changePassword(c, "Wrong1xx", "Newpass1x", "Newpass1x"));
		assertMessage("error.changepassword.notcorrect");
		// A new password that differs from the old one only in case is refused as the same
		// password.
		assertNull(changePassword(c, PW, PW.toLowerCase(), PW.toLowerCase()));
		assertMessage("error.changepassword.samepassword");
		assertNull(changePassword(c, PW, "Newpass1x", "Newpass1y"));
		assertMessage("error.changepassword.notmatch");
		// The complexity error is three resource texts joined by single spaces and shown as one
		// message.
		String complexity = Utils.translate("error.changepassword.complexity20") + " "
				+ Utils.translate("error.changepassword.complexity21") + " " + Utils.translate("error.changepassword.complexity22");
		assertNull(changePassword(c, PW, "newpassword", "newpassword"));
		assertTrue(faces.messageTexts().contains(complexity), faces.messageTexts());
		// None of the refusals logged the user off or changed the stored password.
		assertFalse(faces.invalidated);
		assertNotNull(mgr.loginWebUser("SINGLE", PW));

		// a change that the application server fails is no success
		Utils.getCurrentWebUser().setID(99);
		// Even a password passing every check gives a null outcome and keeps the session when the
		// server side fails.
		assertNull(changePassword(c, PW, "Newpass1x!", "Newpass1x!"));
		assertFalse(faces.invalidated);
	}

	/**
	 * Builds the wearer-portal session the controllers read: the shared wearer-portal web user,
	 * the wearer flag, and the wearer with its id.
	 */
	private void logOnWearer() {
		Wearer wearer = mgr.loginWearer("anna.berg@example.com", PW);
		faces.session.put("webuser", mgr.getWearerPortalWebUser(wearer));
		faces.session.put("KEY_ISWEARERPORTAL", Boolean.TRUE);
		faces.session.put("wearer", wearer);
		faces.session.put("wearer_id", wearer.getID());
	}

	@Test
	void wearerPasswordIsCheckedAndStoredOnTheWearer() {
		logOnWearer();
		assertNull(changePassword(new ChangePasswordController(), "Wrong1xx", "Newpass1x", "Newpass1x"));
		assertMessage("error.changepassword.notcorrect");
		// For wearers the old password is compared with its case, so the lower-cased one counts as
		// wrong.
		assertNull(changePassword(new ChangePasswordController(), PW.toLowerCase(), "Newpass1x", "Newpass1x"));
		assertMessage("error.changepassword.notcorrect");
		assertNotNull(changePassword(new ChangePasswordController(), PW, "Newpass1x", "Newpass1x"));
		assertNotNull(mgr.loginWearer("anna.berg@example.com", "Newpass1x"));
		// The change goes to the wearer only; the shared wearer-portal web user keeps its
		// password.
		assertNotNull(mgr.loginWebUser("WEARERPORTAL", PW));
	}

	/**
	 * The controller reads both addresses from request parameters under their form ids, not from a
	 * bean; the flag chooses the wearer or the web-user action.
	 */
	private String changeEmail(String email, String retype, boolean wearer) {
		faces.params.put("loginForm:newEmailAddress", email);
		faces.params.put("loginForm:retypeEmailAddress", retype);
		ChangeEmailController c = new ChangeEmailController();
		return wearer ? c.wearersChangeEmailAction() : c.changeEmailAction();
	}

	@Test
	void emailChangeIsStored() {
		faces.logOn("SINGLE", 1);
		// Surrounding spaces and a case difference in the retyped address are accepted, and the
		// address is stored trimmed and in lower case.
		assertEquals("/dashboard?faces-redirect=true", changeEmail(" new@example.com", "NEW@example.com ", false));
		assertEquals("new@example.com", mgr.getWebUserByLoginName("SINGLE").getEmailAddress());
		logOnWearer();
		assertNotNull(changeEmail("anna@example.com", "anna@example.com", true));
		assertNotNull(mgr.loginWearer("anna@example.com", PW));
		// both confirmations are kept across their redirects
		verify(faces.external.getFlash(), times(2)).setKeepMessages(true);
	}

	@Test
	void emailChecksShowTheirMessages() {
		faces.logOn("SINGLE", 1);
		// The same three refusals run first for the web user, then with the wearer session added
		// on top of it.
		for (boolean wearer : new boolean[] { false, true }) {
			if (wearer) {
				logOnWearer();
			}
			String old = wearer ? "anna.berg@example.com" : "single@example.com";
			assertNull(changeEmail("new@", "new@", wearer));
			assertMessage("error.emailValidator.emailAddress.invalid");
			assertNull(changeEmail("new@example.com", "other@example.com", wearer));
			assertMessage("error.changeemail.notmatch");
			// The current address in upper case counts as unchanged.
			assertNull(changeEmail(old.toUpperCase(), old, wearer));
			assertMessage("error.changeemail.shouldnotsame");
		}
		// After all refusals both stored addresses are unchanged.
		assertEquals("single@example.com", mgr.getWebUserByLoginName("SINGLE").getEmailAddress());
		assertNotNull(mgr.loginWearer("anna.berg@example.com", PW));
	}

	private TwoFactorAuthController twoFactorPage() {
		// The QR template arrives Base64-encoded in an init parameter, with [webuser] and [secret]
		// replaced when the URL is built.
		faces.initParams.put("qrProvider", Base64.getEncoder().encodeToString("otpauth://totp/P:[webuser]?secret=[secret]".getBytes()));
		TwoFactorAuthController c = new TwoFactorAuthController();
		c.postConstruct();
		// Toggles the status: a user without a secret starts activation with a new secret, while a
		// user who has one is switched off, as the second page in the next test shows.
		c.changeTwoFactorAuthStatus();
		return c;
	}

	@Test
	void twoFactorIsSwitchedOnWithACodeAndOff() throws Exception {
		faces.logOn("SINGLE", 1);
		TwoFactorAuthController c = twoFactorPage();
		c.enableTwoFactorAuth(); // started again in the same view: a new secret in the code
		assertTrue(c.isStartedActivation());
		assertEquals("otpauth://totp/P:SINGLE?secret=" + c.getSecret(), c.getQrURL());
		// The code for the current 30-second step of the secret, turned into an Integer as the
		// page field holds it.
		c.setConfirmationDigits(Integer.valueOf(new DefaultCodeGenerator().generate(c.getSecret(), System.currentTimeMillis() / 30000)));
		assertEquals("/dashboard?faces-redirect=true", c.saveTwoFactorAuthInfo());
		assertEquals(c.getSecret(), mgr.getWebUserByLoginName("SINGLE").getTwoFactorAuthSecret());

		TwoFactorAuthController off = twoFactorPage();
		assertFalse(off.isUserHasTwoFactorAuth());
		assertNull(mgr.getWebUserByLoginName("SINGLE").getTwoFactorAuthSecret());
	}

	@Test
	void wrongTwoFactorCodeIsRefused() throws Exception {
		faces.logOn("SINGLE", 1);
		TwoFactorAuthController c = twoFactorPage();
		int right = Integer.parseInt(new DefaultCodeGenerator().generate(c.getSecret(), System.currentTimeMillis() / 30000));
		// Adding half a million modulo a million always changes a six-digit code: 123456 becomes
		// 623456 and 700000 becomes 200000.
		c.setConfirmationDigits((right + 500_000) % 1_000_000);
		assertNull(c.saveTwoFactorAuthInfo());
		assertMessage("invalidTwoFactorAuthCode");
		// A refused code also empties the entered digits and stores no secret.
		assertNull(c.getConfirmationDigits());
		assertNull(mgr.getWebUserByLoginName("SINGLE").getTwoFactorAuthSecret());
	}
}
