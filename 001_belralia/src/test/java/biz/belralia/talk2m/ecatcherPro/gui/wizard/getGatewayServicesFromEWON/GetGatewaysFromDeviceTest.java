package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.button;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.findAll;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPageTest;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.FirewallConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * "Get from device" of the LAN devices editor reads, with the device's administrator login, the
 * gateways configured on the device, which the editor then saves to the account; a wrong password
 * is refused with the service's message and leaves the gateways read before as they were.
 */
class GetGatewaysFromDeviceTest {

	@Test
	void gatewaysOfTheDeviceAreSavedAndAWrongPasswordChangesNothing() throws Exception {
		ProgramFixture.loginAsAdmin();
		FirewallConfigurator editor = EwonDetailPageTest.openEditor(1, "EwonDetail.Lan.editLanDevice", FirewallConfigurator.class);
		WizardDialog wizard = openWizard(editor, "adm", "adm");
		click(wizard, "ServiceEditor.wizard.perform");
		waitFor(() -> find(WizardDialog.class) == null, 30);

		WizardDialog refused = openWizard(editor, "adm", "wrong");
		// the refusal shows in a message box, modal: the click is not waited for
		SwingUtilities.invokeLater(() -> button(refused, Messages.getString("ServiceEditor.wizard.perform")).doClick());
		assertTrue(ProgramFixture.dismissMessage().contains("wrong user name or password"));
		if (onEdt(() -> find(WizardDialog.class)) != null) {
			click(refused, "CommonText.Cancel");
		}
		waitFor(() -> find(WizardDialog.class) == null, 30);
		click(editor, "CommonText.OK");
		waitFor(() -> !editor.isShowing(), 30);
		assertTrue(ProgramFixture.accountService().getAccount().table("services").values().stream()
				.anyMatch(service -> Integer.valueOf(1).equals(service.get("deviceId")) && "5020".equals(service.get("ports"))));
	}

	/** Opens the wizard with the editor's "Get from device" and types the device's login in it. */
	private static WizardDialog openWizard(FirewallConfigurator editor, String user, String password) throws Exception {
		// the wizard is modal: it is opened from a later event so that this thread goes on
		SwingUtilities.invokeLater(() -> button(editor, Messages.getString("ServiceEditor.main.getFromEwon")).doClick());
		waitFor(() -> find(WizardDialog.class) != null, 30);
		WizardDialog wizard = onEdt(() -> find(WizardDialog.class));
		onEdt(() -> {
			List<JTextField> fields = findAll(JTextField.class).stream().filter(field -> SwingUtilities.isDescendingFrom(field, wizard))
					.sorted(Comparator.comparingInt(field -> field.getLocationOnScreen().y)).collect(Collectors.toList());
			fields.get(0).setText(user);
			fields.get(1).setText(password);
			return null;
		});
		waitFor(() -> button(wizard, Messages.getString("ServiceEditor.wizard.perform")).isEnabled(), 30);
		return wizard;
	}

	private static void click(java.awt.Window in, String textKey) throws Exception {
		onEdt(() -> EwonDetailPageTest.click(in, textKey));
	}
}
