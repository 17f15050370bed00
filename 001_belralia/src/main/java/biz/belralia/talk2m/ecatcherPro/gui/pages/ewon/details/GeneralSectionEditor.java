/*
 * A modal dialog for editing a device's name, description and three custom field values. The
 * constructor only stores the device data and the model. buildCenterPanel reads both of them: it
 * places the components, labels the custom fields from the account's public info, registers the
 * validators and copies the current values into the fields. On OK, save reloads the device by id,
 * turns it into update parameters, overwrites the edited values and sends the update. The dialog
 * closes only when that whole chain succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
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
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Ewon;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

/**
 * Display a smaller section editor for the general properties of the eWON.
 * <p>
 * That is: name, custom fields and description.
 * </p>
 */
public class GeneralSectionEditor extends OkCancelAbstractDialog {
    private static final Logger logger = LogManager.getLogger(GeneralSectionEditor.class);

    private JLabel name = new JLabel(Messages.getString("EwonDetailModify.DeviceName") + ":");

    private JLabel customField3Label = new JLabel();
    private JLabel customField2Label = new JLabel();
    private JLabel customField1Label = new JLabel();
    /**
     * Array order follows the custom field index (0 to 2), not the declaration order above. Both
     * save and setFields rely on position i matching stored custom field i.
     */
    private JLabel[] customFieldsNameLabel = { customField1Label, customField2Label, customField3Label };

    private JLabel description = new JLabel(Messages.getString("CommonText.Description") + ":");

    private JTextField customField3Edit = new JTextField(20);
    private JTextField customField2Edit = new JTextField(20);
    private JTextField customField1Edit = new JTextField(20);
    /**
     * Same index order as customFieldsNameLabel, so edit i sits beside label i and maps to stored
     * value i.
     */
    private JTextField[] customFieldsValueEdit = { customField1Edit, customField2Edit, customField3Edit };

    private JTextField descriptionEdit = new JTextField(20);

    private JTextField nameEdit = new JTextField(20);

    private IModel model;

    /**
     * Replaced by a freshly loaded copy in save, so later reads use the reloaded data.
     */
    private DeviceData info;

    private FixedValidationPannel validationPanel;

    /**
     * Constructor.
     * 
     * @param owner Owner frame.
     * @param info Ewon information to edit.
     * @param model Model to be used.
     */
    public GeneralSectionEditor(Frame owner, DeviceData info, IModel model) {
        super(owner, Messages.getString("CommonText.eWON.Props"));
        setModal(true);
        this.info = info;
        this.model = model;
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK() {
        // save runs before dispose. If it throws, dispose is skipped, the dialog stays open with
        // the user's input and the error goes to ErrorManager.
        try {
            save();
            dispose();
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(logger, e);
        }

    }

    /**
     * Save the modifications done.
     * 
     * @throws EcatcherFatalException If fails to save eWON information.
     * @throws DisplayableException If fails to save eWON information.
     */
    private void save() throws EcatcherFatalException, DisplayableException {
        // Values are trimmed, so surrounding spaces are never stored and a blank field becomes an
        // empty string.
        String newEwonName = nameEdit.getText().trim();

        String newEwonDesc = descriptionEdit.getText().trim();

        // get custom fields values
        int customFieldsValueEditLength = (customFieldsValueEdit == null ? 0 : customFieldsValueEdit.length);
        // The array is always non-null here, so this normally holds three values. The null check
        // only makes the size 0 in that case, which then skips the custom field update entirely.
        String[] customFieldsValue = new String[customFieldsValueEditLength];
        for (int i = 0; i < customFieldsValueEditLength; i++) {
            customFieldsValue[i] = customFieldsValueEdit[i].getText().trim();
        }

        // save modified values
        info = model.getEwonModel().getEwonInfo(info.getId());
        // newParams starts from the reloaded device, so settings this dialog does not show are
        // carried over. Only name, description and custom fields are overwritten below.
        DeviceParam newParams = model.getEwonModel().infoToParam(info);
        newParams.setName(newEwonName);
        newParams.setDescription(newEwonDesc);
        if (customFieldsValue.length > 0) {
            FieldValueListType ValueList = new FieldValueListType();
            for (int i = 0; i < customFieldsValue.length; i++) {
                String value = customFieldsValue[i];
                // A field still holding the Utils.multipleValue marker keeps the stored value at
                // that index. If no stored value exists there, nothing is added for it. Example:
                // stored ["A","B"] and edits [marker, "x", ""] give ["A","x",""].
                if (value.contentEquals(Utils.multipleValue)) {
                    // keep the stored value
                    if (info.getCustomFieldValue().size() > i) {
                        ValueList.add(info.getCustomFieldValue().get(i));
                    }
                } else {
                    ValueList.add(value);
                }
            }
            newParams.setCustomFieldValue(ValueList);
        }

        // The update is keyed by the reloaded info's id, which matches the id the dialog was
        // opened with.
        model.getEwonModel().updateEwonInfo(info.getId(), newParams);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        // 10-pixel padding on every side of the form.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // create the center panel.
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
        // Must be created before the layout on the next step, because that layout's constructor
        // registers constraints for this field's current object.
        validationPanel = new FixedValidationPannel(getValidationPanel(), 300, 30);
        centerPanel.add(validationPanel);

        // Positions come from the constraints set in GeneralSectionGridBagLayout, not from the
        // order of the add calls above.
        centerPanel.setLayout(new GeneralSectionGridBagLayout());

        // Update custom field label
        AccountPublicInfo accountInfo = null;

        accountInfo = model.getAccountModel().getAccountPublicInfo();

        // update custom field name labels
        if (customFieldsNameLabel != null) {
            for (int i = 0; i < customFieldsNameLabel.length; i++) {
                String txt = "";
                // Names are taken by index from the account. A missing name leaves txt as "", so
                // the label shows ":", while a null entry gives an empty label. Example: names
                // ["Site"] give "Site:", ":", ":".
                if (accountInfo.getDeviceCustomFieldName() != null && accountInfo.getDeviceCustomFieldName().size() > i) {
                    txt = accountInfo.getDeviceCustomFieldName().get(i);
                }
                customFieldsNameLabel[i].setText(txt == null ? "" : txt + ":");
            }
        }

        // Validators are attached before the fields are filled from the device.
        setValidator();

        setFields();
    }

    @Override
    public void pack() {
        super.pack();
        // After packing, the preferred size becomes the minimum, so the dialog cannot be shrunk
        // below its packed layout.
        setMinimumSize(getPreferredSize());
    }

    /**
     * Copy information from eWON to dialog
     */
    private void setFields() {
        // Custom values are copied by index. A missing index or a null value shows as an empty
        // field.
        nameEdit.setText(info.getName());
        if (customFieldsValueEdit != null) {
            for (int i = 0; i < customFieldsValueEdit.length; i++) {
                String txt = "";
                if (info.getCustomFieldValue().size() > i) {
                    txt = info.getCustomFieldValue().get(i);
                }
                customFieldsValueEdit[i].setText(txt == null ? "" : txt);
            }
        }
        descriptionEdit.setText(info.getDescription());
    }

    /**
     * Assign validators.
     */
    private void setValidator() {
        final ValidationGroup group = getValidationPanel().getValidationGroup();

        ValidationUtils.setComponentName(name, nameEdit);

        // Holds the device names from the ewon model that the name validator checks against.
        Collection<String> names = Ewon.extractDeviceNames(model.getEwonModel());
        // remove current ewon name from the list, to avoid collision issue
        CollectionUtils.filter(names, candidate -> !candidate.equalsIgnoreCase(info.getName())); // Remove current eWON name so it can be used
        group.add(nameEdit, ValidatorFactory.getEWONNameValidator(names));

        ValidationUtils.setComponentName(description, descriptionEdit);
        group.add(descriptionEdit, ValidatorFactory.getEWONDescriptionValidator());

        ValidationUtils.setComponentName(customField1Label, customField1Edit);
        group.add(customField1Edit, ValidatorFactory.getCustomFieldValueValidator());

        ValidationUtils.setComponentName(customField2Label, customField2Edit);
        group.add(customField2Edit, ValidatorFactory.getCustomFieldValueValidator());

        ValidationUtils.setComponentName(customField3Label, customField3Edit);
        group.add(customField3Edit, ValidatorFactory.getCustomFieldValueValidator());
        getValidationPanel().addNotify(); // Validate all fields at startup
    }

    @Override
    protected String getHelpId() {
        return "EwonDetailModify.editDeviceDetail";
    }

    /**
     * Labels sit in column 0 and editors in column 1, on rows 0, 4, 5, 6 and 7. Every row has 4
     * pixels below it, and every label has 5 pixels to its right.
     */
    class GeneralSectionGridBagLayout extends GridBagLayout implements LayoutManager {
        public GeneralSectionGridBagLayout() {
            super();
            int betweenFieldSpace = 4; // unit : pixel
            int afterLabelSpace = 5; // unit : pixel

            setConstraints(name, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(nameEdit, new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(customField1Label, new GBC(0, 4).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField1Edit, new GBC(1, 4).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(customField2Label, new GBC(0, 5).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField2Edit, new GBC(1, 5).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(customField3Label, new GBC(0, 6).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            setConstraints(customField3Edit, new GBC(1, 6).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));

            setConstraints(description, new GBC(0, 7).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
            // The description editor gets its own row under its label. It spans both columns, and
            // its horizontal weight of 1.0 makes it grow with the dialog width.
            setConstraints(descriptionEdit,
                new GBC(0, 8).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0).setWeight(1.0, 0.0));

            // The last row takes both weights, so it absorbs extra space when the dialog is
            // enlarged.
            setConstraints(validationPanel, new GBC(0, 9).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(1, 1).setSpan(2, 1));
        }
    }
}
