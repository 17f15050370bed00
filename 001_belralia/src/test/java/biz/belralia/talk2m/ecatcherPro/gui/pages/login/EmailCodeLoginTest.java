/*
 * Drives the e-mail second login step end to end. It switches the operator row of the account
 * service to e-mail authentication, logs in, sends a wrong code and then the code the service
 * stored on that row. The row is a map the service itself holds, so the loginCode read after the
 * code page appears is the code just issued. enterCode types and clicks in one task on the event
 * thread.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * The second login step by e-mail: a wrong code is refused with the attempts left, as by SMS, and
 * the page stays for the code the account service sent.
 */
class EmailCodeLoginTest {

	@Test
	void wrongEmailCodeIsRefusedThenTheSentCodeLogsIn() throws Exception {
		ProgramFixture.start();
		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		operator.put("authentificationViaEmail", true);

		ProgramFixture.login("operator", "Operator2024");
		waitFor(() -> EmailVerificationCodeLoginPage.PAGE_NAME.equals(find(CommonLoginPage.class).getCurrentPage().getPageName()), 30);
		String code = (String) operator.get("loginCode");

		// Picks a code that surely differs from the sent one: a sent 0000 gives 1111, and any
		// other code gives 0000.
		enterCode(code.equals("0000") ? "1111" : "0000");
		assertEquals(Messages.getFormatedMessage("SmsVerification.Error.InvalidCode", 2), ProgramFixture.dismissMessage());
		// Waits until the code page is back and its field is editable before the second attempt is
		// typed.
		waitFor(() -> EmailVerificationCodeLoginPage.PAGE_NAME.equals(find(CommonLoginPage.class).getCurrentPage().getPageName())
				&& ProgramFixture.loginCodeField().isEditable(), 30);
		assertTrue(StringUtils.isEmpty(controller().getModel().getToken()));

		enterCode(code);
		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		assertEquals("operator", controller().getModel().getUserModel()
				.getUserInfo(controller().getModel().getUserModel().getCurrentUser()).getUserName());
	}

	private static void enterCode(String code) throws Exception {
		onEdt(() -> {
			ProgramFixture.loginCodeField().setText(code);
			// The button is found by its localized label, so it must match the LoginForm.Login
			// text.
			button(find(CommonLoginPage.class), Messages.getString("LoginForm.Login")).doClick();
			return null;
		});
	}
}
