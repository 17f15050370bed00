/*
 * Wraps a group so it can also stand for a group whose id is known but whose details are not, and
 * shows a localized placeholder name in that case.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

public class GroupData extends GroupInfo implements IdProvider {

    private final boolean unknown;

    public GroupData(GroupInfo groupInfo) {
        super(groupInfo.toXmlRpcObj());
        this.setRolesOnGroupList(groupInfo.getRolesOnGroupList());
        this.setRolesOnPoolList(groupInfo.getRolesOnPoolList());
        // Copying another GroupData keeps its unknown flag, while a plain GroupInfo always counts
        // as known.
        if(groupInfo instanceof GroupData) {
            this.unknown = ((GroupData)groupInfo).isUnknown();
        } else {
            this.unknown=false;
        }
    }

    /**
     * Builds a bare group that carries only the id.
     */
    public GroupData(int id, boolean unknownId){
        super();
        this.unknown = unknownId;
        this.setId(id);

    }

    public boolean isUnknown() {
        return unknown;
    }

    public String getDisplayName() {
        if (isUnknown()) {
            return Messages.getString("Group.Unknown");
        } else {
            return getName();
        }
    }
}
