/*
 * Account page section showing the password policy: a large label naming the policy type, a
 * SecurityDescriptionPanel with the details, and one Modify button. The caller supplies the
 * button's listener. The button is enabled only when the permission manager allows account
 * modification for the current user.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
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
import javax.swing.JLabel;

/**
 * 
 * Section containing the password policy information of the current account
 * 
 *
 */
public class PasswordPolicySection extends BasicSectionPane implements SectionPane
{

    private SecurityDescriptionPanel securityDesc;

    private JButton modify = new JButton(Messages.getString("CommonText.Modify"));

    /**
     * Shows "Strong:" or the standard label depending on how the security model classifies the
     * policy. It stays empty when neither check matches.
     */
    private JLabel policyType = new JLabel();

    public PasswordPolicySection(IController controller, PasswordPolicyInfo info, ActionListener editPasswordPolicyListener,
            IModel model, boolean isAdmin)
    {
        super(false, Messages.getString("AccountDetail.password.title"));

        // securityDesc
        securityDesc = new SecurityDescriptionPanel(controller, info, model, isAdmin);
     
        // Content
        CustomLookAndFeel.setLargeClass(policyType);
        // Strong is tested first, so a policy the model reports as both strong and weak is
        // labelled strong.
        if (controller.getModel().getSecurityModel().isStrongPolicy(info))
        {
            policyType.setText(Messages.getString("AccountDetail.password.Strong") + ":");
        }
        else if (controller.getModel().getSecurityModel().isWeakPolicy(info))
        {
            policyType.setText(Messages.getString("CommonText.Standard") + ":");
        }
        else
        {
            // Neither classification matched, so the label gets empty text. It is still added and
            // laid out, keeping the grid rows the same.
            policyType.setText("");
        }

        // Assemblage
        add(policyType);
        add(securityDesc);
        // The button goes through addButton and gets no constraints in the layout below, unlike
        // policyType and securityDesc.
        addButton(modify);

        // Layout
        setLayout(new PasswordPolicySectionLayout());

        // Action listener
        modify.addActionListener(editPasswordPolicyListener);

        // The permission is checked once, at construction. A later change in rights appears only
        // when the section is built again.
        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean accountModificationAllowed = pm.isAccountModificationAllowed(controller.getCurrentUser());

        modify.setEnabled(accountModificationAllowed);
    }

    public class PasswordPolicySectionLayout extends GridBagLayout implements LayoutManager
    {
        public PasswordPolicySectionLayout()
        {
            // The type label is in row 1, above the description, anchored to the top left.
            setConstraints(policyType, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.FIRST_LINE_START));

            // The description is in row 2, indented 15 pixels and spaced 10 pixels below the
            // label. setWeight is called twice with the same values, so the second call has no
            // extra effect.
            setConstraints(securityDesc,
                    new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 0.0).setAnchor(GridBagConstraints.LINE_START)
                            .setWeight(1.0, 0.0).setInsets(10, 15, 0, 0));

        }
    }

}
