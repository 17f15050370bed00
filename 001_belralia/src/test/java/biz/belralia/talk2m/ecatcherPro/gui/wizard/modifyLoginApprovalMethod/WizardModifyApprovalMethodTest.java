package biz.belralia.talk2m.ecatcherPro.gui.wizard.modifyLoginApprovalMethod;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.dismissMessage;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserPages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.stubs.server.Account;

import java.awt.Container;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * "Modify" in the Security section of a user's detail page: an administrator turns on SMS login
 * approval for another user with a mobile he enters; for himself the wizard has each mobile
 * verified by a code sent by SMS, and refuses a wrong code with the attempts left.
 */
class WizardModifyApprovalMethodTest {

	/**
	 * One login serves every test in this class, so any change a test makes to the users' rows is
	 * seen by the tests that follow.
	 */
	@BeforeAll
	static void login() throws Exception {
		UserPages.loginAsAdmin();
	}

	@Test
	void turnsOnSmsApprovalForAnotherUser() throws Exception {
		// User 2 is not the logged-in administrator, who is user 1. For another user, the wizard
		// asks for no SMS code.
		Container sections = start(2);
		click(Messages.getString("EnableTwoFactorAuthenticationDialog.Mobile.Checkbox"));
		onEdt(() -> {
			field(find(WizardDialog.class), "Mobile").setText("+32470999888");
			return null;
		});
		// No code is asked, so Modify saves the typed mobile straight away.
		click(modify());
		click(Messages.getString("CommonText.Close"));

		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		assertEquals(Boolean.TRUE, operator.get("twoStepAuthentication"));
		assertEquals("+32470999888", operator.get("mobilePhone"));
		// After the wizard closes, the page rebuilds its Security section. The test waits for it
		// so that the next test starts from a settled page.
		waitFor(() -> find(WizardDialog.class) == null && section(Messages.getString("UserSecurity.Title")) != null, 30);
		// This waits until the page shows a container other than the one captured before the
		// wizard opened.
		UserPages.waitForReload(sections);
	}

	@Test
	void verifiesBothOwnMobilesRefusingAWrongCode() throws Exception {
		Container sections = start(1);
		click(Messages.getString("WizardEnableTwoFactorAuthentication.Checkbox"));
		click(Messages.getString("WizardEnableTwoFactorAuthentication.SendSms.Action"));
		String verify = Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Action", "+32470111222");
		// A wrong code goes first. The error must report 2 attempts left.
		enterCode("+32470111222", "wrong");
		click(verify);
		// dismissMessage closes the message and returns its text, which is compared with the
		// expected error.
		assertEquals(Messages.getFormatedMessage("SmsVerification.Error.InvalidCode", 2), dismissMessage());
		// With null, the code actually sent to this mobile is typed.
		enterCode("+32470111222", null);
		click(verify);

		// The backup field shows only once the first mobile is verified. It is found by its
		// literal name, not by a message key.
		waitFor(() -> field(find(WizardDialog.class), "Backup mobile (required)") != null, 30);
		onEdt(() -> {
			field(find(WizardDialog.class), "Backup mobile (required)").setText("+32470333444");
			return null;
		});
		click(Messages.getString("WizardEnableTwoFactorAuthentication.SendSms.Action"));
		enterCode("+32470333444", null);
		click(modify());
		click(Messages.getString("CommonText.Close"));

		Map<String, Object> admin = accountService().getAccount().table("users").get(1);
		assertEquals(Boolean.TRUE, admin.get("twoStepAuthentication"));
		assertEquals("+32470333444", admin.get("mobilePhoneBackup"));
		// Both mobiles must carry a verification date, which proves each code was accepted.
		assertEquals(true, admin.get("mobilePhoneVerificationDate") != null && admin.get("mobilePhoneBackupVerificationDate") != null);
		UserPages.waitForReload(sections);
	}

	@Test
	void ownSwitchToEmailKeepsTheBackupMobile() throws Exception {
		// The asserts below read this same map after the wizard has run, so it must be the
		// account's own row. Writing into it seeds a backup mobile that the switch to email must
		// keep.
		Map<String, Object> admin = accountService().getAccount().table("users").get(1);
		admin.put("mobilePhoneBackup", "+32470555666");
		UserPages.openDetail(1);
		Container sections = UserPages.shownSections();
		// The wizard is opened here without start(), because this test chooses Email rather than
		// SMS.
		UserPages.clickLater(section(Messages.getString("UserSecurity.Title")), modify());
		click(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.Email"));
		click(modify());
		click(Messages.getString("CommonText.Close"));

		assertEquals(Boolean.TRUE, admin.get("authentificationViaEmail"));
		assertEquals("+32470555666", admin.get("mobilePhoneBackup"));
		UserPages.waitForReload(sections);
	}

	/** The wizard's "Modify" (its perform action). */
	private static String modify() {
		// The same text serves as both the Security section's button and the wizard's perform
		// action.
		return Messages.getString("WizardEnableTwoFactorAuthentication.Modify");
	}

	/**
	 * Opens the wizard from the user's Security section and chooses SMS; gives back the sections the
	 * page showed, which it shows anew once the wizard is closed.
	 */
	private static Container start(int userId) throws Exception {
		UserPages.openDetail(userId);
		Container sections = UserPages.shownSections();
		// The click comes from a later event because the wizard is modal and would block this
		// thread.
		UserPages.clickLater(section(Messages.getString("UserSecurity.Title")), modify());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		// Choosing SMS, then Modify, moves the wizard to the SMS page.
		click(Messages.getString("WizardEnableTwoFactorAuthentication.SelectMethod.SMS"));
		click(modify());
		return sections;
	}

	/** Types in the code field the code the stand-in sent to this mobile, or the given text. */
	private static void enterCode(String mobile, String text) throws Exception {
		waitFor(() -> field(find(WizardDialog.class), "Code") != null, 30);
		onEdt(() -> {
			// Codes are always read from user 1's row, so this helper only works for the logged-in
			// administrator's own mobiles. Each code is stored under the mobile number it was sent
			// to.
			Map<String, Object> codes = Account.map(accountService().getAccount().table("users").get(1).get("mobileCodes"));
			String code = text != null ? text : (String) Account.map(codes.get(mobile)).get("code");
			field(find(WizardDialog.class), "Code").setText(code);
			return null;
		});
	}

	/** Clicks, once it shows and is enabled, the wizard's button or choice with this text. */
	private static void click(String text) throws Exception {
		// The click comes from a later event, since it may open a modal message.
		waitFor(() -> find(WizardDialog.class) != null, 30);
		UserPages.clickLater(onEdt(() -> find(WizardDialog.class)), text);
	}
}
