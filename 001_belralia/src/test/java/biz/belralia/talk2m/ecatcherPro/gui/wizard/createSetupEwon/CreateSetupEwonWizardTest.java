package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.accountService;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonSetupPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPage;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ExternalDriveComboBox;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The device setup wizard ("Prepare USB stick" of the setup page) writes the device's settings,
 * its wired Internet connection and LAN address, with the device's activation key, as a comcfg.txt
 * file on the chosen drive (a folder here).
 */
class CreateSetupEwonWizardTest {

	@Test
	void writesTheSetupFileToTheChosenFolder() throws Exception {
		ProgramFixture.loginAsAdmin();
		// Device 1's name and activation key are the values expected in the file.
		ProgramFixture.selectDevice(1);
		press(find(EwonList.class), "CommonText.Properties");
		waitFor(() -> find(EwonDetailPage.class) != null && button(find(EwonDetailPage.class), Messages.getString("EwonDetail.DeviceSetup")) != null, 30);
		press(find(EwonDetailPage.class), "EwonDetail.DeviceSetup");
		waitFor(() -> find(EwonSetupPage.class) != null && button(find(EwonSetupPage.class), Messages.getString("EwonSetup.USBSetup")) != null, 30);
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(EwonSetupPage.class), Messages.getString("EwonSetup.USBSetup")).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		WizardDialog wizard = onEdt(() -> find(WizardDialog.class));

		// The same password goes in the editable fields of rank 2 and 3; the file must carry it as
		// NewEwonPassword.
		type(wizard, 2, "Press-Setup2024");
		type(wizard, 3, "Press-Setup2024");
		click(wizard, "CommonText.Next");
		click(wizard, "EwonEasySetupConnection.wiredNetwork");
		// an address typed by hand, then automatic addressing chosen again
		click(wizard, "EwonEasySetupWiredConnection.setManual");
		// This manual address is given up again by choosing automatic addressing. The check below
		// makes sure it does not reach the file.
		type(wizard, 0, "192.168.0.10");
		click(wizard, "EwonEasySetupWiredConnection.obtainAuto");
		click(wizard, "CommonText.Next");
		// On the LAN page, rank 0 is the address and rank 1 the mask; only the address is checked
		// in the file.
		type(wizard, 0, "10.0.1.1");
		type(wizard, 1, "255.255.255.0");
		click(wizard, "CommonText.Next");

		Path drive = Files.createTempDirectory("usb");
		// the folder is chosen in a file chooser, modal, opened by the drive list's last entry
		SwingUtilities.invokeLater(() -> find(ExternalDriveComboBox.class).setSelectedItem(ExternalDriveComboBox.driveComboSelectFolderOption));
		waitFor(() -> find(JFileChooser.class) != null, 30);
		onEdt(() -> {
			JFileChooser chooser = find(JFileChooser.class);
			// Approving the selection closes the chooser with the temporary folder as the drive.
			chooser.setSelectedFile(drive.toFile());
			chooser.approveSelection();
			return null;
		});
		click(wizard, "CommonText.Save");
		click(wizard, "CommonText.Close");

		String comCfg = Files.readString(drive.resolve("comcfg.txt"));
		// Each expected entry ends in \r\n, so a value that is only a prefix of a longer one does
		// not match.
		assertTrue(comCfg.contains("EwonName:Press-01\r\n"), comCfg);
		assertTrue(comCfg.contains("ActivationKey:" + accountService().getAccount().table("devices").get(1).get("activationKey") + "\r\n"), comCfg);
		assertTrue(comCfg.contains("IsWired:true\r\n") && comCfg.contains("LanIp:10.0.1.1\r\n"), comCfg);
		assertFalse(comCfg.contains("192.168.0.10"), comCfg);
		assertTrue(comCfg.contains("NewEwonPassword:Press-Setup2024\r\n"), comCfg);
	}

	/** Types the text in the wizard's editable text field of this rank, counted from the top. */
	private static void type(WizardDialog wizard, int rank, String text) throws Exception {
		// Disabled or read-only fields are left out, so fields that cannot be typed in do not
		// shift the ranks. A rank beyond the fields found throws IndexOutOfBoundsException.
		onEdt(() -> {
			List<JTextField> fields = findAll(JTextField.class).stream()
					.filter(field -> SwingUtilities.isDescendingFrom(field, wizard) && field.isEnabled() && field.isEditable())
					.sorted(Comparator.comparingInt(field -> field.getLocationOnScreen().y)).collect(Collectors.toList());
			fields.get(rank).setText(text);
			return null;
		});
	}

	/**
	 * Waits for the button to exist and be enabled before pressing it. press itself does not wait,
	 * so its caller must already have waited for the button.
	 */
	private static void click(WizardDialog wizard, String textKey) throws Exception {
		waitFor(() -> button(wizard, Messages.getString(textKey)) != null && button(wizard, Messages.getString(textKey)).isEnabled(), 30);
		press(wizard, textKey);
	}

	private static void press(Component in, String textKey) throws Exception {
		onEdt(() -> {
			button(in, Messages.getString(textKey)).doClick();
			return null;
		});
	}
}
