/*
 * Shows one user group's detail page and drives edits of its name, description and roles, and its
 * deletion. setContext takes a UserGroupDetailContext, which UserGroupDetailPagePrefetcher has
 * already filled, reloads the group from the model, enables the delete action by permission and
 * rebuilds the general, roles and members sections. The two edit actions open dialogs and push
 * changes through controller.refreshModelWithDialog. The general-info edit then reopens the group
 * detail. The roles edit prefetches into a fresh context and passes it back to setContext. The
 * page's fields are shared state between these paths, and every call after construction needs
 * setContext to have supplied a controller.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

public class UserGroupDetailPage extends MenuSectionedFrame {

  /**
   * Page key returned by getPageName.
   */
  public static final String PAGE_NAME = "GROUPDETAIL_PAGE";

  private IController controller;
  /**
   * Both are copied from the context in setContext and written back by getContext. selectedGroup
   * is the id used for the model lookup and for deleteGroup.
   */
  private int selectedGroup, selectedTab;

  private BackAction backAction;
  private DeleteAction deleteAction;

  /**
   * Reloaded from the model on every setContext. The edit actions and the role-change operation
   * read its id.
   */
  private GroupInfo groupInfo;

  /**
   * Holds the prefetched data for the roles section and dialog. EditUserGroupRolesAction replaces
   * it after a role change, before calling setContext again.
   */
  @SuppressWarnings("hiding")
  private UserGroupDetailContext groupContext;

  /**
   * Go to group list
   *
   */
  public static class BackAction extends AbstractAction {

    private final UserGroupDetailPage page;

    public BackAction(final UserGroupDetailPage page) {
      super(Messages.getString("GroupDetail.Back"), ImageLoader.getIconImage(Icons.getFile("back")));
      this.page = page;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      page.controller.viewGroupList();
    }
  }

  public class EditUserGroupGeneralInfoAction extends AbstractAction {
    public EditUserGroupGeneralInfoAction() {
      super(Messages.getString("CommonText.Modify"));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // The dialog shows the current groupInfo. Nothing happens unless it closes with OK.
      UserGroupModifyGeneralInfoDialog dialog = new UserGroupModifyGeneralInfoDialog(controller.getMainFrame(), groupInfo);
      dialog.setVisible(true);
      if (dialog.isOK()) {
        // Name and description are set on a new GroupInfo built from the current one's XML-RPC
        // form, not on the page's groupInfo field, which setContext reloads after the update.
        GroupInfo info = new GroupInfo(groupInfo.toXmlRpcObj());
        info.setName(dialog.getName());
        info.setDescription(dialog.getDescription());
        doModifyGroup(info);
      }
    }
  }

  public class EditUserGroupRolesAction extends AbstractAction {

    private final Logger logger = Logger.getLogger(EditUserGroupRolesAction.class);
    
    public EditUserGroupRolesAction() {
      super(Messages.getString("CommonText.Modify"));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      // The dialog reads its choices from groupContext, so the role and pool maps the prefetcher
      // built decide what can be picked.
      UserGroupModifyRoleDialog dialog = new UserGroupModifyRoleDialog(controller.getMainFrame(), groupContext);
      dialog.setVisible(true);
      if (dialog.isOK()) {
        Collection<RoleAssignement> newRolesOnPools = dialog.getRolesOnPools();
        Collection<RoleAssignement> newRolesOnAccount = dialog.getRolesOnAccount();
        Collection<RoleAssignement> newRolesOnSelfGroup = dialog.getRolesOnSelfGroup();
        Collection<RoleAssignement> newRolesOnOtherGroups = dialog.getRolesOnOtherGroups();
        
        // Account, self-group and other-group roles are merged into one collection because the
        // model stores them together as group roles, separate from pool roles.
        Collection<RoleAssignement> newAllRolesOnGroups = CollectionUtils.union(newRolesOnSelfGroup,
            CollectionUtils.union(newRolesOnOtherGroups, newRolesOnAccount));

        // The old state comes from the prefetched groupData, so the diff is against the roles as
        // they were when the page was last prefetched.
        Collection<RoleAssignement> oldRolesOnPools = convertToRoleAssignements(groupContext.groupData.getRolesOnPools());
        Collection<RoleAssignement> oldAllRolesOnGroups = convertToRoleAssignements(groupContext.groupData.getAllRolesOnGroups());
        
        // Only the differences are sent, found with two subtractions in each direction and
        // compared by equals. Example: old pool roles {A, B} and new {B, C} give removed {A} and
        // added {C}; B is neither sent nor touched.
        final Collection<RoleAssignement> removedRolesOnPools = CollectionUtils.subtract(oldRolesOnPools, newRolesOnPools);
        final Collection<RoleAssignement> addedRolesOnPools = CollectionUtils.subtract(newRolesOnPools, oldRolesOnPools);
        final Collection<RoleAssignement> removedRolesOnGroups = CollectionUtils.subtract(oldAllRolesOnGroups, newAllRolesOnGroups);
        final Collection<RoleAssignement> addedRolesOnGroups = CollectionUtils.subtract(newAllRolesOnGroups, oldAllRolesOnGroups);
        
        controller.refreshModelWithDialog(new Operation<IModel>() {
          @Override
          public void perform(final IModel data) throws Exception {
            // Additions go before removals, first for pools and then for groups, each wrapped in a
            // HashSet copy of the difference.
            controller.getModel().getRoleModel().addRolesOnPool(groupInfo.getId(), new HashSet<RoleAssignement>(addedRolesOnPools));
            controller.getModel().getRoleModel().removeRolesOnPool(groupInfo.getId(), new HashSet<RoleAssignement>(removedRolesOnPools));

            controller.getModel().getRoleModel().addRolesOnGroup(groupInfo.getId(), new HashSet<RoleAssignement>(addedRolesOnGroups));
            controller.getModel().getRoleModel().removeRolesOnGroup(groupInfo.getId(), new HashSet<RoleAssignement>(removedRolesOnGroups));
            
            // After the model changes, the same context object is prefetched again so that
            // groupData, the maps and the permission flags reflect the new roles.
            PageFrame.Prefetcher prefetcher = new UserGroupDetailPagePrefetcher();
            groupContext = (UserGroupDetailContext) prefetcher.prefetch(groupContext, controller.getModel());
          }
        }, 
        new DoneListener<IModel>() {
          @Override
          public void done(final IModel result, final Exception exception) {
            try {
              // setContext reruns the group lookup, the permission check and displayId with the
              // refreshed context, so the sections are rebuilt.
              setContext(groupContext);
            } catch (EcatcherFatalException | DisplayableException e) {
              // Refresh failures are only logged here. The page stays as it was displayed before.
              logger.error("Error while refreshing group page", e); 
            }
          }
        }, 
        new SimpleExceptionListener(controller));
      }
    }
    
    /**
     * Reduces each RoleAssignmentData to its RoleAssignement so the old lists compare with the
     * dialog's results. An empty list gives an empty collection.
     */
    private <T> Collection<RoleAssignement> convertToRoleAssignements(final List<RoleAssignmentData<T>> roleAssignmentDatas) {
      return CollectionUtils.collect(roleAssignmentDatas, new Transformer() {
        @Override
        public Object transform(final Object r) {
          return ((RoleAssignmentData<?>) r).getRoleAssignement();
        }
      });
    }
    
  }

  /**
   * Delete current group
   *
   */
  public static class DeleteAction extends AbstractAction {

    private final UserGroupDetailPage page;

    public DeleteAction(final UserGroupDetailPage page) {
      super(Messages.getString("CommonText.Delete"), ImageLoader.getIconImage(Icons.getFile("delete")));
      this.page = page;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
      int result = JOptionPane.showConfirmDialog(page,
          Messages.getString("GroupDetail.AreYouSureYouWantToDeleteGroup"),
          Messages.getString("EwonDetail.Question"), JOptionPane.OK_CANCEL_OPTION);
      // Deletion happens only when the user confirms with OK. Cancel or closing the dialog does
      // nothing.
      if (result == JOptionPane.OK_OPTION) {
        // Uses selectedGroup, the id from the last setContext, not groupInfo.
        page.controller.deleteGroup(page.selectedGroup);
      }
    }
  }

  @Override
  public String getPageName() {
    return PAGE_NAME;
  }

  /**
   * Create group detail page
   *
   */
  public UserGroupDetailPage() {
    super(Messages.getString("GroupDetail.Detail"));

    initGUI();
  }

  @Override
  protected List<AbstractAction> getPageActions() {
    // Creates the back and delete actions. deleteAction must exist before setContext, because
    // enableActions sets its enabled state.
    backAction = new BackAction(this);
    deleteAction = new DeleteAction(this);

    List<AbstractAction> actions = new LinkedList<AbstractAction>();
    actions.add(backAction);
    actions.add(deleteAction);
    return actions;
  }

  /**
   * Initialize the GUI
   *
   */
  private void initGUI() {
  }

  @Override
  public Object getContext() {
    // Only the group id, controller and tab go into the new context. The prefetcher fills in the
    // rest.
    return new UserGroupDetailContext(selectedGroup, controller, selectedTab);
  }

  @Override
  public void setContext(final Object context) throws EcatcherFatalException, DisplayableException {
    // The fields are assigned before getGroupInfo, because the lookup uses controller and
    // selectedGroup.
    groupContext = (UserGroupDetailContext) context;
    controller = ((UserGroupDetailContext) context).controller;
    selectedGroup = ((UserGroupDetailContext) context).selectedGroup;
    selectedTab = ((UserGroupDetailContext) context).selectedTab;
    groupInfo = getGroupInfo();
    enableActions(groupInfo);
    displayId(groupInfo);
  }

  /**
   * Find selected GroupInfo from the model
   *
   * @return found group
   * @throws DisplayableException only if underlying method throws it
   * @throws EcatcherFatalException only if underlying method throws it
   */
  public GroupInfo getGroupInfo() throws EcatcherFatalException, DisplayableException {
    return controller.getModel().getGroupModel().getGroupInfo(selectedGroup);
  }

  /**
   * Enable actions
   *
   * @param info selected GroupInfo
   * @throws EcatcherFatalException 
   */
  private void enableActions(final GroupInfo info) throws EcatcherFatalException {
    PermissionManager pm = PermissionManager.instance(controller.getModel());
    // Delete is enabled only when the current user may modify this group id. The back action is
    // never disabled here.
    deleteAction.setEnabled(pm.isGroupModificationAllowed(controller.getCurrentUser(), info.getId()));
  }

  /**
   * Display information about the group
   *
   * @param info to display
   * @throws DisplayableException 
   * @throws EcatcherFatalException 
   */
  private void displayId(final GroupInfo info) throws EcatcherFatalException, DisplayableException {
    addToTitle(info.getName());

    // The old sections are cleared before the three are added, because displayId runs on every
    // setContext, including the refresh after a role edit.
    clearSection();

    addToSections(new UserGroupGeneralSection(info, controller, new EditUserGroupGeneralInfoAction()));
    // The roles section receives the roles action and groupContext, so it shows what the last
    // prefetch produced.
    addToSections(new UserGroupRolesSection(info, controller, new EditUserGroupRolesAction(), groupContext));
    addToSections(new UserGroupMembersSection(info, controller));

    validateSection();
  }

  /**
   * Modify an user group
   *
   */
  public void doModifyGroup(final GroupInfo info) {

    // Only name and description are sent. The update targets info's id.
    final GroupParam newParams = new GroupParam();
    newParams.setName(info.getName());
    newParams.setDescription(info.getDescription());

    controller.refreshModelWithDialog(new Operation<IModel>() {
      @Override
      public void perform(final IModel data) throws Exception {
        controller.getModel().getGroupModel().updateGroupInfo(info.getId(), newParams);
      }
    },
    new DoneListener<IModel>() {
      @Override
      public void done(final IModel result, final Exception exception) {
        // After the operation finishes, the done callback reopens this group's detail page through
        // the controller. The exception argument is not examined here.
        controller.viewGroupDetail(info.getId());
      }
    },
    new SimpleExceptionListener(controller));
  }

  @Override
  public PageFrame.Prefetcher getPrefetcher() {
    // A fresh prefetcher is returned on each call. It holds no state between calls.
    return new UserGroupDetailPagePrefetcher();
  }

  @Override
  public String getButtonID() {
    return "groupAction";
  }

  @Override
  public String getHelpId() {
    return "GroupDetail";
  }
}
