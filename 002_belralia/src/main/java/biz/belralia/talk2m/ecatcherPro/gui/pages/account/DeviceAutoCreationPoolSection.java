/*
 * Account page section that states whether automatic device creation is on and, if it is, which
 * pool it uses. A Modify button calls the given edit action, and the account modification
 * permission of the current user decides whether it is enabled. The text is worked out once, in
 * the constructor, from the account data passed in.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * info pane showing the automatic device creation setting of the account
 */
public class DeviceAutoCreationPoolSection extends BasicSectionPane implements SectionPane {

    /** Log4j logger */
    private static final Logger logger = Logger.getLogger(DeviceAutoCreationPoolSection.class);

    /** label for automatic device creation */
    private JSelectableLabel autoCreationLabel = new JSelectableLabel();

    /** The button used to modify */
    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

    public DeviceAutoCreationPoolSection(AccountPublicInfo infoPublic,
                                   IModel model,
                                   DeviceAutoCreationPoolEditAction editDeviceAutoCreationPool) {

        super(true, Messages.getString("AccountDetail.autoCreation"));

        add(autoCreationLabel);
        addButton(modifyButton);
        modifyButton.addActionListener(editDeviceAutoCreationPool);

        setLayout(new DeviceAutoCreationPoolSectionLayout());

        // With auto creation on, the pool id is looked up in the pool model. If no pool info comes
        // back, or the lookup throws, the message shows "unknown" in place of the pool name, so
        // the section still builds.
        if (infoPublic.getAutoCreationAllowed()) {
            String poolName = "unknown";
            try {
                DevicePoolInfo info = model.getPoolModel()
                                           .getPoolInfo(infoPublic.getAutoCreationPool());
                if (info != null) {
                    poolName = info.getName();
                }
                
            } catch (EcatcherFatalException | DisplayableException e) {
                // name could not be resolved
            }
            autoCreationLabel.setText(Messages.getFormatedMessage("AccountDetail.autoCreationOnExplaination", poolName));
        } else {
            autoCreationLabel.setText(Messages.getString("AccountDetail.autoCreationOffExplaination"));
        }

        // If the current user cannot be read, only a warning is logged and the button keeps the
        // enabled state that JButton has by default.
        PermissionManager pm = PermissionManager.instance(model);
        try {
            modifyButton.setEnabled(pm.isAccountModificationAllowed(model.getUserModel().getCurrentUser()));
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.warn("Cannot get current user" + e.getMessage());
        }
    }

    /** Inner class to define the panel layout. */
    public class DeviceAutoCreationPoolSectionLayout extends GridBagLayout implements LayoutManager {
        public DeviceAutoCreationPoolSectionLayout() {
            // The single label fills the width, with a 2 pixel bottom inset, and takes all the
            // extra horizontal space in the section.
            setConstraints(autoCreationLabel,
                           new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2,
                           0).setWeight(1.0, 0.0));
        }
    }
}
