/*
 * Modal OK/cancel dialog for choosing the VPN interface IP mode, either Netsh or Dynamic.
 * buildCenterPanel reads the current mode from SettingsManager and preselects the matching radio
 * button. Each button's item listener flips a card panel below to that mode's description. On OK,
 * the selected button's action command, which is the mode key, is turned back into a mode and
 * written to the settings object before the dialog closes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.settings;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.settings.SettingsManager;
import biz.belralia.talk2m.ecatcherPro.settings.VpnDriverSettings;
import biz.belralia.utils.gui.GBC;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialogue d'édition du mode IP de l'interface VPN
 */
public class VpnInterfaceEditor extends OkCancelAbstractDialog {

    private JLabel title;
    private ButtonGroup vpnIpModeGroup;

    private VpnDriverSettings vpnDriverSettings;
    private JPanel cards;
    private JLabel infoDhcp;
    private JLabel infoNetsh;

    /**
     * Constructeur e l'éditeur
     */
    public VpnInterfaceEditor(Frame owner, VpnDriverSettings vpnDriverSettings) {
        super(owner, Messages.getString("SettingsDetail.VpnDriver"));
        this.vpnDriverSettings = vpnDriverSettings;
        // Modal, so setVisible blocks until the dialog closes; VpnInterfaceSection relies on this
        // to refresh its text right afterwards.
        setModal(true);
        setName("ConnectionEditor"); //$NON-NLS-1$
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
    }

    @Override
    protected void onOK() {
        save();
        dispose();
    }

    private void save() {
        // byKey maps the action command back to its mode, because each button's action command was
        // set to its mode's key.
        vpnDriverSettings.setVpnIpMode(VpnDriverSettings.VpnIpMode.byKey(vpnIpModeGroup.getSelection().getActionCommand()));
    }


    @Override
    public void pack() {
        super.pack();
        // Locks the minimum size to the packed preferred size, so the user cannot shrink the
        // dialog below its fitted content.
        setMinimumSize(getPreferredSize());
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {

        // The card names "NETSH" and "DHCP" must match the strings used by the item listeners and
        // the initial show call below.
        cards = new JPanel(new CardLayout());
        infoNetsh = new JLabel(Messages.getString("SettingsDetail.VpnDriver.mode.netsh.description"));
        infoDhcp = new JLabel(Messages.getString("SettingsDetail.VpnDriver.mode.dynamic.description"));
        cards.add(infoNetsh, "NETSH");
        cards.add(infoDhcp, "DHCP");

        // Replaces the settings object passed to the constructor, so the initial selection and
        // save both work on the SettingsManager instance.
        vpnDriverSettings = SettingsManager.instance().getVpnDriverSettings();
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));

        // Options
        title = new JLabel(Messages.getString("SettingsDetail.VpnDriver.description"));

        centerPanel.add(title);

        vpnIpModeGroup = new ButtonGroup();

        // Starts selected only when the current mode is Netsh; the Dynamic button below follows
        // the same rule.
        JRadioButton buttonNetsh = new JRadioButton(Messages.getString("SettingsDetail.VpnDriver.mode.netsh.name"), vpnDriverSettings.getVpnIpMode().equals(VpnDriverSettings.VpnIpMode.Netsh));
        buttonNetsh.setName(VpnDriverSettings.VpnIpMode.Netsh.getKey());
        buttonNetsh.setActionCommand(VpnDriverSettings.VpnIpMode.Netsh.getKey());
        buttonNetsh.setToolTipText(Messages.getString("SettingsDetail.VpnDriver.mode." + VpnDriverSettings.VpnIpMode.Netsh.getKey() + ".description"));
        buttonNetsh.setBorder(BorderFactory.createEmptyBorder(1, 20, 1, 1));

        buttonNetsh.setOpaque(false);
        // Only SELECTED events switch the card, because the ButtonGroup also fires DESELECTED on
        // the button being turned off.
        buttonNetsh.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ((CardLayout) (cards.getLayout())).show(cards, "NETSH");
            }
        });
        vpnIpModeGroup.add(buttonNetsh);
        centerPanel.add(buttonNetsh);


        JRadioButton buttonDhcp = new JRadioButton(Messages.getString("SettingsDetail.VpnDriver.mode.dynamic.name"), vpnDriverSettings.getVpnIpMode().equals(VpnDriverSettings.VpnIpMode.Dynamic));
        buttonDhcp.setName(VpnDriverSettings.VpnIpMode.Dynamic.getKey());
        buttonDhcp.setActionCommand(VpnDriverSettings.VpnIpMode.Dynamic.getKey());
        buttonDhcp.setToolTipText(Messages.getString("SettingsDetail.VpnDriver.mode." + VpnDriverSettings.VpnIpMode.Dynamic.getKey() + ".description"));
        buttonDhcp.setBorder(BorderFactory.createEmptyBorder(1, 20, 1, 1));

        buttonDhcp.setOpaque(false);
        buttonDhcp.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ((CardLayout) (cards.getLayout())).show(cards, "DHCP");
            }
        });
        vpnIpModeGroup.add(buttonDhcp);
        centerPanel.add(buttonDhcp);

        centerPanel.add(cards);
        ((CardLayout) (cards.getLayout())).show(cards, buttonNetsh.isSelected() ? "NETSH" : "DHCP");

        // Replaces the BoxLayout with a GridBagLayout. Its constructor reads title, the button
        // group and cards, so it can only be created after all three exist.
        centerPanel.setLayout(new VpnInterfaceEditorGridBagLayout());
        setMinimumSize(new Dimension(250, 100));

    }

    private class VpnInterfaceEditorGridBagLayout extends GridBagLayout {
        public VpnInterfaceEditorGridBagLayout() {
            // Rows are assigned in order: title in row 0, one row per button, then cards. With the
            // two buttons this gives Netsh in row 1, Dynamic in row 2 and cards in row 3.
            int i = 0;
            setConstraints(title, new GBC(0, i).setAnchor(GBC.FIRST_LINE_START).setInsets(20, 0, 20, 0).setFill(GBC.BOTH).setWeight(0, 1));
            i++;
            Enumeration<AbstractButton> buttons = vpnIpModeGroup.getElements();
            while (buttons.hasMoreElements()) {
                AbstractButton ab = buttons.nextElement();
                setConstraints(ab, new GBC(0, i).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 0, 5, 0).setFill(GBC.BOTH).setWeight(0, 1));
                i++;
            }
            setConstraints(cards, new GBC(0, i).setAnchor(GBC.FIRST_LINE_START).setInsets(20, 0, 5, 0).setFill(GBC.BOTH).setWeight(0, 1));
        }
    }
}
