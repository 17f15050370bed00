package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.NewGroupParam;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Does not extend IObservable. getGroupInfo and getCompleteGroupData can return a GroupData whose
 * isUnknown is true when fetching failed. Such an object carries only its id, so callers must
 * check isUnknown before reading names or roles, and role checks on it see no roles.
 */
public interface IGroup {

	/**
	 * Returns ids of the groups whose users have been edited.
	 * 
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract Set<Integer> getchangedUserFormGroups()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Returns ids of the groups that their users are not edited before.
	 * 
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract Set<Integer> getunchangedUserFormGroups()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Delete group from groupDataSet by its id.
	 * 
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract void deleteGroup(final int groupId)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * @throws DisplayableException
	 *             if the data has not be fetched from server
	 * @throws EcatcherFatalException
	 */
	public abstract Iterator<GroupData> getGroupIterator()
			throws EcatcherFatalException, DisplayableException;

	/**
	 * @return the cached groups
	 */
	public abstract Collection<GroupData> getGroups();

	/**
	 * Takes the account id separately from NewGroupParam and returns an int, unlike
	 * updateGroupInfo and deleteGroup, which take a group id.
	 */
	public abstract int addGroup(final NewGroupParam groupParam,
			final int accountId) throws EcatcherFatalException,
			DisplayableException;

	/**
	 * Update the {@link GroupData} infos with {@link GroupParam}
	 * 
	 * @param groupId
	 *            is the wanted group to be updated
	 * @param customFilter
	 *            is the specified CustomFilter
	 * @throws DisplayableException
	 */
	public abstract void updateGroupInfo(int groupId, GroupParam customFilter)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Refresh the infos of all groups listed in <code>groupIds</code>
	 * 
	 * @param groupIds
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract void refreshGroups(final Collection<Integer> groupIds)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Returns known {@link GroupData} based on their Ids. Any unknown or not
	 * already fetched data is fetched from server and added in cache.
	 * 
	 * @param groups
	 *            An array of groups Ids we need to get extended info
	 * @return The arraySet of requested groups, known or not. Any unknown data
	 *         has not been retrieved
	 */
	public abstract Set<GroupData> getGroupInfo(final Set<Integer> groups)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Get the group info for this group id.
	 * 
	 * <p>
	 * The group data is a {@link GroupData} representation of the real
	 * {@link GroupDataComplete} that can always be retrieved by a simple cast.
	 * 
	 * @param groupId
	 *            of the corresponding group wanted
	 * @return the {@link GroupData} representation of the real
	 *         {@link GroupInfo} corresponding to this id. The data is usable,
	 *         but can be unknown when there was an error while fetching data.
	 *         You have to call {@link GroupData#isUnknown()} before using any
	 *         data.
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract GroupData getGroupInfo(final int groupId)
			throws EcatcherFatalException, DisplayableException;

	/**
	 * Refresh the group data in background This won't notify anyObserver
	 * Synchronized against the same methods
	 * 
	 * @throws DisplayableException
	 */
	public abstract void fetchAll() throws EcatcherFatalException,
			DisplayableException;

	/**
	 * Add a detailed role information layer to the necessary
	 * {@link GroupDataComplete}.
	 * 
	 * @param groupInfo
	 * @return the {@link GroupData} representation of the real
	 *         {@link GroupInfo} corresponding to this id. The data is usable,
	 *         but can be unknown when there was an error while fetching data.
	 *         You have to call {@link GroupData#isUnknown()} before using any
	 *         data.
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public abstract GroupDataComplete getCompleteGroupData(
			final GroupInfo groupInfo) throws EcatcherFatalException,
			DisplayableException;

    /**
     * Account-wide counterpart of hasUserPoolPermission, which also takes the DevicePoolInfo. Both
     * declare the checked exceptions because the permission data may first have to be fetched.
     */
    public boolean hasUserGlobalPermissions(final UserData user,
	    final RolePermission permission) throws EcatcherFatalException,
	    DisplayableException;

    /**
     * Check if this user, for this {@link DevicePoolInfo}, and his poolId, his
     * UserRoles and his GroupId has the given permission.
     * 
     * @param user
     *            the user to consult
     * @param devicePoolInfo
     *            the device pool to consult
     * @param permission
     *            to check for
     * @return true if the user and its group has this permission for this pool
     * @throws DisplayableException
     *             if the permission cannot be retrieved
     * @throws EcatcherFatalException
     */
    public boolean hasUserPoolPermission(final UserData user,
	    final DevicePoolInfo devicePoolInfo,
	    final RolePermission permission) throws EcatcherFatalException,
	    DisplayableException;
}
