/*
 * Dialog that edits an account's password policy. buildCenterPanel fills the spinners and check
 * boxes from the PasswordPolicyInfo given at construction. onOK copies the widget state into a new
 * PasswordPolicyParam and sends it through the controller's security model.
 * checkDigitSpecialExclusivity keeps the digit, special-character and "special or digit" boxes
 * consistent, both on every click and once after loading. The two-step settings are not edited
 * here; save passes them through from the loaded info so the update carries them unchanged.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSpinnerInText;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSpinnerInTextCheckbox;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PasswordPolicyProEditor extends OkCancelAbstractDialog
{
    private final static Logger logger = LogManager.getLogger(PasswordPolicyProEditor.class);

    private JSpinnerInText minCharEdit = new JSpinnerInText(Messages.getString("AccountDetail.password.minCharEdit"));
    private JCheckBox oneLetter = new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneLetter"));
    private JCheckBox oneDigit = new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneDigit"));
    private JCheckBox oneSpecialChar = new JCheckBox(Messages.getString("AccountDetail.password.atLeastOneSpecial"));
    private JCheckBox oneSpecialCharOrDigit = new JCheckBox(
            Messages.getString("AccountDetail.password.atLeastOneSpecialCharOrDigit"));

    private JSpinnerInTextCheckbox expiresEdit = new JSpinnerInTextCheckbox(
            Messages.getString("AccountDetail.password.expiresEdit"));

    private JSpinnerInTextCheckbox successivePasswordEdit = new JSpinnerInTextCheckbox(
            Messages.getString("CommonText.Password.Successive"));

    private IController controler;

    /**
     * Policy loaded by the caller. buildCenterPanel reads it for the initial widget values, and
     * save reads it again for the two-step fields it does not show.
     */
    private PasswordPolicyInfo info;

    public PasswordPolicyProEditor(IController controller, PasswordPolicyInfo info)
    {
        super(controller.getMainFrame(), Messages.getString("AccountDetail.password.titleEdit"), true);
        this.controler = controller;
        this.info = info;
    }

    @Override
    protected void onOK()
    {
        // The dialog is disposed only after save returns normally. If the update fails, the error
        // goes to ErrorManager and the dialog stays open, so the user can change the values or
        // cancel.
        try
        {
            save();
            dispose();
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(logger, e);
        }

    }

    private void save() throws EcatcherFatalException, DisplayableException
    {
        PasswordPolicyParam param = new PasswordPolicyParam();
        param.setMinCharacter((Integer) minCharEdit.getValue());
        param.setAtLeastOneLetter(oneLetter.isSelected());
        param.setAtLeastOneDigit(oneDigit.isSelected());
        param.setAtLeastOneSpecialChar(oneSpecialChar.isSelected());
        param.setAtLeastOneNonLetter(oneSpecialCharOrDigit.isSelected());

        // An unchecked expiry box sends null, while an unchecked history box below sends 0. The
        // two settings use different "off" values, so keep them apart when editing.
        param.setExpiration(expiresEdit.isSelected() ? (Integer) expiresEdit.getValue() : null);

        // When the box is checked, the count comes from the spinner model, whose minimum of 1 is
        // set in buildCenterPanel. A checked box therefore never sends 0.
        param.setPasswordHistory(
                successivePasswordEdit.isSelected() ? ((Integer) successivePasswordEdit.getModel().getValue()) : 0);

        // These values are copied from the loaded info, not from widgets, so saving this dialog
        // does not change the two-step settings.
        param.setTwoStepAuthorizedClientsExpirationDays(info.getTwoStepAuthorizedClientsExpirationDays());
        param.setTwoStepAuthorizedActivatedByDefault(info.getTwoStepAuthorizedActivatedByDefault());

        controler.getModel().getSecurityModel().updatePasswordPolicy(param);

    }

    /**
     * Single-column grid with rows 0 to 6 in the order the fields are added. Only oneLetter has
     * horizontal weight, so it takes any extra width. The 10-pixel bottom insets after oneLetter
     * and after the "special or digit" box set the groups apart.
     */
    public class EditPasswordPolicyProLayout extends GridBagLayout implements LayoutManager
    {

        public EditPasswordPolicyProLayout()
        {
            setConstraints(minCharEdit, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 2, 0));
            setConstraints(oneLetter,
                    new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0d, 0.0d).setInsets(0, 0, 10, 0));
            setConstraints(oneDigit, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL));
            setConstraints(oneSpecialChar, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL));
            setConstraints(oneSpecialCharOrDigit,
                    new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 10, 0));
            setConstraints(expiresEdit, new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 2, 0));
            setConstraints(successivePasswordEdit, new GBC(0, 6).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 0, 2, 0));
        }
    }

    /**
     * Adds the widgets, then loads them from info. The minimum-length spinner's lower bound is the
     * smaller of the stored value and 6, so a stored length below 6 is still a legal spinner
     * value. Its upper bound is 45.
     */
    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        centerPanel.add(minCharEdit);
        centerPanel.add(oneLetter);
        centerPanel.add(oneDigit);
        centerPanel.add(oneSpecialChar);
        centerPanel.add(oneSpecialCharOrDigit);
        centerPanel.add(expiresEdit);
        centerPanel.add(successivePasswordEdit);

        // The layout is set after the widgets are added. Its constructor registers constraints for
        // these same field instances.
        centerPanel.setLayout(new EditPasswordPolicyProLayout());

        // -----Initialize content-----------------------------------------------------------------
        // Set Min character
        minCharEdit.setModel(new SpinnerNumberModel(info.getMinCharacter().intValue(), Math.min(info.getMinCharacter(), 6), 45, 1));

        // One letter
        oneLetter.setSelected(info.getAtLeastOneLetter() == null ? false : info.getAtLeastOneLetter());

        // One shared listener re-applies the exclusivity rules whenever the user clicks any of the
        // three non-letter boxes.
        ActionListener digitSpecialCharExclusivity = e -> checkDigitSpecialExclusivity();

        // One digit
        oneDigit.addActionListener(digitSpecialCharExclusivity);
        // A missing flag is shown as unchecked. setSelected does not fire an ActionEvent, so the
        // rules are not applied while loading.
        oneDigit.setSelected(info.getAtLeastOneDigit() == null ? false : info.getAtLeastOneDigit());

        // Special char
        oneSpecialChar.addActionListener(digitSpecialCharExclusivity);
        oneSpecialChar.setSelected(info.getAtLeastOneSpecialChar() == null ? false : info.getAtLeastOneSpecialChar());

        // Either OneDigit or Special
        oneSpecialCharOrDigit.addActionListener(digitSpecialCharExclusivity);
        oneSpecialCharOrDigit.setSelected(info.getAtLeastOneNonLetter() == null ? false : info.getAtLeastOneNonLetter());

        // Max successive password
        successivePasswordEdit.setSelected(info.getPasswordHistory() > 0);
        // The spinner minimum is 1, so a stored history of 0 shows an unchecked box with the
        // spinner at 1.
        successivePasswordEdit.setModel(
                new SpinnerNumberModel(info.getPasswordHistory() < 1 ? 1 : info.getPasswordHistory(), 1, 999, 1));

        // Expires
        expiresEdit.setSelected(info.getExpiration() != null && info.getExpiration() >= 0);
        // The spinner runs from 10 to 999 in steps of 30. A null or small stored value starts it
        // at 10. For example, a stored 5 gives a checked box with 10 in the spinner, and saving
        // sends 10.
        expiresEdit.setModel(new SpinnerNumberModel(
                info.getExpiration() == null || info.getExpiration() < 10 ? 10 : info.getExpiration(), 10, 999, 30));
        // Needed because the programmatic setSelected calls above do not trigger the listener. For
        // example, a policy stored with both digit and "special or digit" set loads with the
        // latter cleared.
        checkDigitSpecialExclusivity();

    }

    /**
     * If digit or special is checked, "special or digit" is cleared and disabled. Otherwise a
     * checked "special or digit" clears the other two and they end up disabled. With nothing
     * checked, all three are enabled. The last two lines base the enabled state of digit and
     * special only on the final "special or digit" state.
     */
    private void checkDigitSpecialExclusivity()
    {
        if (oneDigit.isSelected() || oneSpecialChar.isSelected())
        {
            oneSpecialCharOrDigit.setSelected(false);
            oneSpecialCharOrDigit.setEnabled(false);
        }
        else
        {
            if (oneSpecialCharOrDigit.isSelected())
            {
                oneDigit.setSelected(false);
                oneSpecialChar.setSelected(false);
            }
            else
            {
                oneSpecialCharOrDigit.setEnabled(true);
            }
        }

        oneDigit.setEnabled(!oneSpecialCharOrDigit.isSelected());
        oneSpecialChar.setEnabled(!oneSpecialCharOrDigit.isSelected());

    }

    @Override
    protected String getHelpId()
    {
        // Key passed to the dialog base class to look up this dialog's help.
        return "AccountDetail.editPasswordPolicy.Pro";
    }

}
