package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonsTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FleetPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FleetTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData.FirmwareUpdateResponseResult;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The firmware update wizard opened from the fleet page: a security update reaches the device in
 * the service; a device whose firmware cannot be updated goes straight to the device choice, where
 * it is listed with the reason and nothing can be started.
 */
class FirmwareUpdateWizardTest {

	@BeforeAll
	static void login() throws Exception {
		// Both tests share one login; each of them then opens the fleet page afresh.
		ProgramFixture.loginAsAdmin();
		// the device list opens first after login
		waitFor(() -> find(EwonList.class) != null, 30);
	}

	@BeforeEach
	void openFleet() throws Exception {
		ProgramFixture.openMenu(Messages.getString("CommonText.Fleet"));
		waitFor(() -> find(FleetPage.class) != null, 30);
	}

	@Test
	void securityUpdateUpdatesTheDevice() throws Exception {
		WizardDialog wizard = openWizard(2);
		click(wizard, Messages.getString("firmwareUpdate.wizard.choice.securityUpdate"));
		click(wizard, Messages.getString("firmwareUpdate.wizard.perform"));
		// The Close button appears only once the update has ended.
		waitFor(() -> button(wizard, Messages.getString("CommonText.Close")) != null, 30);
		assertEquals(FirmwareUpdateResponseResult.success,
				onEdt(() -> find(FirmwareUpdateResultPanel.class).getResponses().iterator().next().getResult()));
		assertEquals(2, accountService().getAccount().table("devices").get(2).get("firmwareId"));
		click(wizard, Messages.getString("CommonText.Close"));
		waitFor(() -> find(WizardDialog.class) == null, 30);
		// a Refresh shows the new firmware
		ProgramFixture.refresh(FleetPage.class);
		// String.valueOf turns a missing value into "null" instead of throwing, so the wait keeps
		// polling.
		waitFor(() -> "14.8s0".equals(String.valueOf(find(EwonsTable.class).getEwonModel()
				.getValueFor(find(EwonsTable.class).getEwonModel().getEwonTableItemFromItsId(2), FleetTableModel.FW_VERSION_AND_ICON))), 30);
	}

	@Test
	void deviceWithoutSupportedFirmwareCannotBeUpdated() throws Exception {
		// Without a firmwareId, device 3 cannot be updated. The row is not restored afterwards.
		accountService().getAccount().table("devices").get(3).remove("firmwareId");
		WizardDialog wizard = openWizard(3);
		waitFor(() -> label(wizard, Messages.getString("firmwareUpdate.wizard.main.impossible.text")) != null, 30);
		// the reason the service gives is shown beside the device
		waitFor(() -> findAll(PseudoTableCellClickable.class).stream().anyMatch(reason -> text(reason).contains("Firmware upgrade not supported")), 30);
		assertFalse(onEdt(() -> button(wizard, Messages.getString("firmwareUpdate.wizard.perform")).isEnabled()));
		click(wizard, Messages.getString("CommonText.Cancel"));
		waitFor(() -> find(WizardDialog.class) == null, 30);
	}

	/** Selects the device in the fleet table and opens the wizard with the page's "Update firmware". */
	private static WizardDialog openWizard(int deviceId) throws Exception {
		ProgramFixture.selectDevice(deviceId);
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(FleetPage.class), Messages.getString("FleetPage.action.updateFirmware")).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		return onEdt(() -> find(WizardDialog.class));
	}

	private static void click(WizardDialog wizard, String text) throws Exception {
		waitFor(() -> button(wizard, text) != null && button(wizard, text).isEnabled(), 30);
		onEdt(() -> {
			button(wizard, text).doClick();
			return null;
		});
	}

	/**
	 * Reads the whole document. The range 0 to length is always valid, so BadLocationException is
	 * only rethrown unchecked.
	 */
	private static String text(JEditorPane pane) {
		try {
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when no such label is in the wizard, so waitFor can poll it.
	 */
	private static JLabel label(WizardDialog wizard, String text) {
		return findAll(JLabel.class).stream().filter(l -> text.equals(l.getText()) && SwingUtilities.isDescendingFrom(l, wizard)).findFirst().orElse(null);
	}
}
