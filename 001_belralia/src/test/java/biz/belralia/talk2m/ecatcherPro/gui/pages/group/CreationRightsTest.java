/*
 * Logs in as the operator and waits until the session has a token and the device list shows. It
 * then opens the Groups and the device pool menus and checks that each list's Add button is
 * disabled. Last, it opens the detail page of device 1 on the event thread and checks that its
 * Disable button and the Users button are disabled.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import static org.junit.jupiter.api.Assertions.assertFalse;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolList;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * A user whose groups hold no right to create groups or pools (the operator, who may only connect
 * to the devices of the pools) sees the lists' Add action, a device's Disable action and the Users menu disabled.
 */
class CreationRightsTest {

	@Test
	void theOperatorCannotAddGroupsOrPools() throws Exception {
		ProgramFixture.login("operator", "Operator2024");
		// StringUtils.isEmpty is true for null as well, so this waits until login has actually
		// stored a token.
		ProgramFixture.waitFor(() -> !StringUtils.isEmpty(ProgramFixture.controller().getModel().getToken()), 30);
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
		String add = Messages.getString("CommonText.Add");

		ProgramFixture.openMenu(Messages.getString("CommonText.Groups"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(GroupsTable.class) != null, 30);
		assertFalse(ProgramFixture.onEdt(() -> ProgramFixture.button(ProgramFixture.find(GroupList.class), add).isEnabled()));

		ProgramFixture.openMenu(Messages.getString("MainApp.DevicePool"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(PoolList.class) != null, 30);
		assertFalse(ProgramFixture.onEdt(() -> ProgramFixture.button(ProgramFixture.find(PoolList.class), add).isEnabled()));

		// The lambda returns null only so that onEdt has a value to hand back.
		ProgramFixture.onEdt(() -> {
			ProgramFixture.controller().viewEwonDetail(1);
			return null;
		});
		String disable = Messages.getString("CommonText.Disable");
		// The page can appear before its Disable button, so the wait needs both before isEnabled
		// is read.
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonDetailPage.class) != null && ProgramFixture.button(ProgramFixture.find(EwonDetailPage.class), disable) != null, 30);
		assertFalse(ProgramFixture.onEdt(() -> ProgramFixture.button(ProgramFixture.find(EwonDetailPage.class), disable).isEnabled()));
		// The Users button is looked up in start(), not in the detail page.
		assertFalse(ProgramFixture.onEdt(() -> ProgramFixture.button(ProgramFixture.start(), Messages.getString("CommonText.Users")).isEnabled()));
	}
}
