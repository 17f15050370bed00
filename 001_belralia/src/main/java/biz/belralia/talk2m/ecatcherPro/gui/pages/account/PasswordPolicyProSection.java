/*
 * Account page section showing the password policy through a SecurityDescriptionPanel. It has two
 * buttons, one for editing the password policy and one for the two-step login policy. The caller
 * supplies both click listeners. The buttons are enabled only when the permission manager allows
 * account modification for the current user.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * 
 * Section containing the password policy information of the current account
 * 
 *
 */
public class PasswordPolicyProSection extends BasicSectionPane implements SectionPane
{

    private SecurityDescriptionPanel securityDesc;

    /**
     * Package-private, unlike the description panel, so code in the same package can reach the
     * button directly.
     */
    JButton modifyPasswordPolicy = new JButton(Messages.getString("AccountDetail.password.modify"));

    JButton modifyLoginApprovalAuthPolicy = new JButton(Messages.getString("AccountDetail.twoFactorAuth.modify"));

    public PasswordPolicyProSection(IController controller, PasswordPolicyInfo info,
            ActionListener editPasswordPolicyListener, ActionListener editTwoStepAuthPolicyListener, IModel model,
            boolean isAdmin)
    {
        super(false, Messages.getString("AccountDetail.password.title"));

        // Button
        addButton(modifyPasswordPolicy);
        // Buttons go through the base class's addButton, not add, so the grid layout below gives
        // them no constraints.
        addButton(modifyLoginApprovalAuthPolicy);
        /// securityDesc
        securityDesc = new SecurityDescriptionPanel(controller, info, model, isAdmin);

        // Assemblage

        add(securityDesc);

        // Layout
        setLayout(new PasswordPolicyProSectionLayout());

        // Action listener
        modifyPasswordPolicy.addActionListener(editPasswordPolicyListener);
        modifyLoginApprovalAuthPolicy.addActionListener(editTwoStepAuthPolicyListener);

        // The enabled state is worked out once, at construction. A later permission change shows
        // up only when the section is rebuilt.
        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean accountModificationAllowed = pm.isAccountModificationAllowed(controller.getCurrentUser());

        modifyPasswordPolicy.setEnabled(accountModificationAllowed);
        modifyLoginApprovalAuthPolicy.setEnabled(accountModificationAllowed);
    }

    public class PasswordPolicyProSectionLayout extends GridBagLayout implements LayoutManager
    {
        public PasswordPolicyProSectionLayout()
        {
            // The description panel sits at row 1 and keeps its preferred size (fill NONE). Its
            // horizontal weight pushes any extra width to its right.
            setConstraints(securityDesc,
                    new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START).setWeight(1.0, 0.0));

        }
    }

}
