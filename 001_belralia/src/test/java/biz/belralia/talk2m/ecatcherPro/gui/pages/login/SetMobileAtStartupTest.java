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

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * A user who logs in in two steps but has no mobile phone sets one at login: the number typed gets a
 * verification code (kept by the stand-in), and with that code the number becomes the user's mobile
 * phone at the account service and the login completes.
 */
class SetMobileAtStartupTest {

	@Test
	void mobileSetAndVerifiedAtLoginBecomesTheUsersMobile() throws Exception {
		ProgramFixture.start();
		// This is the live row of the service's account, so later changes by the service show up
		// in this map.
		Map<String, Object> maintenance = accountService().getAccount().table("users").get(3);
		// Both phones are removed after start and before login, so the login asks for a mobile
		// instead of sending a code.
		maintenance.remove("mobilePhone");
		maintenance.remove("mobilePhoneBackup");

		ProgramFixture.login("maintenance", "Maintenance2024");
		waitFor(() -> SetPrimaryMobileAtStartupPage.PAGE_NAME.equals(find(CommonLoginPage.class).getCurrentPage().getPageName()), 30);
		enter("+32470999888", Messages.getString("TwoFactorAuthenticationForm.EnterMobile.Login"));

		waitFor(() -> VerifyPrimaryMobileAtStartupPage.PAGE_NAME.equals(find(CommonLoginPage.class).getCurrentPage().getPageName()), 30);
		// valueOf turns a null label text into "null" instead of throwing.
		assertTrue(onEdt(() -> findAll(JLabel.class).stream().anyMatch(label -> String.valueOf(label.getText()).contains("+32470999888"))));
		@SuppressWarnings("unchecked")
		Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) maintenance.get("mobileCodes")).get("+32470999888");
		enter((String) sent.get("code"), Messages.getString("TwoFactorAuthenticationForm.Sms.Login"));

		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		// The verified number is now stored as the user's mobile at the service.
		assertEquals("+32470999888", maintenance.get("mobilePhone"));
	}

	/** Types the text in the login subpage's field and clicks its button. */
	private static void enter(String text, String buttonText) throws Exception {
		onEdt(() -> {
			Component page = find(CommonLoginPage.class).getCurrentPage().getLoginContentPanel();
			// The subpage has one text field; get() fails the test if none is found.
			findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, page)).findFirst().get().setText(text);
			button(find(CommonLoginPage.class), buttonText).doClick();
			return null;
		});
	}
}
