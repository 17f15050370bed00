package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.stubs.server.Account;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

/**
 * A user who administers the devices of Plant North (not the whole account) opens the pool and
 * sees who administers it: the members of the administrators' group.
 */
class PoolAdministratorsTest {

	@Test
	void aDeviceAdministratorSeesThePoolsAdministrators() throws Exception {
		ProgramFixture.start();
		// the operators administer the devices of Plant North (the seed's "Device Administrator" role)
		List<Object> poolRoles = Account.list(ProgramFixture.accountService().getAccount().table("groups").row(2), "rolesOnPoolList");
		// The group's pool roles are replaced, not added to, so role 3 on pool 1 is its only one;
		// this must happen before login.
		poolRoles.clear();
		poolRoles.add(new LinkedHashMap<>(Map.of("id", 1, "roleId", 3)));
		ProgramFixture.login("operator", "Operator2024");
		// The token is awaited first, so a refused login fails here rather than at the device
		// list.
		ProgramFixture.waitFor(() -> !StringUtils.isEmpty(ProgramFixture.controller().getModel().getToken()), 30);
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);

		ProgramFixture.onEdt(() -> {
			ProgramFixture.controller().viewPoolDetail(1);
			return null;
		});
		ProgramFixture.waitFor(() -> ProgramFixture.section("Plant North") != null, 30);
		String general = ProgramFixture.onEdt(() -> ProgramFixture.sectionText("Plant North"));
		// The general section must list the members of the administrators' group.
		assertTrue(general.contains("Administrators: Alice Admin"), general);
	}
}
