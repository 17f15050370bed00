/*
 * A modal dialog that edits one user's identity: user name, full name, email, two mobile numbers,
 * three account-defined custom fields and a description. The constructor only creates the
 * components and stores the user, account info and controller. The buildCenterPanel override then
 * adds the components, installs the grid layout, names the custom-field labels from the account,
 * registers the validators and fills the fields from the user. On OK, save copies the trimmed text
 * into a parameter object derived from the user and sends it to the controller only when it
 * differs. The mobile-number rules depend on the user's two-step authentication flag, on whether
 * the user is the current one, and on admin-group membership.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DifferentValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.talk2m.ecatcherPro.model.impl.User;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.PhoneNumber;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationStrategy;

public class UserIdentidyEditor extends OkCancelAbstractDialog {
  // Actual Data Elements
  //
  private UserData info;

  // Labels definition
  //
  private JLabel username, fullname, email, mobile, mobileBackup, customField3Label, customField2Label, customField1Label, description;

  /**
   * Labels for custom fields 1 to 3 in that order; in buildCenterPanel, index i receives the
   * account's i-th custom field name.
   */
  private JLabel[] customFieldsNameLabel;

  // GUI Element
  //
  private JTextField customField3Edit, customField2Edit, customField1Edit;

  /**
   * Value editors in the same order as the labels; index i is filled from and saved to the user's
   * i-th custom field value, so both arrays must keep matching order.
   */
  private final JTextField[] customFieldsValueEdit;

  private JTextField descriptionEdit, emailEdit, mobileEdit, mobileBackupEdit, userNameEdit, fullnameEdit;
  /**
   * Supplies the custom field names and is read without a null check, so it must not be null.
   */
  private AccountPublicInfo accountInfo;
  /**
   * May be null, as in main; save then sends nothing and the user-name list used for validation is
   * empty.
   */
  private IController controller;

  public UserIdentidyEditor(Frame owner, UserData info, AccountPublicInfo accountInfo, IController controller) {
    super(owner, Messages.getString("UserDetailModify.EditUserIdentity"));

    username = new JLabel(Messages.getString("CommonText.UserName") + ":");
    fullname = new JLabel(Messages.getString("UserDetailModify.FullName") + ":");
    email = new JLabel(Messages.getString("CommonText.Email") + ":");
    mobile = new JLabel(Messages.getString("UserDetailModify.Mobile") + ":");
    mobileBackup = new JLabel(Messages.getString("UserDetailModify.MobileBackup") + ":");
    customField3Label = new JLabel();
    customField2Label = new JLabel();
    customField1Label = new JLabel();
    customFieldsNameLabel = new JLabel[] { customField1Label, customField2Label, customField3Label };
    description = new JLabel(Messages.getString("CommonText.Description") + ":");

    customField3Edit = new JTextField(20);
    customField2Edit = new JTextField(20);
    customField1Edit = new JTextField(20);
    customFieldsValueEdit = new JTextField[] { customField1Edit, customField2Edit, customField3Edit };

    descriptionEdit = new JTextField(20);

    emailEdit = new JTextField(20);
    mobileEdit = new JTextField(20);
    mobileBackupEdit = new JTextField(20);
    userNameEdit = new JTextField(20);
    fullnameEdit = new JTextField(20);

    // Being modal makes setVisible block until the dialog closes, which lets a caller read the
    // result right after showing it.
    setModal(true);
    this.info = info;
    this.controller = controller;
    this.accountInfo = accountInfo;

    setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);

    // The placeholder only appears under look and feels that read this client property; it does
    // not change the field text.
    mobileEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));
    mobileBackupEdit.putClientProperty("JTextField.placeholderText", Messages.getString("CommonText.PhoneDescLabelDefaultText"));

  }

  @Override
  protected void onOK() {
    // The update is sent before the window is disposed, so a caller that checks the result after
    // setVisible sees the change already requested.
    save();
    dispose();
  }

  /**
   * Save user information.
   */
  private void save() {
    // Starting from the user's current parameters keeps any property this dialog does not edit
    // unchanged in the update.
    UserParam newParams = info.toParam();
    newParams.setUserName(userNameEdit.getText().trim());
    newParams.setFullName(fullnameEdit.getText().trim());
    newParams.setDescription(descriptionEdit.getText().trim());
    newParams.setEmail(emailEdit.getText().trim());
    newParams.setMobilePhone(mobileEdit.getText().trim());
    newParams.setMobilePhoneBackup(mobileBackupEdit.getText().trim());
    // The array always has one entry per editor, so three custom fields are sent even when some
    // are blank, as empty strings.
    String[] customFieldsValue = new String[customFieldsValueEdit.length];
    for (int i = 0; i < customFieldsValueEdit.length; i++) {
      customFieldsValue[i] = customFieldsValueEdit[i].getText().trim();
    }
    newParams.setCustomFieldValue(new FieldValueListType(customFieldsValue));
    // Comparison is against a fresh parameter object from the unchanged user; for example, adding
    // only trailing spaces to the full name trims back to the old value, the objects are equal and
    // no update is sent.
    if (controller != null && !newParams.equals(info.toParam()))
      controller.updateUserInfo(info.getId(), newParams);
  }

  @Override
  protected void buildCenterPanel(JPanel centerPanel) {

    // Empty border of 10 pixels on top, left and right, and none at the bottom.
    centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

    // Placement comes from the constraints the layout's constructor attaches to each component,
    // not from the order of these add calls.
    centerPanel.add(username);
    centerPanel.add(userNameEdit);
    centerPanel.add(fullname);
    centerPanel.add(fullnameEdit);
    centerPanel.add(email);
    centerPanel.add(emailEdit);
    centerPanel.add(mobile);
    centerPanel.add(mobileEdit);
    centerPanel.add(mobileBackup);
    centerPanel.add(mobileBackupEdit);
    centerPanel.add(customField1Label);
    centerPanel.add(customField1Edit);
    centerPanel.add(customField2Label);
    centerPanel.add(customField2Edit);
    centerPanel.add(customField3Label);
    centerPanel.add(customField3Edit);
    centerPanel.add(description);
    centerPanel.add(descriptionEdit);

    centerPanel.setLayout(new EditUserIdentidyGridBagLayout());

    // If the account defines fewer names than there are labels, the remaining labels stay blank;
    // for example, two names leave the third label empty, and a null name also gives a blank
    // label.
    if (customFieldsNameLabel != null)
      for (int i = 0; i < customFieldsNameLabel.length; i++) {
        String txt = "";
        if (accountInfo.getUserCustomFieldName().size() > i)
          txt = accountInfo.getUserCustomFieldName().get(i);
        customFieldsNameLabel[i].setText(txt == null ? "" : txt);
      }

    setValidator();

    setFields();

  }

  @Override
  public void pack() {
    super.pack();
    setMinimumSize(getPreferredSize());
  }

  /**
   * Set all fields of the form with current data
   */
  private void setFields() {
    userNameEdit.setText(info.getUserName());
    fullnameEdit.setText(info.getFullName());
    emailEdit.setText(info.getEmail());
    // Null mobile numbers are shown as empty text, so the field shows its placeholder instead.
    mobileEdit.setText(info.getMobilePhone() == null ? "" : info.getMobilePhone());
    mobileBackupEdit.setText(info.getMobilePhoneBackup() == null ? "" : info.getMobilePhoneBackup());

    // Same padding rule as the labels: missing or null values become empty text, so save later
    // sends an empty string for them.
    if (customFieldsValueEdit != null)
      for (int i = 0; i < customFieldsValueEdit.length; i++) {
        String txt = "";
        if (info.getCustomFieldValue().size() > i)
          txt = info.getCustomFieldValue().get(i);
        customFieldsValueEdit[i].setText(txt == null ? "" : txt);
      }
    descriptionEdit.setText(info.getDescription());
  }

  private void setValidator() {
    ValidationGroup group = getValidationPanel().getValidationGroup();

    ValidationUtils.setComponentName(username, userNameEdit);
    // Names of every user in the model; the exclusion below ignores case, so with the edited user
    // named "bob", an existing "Bob" is dropped too.
    Collection<String> names = controller == null ? new ArrayList<>() : User.extractUserNames(controller.getModel().getUserModel());
    // the edited user's own current name must not count as already taken
    CollectionUtils.filter(names, userName -> !((String) userName).equalsIgnoreCase(info.getUserName()));

    group.add(userNameEdit, ValidatorFactory.getUserNameValidator(names));
    ValidationUtils.setComponentName(fullname, fullnameEdit);
    group.add(fullnameEdit, ValidatorFactory.getFullUserNameValidator());
    ValidationUtils.setComponentName(email, emailEdit);
    group.add(emailEdit, ValidatorFactory.getEmailValidator());
    ValidationUtils.setComponentName(description, descriptionEdit);
    group.add(descriptionEdit, ValidatorFactory.getUserDescriptionValidator());

    ValidationUtils.setComponentName(mobile, mobileEdit);

    ValidationUtils.setComponentName(mobileBackup, mobileBackupEdit);

    // These flags record whether a merged, stricter validator was registered, so that the plain
    // mobile-format validator is added afterwards only as a fallback and never alongside it.
    boolean mobileValidatorAdded = false;
    boolean mobileBackupValidatorAdded = false;

    // Empty-number checks only apply to two-step users; BooleanUtils.isTrue treats a null flag as
    // false, so such users get only the format checks.
    if (BooleanUtils.isTrue(info.getTwoStepAuthentication())) {
      boolean isCurrentUser = controller.getCurrentUser() == info.getId();

      // Users editing themselves must keep a main mobile number (a fatal error if empty), and
      // admin-group members must also keep a backup number.
      if (isCurrentUser) {
        group.add(mobileEdit, Validators.merge(ValidatorFactory.getUserMobileValidator(),
            new EmptyStringIllegalValidator(Messages.getString("UserDetailModify.Error.MobileEmpty"), Severity.FATAL)));
        mobileValidatorAdded = true;

        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(info.getId());

        if (isSuperAdmin) {
          group.add(mobileBackupEdit, Validators.merge(ValidatorFactory.getUserMobileValidator(), new EmptyStringIllegalValidator(
              Messages.getString("UserDetailModify.Error.MobileBackupEmpty"), Severity.FATAL)));
          mobileBackupValidatorAdded = true;
        }
      } else {

        // When another user is edited, clearing a number only warns, and only if a number is
        // already on record; a user without a number gets no empty warning at all.
        if (!StringUtils.isBlank(info.getMobilePhone())) {
          group.add(mobileEdit, Validators.merge(ValidatorFactory.getUserMobileValidator(), new EmptyStringIllegalValidator(
              Messages.getString("UserDetailModify.Warning.MobileEmpty"),
              Severity.WARNING)));
          mobileValidatorAdded = true;
        }

        PermissionManager pm = controller.getModel().getPermissionManager();
        boolean isSuperAdmin = pm.isMemberOfGroupAdmin(info.getId());

        // The backup-number warning needs both admin-group membership and an existing backup
        // number on record.
        if (isSuperAdmin && !StringUtils.isBlank(info.getMobilePhoneBackup())) {
          group.add(mobileBackupEdit, Validators.merge(ValidatorFactory.getUserMobileValidator(), new EmptyStringIllegalValidator(
              Messages.getString("UserDetailModify.Warning.MobileBackupEmpty"), Severity.WARNING)));

          mobileBackupValidatorAdded = true;
        }

      }
    }

    if (!mobileValidatorAdded) {
      group.add(mobileEdit, ValidatorFactory.getUserMobileValidator());
    }

    if (!mobileBackupValidatorAdded) {
      group.add(mobileBackupEdit, ValidatorFactory.getUserMobileValidator());
    }

    // Registered in addition to the format validators, this one makes the backup number differ
    // from the main one, compared with the phone-number comparator; allowEmpty lets a blank backup
    // skip this check.
    getValidationPanel().getValidationGroup().add(mobileBackupEdit, ValidationStrategy.DEFAULT,
        ValidatorFactory.allowEmpty(new DifferentValueValidator(mobileEdit, Messages.getString("UserDetailModify.Error.SameMobileNumbers"),
            PhoneNumber.getComparator())));

    // Each custom field editor gets the same value validator, with the label supplying its name in
    // messages.
    ValidationUtils.setComponentName(customField1Label, customField1Edit);
    group.add(customField1Edit, ValidatorFactory.getCustomFieldValueValidator());
    ValidationUtils.setComponentName(customField2Label, customField2Edit);
    group.add(customField2Edit, ValidatorFactory.getCustomFieldValueValidator());
    ValidationUtils.setComponentName(customField3Label, customField3Edit);
    group.add(customField3Edit, ValidatorFactory.getCustomFieldValueValidator());
    getValidationPanel().addNotify();
  }

  /**
   * Opens the dialog from a button with sample user and account data and no controller, so
   * confirming it never sends an update.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    JPanel panel = new JPanel();
    JButton button = new JButton("dialog");
    panel.add(button);
    button.addActionListener(event -> {
      AccountPublicInfo ainfo = new AccountPublicInfo();
      // Three field names match the three label slots, so every custom label gets text.
      ainfo.setCustomFieldNumber(3);
      ainfo.setUserCustomFieldName(new FieldNameListType(new String[] { "cust1", "cust2", "cust3" }));
      UserData testinfo = new UserData(new UserInfo());
      testinfo.setUserName("testuser");
      testinfo.setFullName("Test User");
      testinfo.setEmail("testuser@mail.example");
      testinfo.setId(1);
      testinfo.setCustomFieldValue(new FieldValueListType(new String[] { "cust1", "cust2", "cust3" }));
      UserIdentidyEditor diag = new UserIdentidyEditor(frame, testinfo, ainfo, null);
      diag.setVisible(true);
    });

    frame.setContentPane(panel);
    frame.pack();
    frame.setVisible(true);
  }

  @Override
  protected String getHelpId() {
    // Help topic key for this dialog, the same string as the title's message key.
    return "UserDetailModify.EditUserIdentity";
  }

  /**
   * Two-column grid with labels on the left and editors on the right, one row per field; the
   * description label sits on its own row and its editor goes on the next row, spanning both
   * columns.
   */
  public class EditUserIdentidyGridBagLayout extends GridBagLayout implements LayoutManager {

    public EditUserIdentidyGridBagLayout() {
      // Each row gets 4 pixels of space below it, and each label is followed by 5 pixels before
      // its editor.
      int betweenFieldSpace = 4;
      int afterLabelSpace = 5;
      int rowNumber = 0;
      this.setConstraints(username, new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(userNameEdit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(fullname, new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(fullnameEdit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(email, new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(emailEdit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(mobile, new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(mobileEdit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(mobileBackup, new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(mobileBackupEdit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(customField1Label,
          new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(customField1Edit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(customField2Label,
          new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(customField2Edit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(customField3Label,
          new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      this.setConstraints(customField3Edit, new GBC(1, rowNumber).setFill(GBC.HORIZONTAL).setInsets(0, 0, betweenFieldSpace, 0));
      rowNumber++;
      this.setConstraints(description,
          new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setInsets(0, 0, betweenFieldSpace, afterLabelSpace));
      rowNumber++;
      // Only the description editor is given a horizontal weight here, so it receives the extra
      // width when the dialog is widened.
      this.setConstraints(descriptionEdit, new GBC(0, rowNumber).setAnchor(GBC.LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL)
          .setInsets(0, 0, betweenFieldSpace, 0).setWeight(1, 0));

    }
  }

}
