/*
 * Picks French in the top bar's language menu and checks that a restart notice shows, that the
 * choice is in the loaded settings and the settings file, and that the menu item then carries the
 * restart mark. Each check waits through the shared ProgramFixture helpers, which run on the Swing
 * event thread.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The language menu of the top bar: choosing another language saves it in the settings, tells that
 * it takes effect after a restart, and marks it so in the menu.
 */
class LanguageTest {

	@Test
	void chosenLanguageIsSavedForTheNextStart() throws Exception {
		ProgramFixture.start();
		openMenu();
		// The click goes through invokeLater, not onEdt, because the modal message box it opens
		// would block onEdt until closed; dismissMessage then closes it.
		SwingUtilities.invokeLater(() -> item("Français").doClick());

		assertEquals(Messages.getString("Language.Change"), ProgramFixture.dismissMessage());
		assertEquals("fr", Model.getConfig().getString("language"));
		assertTrue(Files.readString(Path.of(System.getProperty("ecatcher.config"))).contains("<language>fr</language>"));
		openMenu();
		// The menu is opened again, because the item's text only gets the restart suffix after the
		// choice.
		assertEquals("Français" + Messages.getString("LanguageBar.Menu.Restart"), onEdt(() -> item("Français").getText()));
	}

	private static void openMenu() throws Exception {
		onEdt(() -> {
			LanguageCombo combo = find(LanguageCombo.class);
			// The combo opens its menu on a mouse click, so a synthetic left click is sent to it.
			combo.dispatchEvent(new MouseEvent(combo, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		waitFor(() -> item("Français") != null, 10);
	}

	private static JMenuItem item(String startOfText) {
		// Matching on the start of the text still finds the item once the restart suffix is added;
		// it returns null while the menu is not showing.
		return findAll(JMenuItem.class).stream().filter(item -> item.getText().startsWith(startOfText)).findFirst().orElse(null);
	}
}
