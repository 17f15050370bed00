/*
 * Pairs a role with the target it is assigned on, of any type T, and with that target's id. Name,
 * description, permissions and role id are read through from the role.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;

public class RoleAssignmentData<T> {
    
    private final RoleData roleInfo;
    private final T targetInfo;
    /**
     * Kept apart from targetInfo, so getTargetId and getRoleAssignement need nothing from T.
     */
    private final int targetId;
    
    public RoleAssignmentData(RoleData roleInfo, T targetInfo, int targetId) {
        this.targetInfo = targetInfo;
        this.roleInfo = roleInfo;
        this.targetId = targetId;
    }

    /**
     * @return the roleInfo
     */
    public RoleData getRoleInfo() {
        return roleInfo;
    }

    /**
     * @return the targetInfo
     */
    public T getTargetInfo() {
        return targetInfo;
    }

    /**
     * @return the name
     */
    public String getName() {
        return roleInfo.getName();
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return roleInfo.getDescription();
    }

    /**
     * @return the permissionList
     */
    public PermissionList getPermissionList() {
        return roleInfo.getPermissionList();
    }

    public Integer getRoleId() {
        return roleInfo.getId();
    }

    public Integer getTargetId() {
        return targetId;
    }

    /**
     * Builds the server form from ids alone: the target id goes into setId and the role id into
     * setRoleId, and no field of targetInfo is used.
     */
    public RoleAssignement getRoleAssignement() {
        RoleAssignement assignment = new RoleAssignement();
        assignment.setId(this.getTargetId());
        assignment.setRoleId(this.getRoleId());
        return assignment;
    }
}
