/*
 * Shows a section with two read-only status lines: whether the account allows geolocation and
 * whether it allows device management. Each line is paired with a button that runs the action
 * supplied by the caller. The texts are set once from the AccountPublicInfo passed at
 * construction, so a later change to the account appears only in a newly built pane.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.BooleanUtils;

public class AccountPrivacySectionPane extends BasicSectionPane
{
    private JLabel geolocationLabel;
    private JLabel deviceManagementLabel;
    private AccountPublicInfo accountInfo;

    public AccountPrivacySectionPane(AccountPublicInfo infoPublic, AbstractAction updateAccountGeolocationOption, AbstractAction updateAccountDeviceManagementOption)
    {
        super(true, Messages.getString("AccountDetail.geolocation.title"));

        // Must be set before the layout is created, because the layout's constructor builds the
        // labels, and they read this info.
        accountInfo = infoPublic;

        // Creating the layout first builds both labels through their getters, so the add calls
        // below add the same instances that already carry constraints.
        setLayout(new GeolocationSectionLayout());

        JButton geolocationButton = new JButton(updateAccountGeolocationOption);
        geolocationButton.setName("GeolocationButton");
        addButton(geolocationButton);
        add(getGeolocationDescriptionLabel());

        JButton deviceMgtButton = new JButton(updateAccountDeviceManagementOption);
        deviceMgtButton.setName("DeviceManagementButton");
        addButton(deviceMgtButton);
        add(getDeviceManagementDescriptionLabel());

    }

    private JComponent getGeolocationDescriptionLabel()
    {
        if(geolocationLabel == null)
        {
            geolocationLabel = new JLabel();
            geolocationLabel.setName("GeolocationLabel");

            // isNotFalse treats a null flag as allowed; only an explicit false shows the
            // not-allowed text.
            if(BooleanUtils.isNotFalse(accountInfo.getGeolocationAllowed()))
                geolocationLabel.setText(Messages.getString("AccountDetail.geolocation.allowed"));
            else
                geolocationLabel.setText(Messages.getString("AccountDetail.geolocation.notAllowed"));
        }
        return geolocationLabel;
    }

    private JComponent getDeviceManagementDescriptionLabel()
    {
        if(deviceManagementLabel == null)
        {
            deviceManagementLabel = new JLabel();
            deviceManagementLabel.setName("DeviceManagementLabel");

            // Same rule as geolocation: a null device-management flag displays as allowed.
            if(BooleanUtils.isNotFalse(accountInfo.getDeviceManagementAllowed()))
                deviceManagementLabel.setText(Messages.getString("AccountDetail.deviceManagement.allowed"));
            else
                deviceManagementLabel.setText(Messages.getString("AccountDetail.deviceManagement.notAllowed"));
        }
        return deviceManagementLabel;
    }

    public class GeolocationSectionLayout extends GridBagLayout
    {
        public GeolocationSectionLayout()
        {
            setConstraints(getGeolocationDescriptionLabel(), new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0).setWeight(1, 0));
            // Device management sits in row 1, with a 10 px top gap separating it from the
            // geolocation line.
            setConstraints(getDeviceManagementDescriptionLabel(), new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(10, 0, 2, 0).setWeight(1, 0));
        }
    }
}
