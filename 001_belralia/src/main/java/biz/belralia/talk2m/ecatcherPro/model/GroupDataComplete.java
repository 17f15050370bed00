/*
 * Extends a group with the role assignments it holds on groups and on device pools, and derives
 * permission checks and a coarse group type from them. The role lists are filled through the
 * setters after construction, so the queries below read whatever lists were last set. Group roles
 * are split three ways: account roles, roles targeting this group's own id, and roles targeting
 * other groups.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class GroupDataComplete extends GroupData {
    /**
     * Both lists are public and can also be set through setters. The constructor leaves them
     * unset.
     */
    public List<RoleAssignmentData<GroupData>> groupRoles;
    public List<RoleAssignmentData<DevicePoolInfo>> rolesOnPools;

    public GroupDataComplete(GroupInfo groupInfo){
        super(groupInfo);
    }

    /**
     * Keeps only account roles, whatever their target. The cast to List relies on
     * CollectionUtils.select building an ArrayList.
     */
    public List<RoleAssignmentData<GroupData>> getAccountRoles(){
        return (List<RoleAssignmentData<GroupData>>)CollectionUtils.select(
                getAllRolesOnGroups(),
                item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().isAccountRole()
        );
    }

    /**
     * all roles on {@link GroupData#getId()} (excluding account roles)
     */
    public List<RoleAssignmentData<GroupData>> getRolesOnSelfGroup(){
        return (List<RoleAssignmentData<GroupData>>)CollectionUtils.select(
                getAllRolesOnGroups(),
                item -> {
                    RoleAssignmentData<GroupData> roleAssignmentData = ( (RoleAssignmentData<GroupData>)(item));
                    // Ids are compared as int values. Comparing the Integer objects with == would
                    // test object identity and could fail for equal ids above 127.
                    boolean rightTargetId = roleAssignmentData.getTargetId().intValue() == this.getId().intValue();
                    boolean accountRole = roleAssignmentData.getRoleInfo().isAccountRole();
                    return rightTargetId && !accountRole;
                }
        );
    }


    /**
     *
     * @return all roles on groups (no matter which one, including account roles)
     */
    public List<RoleAssignmentData<GroupData>> getAllRolesOnGroups(){
        return this.groupRoles;
    }

    /**
     * Checks every group role for the SMS sender type, including account roles and roles on other
     * groups.
     */
    public boolean isSmsSender() {
        return CollectionUtils.exists(groupRoles,item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().getRoleType() ==  RolePermission.SMS_SENDER);
    }

    public boolean isMailSender() {
        return CollectionUtils.exists(groupRoles,item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().getRoleType() ==  RolePermission.MAIL_SENDER);
    }

    public boolean isPoolAdministrator() {
        return CollectionUtils.exists(groupRoles,item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().getRoleType() ==  RolePermission.POOL_ADMINISTRATOR);
    }

    public boolean isGroupCreator() {
        return CollectionUtils.exists(groupRoles,item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().getRoleType() ==  RolePermission.CREATE_GROUPS);
    }

    /**
     * Unlike the other checks, this one looks only at non-account roles that target this group's
     * own id.
     */
    public boolean isUserAdministrator() {
        return CollectionUtils.exists(getRolesOnSelfGroup(),item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().getRoleType() ==  RolePermission.USER_ADMINISTRATOR);
    }

    //is super administrator (any of the group roles is a super administrator role)
    private boolean isGroupSuperAdmin() {
        return CollectionUtils.exists(groupRoles,item -> ((RoleAssignmentData<GroupData>)(item)).getRoleInfo().getRoleType() ==  RolePermission.SUPER_ADMINISTRATOR);
    }

    /**
     * all roles on groups excluding {@link GroupData#getId()} (excluding account roles)
     */
    public List<RoleAssignmentData<GroupData>> getRolesOnOtherGroup(){
        return (List<RoleAssignmentData<GroupData>>)CollectionUtils.select(
                getAllRolesOnGroups(),
                item -> {
                    RoleAssignmentData<GroupData> roleAssignmentData = ( (RoleAssignmentData<GroupData>)(item));
                    // Mirrors the self-group filter. Together with that filter and the
                    // account-role filter, it puts each group role into exactly one of the three
                    // lists.
                    boolean differentTargetId = roleAssignmentData.getTargetId().intValue() != this.getId().intValue();
                    boolean accountRole = roleAssignmentData.getRoleInfo().isAccountRole();
                    return differentTargetId && !accountRole;
                }
        );
    }

    public List<RoleAssignmentData<DevicePoolInfo>> getRolesOnPools(){
        return this.rolesOnPools;
    }

    public void setRolesOnPools(List<RoleAssignmentData<DevicePoolInfo>> rolesOnPools){
        this.rolesOnPools = rolesOnPools;
    }

    public void setGroupRoles(List<RoleAssignmentData<GroupData>> groupRoles){
        this.groupRoles = groupRoles;
    }


    /**
     * toString returns the localized text for the message key, so the constants print as localized
     * labels.
     */
    public enum GroupType{
        ADMINISTRATOR_TYPE("commonText.Type.administrator"),
        USER_TYPE("commonText.Type.user"),
        UNKNOWN_TYPE("commonText.Type.unknown");

        private String key;

        GroupType(String key){
            this.key=key;
        }
        public String toString(){
            return Messages.getString(this.key);
        }
    }

    /**
     * A super administrator role anywhere in the group roles makes the group an administrator
     * type, and otherwise it is a user type, so UNKNOWN_TYPE is never returned here.
     */
    public GroupType asType(){
        if(isGroupSuperAdmin()){
            return GroupType.ADMINISTRATOR_TYPE;
        }else{
            return GroupType.USER_TYPE;
        }
    }

}
