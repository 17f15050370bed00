/*
 * Logs in as the maintenance user and changes that user's mobile from the detail page. The user
 * row, read from the account service, must keep the old number until the verification wizard has
 * checked the SMS code. The code is not read from any message. It is taken from the row's
 * "mobileCodes" member, keyed by the new number, once the service has stored it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.verifyMobiles;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.field;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserIdentidyEditor;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserPages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A user with SMS login approval who changes his own mobile on his detail page has it verified
 * first: the number is saved only once the code sent by SMS to it is entered.
 */
class WizardVerifyMobilesTest {

	@Test
	void ownNewMobileIsSavedOnceVerified() throws Exception {
		Map<String, Object> maintenance = ProgramFixture.loginAsMaintenance();
		waitFor(() -> find(EwonList.class) != null, 30);

		UserPages.clickLater(UserPages.openDetail(3), Messages.getString("UserDetail.editInfoButton"));
		waitFor(() -> find(UserIdentidyEditor.class) != null, 30);
		onEdt(() -> {
			field(find(UserIdentidyEditor.class), Messages.getString("UserDetailModify.Mobile")).setText("+32470555666");
			button(find(UserIdentidyEditor.class), Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		waitFor(() -> find(WizardDialog.class) != null, 30);
		// When the wizard appears, the row still holds the old number, so saving waits for
		// verification.
		assertEquals("+32470123456", maintenance.get("mobilePhone"));

		UserPages.clickLater(find(WizardDialog.class), Messages.getString("WizardEnableTwoFactorAuthentication.SendSms.Action"));
		// Both the code field and the code stored by the service must exist before the code can be
		// copied.
		waitFor(() -> field(find(WizardDialog.class), "Code") != null && maintenance.get("mobileCodes") != null, 30);
		onEdt(() -> {
			// mobileCodes maps each number to a struct whose "code" is the one sent to that
			// number.
			String code = (String) Account.map(Account.map(maintenance.get("mobileCodes")).get("+32470555666")).get("code");
			field(find(WizardDialog.class), "Code").setText(code);
			return null;
		});
		// The verify button's label is formatted with the new number, so it must match the number
		// typed above.
		UserPages.clickLater(find(WizardDialog.class), Messages.getFormatedMessage("WizardEnableTwoFactorAuthentication.VerifyMobile.Action", "+32470555666"));
		UserPages.clickLater(find(WizardDialog.class), Messages.getString("CommonText.Close"));

		// The row map is polled, so the wait sees the update once the service saves the verified
		// number.
		waitFor(() -> "+32470555666".equals(maintenance.get("mobilePhone")), 30);
		// Verification must also replace the previous verification date.
		assertNotEquals("2024-01-10T08:00:00+00:00", maintenance.get("mobilePhoneVerificationDate"));
	}
}
