package biz.belralia.talk2m.ecatcherPro.gui.pages.user.status;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.dismissMessage;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.UserPages;

import java.awt.Container;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The status section of a user's detail page: disabling, enabling until a date (then disabling
 * now, which asks first), and the refusal of a disable date for an administrator.
 */
class UserStatusTest {

	@BeforeAll
	static void login() throws Exception {
		UserPages.loginAsAdmin();
	}

	@Test
	void disablesThenEnablesUntilADateThenDisablesNow() throws Exception {
		// The row map is taken once and read again as the service updates it.
		Map<String, Object> operator = accountService().getAccount().table("users").get(2);
		UserDetailPage page = UserPages.openDetail(2);

		UserPages.clickLater(page, Messages.getString("CommonText.DisableUser"));
		// Waits for both the service and the page: "Enable" only shows once the page shows the
		// disabled user.
		waitFor(() -> Boolean.FALSE.equals(operator.get("enabled")) && button(page, Messages.getString("CommonText.EnableUser")) != null, 30);

		// "Enable until" opens a modal dialog for the date, so the click is queued.
		UserPages.clickLater(page, Messages.getString("CommonText.EnableUserUntil"));
		waitFor(() -> find(AutoDisableDialog.class) != null, 30);
		onEdt(() -> {
			// OK accepts the date the dialog offers.
			button(find(AutoDisableDialog.class), Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		waitFor(() -> Boolean.TRUE.equals(operator.get("enabled")) && operator.get("autoDisableDate") != null, 30);

		// the page shows the user anew with the date, and "Disable now"
		waitFor(() -> button(page, Messages.getString("CommonText.DisableUserNow")) != null, 30);
		// Taken just before the click, so the reload after "Disable now" can be told from the
		// current showing.
		Container sections = UserPages.shownSections();
		UserPages.clickLater(page, Messages.getString("CommonText.DisableUserNow"));
		// The confirmation names the user, "operator".
		assertEquals(Messages.getFormatedMessage("UserDetail.AreYouSureYouWantToDisabledUserNow", "operator"), dismissMessage());
		waitFor(() -> Boolean.FALSE.equals(operator.get("enabled")), 30);
		// the page shows the user anew: a detail page opened before would give way to it
		UserPages.waitForReload(sections);
	}

	@Test
	void anAdministratorGetsNoDisableDate() throws Exception {
		// User 1 is the administrator.
		UserPages.clickLater(UserPages.openDetail(1), Messages.getString("UserDetail.AutoDisable.SetDate.Button"));
		assertEquals(Messages.getString("UserDetail.AutoDisable.SetDate.Admin.Error"), dismissMessage());
		// The refusal stores no disable date.
		assertNull(accountService().getAccount().table("users").get(1).get("autoDisableDate"));
	}
}
