/*
 * Deletes two pools from the pool detail page and checks the result in both the fixture's account
 * service table and the controller's pool model. Setup seeds an extra pool with an empty device
 * list before the admin login. Pool 1 is taken as a pool that still holds devices. Each test calls
 * delete to open the page and click Delete, then answers the dialogs in the order they appear with
 * dismissMessage, which gives back the text shown.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Deleting a pool from its page: a pool that still holds devices is refused with the service's
 * reason and stays; an empty one goes.
 */
class PoolDeleteTest {

	/**
	 * Id that the service table returned for the seeded empty pool. It is set once in login and
	 * read by anEmptyPoolIsDeleted.
	 */
	private static int emptyPool;

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.start();
		// Map.of builds an immutable map; the HashMap copy makes the seeded row mutable.
		Map<String, Object> pool = new HashMap<>(Map.of("name", "Plant West", "description", "", "ownerGroupId", 1, "deviceList", new ArrayList<>(),
				"lastModifiedDate", "2024-03-01T09:00:00+00:00"));
		// The pool is added before the login, so it is already in the account when the program
		// signs in.
		emptyPool = ProgramFixture.accountService().getAccount().table("pools").add(pool);
		ProgramFixture.loginAsAdmin();
		// The device list appearing is taken as the sign that the login is over.
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
	}

	@Test
	void aPoolWithDevicesIsNotDeleted() throws Exception {
		delete(1);
		// The first message is the confirmation question. Dismissing it lets the deletion go on to
		// the service, whose refusal comes back as the second message.
		assertEquals(Messages.getString("PoolDetailModify.AreYouSureYouWantToDeletePool"), ProgramFixture.dismissMessage());
		assertEquals("The pool still has devices", ProgramFixture.dismissMessage());
		// The pool must still be present both in the service's table and in the program's model.
		assertNotNull(ProgramFixture.accountService().getAccount().table("pools").get(1));
		assertNotNull(ProgramFixture.controller().getModel().getPoolModel().getPoolInfo(1));
	}

	@Test
	void anEmptyPoolIsDeleted() throws Exception {
		delete(emptyPool);
		// Answers the confirmation; for an empty pool no refusal follows.
		ProgramFixture.dismissMessage();
		// The page closing and the model dropping the pool happen some time after the click, so
		// both are polled together.
		ProgramFixture.waitFor(() -> ProgramFixture.find(PoolDetailPage.class) == null
				&& ProgramFixture.controller().getModel().getPoolModel().getPoolInfo(emptyPool) == null, 30);
		assertNull(ProgramFixture.accountService().getAccount().table("pools").get(emptyPool));
	}

	/** Opens the pool's page and clicks its Delete action. */
	private static void delete(int pool) throws Exception {
		// Runs viewPoolDetail on the event thread; the lambda returns null only because onEdt
		// expects a value.
		ProgramFixture.onEdt(() -> {
			ProgramFixture.controller().viewPoolDetail(pool);
			return null;
		});
		// The pool's name, read from the service table, is how its section is recognised on the
		// page.
		String name = (String) ProgramFixture.accountService().getAccount().table("pools").row(pool).get("name");
		String delete = Messages.getString("CommonText.Delete");
		ProgramFixture.waitFor(() -> ProgramFixture.section(name) != null && ProgramFixture.button(ProgramFixture.find(PoolDetailPage.class), delete) != null, 30);
		// invokeLater rather than onEdt, so the modal confirmation the click opens does not hold
		// the test thread; the callers answer it afterwards.
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(PoolDetailPage.class), delete).doClick());
	}
}
