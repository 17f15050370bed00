/*
 * Drives the new pool wizard through the Swing interface as an administrator and checks the result
 * in two places: the account service's "pools" table and the program's own pool model. Each test
 * calls create, which opens the pool list, clicks Add, types the name into the wizard's first text
 * field and clicks Create once that button is enabled. The test then waits for the wizard to
 * close. Clicks go through invokeLater, which returns at once, so the test thread keeps polling
 * with waitFor while the click and whatever it opens run on the event thread.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolList;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The new pool wizard: a new name makes a pool owned by the administrators' group, in the
 * stand-in's account and in the program; a name already taken is refused with the service's reason.
 */
class WizardNewPoolTest {

	@BeforeAll
	static void login() throws Exception {
		ProgramFixture.loginAsAdmin();
		// Login happens once for the whole class; waiting for the device list is how the tests
		// know the main window is up before any menu is opened.
		ProgramFixture.waitFor(() -> ProgramFixture.find(EwonList.class) != null, 30);
	}

	@Test
	void createsAPool() throws Exception {
		create("Plant East");
		ProgramFixture.waitFor(() -> ProgramFixture.find(WizardDialog.class) == null, 30);
		List<Map<String, Object>> pools = named("Plant East");
		assertEquals(1, pools.size());
		// The new row must name group id 1 as its owner.
		assertEquals(1, pools.get(0).get("ownerGroupId"));
		int id = (Integer) pools.get(0).get("id");
		// The service row alone is not enough: the pool must also reach the program's pool model
		// under the same id, which can happen after the dialog has closed, hence a wait rather
		// than an assert.
		ProgramFixture.waitFor(() -> ProgramFixture.controller().getModel().getPoolModel().getPoolInfo(id) != null, 30);
	}

	@Test
	void aNameAlreadyTakenIsRefused() throws Exception {
		create("plant south");
		// The service's refusal comes back as a message box; its text is read and the box
		// dismissed, and only then can the wizard close.
		assertEquals("The pool plant south already exists", ProgramFixture.dismissMessage());
		ProgramFixture.waitFor(() -> ProgramFixture.find(WizardDialog.class) == null, 30);
		// named matches case-sensitively, so zero here means no pool with exactly this spelling
		// was added.
		assertEquals(0, named("plant south").size());
	}

	/** Opens the wizard from the pool list's Add button, types the name and clicks Create. */
	private static void create(String name) throws Exception {
		ProgramFixture.openMenu(Messages.getString("MainApp.DevicePool"));
		ProgramFixture.waitFor(() -> ProgramFixture.find(PoolList.class) != null, 30);
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(PoolList.class), Messages.getString("CommonText.Add")).doClick());
		ProgramFixture.waitFor(() -> ProgramFixture.find(WizardDialog.class) != null, 30);
		ProgramFixture.onEdt(() -> {
			WizardDialog wizard = ProgramFixture.find(WizardDialog.class);
			// Only text fields inside the wizard count, since other windows may hold text fields
			// too; the first one in findAll's order is taken as the name field, and orElseThrow
			// fails the test if there is none.
			ProgramFixture.findAll(JTextField.class).stream().filter(f -> SwingUtilities.isDescendingFrom(f, wizard)).findFirst().orElseThrow().setText(name);
			return null;
		});
		String create = Messages.getString("CommonText.Create");
		// Create can be disabled until the wizard accepts the typed name, so the click waits until
		// it is enabled.
		ProgramFixture.waitFor(() -> {
			AbstractButton button = ProgramFixture.button(ProgramFixture.find(WizardDialog.class), create);
			return button != null && button.isEnabled();
		}, 30);
		SwingUtilities.invokeLater(() -> ProgramFixture.button(ProgramFixture.find(WizardDialog.class), create).doClick());
	}

	/** The stand-in's pools of exactly this name. */
	private static List<Map<String, Object>> named(String name) {
		// Every row of the table is scanned for an exact, case-sensitive name match.
		return ProgramFixture.accountService().getAccount().table("pools").values().stream().filter(p -> name.equals(p.get("name"))).toList();
	}
}
