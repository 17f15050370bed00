/*
 * Shows one user group as a page of sections, and lets the user go back, delete the group, edit
 * its name and description, or change its roles. setContext takes a UserGroupDetailContext filled
 * by UserGroupDetailPagePrefetcher, stores the controller, group id and tab, reloads the
 * GroupInfo, enables Delete by permission and rebuilds the general, roles and members sections.
 * The two edit actions are inner classes handed to those sections. Each opens a dialog and, on OK,
 * sends its changes through controller.refreshModelWithDialog. Role edits re-run the prefetcher
 * and call setContext again, while general edits navigate to the group's detail view.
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
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Allows to edit information about a group
 * 
 */

public class UserGroupDetailPage extends MenuSectionedFrame {

    public static final String PAGE_NAME = "GROUPDETAIL_PAGE";
    private IController controller;
    /**
     * Group id and tab index copied from the context in setContext; getContext packs them back
     * into a new context.
     */
    private int selectedGroup, selectedTab;
    private BackAction backAction;
    private DeleteAction deleteAction;
    /**
     * Group loaded in setContext; the edit actions read it to seed the dialog and to get the group
     * id sent to the model.
     */
    private GroupInfo groupInfo;
    /**
     * Context last given to setContext. It holds the prefetched roles, pools, groups, group data
     * and administrators used by the sections and the roles dialog, and the role refresh replaces
     * it.
     */
    private UserGroupDetailContext groupContext;

    /**
     * Edits the group's name and description. On OK it builds a GroupInfo from groupInfo's XML-RPC
     * form, sets the dialog's name and description on it and passes it to doModifyGroup;
     * cancelling leaves the model untouched.
     */
    public class EditUserGroupGeneralInfoAction extends AbstractAction {

        public EditUserGroupGeneralInfoAction() {
            super(Messages.getString("CommonText.Modify"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            UserGroupModifyGeneralInfoDialog dialog = new UserGroupModifyGeneralInfoDialog(
                    controller.getMainFrame(), groupInfo);

            dialog.setVisible(true);

            if (dialog.isOK()) {
                GroupInfo info = new GroupInfo(groupInfo.toXmlRpcObj());
                info.setName(dialog.getName());
                info.setDescription(dialog.getDescription());
                doModifyGroup(info);
            }

        }
    }

    /**
     * Edits the group's roles in a dialog seeded with groupContext, then sends only the
     * differences between the prefetched assignments and the dialog's result.
     */
    public class EditUserGroupRolesAction extends AbstractAction {
        private final Logger logger = LogManager.getLogger(EditUserGroupRolesAction.class);

        public EditUserGroupRolesAction() {
            super(Messages.getString("CommonText.Modify"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            UserGroupModifyRoleDialog dialog = new UserGroupModifyRoleDialog(
                    controller.getMainFrame(), groupContext);

            dialog.setVisible(true);

            if (dialog.isOK()) {
                Collection<RoleAssignement> newRolesOnPools = dialog
                        .getRolesOnPools();
                Collection<RoleAssignement> newRolesOnAccount = dialog
                        .getRolesOnAccount();
                Collection<RoleAssignement> newRolesOnSelfGroup = dialog
                        .getRolesOnSelfGroup();
                Collection<RoleAssignement> newRolesOnOtherGroups = dialog
                        .getRolesOnOtherGroups();
                // Self-group, other-group and account roles are merged into one collection because
                // the old side of the comparison comes from the single list getAllRolesOnGroups;
                // union keeps each equal assignment at the higher of its counts in the two inputs.
                Collection<RoleAssignement> newAllRolesOnGroups = CollectionUtils
                        .union(
                                newRolesOnSelfGroup,
                                CollectionUtils.union(newRolesOnOtherGroups,
                                        newRolesOnAccount));

                Collection<RoleAssignement> oldRolesOnPools = convertToRoleAssignements(
                        groupContext.groupData.getRolesOnPools());
                Collection<RoleAssignement> oldAllRolesOnGroups = convertToRoleAssignements(
                        groupContext.groupData.getAllRolesOnGroups());

                // Subtracting in both directions gives the change set. With old pool roles {A, B}
                // and new {B, C}, removed is {A} and added is {C}; B appears on both sides and is
                // sent in neither call. Equality of RoleAssignement decides which assignments
                // count as the same.
                Collection<RoleAssignement> removedRolesOnPools = CollectionUtils
                        .subtract(oldRolesOnPools, newRolesOnPools);
                Collection<RoleAssignement> addedRolesOnPools = CollectionUtils
                        .subtract(newRolesOnPools, oldRolesOnPools);
                Collection<RoleAssignement> removedRolesOnGroups = CollectionUtils
                        .subtract(oldAllRolesOnGroups, newAllRolesOnGroups);
                Collection<RoleAssignement> addedRolesOnGroups = CollectionUtils
                        .subtract(newAllRolesOnGroups, oldAllRolesOnGroups);

                // The first lambda applies the changes per category, add before remove, each
                // wrapped in a HashSet. It then re-runs the prefetcher so groupContext holds
                // freshly prefetched data. The second callback passes that context to setContext,
                // which rebuilds the sections; an error there is only logged.
                controller.refreshModelWithDialog(
                        data -> {
                            // Apply the role changes
                            controller
                                    .getModel()
                                    .getRoleModel()
                                    .addRolesOnPool(groupInfo.getId(),
                                            new HashSet<RoleAssignement>(
                                                    addedRolesOnPools));
                            controller
                                    .getModel()
                                    .getRoleModel()
                                    .removeRolesOnPool(groupInfo.getId(),
                                            new HashSet<RoleAssignement>(
                                                    removedRolesOnPools));
                            controller
                                    .getModel()
                                    .getRoleModel()
                                    .addRolesOnGroup(groupInfo.getId(),
                                            new HashSet<RoleAssignement>(
                                                    addedRolesOnGroups));
                            controller
                                    .getModel()
                                    .getRoleModel()
                                    .removeRolesOnGroup(groupInfo.getId(),
                                            new HashSet<RoleAssignement>(
                                                    removedRolesOnGroups));

                            // Refresh the data
                            Prefetcher prefetcher = new UserGroupDetailPagePrefetcher();
                            groupContext = (UserGroupDetailContext) prefetcher
                                    .prefetch(groupContext,
                                            controller.getModel());

                        }, (result, exception) -> {
                            try {
                                UserGroupDetailPage.this
                                        .setContext(groupContext);
                            } catch (EcatcherFatalException
                                    | DisplayableException e1) {
                                logger.error("Error while refreshing group page",
                                        e1);
                            }
                        }, new SimpleExceptionListener(controller));
            }
        }

        /**
         * Pulls the RoleAssignement out of each RoleAssignmentData so the old and new sides hold
         * the same element type for subtract; an empty input gives an empty collection.
         */
        private <T> Collection<RoleAssignement> convertToRoleAssignements(
                List<RoleAssignmentData<T>> roleAssignmentDatas) {
            return (Collection<RoleAssignement>) CollectionUtils.collect(
                    roleAssignmentDatas, assignmentData -> {
                        return assignmentData.getRoleAssignement();
                    });
        }
    }

    /**
     * Keeps the page it was built for and, on click, asks that page's controller to show the group
     * list.
     */
    public static class BackAction extends AbstractAction {
        private final UserGroupDetailPage page;

        public BackAction(UserGroupDetailPage page) {
            super(Messages.getString("GroupDetail.Back"),
                    ImageLoader.getIconImage(Icons.getFile("back")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            page.controller.viewGroupList();
        }

    }

    /**
     * Deletes the page's selected group only when the user picks OK in the confirmation; Cancel or
     * closing the dialog does nothing. enableActions sets whether it is enabled.
     */
    public static class DeleteAction extends AbstractAction {
        private final UserGroupDetailPage page;

        public DeleteAction(UserGroupDetailPage page) {
            super(Messages.getString("CommonText.Delete"),
                    ImageLoader.getIconImage(Icons.getFile("delete")));
            this.page = page;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int result = JOptionPane.showConfirmDialog(page,
                    Messages.getString("GroupDetail.AreYouSureYouWantToDeleteGroup"),
                    Messages.getString("EwonDetail.Question"),
                    JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
                page.controller.deleteGroup(page.selectedGroup);
            }
        }

    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    public UserGroupDetailPage() {
        super(Messages.getString("GroupDetail.Detail"));
        initGUI();

    }

    /**
     * Creates new Back and Delete actions on each call and stores them in fields, so enableActions
     * acts on the Delete instance from the latest call.
     */
    @Override
    protected List<AbstractAction> getPageActions() {
        backAction = new BackAction(this);
        deleteAction = new DeleteAction(this);

        List<AbstractAction> actions = new LinkedList<AbstractAction>();
        actions.add(backAction);
        actions.add(deleteAction);
        return actions;

    }

    private void initGUI() {
    }

    /**
     * Returns a new context carrying only the group id, controller and tab;
     * UserGroupDetailPagePrefetcher fills in the prefetched fields.
     */
    @Override
    public Object getContext() {
        return new UserGroupDetailContext(selectedGroup, controller, selectedTab);
    }

    /**
     * The fields are copied from the context before getGroupInfo runs, because it reads controller
     * and selectedGroup; enableActions uses deleteAction, so getPageActions must have run first.
     */
    @Override
    public void setContext(Object context) throws EcatcherFatalException,
            DisplayableException {
        groupContext = (UserGroupDetailContext) context;
        this.controller = ((UserGroupDetailContext) context).controller;
        this.selectedGroup = ((UserGroupDetailContext) context).selectedGroup;
        this.selectedTab = ((UserGroupDetailContext) context).selectedTab;

        groupInfo = getGroupInfo();

        enableActions(groupInfo);
        displayId(groupInfo);

    }

    public GroupInfo getGroupInfo() throws EcatcherFatalException,
            DisplayableException {
        return controller.getModel().getGroupModel()
                .getGroupInfo(selectedGroup);
    }

    /**
     * Delete is enabled only when the permission manager lets the current user modify this group.
     */
    private void enableActions(GroupInfo info) throws EcatcherFatalException {
        PermissionManager pm = controller.getModel().getPermissionManager();
        deleteAction.setEnabled(pm.isGroupModificationAllowed(
                controller.getCurrentUser(), info.getId()));
    }

    /**
     * Sets the title to the group name, clears the previous sections, adds general, roles and
     * members in that order, then validates. The general section listens to the members section
     * and recomputes the administrators label whenever a property change fires there.
     */
    private void displayId(GroupInfo info) throws EcatcherFatalException,
            DisplayableException {

        addToTitle(info.getName());
        clearSection();
        UserGroupMembersSection membersSection = new UserGroupMembersSection(
                info, controller);
        UserGroupGeneralSection generalSection = new UserGroupGeneralSection(
                info, controller, groupContext.getAdministrators(),
                new EditUserGroupGeneralInfoAction());
        membersSection.addPropertyChangeListener(generalSection);

        addToSections(generalSection);
        addToSections(
                new UserGroupRolesSection(info, controller, new EditUserGroupRolesAction(), groupContext));
        addToSections(membersSection);
        validateSection();
    }

    /**
     * Sends only the name and description, as a GroupParam for the group's id. The completion
     * callback then navigates to this group's detail view, and a SimpleExceptionListener receives
     * any failures.
     */
    public void doModifyGroup(final GroupInfo info) {
        final GroupParam newParams = new GroupParam();
        newParams.setName(info.getName());
        newParams.setDescription(info.getDescription());

        controller.refreshModelWithDialog(
                data -> {
                    controller.getModel().getGroupModel()
                            .updateGroupInfo(info.getId(), newParams);
                },
                (result, exception) -> controller
                        .viewGroupDetail(info.getId()), new SimpleExceptionListener(controller));

    }

    /**
     * Returns a new UserGroupDetailPagePrefetcher, the same class that the role edit re-runs to
     * rebuild groupContext.
     */
    @Override
    public PageFrame.Prefetcher getPrefetcher() {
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
