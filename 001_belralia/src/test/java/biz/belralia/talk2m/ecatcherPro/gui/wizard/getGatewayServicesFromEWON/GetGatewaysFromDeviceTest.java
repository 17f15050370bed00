package biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON;

import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.find;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.onEdt;
import static biz.belralia.talk2m.ecatcherPro.ProgramFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.ProgramFixture;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.EwonDetailPageTest;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.FirewallConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;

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
		// With the administrator login the reading succeeds and the wizard closes on its own.
		WizardDialog wizard = GetServicesFromDeviceTest.openWizard(editor, "ServiceEditor.main.getFromEwon", "adm", "adm");
		GetServicesFromDeviceTest.click(wizard, "ServiceEditor.wizard.perform");
		waitFor(() -> find(WizardDialog.class) == null, 30);

		WizardDialog refused = GetServicesFromDeviceTest.openWizard(editor, "ServiceEditor.main.getFromEwon", "adm", "wrong");
		// the refusal shows in a message box, modal: the click is not waited for
		SwingUtilities.invokeLater(() -> EwonDetailPageTest.click(refused, "ServiceEditor.wizard.perform"));
		assertTrue(ProgramFixture.dismissMessage().contains("wrong user name or password"));
		// After the refusal the wizard may still be open; it is canceled only if it is.
		if (onEdt(() -> find(WizardDialog.class)) != null) {
			GetServicesFromDeviceTest.click(refused, "CommonText.Cancel");
		}
		waitFor(() -> find(WizardDialog.class) == null, 30);
		// OK saves the editor. The gateway on port 5020 read before must still be in the account's
		// services after the refused reading.
		GetServicesFromDeviceTest.click(editor, "CommonText.OK");
		waitFor(() -> !editor.isShowing(), 30);
		assertTrue(ProgramFixture.accountService().getAccount().table("services").values().stream()
				.anyMatch(service -> Integer.valueOf(1).equals(service.get("deviceId")) && "5020".equals(service.get("ports"))));
	}
}
