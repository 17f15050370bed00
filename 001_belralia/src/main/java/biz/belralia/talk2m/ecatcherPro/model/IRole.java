package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Access to roles, their assignment on groups and pools, and permission checks.
 */
public interface IRole {
    RoleData getRoleInfo(int id)throws EcatcherFatalException, DisplayableException;
    void fetchAll() throws EcatcherFatalException, DisplayableException;
    Iterator<RoleData> getIterator() throws EcatcherFatalException, DisplayableException;
    void addRolesOnGroup(int groupId, Set<RoleAssignement> rolesToAdd) throws EcatcherFatalException, DisplayableException;
    void addRolesOnPool(int poolId, Set<RoleAssignement> rolesToAdd) throws EcatcherFatalException, DisplayableException;
    void removeRolesOnGroup(int groupId, Set<RoleAssignement> rolesToRemove) throws EcatcherFatalException, DisplayableException;
    void removeRolesOnPool(int poolId, Set<RoleAssignement> rolesToRemove) throws EcatcherFatalException, DisplayableException;
    
    /**
     * Checks whether the role grants the permission within the given assignment list, without
     * loading it from the server.
     */
    boolean HasPermisssionOn(RoleOnGroupList accountAssignedRoles, int roleId, int permission) throws EcatcherFatalException;
    boolean HasPermisssionOn(RoleOnPoolList assignedRoles, int roleId, int permission) throws EcatcherFatalException;
    /**
     * Unlike the list-based overloads, this form may also throw DisplayableException.
     */
    boolean HasPermisssion(int roleId, int permission) throws EcatcherFatalException, DisplayableException;
    boolean isAppliableOnPool(RoleInfo role);
    boolean isApplicableOnGroup(RoleInfo role);
    boolean isAppliableOnItself(RoleInfo role);
    /**
     * These filters split a group's role list by scope: account-wide, applied to the given id, or
     * assigned on other groups.
     */
    List<RoleAssignement> filterAccountWide(RoleOnGroupList roleList);
    List<RoleAssignement> filterRoleAppliedOnItself(RoleOnGroupList roleList, int id);
    RoleOnGroupList filterAssignedOnOtherGroup(RoleOnGroupList roleList, int groupId);
}
