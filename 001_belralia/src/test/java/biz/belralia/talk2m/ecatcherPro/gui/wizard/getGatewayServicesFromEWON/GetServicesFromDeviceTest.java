package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPageTest;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.CommonServicesEditor;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.FirewallConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.awt.Window;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * "Get from device" of the services editor (opened from the LAN devices editor at the highest
 * filtering level) checks the services configured on the device, read with its administrator
 * login; a canceled reading leaves the checked services as they were.
 */
class GetServicesFromDeviceTest {

	@Test
	void servicesOfTheDeviceAreCheckedAndACanceledReadingChangesNothing() throws Exception {
		ProgramFixture.loginAsAdmin();
		FirewallConfigurator editor = EwonDetailPageTest.openEditor(1, "EwonDetail.Lan.editLanDevice", FirewallConfigurator.class);
		onEdt(() -> {
			// At the slider's maximum, the highest filtering level, the editor offers the services
			// button.
			JSlider level = findAll(JSlider.class).stream().filter(slider -> SwingUtilities.isDescendingFrom(slider, editor)).findFirst().orElseThrow();
			level.setValue(level.getMaximum());
			return null;
		});
		waitFor(() -> button(editor, Messages.getString("FireWallConfigurator.main.editServices")) != null, 30);
		// the editors are modal: each is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(editor, Messages.getString("FireWallConfigurator.main.editServices")).doClick());
		waitFor(() -> find(CommonServicesEditor.class) != null, 30);
		CommonServicesEditor services = onEdt(() -> find(CommonServicesEditor.class));
		// This snapshot is what a canceled reading must leave unchanged.
		List<String> offered = onEdt(() -> checked(services));

		click(openWizard(services, "CommonServices.getFromEwon", "adm", "adm"), "CommonText.Cancel");
		waitFor(() -> find(WizardDialog.class) == null, 30);
		assertEquals(offered, onEdt(() -> checked(services)));

		click(openWizard(services, "CommonServices.getFromEwon", "adm", "adm"), "ServiceEditor.wizard.perform");
		waitFor(() -> find(WizardDialog.class) == null, 30);
		// An exact list in order, so any further checked service fails the test.
		assertEquals(List.of("HTTP (ports 80)", "Modbus TCP (ports 502)"), onEdt(() -> checked(services)));
		click(services, "CommonText.Cancel");
		click(editor, "CommonText.Cancel");
	}

	/** The texts of the checked boxes of the services editor, in their order. */
	private static List<String> checked(CommonServicesEditor services) {
		// Only boxes inside the services editor count; the windows behind it may show other check
		// boxes.
		return findAll(JCheckBox.class).stream().filter(box -> box.isSelected() && SwingUtilities.isDescendingFrom(box, services))
				.map(JCheckBox::getText).collect(Collectors.toList());
	}

	/** Opens the wizard with the editor's "Get from device" and types the device's login in it. */
	static WizardDialog openWizard(Window editor, String getFromDeviceKey, String user, String password) throws Exception {
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(editor, Messages.getString(getFromDeviceKey)).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		WizardDialog wizard = onEdt(() -> find(WizardDialog.class));
		onEdt(() -> {
			// The fields are ranked from the top of the screen: the user name first, then the
			// password.
			List<JTextField> fields = findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, wizard))
					.sorted(Comparator.comparingInt(field -> field.getLocationOnScreen().y)).collect(Collectors.toList());
			fields.get(0).setText(user);
			fields.get(1).setText(password);
			return null;
		});
		// The perform button is enabled only once the login is typed; the wizard is returned only
		// after that.
		waitFor(() -> button(wizard, Messages.getString("ServiceEditor.wizard.perform")).isEnabled(), 30);
		return wizard;
	}

	/**
	 * Clicks on the event thread without waiting for the button. It is package-private so the
	 * gateways test can use it too.
	 */
	static void click(Window in, String textKey) throws Exception {
		onEdt(() -> EwonDetailPageTest.click(in, textKey));
	}
}
