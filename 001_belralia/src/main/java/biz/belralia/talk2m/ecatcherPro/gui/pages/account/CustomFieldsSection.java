/*
 * Shows an account's device and user custom field names read-only, as two columns of three labels,
 * plus a Modify button. setFields fills each row from the account info according to its custom
 * field count. The button runs the supplied edit action but is enabled only when the current user
 * belongs to the admin group.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class CustomFieldsSection extends BasicSectionPane implements SectionPane {

    /**
     * Each label's text is a localized prefix plus the name; labels beyond the field count keep
     * their initial text.
     */
    private JSelectableLabel userFieldName3 = new JSelectableLabel();
    private JSelectableLabel userFieldName2 = new JSelectableLabel();
    private JSelectableLabel userFieldName1 = new JSelectableLabel();
    private JSelectableLabel devFieldName1 = new JSelectableLabel();
    private JSelectableLabel devFieldName2 = new JSelectableLabel();
    private JSelectableLabel devFieldName3 = new JSelectableLabel();
    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

    private final AccountPublicInfo infoPublic;

    /**
     * customFieldsEditAction is the listener run by the Modify button; controller is used here
     * only for the permission check and is not kept.
     */
    public CustomFieldsSection(AccountPublicInfo infoPublic, IController controller, ActionListener customFieldsEditAction) {
        super(true, Messages.getString("AccountDetail.customFields.title"));
        this.infoPublic = infoPublic;

        add(devFieldName1);
        add(devFieldName2);
        add(devFieldName3);
        add(userFieldName1);
        add(userFieldName2);
        add(userFieldName3);
        addButton(modifyButton);
        setLayout(new CustomFieldsSectionLayout());
        setFields();

        // Only members of the admin group may edit; other users see a disabled button.
        boolean isAdmin = controller.getModel().getPermissionManager().isMemberOfGroupAdmin(controller.getCurrentUser());

        modifyButton.setEnabled(isAdmin);
        modifyButton.addActionListener(customFieldsEditAction);
    }

    /**
     * Device labels fill column 0 and user labels column 1, in rows 0 to 2; insets of 10 on each
     * side of the column boundary give a 20-pixel gap.
     */
    public class CustomFieldsSectionLayout extends GridBagLayout implements LayoutManager {

        public CustomFieldsSectionLayout() {

            setConstraints(devFieldName1, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 5, 10));
            setConstraints(devFieldName2, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 5, 10));
            setConstraints(devFieldName3, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 5, 10));
            // The only non-zero horizontal weight, so column 1 takes any extra width of the
            // section.
            setConstraints(userFieldName1, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 10, 5, 0).setWeight(1, 0));
            setConstraints(userFieldName2, new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 10, 5, 0));
            setConstraints(userFieldName3, new GBC(1, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setInsets(0, 10, 5, 0));

        }

    }

    /**
     * Fills rows 1 up to getCustomFieldNumber, capped at 3 by the three checks, and expects both
     * name lists to hold at least that many entries. Example: a count of 2 with device names "A"
     * and null gives device row 1 the prefix, a space and "A", and device row 2 the prefix and a
     * trailing space, while row 3 is left as it was.
     */
    private void setFields() {
        String custfield = "";
        // A count of 0 or less leaves every label unchanged.
        if (infoPublic.getCustomFieldNumber() >= 1) {

            custfield = infoPublic.getDeviceCustomFieldName().get(0) == null ? "" : (String) infoPublic.getDeviceCustomFieldName().get(0);
            devFieldName1.setText(Messages.getString("AccountDetail.DeviceCustomFieldName1") + " " + custfield);

            custfield = infoPublic.getUserCustomFieldName().get(0) == null ? "" : (String) infoPublic.getUserCustomFieldName().get(0);
            userFieldName1.setText(Messages.getString("AccountDetail.UserCustomFieldName1") + " " + custfield);
        }
        if (infoPublic.getCustomFieldNumber() >= 2) {
            custfield = infoPublic.getDeviceCustomFieldName().get(1) == null ? "" : (String) infoPublic.getDeviceCustomFieldName().get(1);
            devFieldName2.setText(Messages.getString("AccountDetail.DeviceCustomFieldName2") + " " + custfield);

            custfield = infoPublic.getUserCustomFieldName().get(1) == null ? "" : (String) infoPublic.getUserCustomFieldName().get(1);
            userFieldName2.setText(Messages.getString("AccountDetail.UserCustomFieldName2") + " " + custfield);
        }
        if (infoPublic.getCustomFieldNumber() >= 3) {
            custfield = infoPublic.getDeviceCustomFieldName().get(2) == null ? "" : (String) infoPublic.getDeviceCustomFieldName().get(2);

            devFieldName3.setText(Messages.getString("AccountDetail.DeviceCustomFieldName3") + " " + custfield);

            custfield = infoPublic.getUserCustomFieldName().get(2) == null ? "" : (String) infoPublic.getUserCustomFieldName().get(2);
            userFieldName3.setText(Messages.getString("AccountDetail.UserCustomFieldName3") + " " + custfield);
        }
    }
}
