package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.section;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * On a Free+ account, the security section's "Modify" opens the editor that offers the weak or the
 * strong preset; the seeded policy is neither, so no preset is selected and OK keeps the policy.
 */
class PasswordPolicyEditTest {

	@Test
	void okWithNoPresetSelectedKeepsTheCustomPolicy() throws Exception {
		ProgramFixture.seedFreePlusAccount();
		ProgramFixture.loginAsAdmin();
		ProgramFixture.openMenu(Messages.getString("CommonText.Account"));
		String security = Messages.getString("AccountDetail.password.title");
		String modify = Messages.getString("CommonText.Modify");
		waitFor(() -> section(security) != null && button(section(security), modify) != null, 30);
		@SuppressWarnings("unchecked")
		Map<String, Object> before = new LinkedHashMap<>((Map<String, Object>) accountService().getAccount().publicInfo().get("passwordPolicy"));

		// the editor is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(section(security), modify).doClick());
		waitFor(() -> find(PasswordPolicyEditor.class) != null, 30);
		onEdt(() -> {
			button(find(PasswordPolicyEditor.class), Messages.getString("CommonText.OK")).doClick();
			return null;
		});

		waitFor(() -> find(PasswordPolicyEditor.class) == null, 30);
		assertEquals(before, accountService().getAccount().publicInfo().get("passwordPolicy"));
	}
}
