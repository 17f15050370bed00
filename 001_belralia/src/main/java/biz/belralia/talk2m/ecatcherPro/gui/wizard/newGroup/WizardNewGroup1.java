/*
 * Builds the first page of the new-group wizard, which asks for a name, a description and the
 * owner group. The constructor collects the current user's groups on which some role grants group
 * creation, plus every existing group name for the name validator, then builds the form. The owner
 * combo lists those groups by display name; moving forward or back copies the trimmed texts and
 * maps the chosen display name back to a group id, which the getters expose. setValidationPanel
 * relies on the fields built by the constructor.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.wizard.WizardPage;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * This class enter the first page on the wizard to create a group. This page
 * ask the new group name, description, and group owner.
 */
public class WizardNewGroup1 extends WizardPage implements IWizardValidatedPage {
  private static final Logger logger = LogManager
      .getLogger(WizardNewGroup1.class);
  public static final String PAGE_NAME = "GroupNamePage";
  private JLabel groupNameLabel;
  private JTextField groupNameText;
  private JTextField groupDescText;
  private JLabel groupDescLabel;
  private JLabel groupOwnerLabel;
  private JComboBox<String> groupOwnerCombo;

  private JPanel topLevel;

  // Group that we can create some "sub group" too
  private Set<GroupData> groups = new HashSet<GroupData>();

  // Result of the wizard page.
  private String name = "";
  private String description = "";
  /**
   * Stays 0 until readBackValue matches a selection, so when createControl runs from the
   * constructor only a group with id 0 could be preselected.
   */
  private int ownerGroupId;

  // all group names
  private ArrayList<String> allGroupNames;

  /**
   * Get the name given by the user.
   * 
   * @return Group name.
   */
  public String getName() {
    return name;
  }

  /**
   * Get the group desc.
   * 
   * @return Description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get the group (id) owner of the group created.
   * 
   * @return Group owner id.
   */
  public int getOwnerGroupId() {
    return ownerGroupId;
  }

  public WizardNewGroup1(IModel model) throws EcatcherFatalException,
      DisplayableException {
    super(PAGE_NAME, Messages.getString("CommonText.NewGroup"));

    // groups must be filled before createControl, which builds the owner combo from it.
    groups.addAll(findGroupsWithGroupCreationPermission(model));

    // get all group names
    allGroupNames = new ArrayList<String>();

    // Names of all groups in the group model, not only the owner candidates, so the name validator
    // can compare the new name against every existing group.
    Iterator<GroupData> groupIterator = model.getGroupModel()
        .getGroupIterator();
    while (groupIterator.hasNext()) {
      GroupData groupData = groupIterator.next();
      allGroupNames.add(groupData.getName());
    }

    createControl();
  }

  /**
   * Find groups that can have some "sub-group".
   * 
   * @param model
   *          The model.
   * @return list of group.
   * @throws EcatcherFatalException
   *           If the application cannot run correctly.
   * @throws DisplayableException
   *           On error.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  private Collection<GroupData> findGroupsWithGroupCreationPermission(
      IModel model) throws EcatcherFatalException, DisplayableException {
    // A group is added once for each of its roles that grants CREATE_GROUPS, so the list can hold
    // a group several times before the caller puts it into a HashSet.
    Collection<GroupData> result = new LinkedList<GroupData>();

    int userId = model.getUserModel().getCurrentUser();
    UserData userInfo = model.getUserModel().getUserInfo(userId);

    // The user's group ids are copied into a raw HashSet to look up the matching GroupData
    // entries.
    Set<GroupData> userGroups = model.getGroupModel().getGroupInfo(
        new HashSet(userInfo.getGroupIds()));
    for (GroupData groupData : userGroups) {
      // Groups flagged unknown are skipped, whatever roles they carry.
      if (!groupData.isUnknown()) {
        RoleOnGroupList roleOnGroupList = groupData.getRolesOnGroupList();
        for (RoleAssignement ra : roleOnGroupList) {
          // 524288: group creation permission
          if (model.getRoleModel().hasPermission(ra.getRoleId(), PermissionEnum.CREATE_GROUPS)) {
            // if we found that user can create group on this group
            result.add(groupData);
          }
        }
      }
    }
    return result;
  }

  private void createControl() {
    try {
      topLevel = new JPanel();
      topLevel.setFocusable(false);
      // Three columns and three 18dlu rows: labels sit in column 1 and each field spans columns 2
      // and 3.
      FormLayout topLevelLayout = new FormLayout(
          "max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow",
          "18dlu, 18dlu, 18dlu");
      topLevel.setLayout(topLevelLayout);

      groupNameLabel = new JLabel();
      topLevel.add(groupNameLabel,
          new CellConstraints("1, 1, 1, 1, default, default"));
      groupNameLabel.setText(Messages.getString("CommonText.Name.Label"));

      groupNameText = new JTextField();
      ValidationUtils.setComponentName(groupNameLabel, groupNameText);

      topLevel.add(groupNameText,
          new CellConstraints("2, 1, 2, 1, default, default"));
      groupNameText.setText(name);

      groupDescLabel = new JLabel();
      topLevel.add(groupDescLabel,
          new CellConstraints("1, 2, 1, 1, default, default"));
      groupDescLabel.setText(Messages.getString("CommonText.Description.Label"));

      groupDescText = new JTextField();
      ValidationUtils.setComponentName(groupDescLabel, groupDescText);

      topLevel.add(groupDescText,
          new CellConstraints("2, 2, 2, 1, default, default"));
      groupDescText.setText(description);

      groupOwnerLabel = new JLabel();
      topLevel.add(groupOwnerLabel,
          new CellConstraints("1, 3, 1, 1, default, default"));
      groupOwnerLabel.setText(Messages.getString("WizardNewGroup1.10"));

      groupOwnerCombo = new JComboBox<String>();
      ValidationUtils.setComponentName(groupOwnerLabel, groupOwnerCombo);
      topLevel.add(groupOwnerCombo,
          new CellConstraints("2, 3, 2, 1, default, default"));

      Vector<String> groupNames = new Vector<String>();
      String thisgroup = "";
      // Display names appear in the HashSet's iteration order, not sorted.
      for (GroupData info : groups) {
        groupNames.add(info.getDisplayName());
        if (ownerGroupId == info.getId()) {
          thisgroup = info.getDisplayName();
        }
      }
      ComboBoxModel<String> cbModel = new DefaultComboBoxModel<String>(
          groupNames);
      groupOwnerCombo.setModel(cbModel);
      // When no group matches ownerGroupId, the selection is set to the empty string, which
      // DefaultComboBoxModel accepts even though it is not a list item; the combo then shows no
      // owner and GroupOwnerValidator reports a problem until the user picks one.
      cbModel.setSelectedItem(thisgroup);
      // activate/desactivate the group owner selection combo box.
      boolean enabled = groups.size() > 1;
      // The combo and its label are only usable when there are at least two candidate groups.
      groupOwnerCombo.setEnabled(enabled);
      groupOwnerLabel.setEnabled(enabled);
      if (!enabled) {
        // With exactly one group this selects it, so the validator passes without user action;
        // with no group, index 0 is out of range for the empty model and JComboBox throws
        // IllegalArgumentException, which the catch hands to ErrorManager, skipping the focus
        // request.
        groupOwnerCombo.setSelectedIndex(0);
        groupOwnerCombo.setForeground(UIManager.getColor("Label.disabled.color"));
      }

      groupNameText.requestFocus();
    } catch (Exception e) {
      ErrorManager.handle(logger, e);
    }
  }

  @Override
  public boolean gotoNext() {
    // Values are read back on both forward and backward moves, so the getters reflect the form
    // whenever the page is left.
    readBackValue();
    return true;
  }

  /**
   * read back the value of the wizard
   */
  private void readBackValue() {
    name = groupNameText.getText().trim();
    description = groupDescText.getText().trim();
    // If no display name matches, ownerGroupId keeps its previous value; if two groups share a
    // display name, the last one in iteration order wins.
    for (GroupData info : groups) {
      if (info.getDisplayName().contentEquals(
          (String) groupOwnerCombo.getSelectedItem())) {
        ownerGroupId = info.getId();
      }
    }
  }

  @Override
  public boolean gotoPrevious() {
    readBackValue();
    return true;
  }

  @Override
  public Component getComponent() {
    return topLevel;
  }

  /**
   * Initialize the validation object
   * 
   * @param panel
   *          the panel to be validated
   */
  @Override
  public void setValidationPanel(ValidationPanel panel) {
    ValidationGroup group = panel.getValidationGroup();

    // The name is checked against allGroupNames gathered in the constructor; the owner combo's
    // selected string goes to GroupOwnerValidator.
    group.add(groupNameText,
        ValidatorFactory.getGroupNameValidator(allGroupNames));
    group.add(groupDescText, ValidatorFactory.getGroupDescriptionValidator());
    group.add(groupOwnerCombo, new GroupOwnerValidator());

    panel.addNotify();
  }

  /**
   * Validates that a group owner is selected.
   */
  public class GroupOwnerValidator implements Validator<String> {
    @Override
    public boolean validate(Problems problems, String compName, String model) {
      // Any non-empty selection passes; the empty string set in createControl when no owner is
      // preselected fails with a message.
      boolean result = model.length() > 0;
      if (!result) {
        String message = Messages.getString("WizardNewGroup1.7");
        problems.add(message);
      }
      return result;
    }
  }

  @Override
  public String getHelpId() {
    return "Wizard.newGroup.pg1";
  }
}
