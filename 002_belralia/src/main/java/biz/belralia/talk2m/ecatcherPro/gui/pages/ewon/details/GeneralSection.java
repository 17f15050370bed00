/*
 * Shows a device's details read-only: a title, a description, three custom field name and value
 * pairs, and a serial number, plus a Modify button. The constructor adds every label and installs
 * the inner grid layout, which sets constraints on these same label fields. It then enables the
 * button only if the permission manager allows the current user to modify this device, and hands
 * button clicks to the given edit listener. Last, it fills the labels. Field names come from the
 * account and values from the device, and the two are paired by index.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Section display device's main information : name, description, etc...
 *
 */
public class GeneralSection extends BasicSectionPane implements SectionPane {

    /**
     * Shows the device description, or a grey italic placeholder when the description is empty.
     */
    private JSelectableLabel description = new JSelectableLabel();

    /**
     * Value labels for custom fields 3, 2 and 1. They are filled by index from the device's custom
     * field values, with no trailing colon.
     */
    private JSelectableLabel customField3Edit = new JSelectableLabel();

    private JSelectableLabel customField2Edit = new JSelectableLabel();

    private JSelectableLabel customField1Edit = new JSelectableLabel();

    /**
     * Name labels for the custom fields. They are filled by index from the account's field names,
     * with a trailing colon.
     */
    private JSelectableLabel customField3Label = new JSelectableLabel();

    private JSelectableLabel customField2Label = new JSelectableLabel();

    private JSelectableLabel customField1Label = new JSelectableLabel();

    private JSelectableLabel ewonSerialNumber = new JSelectableLabel();

    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

    public GeneralSection(DeviceInfo deviceInfo, DeviceConnectionData connectionData, IModel model,
            GeneralSectionEdit generalSectionEdit) throws EcatcherFatalException, DisplayableException {
        super(false);
        add(description);
        add(customField1Edit);
        add(customField2Edit);
        add(customField3Edit);
        add(customField1Label);
        add(customField2Label);
        add(customField3Label);
        add(ewonSerialNumber);
        addButton(modifyButton);
        setLayout(new GeneralSectionLayout());
        PermissionManager pm = PermissionManager.instance(model);
        // Permission is checked for this device id and the user logged in at build time, so the
        // button state does not change while the panel exists.
        modifyButton.setEnabled(pm.isDeviceModificationAllowed(
                model.getController().getCurrentUser(),
                deviceInfo.getId()));
        // The listener opens the edit dialog and then asks the controller to show this device's
        // details again.
        modifyButton.addActionListener(generalSectionEdit);
        // Filling runs last, after layout and button setup. Its exceptions propagate out of the
        // constructor.
        setFields(deviceInfo, connectionData, model);
    }

    /**
     * Two-column grid with no fill and top-left anchoring. Custom field names sit in column 0 and
     * their values in column 1. Description and serial number start at column 0 and span two
     * columns.
     */
    public class GeneralSectionLayout extends GridBagLayout implements LayoutManager {

        public GeneralSectionLayout() {
            // Row 0 has weightx 1, so extra horizontal space goes to these columns, not around the
            // grid. The 8-pixel bottom inset separates the description from the custom fields.
            setConstraints(description, new GBC(0, 0).setFill(GridBagConstraints.NONE)
                    .setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 8, 0).setSpan(2, 1).setWeight(1, 0));

            setConstraints(customField1Label, new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 3, 0));
            setConstraints(customField1Edit, new GBC(1, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 3, 0).setSpan(2, 1));

            setConstraints(customField2Label, new GBC(0, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 3, 0));
            setConstraints(customField2Edit, new GBC(1, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 3, 0).setSpan(2, 1));

            setConstraints(customField3Label, new GBC(0, 3).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 3, 0));
            setConstraints(customField3Edit, new GBC(1, 3).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 3, 0).setSpan(2, 1));

            // Row 4. The 15-pixel top inset sets the serial number apart from the custom field
            // rows above.
            setConstraints(ewonSerialNumber, new GBC(0, 4).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(15, 0, 5, 0).setSpan(2, 1));
        }

    }

    private void setFields(DeviceInfo deviceInfo, DeviceConnectionData connectionData, IModel model) throws EcatcherFatalException, DisplayableException {
        // The account may define no custom field names. An empty list then makes every name label
        // show just ":".
        FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getDeviceCustomFieldName();
        if (customFieldName == null) {
            customFieldName = new FieldNameListType();
        }

        JSelectableLabel[] customFieldsValueLabel = new JSelectableLabel[] { customField1Edit, customField2Edit, customField3Edit };
        JSelectableLabel[] customFieldsNameLabel = new JSelectableLabel[] { customField1Label, customField2Label, customField3Label };
        if (customFieldsNameLabel != null) {
            for (int i = 0; i < customFieldsNameLabel.length; i++) {
                String txt = "";
                // For example, if the account defines two names, labels 1 and 2 get those names
                // and label 3 gets "" + ":" = ":". A null entry also gives ":".
                if (customFieldName.size() > i) {
                    txt = customFieldName.get(i);
                }
                customFieldsNameLabel[i].setText((txt == null ? "" : txt) + ":");
            }
        }

        // Enabled devices use the plain name as the title. Disabled devices get a formatted
        // "disabled" title in a resized font.
        if (connectionData.isEnabled()) {
            setTitle(deviceInfo.getName());
        } else {
            setTitle(Messages.getFormatedMessage("CommonText.Unit.Disabled", deviceInfo.getName()));
            // The division by 100. is done in double, so rescalePercent 125 gives 1.25, not 1. The
            // title font is then 18 * 1.25 = 22.5 points.
            double rescaleFactor = UIManager.getInt("rescalePercent") / 100.;
            setTitleFont(getTitleFont().deriveFont((float) (18 * rescaleFactor)));
        }

        // For an empty description, the text is replaced with a localized placeholder, greyed with
        // the table's disabled-item colour and set in the default label font made italic.
        if (deviceInfo.getDescription().isEmpty()) {
            description.setText(Messages.getString("CommonText.NoDescription"));
            description.setForeground(UIManager.getColor("table.disabledItem"));
            description.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.ITALIC));
        } else {
            description.setText(deviceInfo.getDescription());
        }

        // An empty serial number shows a fixed message. Otherwise the serial number is inserted
        // into a formatted message.
        if (deviceInfo.getSn().isEmpty()) {
            ewonSerialNumber.setText(Messages.getString("EwonDetail.NoSn"));
        } else {
            ewonSerialNumber.setText(Messages.getFormatedMessage("EwonDetail.sn", deviceInfo.getSn()));
        }

        if (customFieldsValueLabel != null) {
            for (int i = 0; i < customFieldsValueLabel.length; i++) {
                String txt = "";
                // If the device has fewer than three values, the remaining value labels are set to
                // empty text. A null value also gives empty text.
                if (deviceInfo.getCustomFieldValue().size() > i) {
                    txt = deviceInfo.getCustomFieldValue().get(i);
                }
                customFieldsValueLabel[i].setText(txt == null ? "" : txt);
            }
        }
    }
}
