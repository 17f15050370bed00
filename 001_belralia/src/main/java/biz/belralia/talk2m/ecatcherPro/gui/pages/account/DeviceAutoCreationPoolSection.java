/*
 * Shows whether devices are auto-created into a pool on this account and, for admins, the
 * account's global registration key. Which parts appear depends on the Pro flag and on admin
 * rights. The Modify and export buttons run listeners passed in by the caller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountRegistrationKeyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class DeviceAutoCreationPoolSection extends BasicSectionPane implements SectionPane {

    private JSelectableLabel autoCreationLabel = new JSelectableLabel();
    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));
    private JSelectableLabel globalRegistrationKeyLabel = new JSelectableLabel();
    private JButton exportKeyButton = new JButton(Messages.getString("AccountDetail.autoRegistration.key.export"));

    public DeviceAutoCreationPoolSection(AccountPublicInfo infoPublic, AccountRegistrationKeyInfo accountRegistrationKeyInfo, IModel model, ActionListener editDeviceAutoCreationPool
            , ActionListener exportRegistrationKeyAction, boolean isAdmin) {
        super(true, Messages.getString("AccountDetail.autoCreation"));

        // The explanation label is shown only in Pro mode, though its text is set below either
        // way.
        if (model.getController().isPro()) {
            add(autoCreationLabel);
        }

        // The Modify button is added for Pro or admin users but enabled only for admins, so a
        // non-admin Pro user sees it greyed out.
        if (model.getController().isPro() || isAdmin) {
            addButton(modifyButton);
        }
        // The key line and its export button need both admin rights and key info; the same test
        // guards the key text below.
        if (isAdmin && accountRegistrationKeyInfo != null) {
            add(globalRegistrationKeyLabel);
            addButton(exportKeyButton);
        }

        // Listeners and names are set even when a button was not added to the section.
        modifyButton.addActionListener(editDeviceAutoCreationPool);
        modifyButton.setName("ModifyAutoRegistrationButton");
        exportKeyButton.addActionListener(exportRegistrationKeyAction);
        exportKeyButton.setName("ExportAutoRegistrationKeyButton");
        setLayout(new DeviceAutoCreationPoolSectionLayout());

        // With auto-creation on, the pool id is looked up in the pool model; if no pool is found,
        // the message names "unknown" instead.
        if (infoPublic.getAutoCreationAllowed()) {
            String poolName = "unknown";
            DevicePoolInfo info = model.getPoolModel().getPoolInfo(infoPublic.getAutoCreationPool().intValue());
            if (info != null) {
                poolName = info.getName();
            }
            autoCreationLabel.setText(Messages.getFormatedMessage("AccountDetail.autoCreationOnExplaination", poolName));
        } else {
            autoCreationLabel.setText(Messages.getString("AccountDetail.autoCreationOffExplaination"));
        }

        modifyButton.setEnabled(isAdmin);

        if (isAdmin && accountRegistrationKeyInfo != null) {
            globalRegistrationKeyLabel.setText(Messages.getFormatedMessage("AccountDetail.autoRegistration.key", accountRegistrationKeyInfo.getKey()));
        }
    }

    /**
     * One column, with the explanation on row 0 and the key on row 1 under a 10-pixel top gap;
     * constraints for a component not added to the section have no effect.
     */
    public class DeviceAutoCreationPoolSectionLayout extends GridBagLayout implements LayoutManager {

        public DeviceAutoCreationPoolSectionLayout() {
            setConstraints(autoCreationLabel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 2, 0).setWeight(1, 0));
            setConstraints(globalRegistrationKeyLabel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(10, 0, 2, 0).setWeight(1, 0));
        }
    }
}
