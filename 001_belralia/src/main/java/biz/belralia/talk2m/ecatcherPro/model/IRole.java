/*
 * Declares the role model. It covers fetching, iterating and looking up roles, and listing the
 * roles usable on groups, on the account and on pools. It adds or removes role assignments on one
 * group or pool, and offers local checks and filters over role lists already held. The add methods
 * accept any Collection of RoleAssignement, while the remove methods require a Set.
 * RoleAssignmentData.getRoleAssignement builds one such RoleAssignement.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnPoolList;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface IRole {
    RoleData getRoleInfo(int id)throws EcatcherFatalException, DisplayableException;
    void fetchAll() throws EcatcherFatalException, DisplayableException;
    Iterator<RoleData> getIterator() throws EcatcherFatalException, DisplayableException;
    /**
     * The roles that can be assigned on a group, on the account itself, and on a pool.
     */
    Collection<RoleData> getGroupRoles();
    Collection<RoleData> getAccountRoles();
    Collection<RoleData> getPoolRoles();
    void addRolesOnGroup(int groupId, Collection<RoleAssignement> rolesToAdd) throws EcatcherFatalException, DisplayableException;
    void addRolesOnPool(int poolId, Collection<RoleAssignement> rolesToAdd) throws EcatcherFatalException, DisplayableException;
    void removeRolesOnGroup(int groupId, Set<RoleAssignement> rolesToRemove) throws EcatcherFatalException, DisplayableException;
    void removeRolesOnPool(int poolId, Set<RoleAssignement> rolesToRemove) throws EcatcherFatalException, DisplayableException;
    
    /**
     * Checks whether a role assigned on the given group (pool) grants the permission, without
     * loading it from the server.
     */
    boolean hasPermissionOn(RoleOnGroupList accountAssignedRoles, int groupId, int permission);
    /**
     * Same check as the group overload above, applied to assignments on a pool.
     */
    boolean hasPermissionOn(RoleOnPoolList assignedRoles, int poolId, int permission);
    /**
     * Checks one role by its id, with no group or pool involved.
     */
    boolean hasPermission(int roleId, int permission);
    /**
     * These three predicates test a single RoleInfo, while getPoolRoles, getGroupRoles and
     * getAccountRoles return whole collections.
     */
    boolean isApplicableOnPool(RoleInfo role);
    boolean isApplicableOnGroup(RoleInfo role);
    boolean isApplicableOnItself(RoleInfo role);
    /**
     * The first two filters return plain lists of RoleAssignement, while
     * filterAssignedOnOtherGroup keeps the RoleOnGroupList type of its input.
     */
    List<RoleAssignement> filterAccountWide(RoleOnGroupList roleList);
    List<RoleAssignement> filterRoleAppliedOnItself(RoleOnGroupList roleList, int id);
    RoleOnGroupList filterAssignedOnOtherGroup(RoleOnGroupList roleList, int groupId);
}
