/*
 * Shows a dialog that edits an account's public details. It embeds one AccountInfoPanel, fills it
 * from the AccountPublicInfo passed at construction, and registers the panel's validators with the
 * dialog's validation group. On OK it turns the panel's current values into an AccountParam and
 * hands it to the account model. The dialog is disposed only when that update returns without
 * throwing; otherwise the error goes to ErrorManager and the dialog stays open.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class AccountInfoEditor extends OkCancelAbstractDialog
{
    private static final Logger logger = LogManager.getLogger(AccountInfoEditor.class);

    /**
     * Info shown when the form is filled; the panel keeps it as the base for the parameters it
     * builds.
     */
    private AccountPublicInfo accountInfo;
    private IAccount accountModel;
    private IModel model;
    private AccountInfoPanel accountInfoPanel;

    public AccountInfoEditor(Frame mainFrame, AccountPublicInfo accountInfo, final IModel model)
    {
        super(mainFrame, Messages.getString("AccountDetailModify.AccountInformation"), true);
        this.accountInfo = accountInfo;
        this.accountModel = model.getAccountModel();
        this.model = model;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
    }

    /************************************************************
     * Functions overriding super method
     * *********************************************************/

    @Override
    protected void onOK()
    {
        // Dispose runs only after save returns, so a failed update is reported through
        // ErrorManager while the dialog stays open with the user's input intact.
        try
        {
            save();
            this.dispose();
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Reads the panel's current widget values into parameters and sends them to the account model;
     * any exception propagates to onOK.
     */
    private void save() throws EcatcherFatalException, DisplayableException
    {
        AccountParam param = accountInfoPanel.getAccountParam();
        accountModel.updateAccountInfo(param);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // The panel is created, added and laid out only on the first call; a later call reuses it
        // and just refills the fields and validators.
        if(accountInfoPanel == null)
        {
            accountInfoPanel = new AccountInfoPanel(model);
            accountInfoPanel.buildPanel();
            centerPanel.add(accountInfoPanel);

            centerPanel.setLayout(new EditAccountInfoLayout());
        }

        setFields();
        setValidator();
    }

    @Override
    public void pack()
    {
        super.pack();
        // Using the packed preferred size as the minimum stops the dialog being shrunk below what
        // the form needs.
        setMinimumSize(getPreferredSize());
    }

    private void setValidator()
    {
        ValidationGroup group = getValidationPanel().getValidationGroup();
        accountInfoPanel.setValidator(group);
    }

    /*******************************
     * Fill panel elements
     ******************************/

    private void setFields()
    {
        accountInfoPanel.setFields(accountInfo);
    }

    @Override
    protected String getHelpId()
    {
        return "AccountDetail.Modify";
    }

    /**
     * Gives the single panel the whole center area, stretched both ways and taking all extra space
     * (weights 1.0, 1.0).
     */
    private class EditAccountInfoLayout extends GridBagLayout
    {
        public EditAccountInfoLayout()
        {
            setConstraints(accountInfoPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0));
        }
    }
}
