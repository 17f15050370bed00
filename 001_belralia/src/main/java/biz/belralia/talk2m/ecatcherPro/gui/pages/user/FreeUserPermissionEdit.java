/*
 * Modal dialog for editing a user's permissions: public profile, modify parameters, change
 * password, and whether the user is in an administrator-type or a user-type group. The constructor
 * loads the complete data of the user's first group so setFields can preselect the matching type.
 * buildCenterPanel adds the widgets, installs the layout and then fills them. On OK, save sends
 * changed flags to the user model and, when the chosen type maps to another group, moves the user
 * into the first group of that type. The dialog is disposed only when save completes without
 * throwing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImpliesOtherSelectedListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.IGroup;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FreeUserPermissionEdit extends OkCancelAbstractDialog
{
  private static final Logger logger = LogManager.getLogger(ProUserPermissionEdit.class);
  
  /**
   * The user being edited; its first group id stands for the user's current type.
   */
  private UserData info;
  private IUser model;
  private IGroup groupModel;

  private JCheckBox modifyParamCb = new JCheckBox(Messages.getString("UserDetail.modifyParam"));
  private JCheckBox changePasswordCb = new JCheckBox(Messages.getString("UserDetail.changePassword"));
  private JCheckBox publicProfileCb = new JCheckBox(Messages.getString("UserDetail.publicProfile"));
  private ButtonGroup group = new ButtonGroup();
  private JRadioButton adminType = new JRadioButton(Messages.getString("UserDetail.adminType.choice"));
  private JRadioButton userType = new JRadioButton(Messages.getString("CommonText.User"));

  private JPanel typePanel;
  private JLabel typeTitle;
  
  /**
   * Complete data of the user's first group, read by setFields to pick the radio button.
   */
  private GroupDataComplete groupData;

  public FreeUserPermissionEdit(Frame owner, UserData info, IUser userModel, IGroup groupModel)
  {
    super(owner, Messages.getString("UserDetailModify.EditPermision"));
    setModal(true);
    this.info = info;
    this.model = userModel;
    this.groupModel = groupModel;
    try {
      // Only the first group id is used; for this dialog the user's type comes from that one
      // group.
      this.groupData = groupModel.getCompleteGroupData(groupModel.getGroupInfo(info.getGroupIds().getFirst()));
    }
    catch (EcatcherFatalException | DisplayableException e) {
      logger.warn("cannot set permission field for user"+info.getId(), e);
      // The fallback keeps groupData non-null so setFields can still run; this group is built from
      // the id alone.
      this.groupData = new GroupDataComplete(new GroupData(info.getGroupIds().getFirst(), true));
    }
  }

  @Override
  protected void onOK()
  {
    try {
      // dispose runs only after save returns normally, so on an error the dialog stays open with
      // the user's choices.
      save();
      dispose();
    }
    catch (EcatcherFatalException | DisplayableException e) {
      ErrorManager.handle(logger, e);
    }
  }

  private void save() throws EcatcherFatalException, DisplayableException
  {
    // set flag
    UserParam newParams = info.toParam();
    newParams.setCanModifyParam(modifyParamCb.isSelected());
    newParams.setCanChangePassword(changePasswordCb.isSelected());
    newParams.setPublicProfile(publicProfileCb.isSelected());
    // Compared against info.toParam() again, so the update is sent only when a checkbox value
    // differs from what info holds.
    if (model != null && !newParams.equals(info.toParam())) {
      model.updateUserInfo(info.getId(), newParams);
    }
    // set group
    int oldGroupId = info.getGroupIds().getFirst();
    // Example: with the admin radio selected and the first administrator-type group having id 7,
    // newGroupId is 7.
    int newGroupId = getGroupOfType(adminType.isSelected() ? GroupDataComplete.GroupType.ADMINISTRATOR_TYPE
            : GroupDataComplete.GroupType.USER_TYPE);
    // A result of 0 means no group of the chosen type exists, so membership is left as is; an
    // unchanged id also skips the move.
    if (newGroupId != 0 && oldGroupId != newGroupId) {
      // The new group is added before the old one is removed, so a failing removal leaves the user
      // in both groups rather than in none.
      model.addUserToGroup(info.getId(), new HashSet<>(Arrays.asList(newGroupId)));
      model.removeUserFromGroup(info.getId(), new HashSet<>(Arrays.asList(oldGroupId)));
    }
  }

  /**
   * Walks the groups in iterator order and returns the id of the first whose complete data has the
   * requested type, or 0 when none matches. Each step fetches complete data through the group
   * model.
   */
  private int getGroupOfType(GroupDataComplete.GroupType groupType)
          throws EcatcherFatalException, DisplayableException
  {
    Iterator<GroupData> it = groupModel.getGroupIterator();
    GroupDataComplete complete;
    while (it.hasNext()) {
      complete = groupModel.getCompleteGroupData(it.next());
      // compareTo on an enum gives 0 only for the same constant.
      if (groupType.compareTo(complete.asType()) == 0) {
        return complete.getId();
      }
    }
    // No group of that type
    return 0;
  }

  @Override
  protected void buildCenterPanel(JPanel centerPanel)
  {
    centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    centerPanel.add(publicProfileCb);
    centerPanel.add(modifyParamCb);
    modifyParamCb.addItemListener(new ImpliesOtherSelectedListener(changePasswordCb));
    centerPanel.add(changePasswordCb);
    centerPanel.add(getTypePanel());
    // The layout is installed after the components are added. Its constructor calls getTypePanel,
    // which returns the panel already added instead of building a new one.
    centerPanel.setLayout(new EditUserPermissionLayout());
    setMinimumSize(centerPanel.getMinimumSize());
    // Fills the widgets last, once the type radio buttons exist and the item listener on
    // modifyParamCb is registered, so the listener also sees this initial selection.
    setFields();
  }

  private JPanel getTypePanel()
  {
    // Built lazily once; later calls, including the one from the layout, return the same panel.
    if (typePanel == null) {
      /* Build the widget */
      typePanel = new JPanel();
      typePanel.setLayout(new GridBagLayout());
      typePanel.setOpaque(false);
      typeTitle = new JLabel();
      typeTitle.setText(Messages.getString("UserDetail.UserType"));
      typePanel.add(typeTitle, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(0, 0, 3, 0));
      adminType.setOpaque(false);
      userType.setOpaque(false);
      typePanel.add(adminType, new GBC(0, 1).setAnchor(GBC.LINE_START).setInsets(0, 15, 0, 0));
      typePanel.add(userType, new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 15, 0, 0));
      // One ButtonGroup makes the admin and user choices mutually exclusive.
      group.add(adminType);
      group.add(userType);
    }
    return typePanel;
  }

  private void setFields()
  {
    publicProfileCb.setSelected(info.getPublicProfile());
    modifyParamCb.setSelected(info.getCanModifyParam());
    changePasswordCb.setSelected(info.getCanChangePassword());
    // For a type other than these two, neither radio is selected; save then treats the choice as
    // user type because adminType is not selected.
    switch (groupData.asType()) {
      case ADMINISTRATOR_TYPE:
        adminType.setSelected(true);
        break;
      case USER_TYPE:
        userType.setSelected(true);
        break;
      default:
        break;
    }
  }

  /**
   * Grid constraints for four rows: the three checkboxes, then the type panel, which takes the
   * spare space through its weights.
   */
  public class EditUserPermissionLayout extends GridBagLayout
          implements LayoutManager
  {

    public EditUserPermissionLayout()
    {
      setConstraints(publicProfileCb, new GBC(0, 0).setAnchor(GBC.LINE_START)
              .setFill(GBC.HORIZONTAL));
      setConstraints(modifyParamCb, new GBC(0, 1).setAnchor(GBC.LINE_START)
              .setFill(GBC.HORIZONTAL));
      setConstraints(changePasswordCb, new GBC(0, 2).setAnchor(GBC.LINE_START)
              .setFill(GBC.HORIZONTAL));
      setConstraints(getTypePanel(), new GBC(0, 3).setAnchor(GBC.LINE_START)
              .setFill(GBC.VERTICAL).setWeight(1.0, 1.0).setInsets(10, 0, 0, 0));
    }
  }

  @Override
  protected String getHelpId()
  {
    return "UserDetailModify.EditPermision.Free";
  }
}
