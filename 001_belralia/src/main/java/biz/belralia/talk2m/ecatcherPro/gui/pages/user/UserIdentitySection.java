/*
 * Builds a read-only panel that shows one user's identity: a description, an email, primary and
 * backup mobile numbers with two-step verification icons, and three custom fields whose names come
 * from the account. The constructor creates each widget through lazy getters and adds it. It then
 * installs the inner grid layout, which places those same instances, and fills them from the
 * UserData and the account's custom field names. The edit-info and change-password buttons start
 * disabled and are enabled only by the permission checks at the end of the constructor. Every
 * getter creates its widget once and then returns the cached instance, so the constructor and the
 * layout share the same components.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.DateUtils;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class UserIdentitySection extends BasicSectionPane {

    private static Logger logger = LogManager.getLogger(UserIdentitySection.class);

    /**
     * Caption labels for the rows; the constructor replaces the text of the three custom field
     * captions with names taken from the account.
     */
    private JLabel customField3Label;
    private JLabel customField2Label;
    private JLabel customField1Label;
    private JLabel emailLabel;
    private JLabel mobileLabel;
    private JLabel mobileBackupLabel;

    /**
     * Value widgets, shown as selectable text rather than editable fields.
     */
    private JSelectableLabel customField3Edit;
    private JSelectableLabel customField2Edit;
    private JSelectableLabel customField1Edit;
    private JSelectableLabel descriptionEdit;
    private JSelectableLabel emailEdit;
    private JSelectableLabel mobileEdit;
    /**
     * Icon beside the primary mobile number; it is visible only when two-step authentication is on
     * and a number is present.
     */
    private JLabel mobileVerifiedIcon;
    private JSelectableLabel mobileBackupEdit;

    /**
     * Flow panels that pair each mobile number with its verification icon, so both sit in one grid
     * cell.
     */
    private JPanel mobileEditPanel;
    private JLabel mobileBackupVerifiedIcon;
    private JPanel mobileBackupEditPanel;

    private JButton passwordButton;
    private JButton modifyButton;

    public UserIdentitySection(UserData userInfo, IController controller,
                               ActionListener editGeneralAction,
                               ActionListener editpasswordAction,
                               Action forceChangePasswordAction,
                               Action inviteUserAction) {

        super(false);

        // Each getter creates its widget on this first call. The order of these add calls does not
        // set where widgets appear; GeneralSectionLayout does.
        add(getDescriptionEdit());
        add(getEmailLabel());
        add(getEmailEdit());
        add(getMobileLabel());
        add(getMobileEditPanel());
        add(getMobileBackupLabel());
        add(getMobileBackupEditPanel());
        add(getCustomField1Label());
        add(getCustomField1Edit());
        add(getCustomField2Label());
        add(getCustomField2Edit());
        add(getCustomField3Label());
        add(getCustomField3Edit());

        addButton(getModifyButton());
        addButton(getPasswordButton());
        // These actions set their own enabled state from the user's permissions.
        addAction(forceChangePasswordAction);
        addAction(inviteUserAction);

        // Installed after the widgets exist. The layout's constructor calls the same getters, so
        // its constraints attach to the instances already added.
        this.setLayout(new GeneralSectionLayout());

        getModifyButton().addActionListener(editGeneralAction);
        // Both buttons stay disabled unless a permission check below enables them, including when
        // both checks throw.
        getModifyButton().setEnabled(false);

        getPasswordButton().addActionListener(editpasswordAction);
        getPasswordButton().setEnabled(false);

        IModel model = controller.getModel();

        // This reads the fields directly instead of calling the getters, so it relies on the add
        // calls above having already created the three labels.
        JLabel[] customFieldsNameLabel = {customField1Label, customField2Label, customField3Label};

        // Names ["Site", "Dept"] give "Site:", "Dept:" and ":" for the third label.
        FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getUserCustomFieldName();

        if (customFieldsNameLabel != null) {
            for (int i = 0; i < customFieldsNameLabel.length; i++) {
                String txt = "";
                // When there are fewer names than labels, the rest get an empty name. A null entry
                // gives a fully empty label rather than ":". This loop always overwrites the
                // default texts set in the getters.
                if (customFieldName.size() > i) {
                    txt = customFieldName.get(i);
                }
                customFieldsNameLabel[i].setText(txt == null ? "" : (txt + ":"));
            }
        }

        // Disabled users get a formatted "disabled" title and an explicitly sized title font.
        if (userInfo.getEnabled()) {
            setTitle(model.getUserModel().getDisplayName(userInfo));
        } else {
            setTitle(Messages.getFormatedMessage("CommonText.Unit.Disabled", userInfo.getDisplayName()));
            // A rescalePercent of 125 gives a factor of 1.25 and a 22.5-point font; 100 gives 18
            // points.
            double rescaleFactor = UIManager.getInt("rescalePercent") / 100.0;
            setTitleFont(getTitleFont().deriveFont((float) (18 * rescaleFactor)));
        }

        getEmailEdit().setText(userInfo.getEmail());
        // A null phone is shown as an empty string.
        getMobileEdit().setText(userInfo.getMobilePhone() == null ? "" : userInfo.getMobilePhone());
        // BooleanUtils.isTrue treats a null flag as false, so the icon stays hidden unless
        // two-step authentication is explicitly on and the number is non-empty.
        if (BooleanUtils.isTrue(userInfo.getTwoStepAuthentication()) &&
            !StringUtils.isEmpty(userInfo.getMobilePhone())) {
            getMobileVerifiedLabel().setVisible(true);
            Date mobilePhoneVerificationDate = userInfo.getMobilePhoneVerificationDate();
            // The verification date chooses between the verified and the not-verified icon and
            // tooltip; the tooltip shows the formatted date.
            if (mobilePhoneVerificationDate != null) {
                ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileVerified"));
                getMobileVerifiedLabel().setIcon(icon);
                getMobileVerifiedLabel().setToolTipText(Messages.getFormatedMessage("UserDetail.MobileVerification.Tooltip", DateUtils.formatDate(mobilePhoneVerificationDate)));
            } else {
                ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileNotVerified"));
                getMobileVerifiedLabel().setIcon(icon);
                getMobileVerifiedLabel().setToolTipText(Messages.getString("UserDetail.NoMobileVerification.Tooltip"));
            }
        } else {
            getMobileVerifiedLabel().setVisible(false);
        }

        // isBlank also hides the row for a whitespace-only backup number. Both the caption and the
        // panel are hidden, unlike the primary mobile row, which is always shown.
        if (StringUtils.isBlank(userInfo.getMobilePhoneBackup())) {
            getMobileBackupEditPanel().setVisible(false);
            getMobileBackupLabel().setVisible(false);
        } else {
            getMobileBackupEdit().setText(userInfo.getMobilePhoneBackup() == null ? "" : userInfo.getMobilePhoneBackup());
            // Applies the same icon rule as the primary number, using the backup verification
            // date.
            if (BooleanUtils.isTrue(userInfo.getTwoStepAuthentication()) &&
                !StringUtils.isEmpty(userInfo.getMobilePhoneBackup())) {
                getMobileBackupVerifiedLabel().setVisible(true);
                Date mobilePhoneVerificationDate = userInfo.getMobilePhoneBackupVerificationDate();
                if (mobilePhoneVerificationDate != null) {
                    ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileVerified"));
                    getMobileBackupVerifiedLabel().setIcon(icon);
                    getMobileBackupVerifiedLabel().setToolTipText(Messages.getFormatedMessage("UserDetail.MobileBackupVerification.Tooltip", DateUtils.formatDate(mobilePhoneVerificationDate)));
                } else {
                    ImageIcon icon = ImageLoader.getIconImage(Icons.getFile("mobileNotVerified"));
                    getMobileBackupVerifiedLabel().setIcon(icon);
                    getMobileBackupVerifiedLabel().setToolTipText(Messages.getString("UserDetail.NoMobileBackupVerification.Tooltip"));
                }
            } else {
                getMobileBackupVerifiedLabel().setVisible(false);
            }
        }


        getDescriptionEdit().setText(userInfo.getDescription());
        // An empty description hides the widget, so row 0 takes no height.
        getDescriptionEdit().setVisible(!userInfo.getDescription().isEmpty());

        // Like the caption array, this relies on the value widgets having been created by the add
        // calls. Values map by index 0 to 2; a missing or null value shows as empty.
        JTextPane[] customFieldsValueLabel = {customField1Edit, customField2Edit, customField3Edit};

        if (customFieldsValueLabel != null) {
            for (int i = 0; i < customFieldsValueLabel.length; i++) {
                String txt = "";

                if (userInfo.getCustomFieldValue().size() > i) {
                    txt = userInfo.getCustomFieldValue().get(i);
                }
                customFieldsValueLabel[i].setText(txt == null ? "" : txt);

            }
        }

        // Access is decided in two stages: first management permission over this user, then a
        // fallback that allows self-editing when the shown user is the current user.
        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean hasUserManagementForAllUsers = false;

        try {
            // If this throws, the flag stays false and control falls through to the current-user
            // path.
            hasUserManagementForAllUsers = pm.isUserManagementAllowed(controller.getCurrentUser(), userInfo.getId());
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.warn("Cannot get permission on user " + userInfo.getId(), e);
        }
        
        // For example, a current user without management rights who views their own entry, with
        // canModifyParam true and canChangePassword false, gets an enabled modify button and a
        // disabled password button.
        if (hasUserManagementForAllUsers) {
            getModifyButton().setEnabled(hasUserManagementForAllUsers);
            getPasswordButton().setEnabled(hasUserManagementForAllUsers);
        } else {
            try {
                boolean isCurrentUser = model.getUserModel().isCurrentUser(userInfo.getId());

                // When the shown user is not the current user, both buttons are disabled whatever
                // the user's flags say.
                getModifyButton().setEnabled(isCurrentUser && userInfo.getCanModifyParam());
                getPasswordButton().setEnabled(isCurrentUser && userInfo.getCanChangePassword());

            } catch (EcatcherFatalException | DisplayableException e) {
                // On failure the buttons keep the disabled state set earlier in the constructor.
                logger.warn("Cannot deternume if user " + userInfo.getId() + " is the current user", e);
            }
        }

    }

    /**
     * This method initializes password button
     *
     * @return javax.swing.JButton
     */
    private JButton getPasswordButton() {
        if (passwordButton == null) {
            passwordButton = new JButton(Messages.getString("UserDetail.changePasswordButton"));
        }
        return passwordButton;
    }

    /**
     * This method initializes modify button
     *
     * @return javax.swing.JButton
     */
    private JButton getModifyButton() {
        if (modifyButton == null) {
            modifyButton = new JButton(Messages.getString("UserDetail.editInfoButton"));
        }
        return modifyButton;
    }

    /**
     * This method initializes customField1Label
     *
     * @return javax.swing.JLabel
     */
    private JLabel getCustomField1Label() {

        if (customField1Label == null) {
            customField1Label = new JLabel();
            // This default caption is replaced by the constructor's custom field loop.
            customField1Label.setText(Messages.getString("GeneralSection.DefaultLabelText1"));
        }
        return customField1Label;
    }

    /**
     * This method initializes customField2Label
     *
     * @return javax.swing.JLabel
     */
    private JLabel getCustomField2Label() {

        if (customField2Label == null) {
            customField2Label = new JLabel();
            customField2Label.setText(Messages.getString("GeneralSection.DefaultLabelText2"));
        }
        return customField2Label;
    }

    /**
     * This method initializes customField3Label
     *
     * @return javax.swing.JLabel
     */
    private JLabel getCustomField3Label() {

        if (customField3Label == null) {
            customField3Label = new JLabel();
            customField3Label.setText(Messages.getString("GeneralSection.DefaultLabelText3"));
        }
        return customField3Label;
    }

    /**
     * This method initializes emailLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getEmailLabel() {

        if (emailLabel == null) {
            emailLabel = new JLabel();
            emailLabel.setText(Messages.getString("CommonText.Email.Label"));
        }
        return emailLabel;
    }

    /**
     * This method initializes emailEdit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getEmailEdit() {

        if (emailEdit == null) {
            emailEdit = new JSelectableLabel();
        }
        return emailEdit;
    }

    /**
     * This method initializes mobileLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getMobileLabel() {

        if (mobileLabel == null) {
            mobileLabel = new JLabel();
            mobileLabel.setText(Messages.getString("CommonText.Mobile.Label"));
        }
        return mobileLabel;
    }
    
    /**
     * This method initializes mobileVerified
     *
     * @return javax.swing.JLabel
     */
    private JLabel getMobileVerifiedLabel() {

        // Starts hidden; the constructor makes it visible only when the two-step condition holds.
        if (mobileVerifiedIcon == null) {
            mobileVerifiedIcon = new JLabel();
            mobileVerifiedIcon.setVisible(false);
        }
        return mobileVerifiedIcon;
    }

    /**
     * Backup counterpart of the primary verification icon. It starts hidden and sits in the backup
     * panel.
     */
    private JLabel getMobileBackupVerifiedLabel() {

        if (mobileBackupVerifiedIcon == null) {
            mobileBackupVerifiedIcon = new JLabel();
            mobileBackupVerifiedIcon.setVisible(false);
        }
        return mobileBackupVerifiedIcon;
    }

    /**
     * This method initializes mobileEdit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getMobileEdit() {

        if (mobileEdit == null) {
            mobileEdit = new JSelectableLabel();
        }
        return mobileEdit;
    }

    /**
     * Groups the number and its icon so the layout treats them as one component in column 3 of row
     * 1.
     */
    private JPanel getMobileEditPanel() {
        if (mobileEditPanel == null) {
            mobileEditPanel = new JPanel(new FlowLayout());
            mobileEditPanel.add(getMobileEdit());
            mobileEditPanel.add(getMobileVerifiedLabel());
        }
        return mobileEditPanel;
    }

    /**
     * Same pairing for the backup number, placed in column 5 of row 1.
     */
    private JPanel getMobileBackupEditPanel() {
        if (mobileBackupEditPanel == null) {
            mobileBackupEditPanel = new JPanel(new FlowLayout());
            mobileBackupEditPanel.add(getMobileBackupEdit());
            mobileBackupEditPanel.add(getMobileBackupVerifiedLabel());
        }
        return mobileBackupEditPanel;
    }

    /**
     * This method initializes Mobile Backup Label
     *
     * @return javax.swing.JLabel
     */
    private JLabel getMobileBackupLabel() {

        if (mobileBackupLabel == null) {
            mobileBackupLabel = new JLabel();
            mobileBackupLabel.setText(Messages.getString("CommonText.Mobile.Backup.Label"));
        }
        return mobileBackupLabel;
    }

    /**
     * This method initializes Mobile Backup Edit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getMobileBackupEdit() {

        if (mobileBackupEdit == null) {
            mobileBackupEdit = new JSelectableLabel();
        }
        return mobileBackupEdit;
    }

    /**
     * This method initializes descriptionEdit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getDescriptionEdit() {

        if (descriptionEdit == null) {
            descriptionEdit = new JSelectableLabel();
        }
        return descriptionEdit;
    }

    /**
     * This method initializes customField1Edit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getCustomField1Edit() {

        if (customField1Edit == null) {
            customField1Edit = new JSelectableLabel();
        }
        return customField1Edit;
    }

    /**
     * This method initializes customField2Edit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getCustomField2Edit() {

        if (customField2Edit == null) {
            customField2Edit = new JSelectableLabel();
        }
        return customField2Edit;
    }

    /**
     * This method initializes customField3Edit
     *
     * @return JSelectableLabel
     */
    private JSelectableLabel getCustomField3Edit() {

        if (customField3Edit == null) {
            customField3Edit = new JSelectableLabel();
        }
        return customField3Edit;
    }

    /**
     * Grid layout with the description in row 0; email, mobile and backup mobile across columns 0
     * to 5 of row 1; and the three custom fields in rows 2 to 4. Constraints are keyed by the
     * component instances the getters return.
     */
    public class GeneralSectionLayout extends GridBagLayout {
        public GeneralSectionLayout() {

            // The description spans four columns, and its horizontal weight of 1.0 lets it take
            // extra width.
            setConstraints(getDescriptionEdit(), new GBC(0, 0).setFill(GBC.HORIZONTAL).setSpan(4, 1)
                                                              .setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0)
                                                              .setWeight(1.0d, 0.0d));
            setConstraints(getEmailLabel(), new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                         .setInsets(0, 0, 5, 0));
            setConstraints(getEmailEdit(), new GBC(1, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START)
                                                        .setInsets(0, 10, 5, 0));
            // The 40-pixel left inset separates the mobile group from the email group on the same
            // row; the backup group uses the same gap.
            setConstraints(getMobileLabel(), new GBC(2, 1).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                         .setInsets(0, 40, 5, 0));
            setConstraints(getMobileEditPanel(), new GBC(3, 1).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                        .setInsets(0, 10, 5, 0));
            setConstraints(getMobileBackupLabel(), new GBC(4, 1).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                              .setInsets(0, 40, 5, 0));
            setConstraints(getMobileBackupEditPanel(), new GBC(5, 1).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                             .setInsets(0, 10, 5, 0));
            // Custom field captions sit in column 0 with a smaller bottom inset of 2, so the three
            // field rows pack tighter than row 1.
            setConstraints(getCustomField1Label(), new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                                .setInsets(0, 0, 2, 0));
            // Each value starts at column 1 and spans five columns, to the end of the backup
            // mobile column, and takes extra width through its 1.0 horizontal weight.
            setConstraints(getCustomField1Edit(),
                new GBC(1, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setSpan(5, 1).setInsets(0, 10, 2, 0)
                             .setWeight(1.0d, 0.0d));
            setConstraints(getCustomField2Label(), new GBC(0, 3).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                                .setInsets(0, 0, 2, 0));
            setConstraints(getCustomField2Edit(),
                new GBC(1, 3).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setSpan(5, 1).setInsets(0, 10, 2, 0)
                             .setWeight(1.0d, 0.0d));
            setConstraints(getCustomField3Label(), new GBC(0, 4).setFill(GBC.NONE).setAnchor(GBC.LINE_START)
                                                                .setInsets(0, 0, 2, 0));
            setConstraints(getCustomField3Edit(),
                new GBC(1, 4).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setSpan(5, 1).setInsets(0, 10, 2, 0)
                             .setWeight(1.0d, 0.0d));
        }
    }

}
