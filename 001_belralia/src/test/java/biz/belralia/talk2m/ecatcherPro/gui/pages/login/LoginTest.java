package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * Logging in through the login page: a wrong password keeps the login page, the right one opens the
 * device list as the seeded account's administrator.
 */
class LoginTest {

	@Test
	void wrongPasswordIsRefusedThenTheRightOneOpensTheDeviceList() throws Exception {
		ProgramFixture.login(ProgramFixture.ADMIN, "wrong");
		assertTrue(ProgramFixture.dismissMessage().contains("password"));
		ProgramFixture.waitFor(() -> ProgramFixture.loginButton() != null && ProgramFixture.loginButton().isEnabled(), 30);
		assertTrue(StringUtils.isEmpty(ProgramFixture.controller().getModel().getToken()));

		ProgramFixture.loginAsAdmin();
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		assertEquals(ProgramFixture.ADMIN, ProgramFixture.controller().getModel().getUserModel()
				.getUserInfo(ProgramFixture.controller().getModel().getUserModel().getCurrentUser()).getUserName());
	}
}
