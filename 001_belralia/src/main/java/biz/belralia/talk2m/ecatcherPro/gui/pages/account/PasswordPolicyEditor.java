/*
 * Lets the user switch the account's password policy between the default weak policy and the
 * default strong policy, each shown with a description card below its radio button. The initial
 * selection comes from whether the current policy matches either default. On OK, save copies every
 * field of the chosen default into a PasswordPolicyParam and sends it through the security model.
 * The dialog closes only if save succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PasswordPolicyEditor extends OkCancelAbstractDialog {

    private static final Logger logger = LogManager.getLogger(PasswordPolicyEditor.class);
    private IController controller;
    private PasswordPolicyInfo info;
    /**
     * The default policies are read once in the constructor; both the description cards and save
     * use these same objects.
     */
    private final PasswordPolicyInfo strongPasswordPolicy;
    private final PasswordPolicyInfo weakPasswordPolicy;
    private JRadioButton weakRadio = new JRadioButton(Messages.getString("AccountDetail.password.weakEdit"));
    private JRadioButton enforceRadio = new JRadioButton(Messages.getString("AccountDetail.password.enforceEdit"));
    private ButtonGroup group = new ButtonGroup();
    private JPanel weakPasswordDescCard;
    private JPanel strongPasswordDescCard;


    public PasswordPolicyEditor(IController controller, PasswordPolicyInfo info, IModel model, boolean isAdmin) {
        super(controller.getMainFrame(), Messages.getString("AccountDetail.security.titleEdit"), true);
        this.controller = controller;
        this.info = info;

        weakPasswordPolicy = controller.getModel().getSecurityModel().getDefaultWeakPolicy();
        strongPasswordPolicy = controller.getModel().getSecurityModel().getDefaultStrongPolicy();

        strongPasswordDescCard = new SecurityDescriptionPanel(controller, strongPasswordPolicy, model, false);
        weakPasswordDescCard = new SecurityDescriptionPanel(controller, weakPasswordPolicy, model, false);

        // Grouping the radio buttons means at most one can be selected; at first, none are.
        group.add(weakRadio);
        group.add(enforceRadio);

    }

    private boolean isStrong(PasswordPolicyInfo policy) {
        return controller.getModel().getSecurityModel().isStrongPolicy(policy);
    }

    private boolean isWeak(PasswordPolicyInfo policy) {
        return controller.getModel().getSecurityModel().isWeakPolicy(policy);
    }

    @Override
    protected void onOK() {
        // A failed save is passed to the error handler and the dialog stays open.
        try {
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Copies each policy field one by one, including the two-step settings, so the saved policy is
     * exactly the chosen default and never a mix with the current one.
     */
    private void save() throws EcatcherFatalException, DisplayableException {
        // If neither radio is selected, for example when the current policy is neither weak nor
        // strong, nothing is saved and the current policy is kept.
        if (!weakRadio.isSelected() && !enforceRadio.isSelected())
            return;
        // Only reached when one of the two radio buttons is selected, so the weak policy here
        // means the weak radio button is on.
        final PasswordPolicyInfo selected = enforceRadio.isSelected() ? strongPasswordPolicy : weakPasswordPolicy;

        PasswordPolicyParam param = new PasswordPolicyParam();
        param.setMinCharacter(selected.getMinCharacter());
        param.setAtLeastOneLetter(selected.getAtLeastOneLetter());
        param.setAtLeastOneDigit(selected.getAtLeastOneDigit());
        param.setAtLeastOneSpecialChar(selected.getAtLeastOneSpecialChar());
        param.setAtLeastOneNonLetter(selected.getAtLeastOneNonLetter());
        param.setExpiration(selected.getExpiration());
        param.setPasswordHistory(selected.getPasswordHistory());
        param.setTwoStepAuthorizedActivatedByDefault(selected.getTwoStepAuthorizedActivatedByDefault());
        param.setTwoStepAuthorizedClientsExpirationDays(selected.getTwoStepAuthorizedClientsExpirationDays());


        controller.getModel().getSecurityModel().updatePasswordPolicy(param);

    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {


        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        weakRadio.setOpaque(false);
        enforceRadio.setOpaque(false);

        centerPanel.add(weakRadio);
        centerPanel.add(enforceRadio);
        centerPanel.add(weakPasswordDescCard);
        centerPanel.add(strongPasswordDescCard);
        centerPanel.setLayout(new EditPasswordPolicyLayout());


        // Inside the group, calling setSelected(false) cannot clear the other button, so if a
        // policy matched both defaults the strong one would end up selected because it is set
        // last.
        weakRadio.setSelected(isWeak(info));
        enforceRadio.setSelected(isStrong(info));
    }

    public class EditPasswordPolicyLayout extends GridBagLayout implements LayoutManager {

        public EditPasswordPolicyLayout() {

            // The description cards are indented by the preferred width of a radio button with no
            // text, so they sit to the right of the radio buttons' icon column.
            int offset = (new JRadioButton()).getPreferredSize().width;
            setConstraints(weakRadio, new GBC(0, 0).setAnchor(GBC.FIRST_LINE_START));
            setConstraints(weakPasswordDescCard, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, offset, 0, 0).setFill(GBC.HORIZONTAL).setWeight(1, 0));

            setConstraints(enforceRadio, new GBC(0, 2).setAnchor(GBC.FIRST_LINE_START));
            setConstraints(strongPasswordDescCard, new GBC(0, 3).setAnchor(GBC.LINE_START).setInsets(0, offset, 0, 0).setFill(GBC.HORIZONTAL).setWeight(1, 0));
        }
    }

    @Override
    protected String getHelpId() {
        return "AccountDetail.editPasswordPolicy.Free";
    }
}
