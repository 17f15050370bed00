/*
 * Bottom status bar that lays out, from left to right, a stretching filler, traffic and data
 * consumption indicators, a credit label, a progress bar with status text, a VPN status icon and
 * an optional advertising icon. The consumption indicators are bound to the controller's account
 * model. They are rebound whenever the controller fires a "MODEL" property change. Connection
 * status updates show or hide the VPN icon and set its tooltip to the connected device's name.
 * Borders are rebuilt from UIManager colours on every updateUI, so a look-and-feel change repaints
 * them.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.connection.ConnectionStatus;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.CreditContractSection;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.consumption.ConsumptionDisplayComponent;
import biz.belralia.talk2m.ecatcherPro.gui.utils.consumption.ConsumptionProgressLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * This class display the bottom status bar.
 */
public class BottomStatusBar extends JPanel
{
    /**
     * CONNECTING has no branch in setUserTunnelStatus, so it leaves the icon's visibility
     * unchanged.
     */
    public enum TunnelStatus
    {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }
    /**
     * The only weighted column, so it absorbs all spare width and pushes the other items to the
     * right.
     */
    private JLabel filler = new JLabel();
    private JLabel creditLabel;
    private JLabel vpnStatusLabel;
    private JPanel progressionPanel;
    private final IController controller;
    private final JLabel advIcon;
    private JProgressBar progressBar;
    private JLabel statusLabel;
    private ConsumptionDisplayComponent trafficConsumptionLabel;
    private ConsumptionDisplayComponent dataConsumptionLabel;

    /**
     * Only "MODEL" events whose new value is an IModel rebind the indicators; all other events are
     * ignored.
     */
    private PropertyChangeListener modelChangedListener = (PropertyChangeEvent evt) -> {
        if (evt.getPropertyName().equals("MODEL") )
        {
            Object newValue = evt.getNewValue();
            if (newValue instanceof IModel) {
                setModel((IModel)newValue);
            }
        }
    };

    public BottomStatusBar(IController controller, JLabel advIcon)
    {
        this.controller = controller;
        this.advIcon = advIcon;

        // Both indicators open the account page at its credit contract section when activated.
        trafficConsumptionLabel = new ConsumptionProgressLabel(Messages.getString("BottomStatusBar.TrafficConsumption"), (e) -> {
            controller.viewAccountPage(CreditContractSection.class);
        });
        dataConsumptionLabel = new ConsumptionProgressLabel(Messages.getString("BottomStatusBar.DataConsumption"), (e) -> {
            controller.viewAccountPage(CreditContractSection.class);
        });

        // Runs only after both indicators exist, because setModel dereferences them.
        setModel(controller.getModel());

        controller.addPropertyChangeListener(modelChangedListener);

        setOpaque(true);
        add(filler);

        creditLabel = new JLabel();
        add(creditLabel);

        add(trafficConsumptionLabel);
        add(dataConsumptionLabel);

        // The StatusProgressPanel constructor also assigns progressBar and statusLabel, so their
        // getters return non-null once construction finishes.
        progressionPanel = new StatusProgressPanel();
        add(progressionPanel);

        vpnStatusLabel = new JLabel();
        add(vpnStatusLabel);

        if (advIcon != null)
        {
            add(advIcon);
        }
        // The icon stays hidden until a connected status arrives.
        vpnStatusLabel.setVisible(false);
        vpnStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // JPanel's constructor calls the overridden updateUI before these fields are assigned.
        // That is why setBordersAndColors checks each one for null.
        setBordersAndColors();

        // Set last because the StatusBarLayout constructor reads the component fields as they are
        // at this moment.
        setLayout(new StatusBarLayout());
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        setBordersAndColors();
    }

    private void setBordersAndColors()
    {
        Border statusBarItemBorder = getStatusBarItemBorder();
        Border statusBarIconItemBorder = getStatusBarIconItemBorder();

        // A 1 px top line separates the bar from the content above it.
        setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("BottomStatusBar.border.color")));

        if (progressionPanel != null)
        {
            progressionPanel.setBorder(statusBarItemBorder);
        }
        if (dataConsumptionLabel != null)
        {
            dataConsumptionLabel.setBorder(statusBarItemBorder);
        }
        if (creditLabel != null)
        {
            creditLabel.setBorder(statusBarItemBorder);
        }
        if (vpnStatusLabel != null)
        {
            vpnStatusLabel.setBorder(statusBarIconItemBorder);
        }
        if (advIcon != null)
        {
            advIcon.setBorder(statusBarIconItemBorder);
        }
    }

    /**
     * Icon items get 1 px vertical padding against the 3 px of text items. Both get a 1 px right
     * separator.
     */
    private static CompoundBorder getStatusBarIconItemBorder()
    {
        return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UIManager.getColor("MainMenu.border.color")),
                                                  BorderFactory.createEmptyBorder(1, 5, 1, 5));
    }

    private static CompoundBorder getStatusBarItemBorder()
    {
        return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, UIManager.getColor("MainMenu.border.color")),
                                                  BorderFactory.createEmptyBorder(3, 5, 3, 5));
    }

    /**
     * Expects a model whose account model is present, as both calls dereference it.
     */
    private void setModel(IModel newModel)
    {
        trafficConsumptionLabel.setConsumptionModel(newModel.getAccountModel().getTrafficConsumptionModel());
        dataConsumptionLabel.setConsumptionModel(newModel.getAccountModel().getDataConsumptionModel());
    }


    /**
     * Only null hides the label; an empty string leaves it visible, with its border but no text.
     */
    public void setCreditText(String text)
    {
        if (text == null)
        {
            creditLabel.setVisible(false);
            creditLabel.setText("");
        }
        else
        {
            creditLabel.setVisible(true);
            creditLabel.setText(text);
        }
    }

    public JProgressBar getStatusProgressBar()
    {
        return progressBar;
    }

    public JLabel getStatusLabel()
    {
        return statusLabel;
    }

    private void setVpnHint(String lastMessage)
    {
        vpnStatusLabel.setToolTipText(lastMessage);
    }

    /**
     * The tooltip is the localized prefix followed by the device name, and it is cleared when no
     * device is given.
     */
    private void setUserTunnelStatus(TunnelStatus status, DeviceData connectedDevice)
    {
        if (status == TunnelStatus.CONNECTED)
        {
            vpnStatusLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("vpnStatusConnected")));
            vpnStatusLabel.setVisible(true);
        } else if (status == TunnelStatus.DISCONNECTED)
        {
            vpnStatusLabel.setVisible(false);
        }

        if (connectedDevice != null)
        {
            vpnStatusLabel.setToolTipText(Messages.getString("LeaveAMessage.status") + connectedDevice.getName());
        }
        else
        {
            vpnStatusLabel.setToolTipText(null);
        }
    }

    /**
     * Columns come from an incrementing counter: filler 0, traffic 1, data 2, credit 3, progress
     * 4, VPN 5 and, if present, advertising 6. All items sit anchored to the bottom and stretch
     * vertically.
     */
    private  class StatusBarLayout extends GridBagLayout {
        public StatusBarLayout() {
            int col = 0;
            setConstraints(filler, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setWeight(1.0, 1.0).setFill(GridBagConstraints.BOTH));
            setConstraints(trafficConsumptionLabel, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setFill(GridBagConstraints.VERTICAL));
            setConstraints(dataConsumptionLabel, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setFill(GridBagConstraints.VERTICAL));
            setConstraints(creditLabel, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setFill(GridBagConstraints.VERTICAL));
            setConstraints(progressionPanel, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setFill(GridBagConstraints.VERTICAL));
            setConstraints(vpnStatusLabel, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setFill(GridBagConstraints.VERTICAL));
            if (advIcon != null)
            {
                setConstraints(advIcon, new GBC(col++, 0).setAnchor(GridBagConstraints.PAGE_END).setFill(GridBagConstraints.VERTICAL));
            }
        }
    }

    /**
     * The progress bar keeps its natural size, centred in column 0, while the label fills column
     * 1. Equal weights split any extra space between the two cells.
     */
    private class StatusProgressPanel extends JPanel {
        public StatusProgressPanel()
        {
            super();

            setLayout(new GridBagLayout());
            setOpaque(false);

            progressBar = new JProgressBar();
            add(progressBar, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.NONE).setWeight(1.0, 1.0));

            statusLabel = new JLabel();
            // A single space gives the label a text-high preferred size even when there is no
            // status to show.
            statusLabel.setText(" ");
            statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            add(statusLabel, new GBC(1, 0).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0));
        }
    }

    /**
     * The connected device is looked up by id in the device model; a null result clears the
     * tooltip.
     */
    public void onConnectionStatusChanged(ConnectionStatus connectionStatus)
    {
        if (connectionStatus.isConnected())
        {
            int connectedDeviceId = connectionStatus.getConnectedDeviceId();
            DeviceData connectedDevice =  controller.getModel().getEwonModel().getEwonInfo(connectedDeviceId);
            setUserTunnelStatus(TunnelStatus.CONNECTED, connectedDevice);
        }
        else
        {
            setUserTunnelStatus(TunnelStatus.DISCONNECTED, null);
        }
    }
}
