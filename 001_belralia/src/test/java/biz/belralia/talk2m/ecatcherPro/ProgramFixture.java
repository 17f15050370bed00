package biz.belralia.talk2m.ecatcherPro;

import biz.belralia.stubs.server.AccountServiceStandIn;
import biz.belralia.stubs.vpn.VpnServiceStandIn;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonList;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonsTable;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.CommonLoginPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.login.TwoStepAuthenticationSMSLoginPage;
import biz.belralia.utils.gui.JAbstractLinkLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Starts the program once per test JVM through its own start, MainApp.main, pointed by its settings
 * at the stand-ins of stubs/ for the account service (seeded account "demo") and the VPN service.
 * Surefire starts a new JVM for each test class, so each class gets a fresh program.
 */
public final class ProgramFixture {

	public static final String ACCOUNT = "demo";
	public static final String ADMIN = "admin";
	public static final String ADMIN_PASSWORD = "Admin2024";

	private static MainApp app;
	private static AccountServiceStandIn accountService;
	private static VpnServiceStandIn vpnService;
	private static Path home;

	private ProgramFixture() {
	}

	/** Starts the stand-ins and the program, once, and returns its main window showing the login page. */
	public static synchronized MainApp start() throws Exception {
		// The method is synchronized and checks for an earlier start, so the program starts only
		// once per JVM. Later calls return the same window even when a test has already logged in.
		if (app == null) {
			home = Files.createTempDirectory("ecatcher-home");
			// The default SSL context reads these properties when it is first created, so they
			// must be set before anything in this JVM opens a TLS connection. The relative path is
			// resolved against the working directory.
			System.setProperty("javax.net.ssl.trustStore", "../stubs/server/truststore.p12");
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			accountService = AccountServiceStandIn.start(0);
			Path vpnFolder = Files.createDirectories(home.resolve("vpn"));
			vpnService = new VpnServiceStandIn(vpnFolder, 0);
			OpenVpnManager.setServiceInstallPath(vpnFolder.toFile());
			Path settings = home.resolve("ecatcherConfig.xml");
			// the settings of a first start (the program's own defaults), with the stand-in as server
			try (InputStream defaults = MainApp.class.getClassLoader().getResourceAsStream("ecatcherConfig.xml")) {
				Files.writeString(settings, new String(defaults.readAllBytes(), StandardCharsets.UTF_8)
						.replaceFirst("<server_name>[^<]*</server_name>", "<server_name>localhost:" + accountService.getPort() + "</server_name>"));
			}
			// These must be set before MainApp.main, because the program reads its home, its
			// settings file and the VPN service path from them at start.
			System.setProperty("user.home", home.toString());
			System.setProperty("ecatcher.config", settings.toString());
			System.setProperty("default.openvpn.service.path", vpnFolder.toString());
			System.setProperty("allowMultiInstances", "true");
			MainApp.main(new String[0]);
			// Frames are scanned only once the login page shows. Scanning earlier could find no
			// visible MainApp and leave app null.
			waitFor(() -> loginButton() != null, 30);
			// If several MainApp frames are visible, the last one listed wins.
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof MainApp && frame.isVisible()) {
					app = (MainApp) frame;
				}
			}
		}
		return app;
	}

	public static AccountServiceStandIn accountService() {
		return accountService;
	}

	public static VpnServiceStandIn vpnService() {
		return vpnService;
	}

	public static IController controller() {
		return app.getController();
	}

	/** The login page's "Log in" button while the login page shows, else null. */
	public static JButton loginButton() {
		// Buttons are matched by the localized text, so this follows whatever bundle Messages
		// loads. findAll only sees showing components, which is why this is null once the login
		// page is gone.
		for (JButton button : findAll(JButton.class)) {
			if (button.getText().equals(Messages.getString("LoginForm.Login"))) {
				return button;
			}
		}
		return null;
	}

	/** Fills the login page's account, user and password fields and clicks its "Log in" button. */
	public static void login(String user, String password) throws Exception {
		start();
		// Finding and filling run in one event-thread call, so the page cannot change between the
		// two.
		onEdt(() -> {
			CommonLoginPage page = find(CommonLoginPage.class);
			List<JTextField> fields = findAll(JTextField.class);
			fields.removeIf(field -> field instanceof JPasswordField || !SwingUtilities.isDescendingFrom(field, page));
			// the account field comes first in the page, then the user name
			fields.sort((a, b) -> Integer.compare(a.getLocationOnScreen().y, b.getLocationOnScreen().y));
			fields.get(0).setText(ACCOUNT);
			fields.get(1).setText(user);
			// get() throws NoSuchElementException when the page has no password field.
			findAll(JPasswordField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, page)).findFirst().get().setText(password);
			loginButton().doClick();
			return null;
		});
	}

	/**
	 * Logs in as the seeded administrator and waits until the login is through: the token is there
	 * and the first page, the device list, shows (the program has ended its login work).
	 */
	public static void loginAsAdmin() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		// A token alone is not enough. The device list must also show before the login counts as
		// done.
		waitFor(() -> !StringUtils.isEmpty(controller().getModel().getToken()) && find(EwonList.class) != null, 30);
	}

	/**
	 * Logs in as the seeded maintenance user, whose login is approved by a code sent by SMS: enters
	 * the code the account service sent and waits for the token. Gives back the user's row.
	 */
	public static Map<String, Object> loginAsMaintenance() throws Exception {
		login("maintenance", "Maintenance2024");
		Map<String, Object> maintenance = accountService().getAccount().table("users").get(3);
		// The code is entered only once the service has sent it and the second step's field
		// accepts input.
		waitFor(() -> maintenance.get("loginCode") != null && find(CommonLoginPage.class).getCurrentPage() instanceof TwoStepAuthenticationSMSLoginPage
				&& loginCodeField().isEditable(), 30);
		onEdt(() -> {
			loginCodeField().setText((String) maintenance.get("loginCode"));
			button(find(CommonLoginPage.class), Messages.getString("TwoFactorAuthenticationForm.Sms.Login")).doClick();
			return null;
		});
		waitFor(() -> controller().getModel() != null && !StringUtils.isEmpty(controller().getModel().getToken()), 30);
		return maintenance;
	}

	/** The code field of the login page's second step. */
	public static JTextField loginCodeField() {
		Component page = find(CommonLoginPage.class).getCurrentPage().getLoginContentPanel();
		return findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, page)).findFirst().get();
	}

	/** Before start: seeds the account service with the account on a Free+ contract instead of its Pro one. */
	@SuppressWarnings("unchecked")
	public static void seedFreePlusAccount() throws Exception {
		seed("free-plus", seed -> {
			((java.util.Map<String, Object>) seed.get("account")).put("type", 0);
			((List<java.util.Map<String, Object>>) seed.get("contracts")).get(0).put("type", "Free+");
		});
	}

	/** Before start: seeds the account service with its own seed, as the change makes it. */
	@SuppressWarnings("unchecked")
	public static void seed(String name, java.util.function.Consumer<java.util.Map<String, Object>> change) throws Exception {
		// This only has an effect before start(), which starts the account service once per JVM.
		// The temporary seed file is not deleted.
		com.fasterxml.jackson.databind.ObjectMapper json = new com.fasterxml.jackson.databind.ObjectMapper();
		java.util.Map<String, Object> seed;
		try (InputStream in = AccountServiceStandIn.class.getResourceAsStream("/account.json")) {
			seed = json.readValue(in, java.util.Map.class);
		}
		change.accept(seed);
		Path data = Files.createTempFile(name, ".json");
		json.writeValue(data.toFile(), seed);
		System.setProperty("standin.data", data.toString());
	}

	/**
	 * Waits for a message box (JOptionPane) to show, closes it as its first button would, and gives
	 * back its message.
	 */
	public static String dismissMessage() throws Exception {
		waitFor(() -> find(JOptionPane.class) != null, 30);
		// The pane is looked up again on the event thread, because waitFor only checked that one
		// exists.
		JOptionPane pane = onEdt(() -> find(JOptionPane.class));
		String message = onEdt(() -> {
			Object[] options = pane.getOptions();
			// A pane without custom options uses its default buttons, so OK_OPTION stands for the
			// first. setValue closes the box as a click would.
			pane.setValue(options != null ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
			return String.valueOf(pane.getMessage());
		});
		// the next message box must not be this one, still closing
		waitFor(() -> !pane.isShowing(), 30);
		return message;
	}

	/** Runs the call on the Swing event thread and gives back its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		// invokeAndWait throws when called on the event thread, so onEdt must not be called from
		// there. Checked and runtime exceptions of the call are rethrown in the caller.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Waits until the condition holds, checked on the Swing event thread, or fails after the timeout. */
	public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
		// Multiplying by a long keeps large timeouts from overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is checked at least once, so a condition that already holds passes even
		// with a zero timeout. After that it is checked every 100 ms.
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + seconds + " s");
			}
			Thread.sleep(100);
		}
	}

	/** Selects the device with this id in the device list, as a click on its row would. */
	public static void selectDevice(int id) throws Exception {
		waitFor(() -> find(EwonsTable.class) != null && find(EwonsTable.class).getEwonModel().getItemRowIdx(id) >= 0, 30);
		onEdt(() -> {
			EwonsTable table = find(EwonsTable.class);
			// The model index is converted because the table may show its rows sorted or filtered.
			int row = table.convertRowIndexToView(table.getEwonModel().getItemRowIdx(id));
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** The first showing button with this text inside the component (a window, a page...), or null. */
	public static AbstractButton button(Component in, String text) {
		for (AbstractButton button : findAll(AbstractButton.class)) {
			// text.equals(...) also copes with buttons whose text is null.
			if (text.equals(button.getText()) && SwingUtilities.isDescendingFrom(button, in)) {
				return button;
			}
		}
		return null;
	}

	/** The first showing text field with this name (the program names a field after its label) inside the component, or null. */
	public static javax.swing.text.JTextComponent field(Component in, String name) {
		for (javax.swing.text.JTextComponent field : findAll(javax.swing.text.JTextComponent.class)) {
			if (name.equals(field.getName()) && SwingUtilities.isDescendingFrom(field, in)) {
				return field;
			}
		}
		return null;
	}

	/** Clicks the button of the main window's left menu that has this text ("Groups"...). */
	public static void openMenu(String text) throws Exception {
		waitFor(() -> button(app, text) != null, 30);
		onEdt(() -> {
			button(app, text).doClick();
			return null;
		});
	}

	/** The problem the validation panel inside the component (a dialog...) shows, or null when it shows none. */
	public static String problem(Component in) {
		for (org.netbeans.validation.api.ui.ValidationPanel panel : findAll(org.netbeans.validation.api.ui.ValidationPanel.class)) {
			if (SwingUtilities.isDescendingFrom(panel, in)) {
				return panel.getProblem() == null ? null : panel.getProblem().getMessage();
			}
		}
		return null;
	}

	/** The showing section of a detail page (its panel) whose title is this text, or null. */
	public static Container section(String title) {
		for (javax.swing.JLabel label : findAll(javax.swing.JLabel.class)) {
			// a section's title is a plain label placed straight in the section's panel
			if (title.equals(label.getText()) && label.getClass() == javax.swing.JLabel.class && label.getParent() instanceof javax.swing.JPanel) {
				return label.getParent();
			}
		}
		return null;
	}

	/** The text the section of this title shows (its labels and link labels, one a line, without markup). */
	public static String sectionText(String title) {
		StringBuilder text = new StringBuilder();
		for (Component component : findAll(Component.class)) {
			if (SwingUtilities.isDescendingFrom(component, section(title))) {
				if (component instanceof javax.swing.JLabel) {
					text.append(((javax.swing.JLabel) component).getText()).append('\n');
				} else if (component instanceof javax.swing.JEditorPane) {
					javax.swing.text.Document document = ((javax.swing.JEditorPane) component).getDocument();
					try {
						text.append(document.getText(0, document.getLength()).trim()).append('\n');
					} catch (javax.swing.text.BadLocationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return text.toString();
	}

	/** Clicks the Refresh of the showing page of that type, once the program asks for the pools again (3 seconds after it last did). */
	public static void refresh(Class<? extends Component> page) throws Exception {
		Thread.sleep(3000);
		onEdt(() -> {
			button(find(page), Messages.getString("CommonText.Refresh")).doClick();
			return null;
		});
	}

	/** Clicks, as the mouse would, the first showing link label whose text holds this text. */
	public static void clickLink(String text) throws Exception {
		onEdt(() -> {
			for (JAbstractLinkLabel link : findAll(JAbstractLinkLabel.class)) {
				if (link.getText().contains(text)) {
					// Link labels react to mouse clicks rather than doClick, so a left click at
					// (1,1) is dispatched.
					link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1));
					return null;
				}
			}
			// AssertionError is not an Exception, so onEdt's catch lets it through, and
			// invokeAndWait reports it wrapped in an InvocationTargetException.
			throw new AssertionError("no link " + text);
		});
	}

	/** The first showing component of that type in any open window, or null. */
	public static <T> T find(Class<T> type) {
		List<T> found = findAll(type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every showing component of that type in the open windows. */
	public static <T> List<T> findAll(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (java.awt.Window window : java.awt.Window.getWindows()) {
			collect(window, type, found);
		}
		return found;
	}

	private static <T> void collect(Component component, Class<T> type, List<T> found) {
		// A hidden component is skipped together with all its children, so every find only sees
		// what is on screen.
		if (!component.isShowing()) {
			return;
		}
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				collect(child, type, found);
			}
		}
	}
}
