package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.controller;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

/**
 * Steps the user tests share: logging in up to the first page, opening a user's detail page,
 * clicking a button that opens a modal dialog and waiting for the page to show its user anew.
 */
public final class UserPages {

	/**
	 * Holds static steps only and is not instantiated.
	 */
	private UserPages() {
	}

	/** Logs in as the seeded administrator and waits for the device list, the first page. */
	public static void loginAsAdmin() throws Exception {
		ProgramFixture.loginAsAdmin();
		waitFor(() -> find(EwonList.class) != null, 30);
	}

	/** Opens the detail page of the user with this id and waits until it shows that user. */
	public static UserDetailPage openDetail(int userId) throws Exception {
		onEdt(() -> {
			controller().viewUserDetail(userId);
			return null;
		});
		// A detail page for another user may still be showing; waiting for this id keeps it from
		// being returned.
		waitFor(() -> find(UserDetailPage.class) != null
				&& ((UserDetailPage.UserDetailContext) find(UserDetailPage.class).getContext()).selectedUser == userId, 30);
		return onEdt(() -> find(UserDetailPage.class));
	}

	/**
	 * The status section of the detail page showing: the page builds its sections anew each time it
	 * shows a user, so this tells one showing from the next.
	 */
	public static Container shownSections() throws Exception {
		return onEdt(() -> ProgramFixture.section(Messages.getString("UserDetail.status.title")));
	}

	/**
	 * Waits until the detail page has shown its user anew since the sections were taken: the actions
	 * of the page end by showing the user again, later, and a step taken before would be undone.
	 */
	public static void waitForReload(Container sections) throws Exception {
		// Both are needed: the old sections stop showing once they are replaced, and the new
		// status section must already be there.
		waitFor(() -> !sections.isShowing() && ProgramFixture.section(Messages.getString("UserDetail.status.title")) != null, 30);
	}

	/**
	 * Clicks the button with this text inside the component later on the event thread, so that a
	 * modal dialog it opens does not hold the test.
	 */
	public static void clickLater(Component in, String text) throws Exception {
		// Waits for the button to be enabled, since doClick on a disabled button fires no action.
		waitFor(() -> button(in, text) != null && button(in, text).isEnabled(), 30);
		// The button is looked up again when the queued click runs on the event thread.
		SwingUtilities.invokeLater(() -> button(in, text).doClick());
	}
}
