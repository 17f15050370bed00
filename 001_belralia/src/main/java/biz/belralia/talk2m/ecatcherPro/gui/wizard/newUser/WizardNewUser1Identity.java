/*
 * Builds the first page of a new-user wizard: a form with user name, full name, email and
 * description fields, plus two permission check boxes, arranged by an inner GridBagLayout
 * subclass. The constructor builds the widgets once. resetValue copies the cached values into the
 * widgets, and readBackValue copies the trimmed widget contents back whenever the wizard moves
 * forward or back. So the getters only reflect what was entered before the last navigation.
 * setValidationPanel attaches validators to the four text fields, and the user name check is built
 * from the names already present in the model's user list.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newUser;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * The wizard page for defining user name and access rights gui
 *
 */
public class WizardNewUser1Identity extends WizardPage implements IWizardValidatedPage {

    private static final Logger logger = LogManager.getLogger(WizardNewUser1Identity.class);

    public static final String PAGE_NAME = "UserNamePage"; //$NON-NLS-1$
    @Getter
    public final String helpId = "Wizard.newUser.pg1"; //$NON-NLS-1$

    private JPanel topLevel;

    private JLabel userNameLabel = new JLabel(Messages.getString("WizardNewUser1.11")); //$NON-NLS-1$
    private JTextField userNameText = new JTextField(30);
    private JTextField emailText = new JTextField(30);
    private JLabel emailLabel = new JLabel(Messages.getString("CommonText.Email.Label"));
    private JTextField fullNameText = new JTextField(30);
    private JLabel descLabel = new JLabel(Messages.getString("CommonText.Description.Label"));
    private JTextField descText = new JTextField(30);
    private JLabel fullNameLabel = new JLabel(Messages.getString("WizardNewUser1.12")); //$NON-NLS-1$


    private JPanel filler = new JPanel();

    private JPanel permissionPanel;
    private JCheckBox modifyParamCb;
    private JCheckBox publicProfileCb;
    private JLabel permissionLabel;

    /**
     * Cached values start empty, with the public profile on and parameter modification off.
     * resetValue pushes these defaults into the widgets, and readBackValue overwrites them, so
     * they lag behind the widgets until the user navigates.
     */
    private String userName = ""; //$NON-NLS-1$
    @Getter
    private String fullName = ""; //$NON-NLS-1$
    @Getter
    private String email = ""; //$NON-NLS-1$
    @Getter
    private String description = ""; //$NON-NLS-1$
    @Getter
    private boolean namePublic = true;
    @Getter
    private boolean modifyParam = false;

    private final IModel model;

    public WizardNewUser1Identity(IModel model) {
        super(PAGE_NAME, Messages.getString("WizardNewUser1.8")); //$NON-NLS-1$
        this.model = model;
        createControl();
    }

    private void createControl() {
        // Any exception is handed to ErrorManager rather than rethrown, so the constructor still
        // returns even if the page is only partly built.
        try {
            topLevel = new JPanel();
            topLevel.setFocusable(false);

            topLevel.add(userNameLabel);
            ValidationUtils.setComponentName(userNameLabel, userNameText, "userNameText");
            topLevel.add(userNameText);

            topLevel.add(fullNameLabel);
            ValidationUtils.setComponentName(fullNameLabel, fullNameText, "fullNameText");
            topLevel.add(fullNameText);

            topLevel.add(emailLabel);
            ValidationUtils.setComponentName(emailLabel, emailText, "emailText");
            topLevel.add(emailText);

            topLevel.add(descLabel);
            ValidationUtils.setComponentName(descLabel, descText, "descriptionText");
            topLevel.add(descText);

            // getPermissionsLabel and getPermissions cache their results, so the instances added
            // here are the same ones the layout constructor later registers constraints for.
            topLevel.add(getPermissionsLabel());
            topLevel.add(getPermissions());

            // The layout is set after the components are added because its constructor registers
            // constraints on these very component instances; GridBagLayout looks constraints up by
            // component, so a freshly created widget would get none.
            topLevel.setLayout(new WizardNewUser1Layout());

            // This must run after getPermissions, because resetValue dereferences the check boxes
            // that are only created there.
            resetValue();
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * The label of the permission toggles
     */
    private JLabel getPermissionsLabel() {
        // The label is created lazily and cached, so the repeated call from WizardNewUser1Layout
        // returns the label already added to topLevel instead of a new one.
        if (permissionLabel == null) {
            permissionLabel = new JLabel();
            permissionLabel.setText(Messages.getString("CommonText.Perm.Label"));
        }
        return permissionLabel;
    }

    private JPanel getPermissions() {
        if (permissionPanel == null) {
            permissionPanel = new JPanel();
            // The columns are laid out as content, 2dlu gap, content, 2dlu gap, content, in one
            // row, with each content column at least 50 dialog units or its preferred width if
            // larger. The boxes use columns 1 and 3, and column 5 stays empty.
            FormLayout jPanel1Layout = new FormLayout("max(p;50dlu), 2dlu,  max(p;50dlu), 2dlu, max(p;50dlu)", "p");
            permissionPanel.setLayout(jPanel1Layout);
            permissionPanel.setOpaque(false);

            publicProfileCb = new JCheckBox(Messages.getString("UserDetail.publicProfile")); //$NON-NLS-1$
            publicProfileCb.setOpaque(false);
            // The initial selection set here is replaced right away by resetValue, which applies
            // namePublic (true by default).
            publicProfileCb.setSelected(true);
            publicProfileCb.setName("publicProfileToggle"); //$NON-NLS-1$
            permissionPanel.add(publicProfileCb, new CellConstraints(1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

            modifyParamCb = new JCheckBox(Messages.getString("UserDetail.modifyParam"));
            modifyParamCb.setSelected(false);
            modifyParamCb.setOpaque(false);
            modifyParamCb.setName("modifyParamToggle");
            permissionPanel.add(modifyParamCb, new CellConstraints(3, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        }
        return permissionPanel;
    }

    private void resetValue() {
        userNameText.requestFocusInWindow();
        userNameText.setText(userName);
        fullNameText.setText(fullName);
        emailText.setText(email);
        descText.setText(description);
        publicProfileCb.setSelected(namePublic);
        modifyParamCb.setSelected(modifyParam);
    }

    private void readBackValue() {
        // Values are trimmed, so entering "  bob " stores "bob". The validators, however, are
        // attached to the text fields and see the untrimmed text.
        userName = userNameText.getText().trim();
        fullName = fullNameText.getText().trim();
        email = emailText.getText().trim();
        description = descText.getText().trim();
        namePublic = publicProfileCb.isSelected();
        modifyParam = modifyParamCb.isSelected();
    }

    @Override
    public boolean gotoPrevious() {
        readBackValue();
        return true;
    }

    @Override
    public boolean gotoNext() {
        // The values are saved before the next page runs, and getUserName and the other getters
        // return exactly these trimmed values.
        readBackValue();
        return true;
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        ValidationGroup group = panel.getValidationGroup();
        //Validators
        group.add(userNameText, ValidatorFactory.getUserNameValidator(User.extractUserNames(model.getUserModel())));
        group.add(fullNameText, ValidatorFactory.getFullUserNameValidator());
        group.add(emailText, ValidatorFactory.getEmailValidator());
        group.add(descText, ValidatorFactory.getUserDescriptionValidator());
        panel.addNotify();
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Label column 0 plus a field area spanning columns 1 and 2. Each field area fills
     * horizontally and has a horizontal weight of 1, so extra width goes to the fields while the
     * labels keep their preferred width.
     */
    public class WizardNewUser1Layout extends GridBagLayout implements LayoutManager {

        public WizardNewUser1Layout() {
            // The rows are numbered in order: user name 0, full name 1, email 2, description 3,
            // permissions 4, and the filler 5. Inserting a field means adding a pair of
            // setConstraints calls and a row increment at the matching point.
            int row = 0;
            setConstraints(userNameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(userNameText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(fullNameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(fullNameText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(emailLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(emailText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(descLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(descText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            setConstraints(getPermissionsLabel(), new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
            setConstraints(getPermissions(), new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 5, 5));
            row++;
            // The filler is the only component with vertical weight, so its constraints make it
            // absorb extra height in the last row, keeping the rows above at their preferred
            // heights.
            setConstraints(filler, new GBC(0, row).setFill(GridBagConstraints.VERTICAL).setWeight(0, 1));
            row++;
        }

    }
}
