/*
 * Each test goes through editConnection. It starts the program, reaches the settings page from the
 * login page and opens the editor of the first Modify button. It then runs the given edit on the
 * event thread, clicks OK and waits for the editor to close. Results are read from
 * Model.getConfig, from the settings file named by the ecatcher.config system property, and from
 * the controller's VPN settings. useProxy fills the proxy text fields in screen order. The second
 * test chains three edits that build on one saved configuration.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.configuration2.Configuration;
import org.junit.jupiter.api.Test;

/**
 * The connection editor of the settings page (reached from the login page): proxy settings are
 * saved, the proxy password ciphered in the settings file and deciphered for the connection; the
 * editor shows a stored password only as a placeholder that keeps it, and leaving the proxy drops it.
 */
class ConnectionSettingsTest {

	@Test
	void proxySettingsAreSavedWithTheirPasswordCiphered() throws Exception {
		editConnection(editor -> useProxy(editor, "Secr3t!"));

		Configuration config = Model.getConfig();
		assertEquals("proxy", config.getString("connection.protocol"));
		assertEquals("proxy.example", config.getString("connection.proxy.server_name"));
		assertEquals("3128", config.getString("connection.proxy.port"));
		assertEquals("puser", config.getString("connection.proxy.user_name"));
		String stored = config.getString("connection.proxy.password3");
		// The stored value must be non-empty and must not contain the plain password, so what is
		// kept is a ciphered form.
		assertFalse(stored.isEmpty() || stored.contains("Secr3t!"), stored);
		// The file on disk is read as well, to prove the plain password never reaches it.
		assertFalse(Files.readString(Path.of(System.getProperty("ecatcher.config"))).contains("Secr3t!"));
		// The controller's proxy settings give back the plain password, so it is deciphered for
		// the connection.
		assertEquals("Secr3t!", ((Controller) controller()).getVpnSettingsInstance().proxySettings.getPassword());
	}

	@Test
	void theStoredPasswordIsKeptUntilTheProxyIsLeft() throws Exception {
		editConnection(editor -> useProxy(editor, "Other1!"));
		// The cipher is recorded after the first save, for comparison after an edit that leaves
		// the password untouched.
		String stored = Model.getConfig().getString("connection.proxy.password3");

		// The field shows a placeholder, not the password. OK is then clicked without typing, and
		// the stored cipher must stay the same.
		editConnection(editor -> assertNotEquals("Other1!", new String(password(editor).getPassword())));
		assertEquals(stored, Model.getConfig().getString("connection.proxy.password3"));

		// Switching to auto detect leaves the proxy, and the stored password entry is emptied.
		editConnection(editor -> button(editor, Messages.getString("SettingsModify.AutoDetect")).doClick());
		assertEquals("Auto Detect", Model.getConfig().getString("connection.protocol"));
		assertEquals("", Model.getConfig().getString("connection.proxy.password3"));
	}

	private static void useProxy(ConnectionEditor editor, String password) {
		button(editor, Messages.getString("SettingsModify.UseProxy")).doClick();
		List<JTextField> fields = findAll(JTextField.class);
		// JPasswordField extends JTextField, so it has to be excluded explicitly; fields outside
		// this editor are dropped too.
		fields.removeIf(field -> field instanceof JPasswordField || !SwingUtilities.isDescendingFrom(field, editor));
		// Sorting by screen y makes indexes 0, 1 and 2 the server, port and user fields from top
		// to bottom. getLocationOnScreen needs the fields to be showing.
		fields.sort(Comparator.comparingInt(field -> field.getLocationOnScreen().y));
		fields.get(0).setText("proxy.example");
		fields.get(1).setText("3128");
		fields.get(2).setText("puser");
		password(editor).setText(password);
	}

	/** The editor's own password field. */
	private static JPasswordField password(ConnectionEditor editor) {
		// orElseThrow fails at once if the editor holds no password field.
		return findAll(JPasswordField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, editor)).findFirst().orElseThrow();
	}

	/** Opens the connection editor from the settings page, lets the edit run, and clicks OK. */
	private static void editConnection(Consumer<ConnectionEditor> edit) throws Exception {
		ProgramFixture.start();
		// An earlier edit leaves the program on the settings page (see the final wait), so the
		// link is clicked only when that page is absent.
		if (onEdt(() -> find(LoginSettingsPage.class)) == null) {
			ProgramFixture.clickLink(Messages.getString("LoginForm.settingsLink"));
		}
		waitFor(() -> find(LoginSettingsPage.class) != null, 30);
		// the connection section comes first, before the VPN driver's
		SwingUtilities.invokeLater(() -> button(find(LoginSettingsPage.class), Messages.getString("CommonText.Modify")).doClick());
		waitFor(() -> find(ConnectionEditor.class) != null, 30);
		onEdt(() -> {
			ConnectionEditor editor = find(ConnectionEditor.class);
			// The edit and the OK click run in one event-thread call, so the edit is always in
			// place before OK.
			edit.accept(editor);
			button(editor, Messages.getString("CommonText.OK")).doClick();
			return null;
		});
		// Waiting for the editor to close and the settings page to return lets the caller read the
		// configuration after OK has been handled.
		waitFor(() -> find(ConnectionEditor.class) == null && find(LoginSettingsPage.class) != null, 30);
	}
}
