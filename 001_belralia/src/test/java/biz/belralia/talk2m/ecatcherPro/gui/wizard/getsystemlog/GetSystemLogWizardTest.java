package biz.belralia.talk2m.ecatcherPro.gui.wizard.getsystemlog;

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
import biz.belralia.talk2m.ecatcherPro.business.support.Logs;
import biz.belralia.talk2m.ecatcherPro.gui.pages.settings.SettingsPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The system log wizard of the settings page writes, into the settings folder, a zip of the log
 * files of the computer, and shows where.
 */
class GetSystemLogWizardTest {

	@Test
	void zipsTheLogFilesIntoTheSettingsFolder() throws Exception {
		// Each test logs in anew, so this one does not depend on the state left by other test
		// classes.
		ProgramFixture.loginAsAdmin();
		// the device list opens first after login
		waitFor(() -> find(EwonList.class) != null, 30);
		// the settings folder of an installation, where the program writes its logs
		Files.createDirectories(SettingsManager.instance().getConfigPath());
		// The settings page is reached through its menu entry, as a user would reach it.
		ProgramFixture.openMenu(Messages.getString("CommonText.ecatcherSettings"));
		waitFor(() -> find(SettingsPage.class) != null, 30);
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(find(SettingsPage.class), Messages.getString("SettingsDetail.SysLog")).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		// Swing components are read on the event thread, so the dialog is fetched there.
		WizardDialog wizard = onEdt(() -> find(WizardDialog.class));
		// The wizard is already shown at this point, so this click can run on the event thread and
		// return.
		onEdt(() -> {
			button(wizard, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		// The wizard offering Close is taken as the sign that the zip has been written.
		waitFor(() -> button(wizard, Messages.getString("CommonText.Close")) != null, 30);

		Path zip;
		// The stream from Files.list holds the directory open until it is closed. If no file
		// matches, orElseThrow fails the test. If several match, the first one listed is used.
		try (var files = Files.list(SettingsManager.instance().getConfigPath())) {
			zip = files.filter(file -> file.getFileName().toString().matches("systemLogs-.*\\.zip")).findFirst().orElseThrow();
		}
		// The wizard must show the zip's absolute path as the exact text of one label.
		assertFalse(onEdt(() -> findAll(JLabel.class).stream().filter(label -> zip.toAbsolutePath().toString().equals(label.getText())).findAny()).isEmpty());
		// Only file names are compared, and as sets, so the order of the entries does not matter.
		Set<String> logs = Arrays.stream(Logs.retrieveFiles()).map(file -> file.getFileName().toString()).collect(Collectors.toSet());
		// With no log files, an empty zip would equal the empty set and the check below would
		// prove nothing.
		assertFalse(logs.isEmpty());
		try (ZipFile content = new ZipFile(zip.toFile())) {
			assertEquals(logs, content.stream().map(ZipEntry::getName).collect(Collectors.toSet()));
		}
		// The dialog is closed so that it does not stay open for later tests.
		onEdt(() -> {
			button(wizard, Messages.getString("CommonText.Close")).doClick();
			return null;
		});
	}
}
