package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

/**
 * This class represents, and caches data about {@link GroupInfo} as a group.
 * 
 */
public class GroupData extends GroupInfo {
    /**
     * true if this groups data has not be retrieved from the server. Otherwise,
     * false
     */
    private final boolean unknown;

    /**
     * Copies both role lists explicitly. The unknown flag is carried over only from another
     * GroupData; any other GroupInfo counts as known.
     */
    public GroupData(final GroupInfo groupInfo) {
	super(groupInfo.toXmlRpcObj());
	setRolesOnGroupList(groupInfo.getRolesOnGroupList());
	setRolesOnPoolList(groupInfo.getRolesOnPoolList());
	if (groupInfo instanceof GroupData) {
	    unknown = ((GroupData) groupInfo).isUnknown();
	} else {
	    unknown = false;
	}
    }

    /**
     * Internal convinience constructor used for creating {@link GroupData}
     * objects that can be displayed before the data arrives from the server.
     */
    public GroupData(final int id, final boolean unknown) {
	// Only the id is set. While unknown is true, getDisplayName shows the localized unknown text
	// instead of the missing name.
	this.unknown = unknown;
	setId(id);
    }

    public boolean isUnknown() {
	return unknown;
    }

    public String getDisplayName() {
	if (isUnknown()) {
	    return Messages.getString("Group.Unknown");
	}
	return getName();
    }

}
