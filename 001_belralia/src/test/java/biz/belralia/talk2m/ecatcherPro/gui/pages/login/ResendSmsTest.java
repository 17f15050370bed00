/*
 * Tests the resend path of SMS two-step login for the user maintenance. From the code page a link
 * opens the resend page, and a button there picks the number containing 321. The program then
 * returns to the SMS code page, which names that number. The code is read from row 3 of the
 * service's users table, typed and submitted. The login is confirmed by a token and the current
 * user name. Every Swing read or click runs on the event thread through onEdt.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * "Code not received?" on the code page of a two-step login: the user has the code sent again, to
 * the backup phone, and logs in with that new code.
 */
class ResendSmsTest {

	@Test
	void codeResentToTheBackupPhoneLogsIn() throws Exception {
		ProgramFixture.login("maintenance", "Maintenance2024");
		waitFor(() -> "LOGIN_SMS_CODE_PAGE".equals(find(CommonLoginPage.class).getCurrentPage().getPageName()), 30);
		// The link is found by its localized text.
		ProgramFixture.clickLink(Messages.getString("TwoFactorAuthenticationForm.Sms.SmsNotReceivedLink"));
		waitFor(() -> ResendAuthenticationSmsPage.PAGE_NAME.equals(find(CommonLoginPage.class).getCurrentPage().getPageName()), 30);

		onEdt(() -> {
			Component page = find(CommonLoginPage.class).getCurrentPage().getLoginContentPanel();
			// Searches only buttons inside the current page's content panel, so a button elsewhere
			// with 321 in its text is not picked. findFirst().get() fails the test if none
			// matches.
			findAll(AbstractButton.class).stream().filter(button -> SwingUtilities.isDescendingFrom(button, page) && button.getText().contains("321"))
					.findFirst().get().doClick();
			return null;
		});
		waitFor(() -> find(CommonLoginPage.class).getCurrentPage() instanceof TwoStepAuthenticationSMSLoginPage, 30);
		// The information label must be formatted with the same 321, showing that the new code
		// went to the chosen number.
		assertTrue(onEdt(() -> findAll(JLabel.class).stream()
				.anyMatch(label -> Messages.getFormatedMessage("TwoFactorAuthenticationForm.Sms.Information", "321").equals(label.getText()))));

		// Read after the resend, so loginCode holds the code issued last.
		Map<String, Object> user = accountService().getAccount().table("users").get(3);
		onEdt(() -> {
			ProgramFixture.loginCodeField().setText((String) user.get("loginCode"));
			button(find(CommonLoginPage.class), Messages.getString("TwoFactorAuthenticationForm.Sms.Login")).doClick();
			return null;
		});
		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		assertEquals("maintenance", controller().getModel().getUserModel()
				.getUserInfo(controller().getModel().getUserModel().getCurrentUser()).getUserName());
	}
}
