/*
 * Shows the account's device and user custom field names as a two-column section: device names on
 * the left and user names on the right, three rows each. A Modify button that only admin group
 * members can use calls the given listener. The values are read once, in the constructor, from the
 * account data passed in, so a changed account needs a new section. The account's custom field
 * count decides how many rows get text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class CustomFieldsSection extends BasicSectionPane implements SectionPane {

    /** Contains the value of the field name 3 for the user */
    private JSelectableLabel userFieldName3 = new JSelectableLabel();
    /** Contains the value of the field name 2 for the user */
    private JSelectableLabel userFieldName2 = new JSelectableLabel();
    /** Contains the value of the field name 1 for the user */
    private JSelectableLabel userFieldName1 = new JSelectableLabel();
    /** Contains the value of the field name 1 for the device */
    private JSelectableLabel devFieldName1 = new JSelectableLabel();
    /** Contains the value of the field name 2 for the device */
    private JSelectableLabel devFieldName2 = new JSelectableLabel();
    /** Contains the value of the field name 3 for the device */
    private JSelectableLabel devFieldName3 = new JSelectableLabel();

    /** The button used to modify */
    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

    /** The value to keep */
    private final AccountPublicInfo infoPublic;

    /**
     * The constructor adds the six labels and the button, installs the layout, fills the labels,
     * and then applies the admin check and listener to the button.
     */
    public CustomFieldsSection(AccountPublicInfo infoPublic, IController controller,
                               ActionListener customFieldsEditAction) {
        super(true, Messages.getString("AccountDetail.customFields.title"));
        this.infoPublic = infoPublic;

        add(devFieldName1);
        add(devFieldName2);
        add(devFieldName3);
        add(userFieldName1);
        add(userFieldName2);
        add(userFieldName3);
        addButton(modifyButton);

        // The layout is installed after the labels are added, but its constructor only records
        // constraints for the label fields, so the order does not matter for them.
        setLayout(new CustomFieldsSectionLayout());
        setFields();

        // Admin membership is checked once, at construction, against the controller's current
        // user; a later change in group membership shows only when the section is rebuilt.
        boolean isAdmin = PermissionManager.instance(controller.getModel()).isMemberOfGroupAdmin(controller.getCurrentUser());
        modifyButton.setEnabled(isAdmin);
        modifyButton.addActionListener(customFieldsEditAction);
    }

    /** Inner class to define the panel layout. */
    public class CustomFieldsSectionLayout extends GridBagLayout implements LayoutManager {
        /**
         * Device labels go in column 0 with a right inset of 10, and user labels go in column 1
         * with a left inset of 10, giving a 20 pixel gap between columns. Each row has a bottom
         * inset of 5.
         */
        public CustomFieldsSectionLayout() {
            setConstraints(devFieldName1,
                    new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5,
                            10));
            setConstraints(devFieldName2,
                    new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5,
                            10));
            setConstraints(devFieldName3,
                    new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5,
                            10));
            // Only this label has a horizontal weight, but GridBagLayout uses the largest weight
            // in a column, so all of column 1 takes the extra width while column 0 stays at its
            // preferred width.
            setConstraints(userFieldName1,
                    new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 10, 5,
                            0).setWeight(1.0, 0.0));
            setConstraints(userFieldName2,
                    new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 10, 5,
                            0));
            setConstraints(userFieldName3,
                    new GBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 10, 5,
                            0));
        }
    }

    /** Set the values of the panel */
    private void setFields() {
        // Each row is filled only if the custom field count reaches its index. For example, a
        // count of 2 fills rows 1 and 2 and leaves both row 3 labels with no text. A null name is
        // shown as an empty string after the localized prefix.
        String custfield = "";
        // Index 0 of both name lists is read, so each list must hold at least as many entries as
        // the count covers.
        if (infoPublic.getCustomFieldNumber() >= 1) {
            custfield = infoPublic.getDeviceCustomFieldName().get(0) == null ? "" : infoPublic
                    .getDeviceCustomFieldName().get(0);
            devFieldName1.setText(Messages.getString("AccountDetail.DeviceCustomFieldName1") + " "
                    + custfield);

            custfield = infoPublic.getUserCustomFieldName().get(0) == null ? "" : infoPublic
                    .getUserCustomFieldName().get(0);
            userFieldName1.setText(Messages.getString("AccountDetail.UserCustomFieldName1") + " "
                    + custfield);
        }
        if (infoPublic.getCustomFieldNumber() >= 2) {
            custfield = infoPublic.getDeviceCustomFieldName().get(1) == null ? "" : infoPublic
                    .getDeviceCustomFieldName().get(1);
            devFieldName2.setText(Messages.getString("AccountDetail.DeviceCustomFieldName2") + " "
                    + custfield);

            custfield = infoPublic.getUserCustomFieldName().get(1) == null ? "" : infoPublic
                    .getUserCustomFieldName().get(1);
            userFieldName2.setText(Messages.getString("AccountDetail.UserCustomFieldName2") + " "
                    + custfield);
        }
        if (infoPublic.getCustomFieldNumber() >= 3) {
            custfield = infoPublic.getDeviceCustomFieldName().get(2) == null ? "" : infoPublic
                    .getDeviceCustomFieldName().get(2);
            devFieldName3.setText(Messages.getString("AccountDetail.DeviceCustomFieldName3") + " "
                    + custfield);

            custfield = infoPublic.getUserCustomFieldName().get(2) == null ? "" : infoPublic
                    .getUserCustomFieldName().get(2);
            userFieldName3.setText(Messages.getString("AccountDetail.UserCustomFieldName3") + " "
                    + custfield);
        }
    }
}
