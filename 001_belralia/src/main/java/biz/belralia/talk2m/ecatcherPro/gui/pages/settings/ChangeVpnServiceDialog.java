/*
 * Confirmation dialog that flips the VPN IP mode between Dynamic and Netsh. buildCenterPanel takes
 * the VpnDriverSettings object from the SettingsManager singleton, keeps it in a field and shows
 * the message for the opposite mode. onOK then toggles the mode on that same object, so the panel
 * must have been built before OK is pressed. The result field records how the dialog was closed,
 * for callers that read it through the Lombok getter.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;
import biz.belralia.talk2m.ecatcherPro.settings.VpnDriverSettings;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.Getter;

/**
 * Dialog that ask the user to confirm his wish to change the vpn settings : Dhcp Client <=> Netsh Manual
 * 
 */
public class ChangeVpnServiceDialog extends OkCancelAbstractDialog {

	/**
	 * Set to 0 by onOK and to 2 by onCancel; it keeps the int default of 0 if neither has run.
	 */
	@Getter
	private int result;

	JLabel txtMessage;

	private VpnDriverSettings vpnDriverSetting;

	/**
	 * Constructor
	 * 
	 * @param parent    {@link Frame}
	 * @param modal     {@link Boolean}
	 */
	public ChangeVpnServiceDialog(Frame parent, boolean modal) {
		super(parent, Messages.getString("OpenVpnManager.changeVpnSettingsTitle"), modal);
	}

	@Override
	protected void onOK() {
		result = 0;
		// Any mode other than Dynamic becomes Dynamic, so a Netsh setting goes back to Dynamic and
		// a Dynamic setting goes to Netsh.
		if (vpnDriverSetting.getVpnIpMode().equals(VpnDriverSettings.VpnIpMode.Dynamic)) {
			vpnDriverSetting.setVpnIpMode(VpnDriverSettings.VpnIpMode.Netsh);
		} else {
			vpnDriverSetting.setVpnIpMode(VpnDriverSettings.VpnIpMode.Dynamic);
		}
		dispose();
	}

	@Override
	protected void onCancel() {
		result = 2;
		super.onCancel();
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {

		// The object is kept in a field so that onOK changes the same instance whose mode chose
		// the message.
		vpnDriverSetting = SettingsManager.instance().getVpnDriverSettings();

		if (vpnDriverSetting.getVpnIpMode().equals(VpnDriverSettings.VpnIpMode.Dynamic)) {
			txtMessage = new JLabel(Messages.getString("OpenVpnManager.ChangeToNetsh"));
		} else {
			txtMessage = new JLabel(Messages.getString("OpenVpnManager.ChangeToDhcp"));
		}

		centerPanel.add(txtMessage);
		// The layout is set after the label exists because its constructor puts constraints on
		// txtMessage.
		centerPanel.setLayout(new ChangeVpnServiceDialogGridBagLayout());
	}

	@Override
	public void pack() {
		super.pack();
		// Pinning the minimum size to the packed preferred size stops the user from shrinking the
		// dialog below its content.
		setMinimumSize(getPreferredSize());
	}

	/**
	 * Specific gridBagLayout for this dialog
	 * 
	 */
	class ChangeVpnServiceDialogGridBagLayout extends GridBagLayout implements LayoutManager {
		public ChangeVpnServiceDialogGridBagLayout() {

			setConstraints(txtMessage, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 20, 20, 20));
		}
	}

}
