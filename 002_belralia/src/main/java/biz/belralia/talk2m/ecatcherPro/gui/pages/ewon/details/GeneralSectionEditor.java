/*
 * Modal dialog that edits a device's name, description and three custom field values. The
 * constructor only stores the device info and model. The inherited dialog calls buildCenterPanel,
 * which lays out the components, labels the custom fields from the account's names, attaches
 * validators and prefills the editors from the stored info. On OK, save reads the trimmed texts,
 * reloads the device info from the model by id, turns it into a parameter object, and overwrites
 * name, description and custom values before sending the update. The dialog closes only when save
 * throws nothing; otherwise the error is handled and the dialog stays open.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.account.FixedValidationPannel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.Utils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Ewon;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Dialog box that display some of the device's information and allow to change them (name,
 * description, custom fields).
 * 
 */
public class GeneralSectionEditor extends OkCancelAbstractDialog {

    /**
     * Méthode creation pour log4j
     */
    private static final Logger logger = Logger.getLogger(GeneralSectionEditor.class);

    // Composants de l'IHM
    private JLabel name = new JLabel(Messages.getString("EwonDetailModify.DeviceName") + ":");

    private JLabel customField3Label = new JLabel();

    private JLabel customField2Label = new JLabel();

    private JLabel customField1Label = new JLabel();

    /**
     * Index 0 to 2 maps to custom field 1 to 3. This order must match the account's name list and
     * the device's value list.
     */
    private JLabel[] customFieldsNameLabel = new JLabel[] { customField1Label, customField2Label, customField3Label };

    private JLabel description = new JLabel(Messages.getString("CommonText.Description") + ":");

    private JTextField customField3Edit = new JTextField(20);

    private JTextField customField2Edit = new JTextField(20);

    private JTextField customField1Edit = new JTextField(20);

    /**
     * Same index order as the name labels. save and setFields both walk this array by index.
     */
    private JTextField[] customFieldsValueEdit = new JTextField[] { customField1Edit,
                                                                   customField2Edit,
                                                                   customField3Edit };

    private JTextField descriptionEdit = new JTextField(20);

    private JTextField nameEdit = new JTextField(20);

    private JPanel filler = new JPanel();

    private IModel model;

    /**
     * Set by the constructor, then replaced in save by a fresh copy loaded from the model.
     */
    private DeviceInfo info;

    /**
     * Built in buildCenterPanel. It must be assigned before the layout is created, because the
     * layout's constructor sets constraints on it.
     */
    private FixedValidationPannel validationPanel;

    /**
     * Constructeur
     * 
     * @param owner
     *            la frame parent
     */
    public GeneralSectionEditor(Frame owner, DeviceInfo info, IModel model) {
        super(owner, Messages.getString("CommonText.eWON.Props"));
        // Because the dialog is modal, setVisible blocks until it closes. GeneralSectionEdit
        // relies on this to refresh the device view afterwards.
        setModal(true);
        this.info = info;
        this.model = model;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK() {
        // dispose is reached only if save returns normally. After a failed save the dialog stays
        // open with the user's input intact.
        try {
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }
    }

    private void save() throws EcatcherFatalException, DisplayableException {

        // Name and description are saved trimmed, so "  Pump " is stored as "Pump".
        String newEwonName = nameEdit.getText().trim();
        String newEwonDesc = descriptionEdit.getText().trim();

        // The array always has three entries here. The null check only lets a zero-length value
        // list through if the array is ever null.
        int customFieldsValueEditLength = (customFieldsValueEdit == null ? 0 : customFieldsValueEdit.length);
        String[] customFieldsValue = new String[customFieldsValueEditLength];
        for (int i = 0; i < customFieldsValueEditLength; i++) {
            customFieldsValue[i] = customFieldsValueEdit[i].getText().trim();
        }

        // Reloading by id makes the update start from the model's current data rather than the
        // copy passed to the constructor. Both the placeholder check and infoToParam use this
        // reloaded object.
        info = model.getEwonModel().getEwonInfo(info.getId().intValue());
        // Fields the dialog does not edit are carried over from the reloaded info into the
        // parameters.
        DeviceParam newParams = model.getEwonModel().infoToParam(info);

        newParams.setName(newEwonName);
        newParams.setDescription(newEwonDesc);

        if (customFieldsValue.length > 0) {
            FieldValueListType ValueList = new FieldValueListType();
            for (int i = 0; i < customFieldsValue.length; i++) {
                String value = customFieldsValue[i];
                // keep the stored value when the field shows the "multiple values" placeholder
                if (value.contentEquals(Utils.multipleValue)) {
                    // When a placeholder field has no stored value at its index, nothing is added,
                    // so later values move down. For example, stored values ["a"] with field 2
                    // showing the placeholder and field 3 set to "x" give the list ["a", "x"],
                    // with "x" at index 1.
                    if (info.getCustomFieldValue().size() > i) {
                        ValueList.add(info.getCustomFieldValue().get(i));
                    }
                } else {
                    ValueList.add(value);
                }
            }
            // The custom value list replaces the whole list in the parameters, not single entries.
            newParams.setCustomFieldValue(ValueList);
        }

        // The update is keyed by the reloaded info's id. Any failure propagates to onOK.
        model.getEwonModel().updateEwonInfo(info.getId(), newParams);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        // Empty 10-pixel border on all sides of the editing area.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(name);
        centerPanel.add(nameEdit);
        centerPanel.add(customField1Label);
        centerPanel.add(customField1Edit);
        centerPanel.add(customField2Label);
        centerPanel.add(customField2Edit);
        centerPanel.add(customField3Label);
        centerPanel.add(customField3Edit);
        centerPanel.add(description);
        centerPanel.add(descriptionEdit);
        // The validation panel is wrapped and added after the editors, and before the layout that
        // refers to it is installed.
        validationPanel = new FixedValidationPannel(getValidationPanel(), 300, 30);
        centerPanel.add(validationPanel);
        centerPanel.setLayout(new GeneralSectionGridBagLayout());

        // If the account info cannot be loaded, the error is handled and all custom field labels
        // fall back to empty names.
        AccountPublicInfo accountInfo = null;
        try {
            accountInfo = model.getAccountModel().getAccountPublicInfo();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }

        if (customFieldsNameLabel != null) {
            for (int i = 0; i < customFieldsNameLabel.length; i++) {
                String txt = "";
                if (accountInfo != null && accountInfo.getDeviceCustomFieldName() != null
                        && accountInfo.getDeviceCustomFieldName().size() > i) {
                    txt = accountInfo.getDeviceCustomFieldName().get(i);
                }
                // The colon is appended only to a non-null name. A missing index gives "" + ":" =
                // ":", while a null list entry gives "" with no colon.
                customFieldsNameLabel[i].setText(txt == null ? "" : txt + ":");
            }
        }

        // Validators are attached before the fields are prefilled with the device's current
        // values.
        setValidator();

        setFields();
    }

    @Override
    public void pack() {
        super.pack();
        // After packing, the minimum size is set to the preferred size, so the window cannot be
        // shrunk below its packed layout.
        setMinimumSize(getPreferredSize());
    }

    private void setFields() {
        nameEdit.setText(info.getName());
        if (customFieldsValueEdit != null) {
            for (int i = 0; i < customFieldsValueEdit.length; i++) {
                String txt = "";
                // If the device has fewer than three values, the remaining editors are set to
                // empty text. A null value also gives empty text.
                if (info.getCustomFieldValue().size() > i) {
                    txt = info.getCustomFieldValue().get(i);
                }
                customFieldsValueEdit[i].setText(txt == null ? "" : txt);
            }
        }
        descriptionEdit.setText(info.getDescription());
    }

    private void setValidator() {

        ValidationGroup group = getValidationPanel().getValidationGroup();

        ValidationUtils.setComponentName(name, nameEdit);
        // CollectionUtils.filter removes entries from this collection in place. The comparison
        // ignores case, so for a device named "Pump", an entry "PUMP" is removed too.
        Collection<String> names = Ewon.extractDeviceNames(model.getEwonModel());
        // the current device name must not be reported as a duplicate
        CollectionUtils.filter(names, new Predicate() {

            @Override
            public boolean evaluate(Object object) {
                return !((String) object).equalsIgnoreCase(info.getName());
            }
        });

        // The name validator checks against the names left after filtering.
        group.add(nameEdit, ValidatorFactory.getEWONNameValidator(names));

        ValidationUtils.setComponentName(description, descriptionEdit);
        group.add(descriptionEdit, ValidatorFactory.getEWONDescriptionValidator());

        ValidationUtils.setComponentName(customField1Label, customField1Edit);
        // Each custom field editor gets its own validator from the same factory method, named
        // after its label.
        group.add(customField1Edit, ValidatorFactory.getCustomFieldValueValidator());

        ValidationUtils.setComponentName(customField2Label, customField2Edit);
        group.add(customField2Edit, ValidatorFactory.getCustomFieldValueValidator());

        ValidationUtils.setComponentName(customField3Label, customField3Edit);
        group.add(customField3Edit, ValidatorFactory.getCustomFieldValueValidator());

        getValidationPanel().addNotify();
    }

    /**
     * Layout of the main panel.
     * 
     * 
     */
    class GeneralSectionGridBagLayout extends GridBagLayout implements LayoutManager {

        /**
         * Rows 0 and 4 to 9 are used. Rows 1 to 3 are empty, so the grid shows no gap for them.
         * Labels sit in column 0 and editors in column 1, filling horizontally.
         */
        public GeneralSectionGridBagLayout() {

            int betweenFieldSpace = 4;
            int afterLabelSpace = 5;

            setConstraints(name, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(nameEdit, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(customField1Label, new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField1Edit, new GBC(1, 4).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(customField2Label, new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField2Edit, new GBC(1, 5).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(customField3Label, new GBC(0, 6).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField3Edit, new GBC(1, 6).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(description, new GBC(0, 7).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            // The description editor sits on its own row under its label and spans both columns.
            // Its weightx 1 lets the editor columns widen with the dialog.
            setConstraints(descriptionEdit, new GBC(0, 8).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0).setWeight(1, 0));
            // weighty 1 gives the last row, holding the validation panel, all extra vertical
            // space, which keeps the fields packed at the top.
            setConstraints(validationPanel, new GBC(0, 9).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 1).setSpan(2, 1));

        }
    }

    @Override
    protected String getHelpId() {
        // Key the dialog passes on to look up its help page.
        return "EwonDetailModify.editDeviceDetail";
    }
}
