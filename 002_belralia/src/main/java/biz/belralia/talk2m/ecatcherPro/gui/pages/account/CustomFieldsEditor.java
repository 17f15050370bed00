/*
 * Runs a dialog that renames an account's device and user custom fields, up to three of each.
 * buildCenterPanel adds the six labels and six text fields, installs the grid layout and registers
 * one name validator per field. It then calls setFields, which shows only as many rows as the
 * account already has names and fills them in. On OK, save reads the visible fields back with
 * surrounding spaces trimmed, adds the account's other info copied unchanged, and sends the whole
 * set through IAccount.updateAccountInfo. Because setFields hides the unused rows, the saved lists
 * keep the same length as the loaded ones.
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
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class CustomFieldsEditor extends OkCancelAbstractDialog {

    /**
     * Edit fields and labels are paired by their number. setFields and save list the same pairs in
     * arrays, so adding a field means updating those arrays, the layout and setValidators.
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
     * Source of the current names and of every other account value that save sends again.
     */
    private final AccountPublicInfo accountInfo;
    private final IAccount accountModel;

    private static final Logger logger = Logger.getLogger(CustomFieldsEditor.class);

    public CustomFieldsEditor(Frame mainFrame, AccountPublicInfo accountInfo, IAccount accountModel) {
        super(mainFrame, Messages.getString("AccountDetail.customFields.title"), true);
        this.accountInfo = accountInfo;
        this.accountModel = accountModel;
    }

    @Override
    protected void onOK() {
        // If saving fails, the error goes to ErrorManager and dispose is skipped, so the dialog
        // stays open with the user's input.
        try {
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    private void save() throws EcatcherFatalException, DisplayableException {
        AccountParam param = new AccountParam();

        // Array order fixes the order of the names sent, with field 1 first.
        JTextField[] displayDeviceCustomFieldsLabel = new JTextField[]{devFieldName1Edit, devFieldName2Edit, devFieldName3Edit};
        JTextField[] displayUserCustomFieldsLabel = new JTextField[]{userFieldName1Edit, userFieldName2Edit, userFieldName3Edit};

        LinkedList<String> customFields = new LinkedList<>();
        // Hidden fields are left out, so each list has as many entries as setFields showed; an
        // account loaded with two device names sends two.
        for (int i = 0; i < displayDeviceCustomFieldsLabel.length; i++) {
            if (displayDeviceCustomFieldsLabel[i].isVisible()) {
                customFields.add(displayDeviceCustomFieldsLabel[i].getText().trim());
            }
        }
        param.setDeviceCustomFieldName(new FieldNameListType(customFields));
        customFields = new LinkedList<>();
        for (int i = 0; i < displayUserCustomFieldsLabel.length; i++) {
            if (displayUserCustomFieldsLabel[i].isVisible()) {
                customFields.add(displayUserCustomFieldsLabel[i].getText().trim());
            }
        }
        param.setUserCustomFieldName(new FieldNameListType(customFields));

        // Every other account setting is copied from the info the dialog was opened with, so the
        // update sends those values again, unchanged, along with the new names.
        param.setAutoCreationAllowed(accountInfo.getAutoCreationAllowed());
        param.setAutoCreationPool(accountInfo.getAutoCreationPool());
        param.setMailAuthRequired(accountInfo.getMailAuthRequired());
        param.setNbReservedConnection(accountInfo.getNbReservedConnection());
        param.setConnectionReservedFor(accountInfo.getConnectionReservedFor());
        param.setName(accountInfo.getName());
        param.setCompany(accountInfo.getCompany());
        param.setCountryCode(accountInfo.getCountryCode());
        param.setState(accountInfo.getState());
        // A missing language is sent as EN.
        param.setLanguage(accountInfo.getLanguage() == null ? "EN" : accountInfo.getLanguage());
        param.setCity(accountInfo.getCity());
        param.setAddress(accountInfo.getAddress());
        param.setPostcode(accountInfo.getPostcode());
        param.setVATNumber(accountInfo.getVATNumber());

        accountModel.updateAccountInfo(param);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // The order in which components are added does not matter, because the layout constraints
        // set each position.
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
        
        // The layout is installed after the components are added, and its constructor registers
        // constraints for all twelve of them.
        centerPanel.setLayout(new CustomFieldsEditorLayout());

        // setFields runs last, after the components and validators exist, and save later reads the
        // visibility it sets.
        setValidators();
        setFields();
    }

    /**
     * Column 0 holds the labels and column 1 the fields; rows 0 to 2 are the device fields and
     * rows 3 to 5 the user fields.
     */
    class CustomFieldsEditorLayout extends GridBagLayout {

        public CustomFieldsEditorLayout() {
            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;
            setConstraints(devFieldName1, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace,afterLabelSpace));
            setConstraints(devFieldName1Edit, new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            
            setConstraints(devFieldName2, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 0,betweenFieldSpace, afterLabelSpace));
            setConstraints(devFieldName2Edit, new GBC(1, 1).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            
            // The extra 15 pixels below the third device row, 19 in all, separate the device group
            // from the user group.
            setConstraints(devFieldName3, new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace+15,afterLabelSpace));
            setConstraints(devFieldName3Edit, new GBC(1, 2).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace+15,0));

            setConstraints(userFieldName1, new GBC(0, 3).setAnchor(GBC.LINE_START).setInsets(0, 0,betweenFieldSpace, afterLabelSpace));
            setConstraints(userFieldName1Edit, new GBC(1, 3).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
            
            setConstraints(userFieldName2, new GBC(0, 4).setAnchor(GBC.LINE_START).setInsets(0, 0,betweenFieldSpace, afterLabelSpace));
            setConstraints(userFieldName2Edit, new GBC(1, 4).setFill(GBC.HORIZONTAL).setInsets(0,0, betweenFieldSpace, 0));
            
            setConstraints(userFieldName3, new GBC(0, 5).setAnchor(GBC.LINE_START).setInsets(0, 0,betweenFieldSpace, afterLabelSpace));
            setConstraints(userFieldName3Edit, new GBC(1, 5).setFill(GBC.HORIZONTAL).setInsets(0,0, betweenFieldSpace, 0));
        }
    }

    /**
     * Each field is named after its label and given its own custom-field-name validator in the
     * dialog's validation group.
     */
    private void setValidators() {
        ValidationGroup group = getValidationPanel().getValidationGroup();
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
        // After packing, the minimum size is fixed to the packed preferred size, so the dialog
        // cannot be made smaller than its content.
        super.pack();
        setMinimumSize(getPreferredSize());
    }

    /**
     * Row i is shown only when the account has more than i names. For example, with two user
     * names, user rows 1 and 2 are shown and filled and row 3 is hidden together with its label. A
     * null name becomes an empty field.
     */
    private void setFields() {

        JLabel[] deviceCustomFieldsLabel = new JLabel[]{devFieldName1, devFieldName2, devFieldName3};
        JLabel[] userCustomFieldsLabel = new JLabel[]{userFieldName1, userFieldName2, userFieldName3};
        JTextField[] displayDeviceCustomFieldsLabel = new JTextField[]{devFieldName1Edit, devFieldName2Edit, devFieldName3Edit};
        JTextField[] displayUserCustomFieldsLabel = new JTextField[]{userFieldName1Edit, userFieldName2Edit, userFieldName3Edit};

        if (displayDeviceCustomFieldsLabel != null) {
            for (int i = 0; i < displayDeviceCustomFieldsLabel.length; i++) {
                if (i < accountInfo.getDeviceCustomFieldName().size()) {
                    displayDeviceCustomFieldsLabel[i].setVisible(true);
                    deviceCustomFieldsLabel[i].setVisible(true);
                    // Each list element is cast to String before it is shown.
                    String txt =(String) accountInfo.getDeviceCustomFieldName().get(i);
                    displayDeviceCustomFieldsLabel[i].setText(txt==null?"":txt);
                } else {
                    displayDeviceCustomFieldsLabel[i].setVisible(false);
                    deviceCustomFieldsLabel[i].setVisible(false);
                }
            }
        }
        if (displayUserCustomFieldsLabel != null) {
            for (int i = 0; i < displayUserCustomFieldsLabel.length; i++) {
                if (i < accountInfo.getUserCustomFieldName().size()) {
                    displayUserCustomFieldsLabel[i].setVisible(true);
                    userCustomFieldsLabel[i].setVisible(true);
                    String txt =(String) accountInfo.getUserCustomFieldName().get(i);
                    displayUserCustomFieldsLabel[i].setText(txt==null?"":txt);
                } else {
                    displayUserCustomFieldsLabel[i].setVisible(false);
                    userCustomFieldsLabel[i].setVisible(false);
                }
            }
        }
    }

    @Override
    protected String getHelpId() {
        // Help identifier returned to the dialog base class.
        return "AccountDetail.customFields";
    }

}
