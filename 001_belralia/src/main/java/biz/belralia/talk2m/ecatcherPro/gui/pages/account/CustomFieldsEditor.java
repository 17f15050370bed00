/*
 * Edits the names of up to three device and three user custom fields of an account in a dialog.
 * buildCenterPanel adds the six labels and text fields, applies the grid layout, registers a
 * validator per field and then calls setFields. setFields shows one row for each name in the
 * account info and hides the rest. On OK, save reads back only the visible fields, so the lists
 * sent to the account model have the same lengths as the ones loaded, and the dialog closes only
 * if the update throws no exception.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class CustomFieldsEditor extends OkCancelAbstractDialog {

    /**
     * Text fields 20 columns wide; their visibility, set by setFields, decides which values save
     * sends back.
     */
    private JTextField userFieldName3Edit = new JTextField(20);
    private JTextField userFieldName2Edit = new JTextField(20);
    private JTextField userFieldName1Edit = new JTextField(20);
    private JTextField devFieldName3Edit = new JTextField(20);
    private JTextField devFieldName2Edit = new JTextField(20);
    private JTextField devFieldName1Edit = new JTextField(20);
    private JLabel userFieldName3 = new JLabel(Messages.getString("AccountDetail.UserCustomFieldName3"));
    private JLabel userFieldName2 = new JLabel(Messages.getString("AccountDetail.UserCustomFieldName2"));
    private JLabel userFieldName1 = new JLabel(Messages.getString("AccountDetail.UserCustomFieldName1"));
    private JLabel devFieldName1 = new JLabel(Messages.getString("AccountDetail.DeviceCustomFieldName1"));
    private JLabel devFieldName2 = new JLabel(Messages.getString("AccountDetail.DeviceCustomFieldName2"));
    private JLabel devFieldName3 = new JLabel(Messages.getString("AccountDetail.DeviceCustomFieldName3"));

    /**
     * Account snapshot that supplies the starting names and is turned into the update parameters
     * by the account model.
     */
    private final AccountPublicInfo accountInfo;
    private final IAccount accountModel;

    private static final Logger logger = LogManager.getLogger(CustomFieldsEditor.class);
    
    public CustomFieldsEditor(Frame mainFrame, AccountPublicInfo accountInfo, IAccount accountModel) {
        super(mainFrame, Messages.getString("AccountDetail.customFields.title"), true);
        this.accountInfo = accountInfo;
        this.accountModel = accountModel;
    }
    @Override
    protected void onOK() {
        // If save throws, dispose is skipped and the error is reported, so the dialog stays open
        // with the user's input for another try.
        try {
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Builds the update from the current account info, then replaces both name lists with the
     * trimmed text of the visible fields, in order 1 to 3. Example: with two device names loaded,
     * field 3 is hidden, so the device list gets two entries, and a field holding "  Serial " is
     * sent as "Serial".
     */
    private void save() throws EcatcherFatalException, DisplayableException {
        AccountParam param = accountModel.infoToParam(accountInfo);
        // Same field order as in setFields, so index i here matches the name loaded at index i
        // there.
        JTextField[] displayDeviceCustomFieldsLabel = { devFieldName1Edit, devFieldName2Edit, devFieldName3Edit };
        JTextField[] displayUserCustomFieldsLabel = { userFieldName1Edit, userFieldName2Edit, userFieldName3Edit };
        LinkedList<String> customFields = new LinkedList<>();
        for (JTextField element : displayDeviceCustomFieldsLabel) {
            if (element.isVisible()) {
                customFields.add(element.getText().trim());
            }
        }
        param.setDeviceCustomFieldName(new FieldNameListType(customFields));
        // A fresh list is made for the user names so the one already handed to the device name
        // list is not extended.
        customFields = new LinkedList<>();
        for (JTextField element : displayUserCustomFieldsLabel) {
            if (element.isVisible()) {
                customFields.add(element.getText().trim());
            }
        }
        param.setUserCustomFieldName(new FieldNameListType(customFields));
        // Sends the update through the account model; any exception it throws propagates to onOK.
        accountModel.updateAccountInfo(param);

    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        // Visibility is set last by setFields, after the validators are attached, so it reflects
        // the account info at build time.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        centerPanel.add(userFieldName3Edit);
        centerPanel.add(userFieldName2Edit);
        centerPanel.add(userFieldName1Edit);
        centerPanel.add(devFieldName3Edit);
        centerPanel.add(devFieldName2Edit);
        centerPanel.add(devFieldName1Edit);
        centerPanel.add(userFieldName3);
        centerPanel.add(userFieldName2);
        centerPanel.add(userFieldName1);
        centerPanel.add(devFieldName1);
        centerPanel.add(devFieldName2);
        centerPanel.add(devFieldName3);
        centerPanel.setLayout(new CustomFieldsEditorLayout());
        setValidators();
        setFields();

    }

    /**
     * Places device rows 0 to 2 above user rows 3 to 5, with labels in column 0 anchored left and
     * fields in column 1 stretched horizontally.
     */
    class CustomFieldsEditorLayout extends GridBagLayout {

        public CustomFieldsEditorLayout() {
            // Bottom gap under each row in pixels: 4 normally, and 19 under device row 3 to set
            // the device group apart from the user group.
            int betweenFieldSpace = 4;
            // Right gap between a label and its field.
            int afterLabelSpace = 5;

            setConstraints(devFieldName1, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(devFieldName1Edit, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(devFieldName2, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(devFieldName2Edit, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(devFieldName3, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, betweenFieldSpace + 15, afterLabelSpace));
            setConstraints(devFieldName3Edit, new GBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace + 15, 0));

            setConstraints(userFieldName1, new GBC(0, 3).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(userFieldName1Edit, new GBC(1, 3).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(userFieldName2, new GBC(0, 4).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(userFieldName2Edit, new GBC(1, 4).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(userFieldName3, new GBC(0, 5).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(userFieldName3Edit, new GBC(1, 5).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

        }

    }

    /**
     * Links each text field to its label with setComponentName and adds it to the dialog's
     * validation group, with its own custom-field-name validator from the factory.
     */
    private void setValidators() {
        ValidationGroup group = this.getValidationPanel().getValidationGroup();

        ValidationUtils.setComponentName(devFieldName1, devFieldName1Edit);
        group.add(devFieldName1Edit, ValidatorFactory.getCustomFieldNameValidator());

        ValidationUtils.setComponentName(devFieldName2, devFieldName2Edit);
        group.add(devFieldName2Edit, ValidatorFactory.getCustomFieldNameValidator());

        ValidationUtils.setComponentName(devFieldName3, devFieldName3Edit);
        group.add(devFieldName3Edit, ValidatorFactory.getCustomFieldNameValidator());

        ValidationUtils.setComponentName(userFieldName1, userFieldName1Edit);
        group.add(userFieldName1Edit, ValidatorFactory.getCustomFieldNameValidator());

        ValidationUtils.setComponentName(userFieldName2, userFieldName2Edit);
        group.add(userFieldName2Edit, ValidatorFactory.getCustomFieldNameValidator());

        ValidationUtils.setComponentName(userFieldName3, userFieldName3Edit);
        group.add(userFieldName3Edit, ValidatorFactory.getCustomFieldNameValidator());

    }

    @Override
    public void pack() {
        super.pack();
        setMinimumSize(getPreferredSize());
    }

    /**
     * Shows row i only when the account's name list has more than i entries, and fills the field
     * with that name or with an empty string for null; the remaining rows are hidden. Example: a
     * device list of size 1 and a user list of size 3 show device row 1 and all three user rows.
     */
    private void setFields() {
        JLabel[] deviceCustomFieldsLabel = { devFieldName1, devFieldName2, devFieldName3 };
        JLabel[] userCustomFieldsLabel = { userFieldName1, userFieldName2, userFieldName3 };
        JTextField[] displayDeviceCustomFieldsLabel = { devFieldName1Edit, devFieldName2Edit, devFieldName3Edit };
        JTextField[] displayUserCustomFieldsLabel = { userFieldName1Edit, userFieldName2Edit, userFieldName3Edit };

        for (int i = 0; i < displayDeviceCustomFieldsLabel.length; i++) {
            if (i < accountInfo.getDeviceCustomFieldName().size()) {
                displayDeviceCustomFieldsLabel[i].setVisible(true);
                deviceCustomFieldsLabel[i].setVisible(true);
                String txt = (String) accountInfo.getDeviceCustomFieldName().get(i);
                displayDeviceCustomFieldsLabel[i].setText(txt == null ? "" : txt);
            } else {
                displayDeviceCustomFieldsLabel[i].setVisible(false);
                deviceCustomFieldsLabel[i].setVisible(false);
            }
        }
        for (int i = 0; i < displayUserCustomFieldsLabel.length; i++) {
            if (i < accountInfo.getUserCustomFieldName().size()) {
                displayUserCustomFieldsLabel[i].setVisible(true);
                userCustomFieldsLabel[i].setVisible(true);
                String txt = (String) accountInfo.getUserCustomFieldName().get(i);
                displayUserCustomFieldsLabel[i].setText(txt == null ? "" : txt);
            } else {
                displayUserCustomFieldsLabel[i].setVisible(false);
                userCustomFieldsLabel[i].setVisible(false);
            }
        }
    }

    @Override
    protected String getHelpId() {
        return "AccountDetail.customFields";
    }
}
