/*
 * Carries out the import. It gathers the selected device IDs and a destination pool, then asks the
 * server to move the devices from the source account's session into the current account, and
 * finally refreshes the local ewon list. In pro mode the pool comes from the pool page and is
 * created first when it has no ID. Otherwise the first pool of the current account is used. The
 * IDs are stored only after the move succeeds, and that stored value is what the done page reads.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.RpcFactories;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.util.Iterator;

/**
 * Perform page for the ewon import wizard.
 */
public class WizardImportEwonPerform extends PerformingWizardPage {

    private final IModel model;

    public static final String PAGE_NAME = "MoveDevicePagePerform";

    private Model fromAccountModel;

    private ListType movedIds;

    public WizardImportEwonPerform(IModel model, Model fromAccountModel, IWizardController wizardController) {

        super(wizardController, PAGE_NAME, Messages.getString("moveDevice.title"));
        this.fromAccountModel = fromAccountModel;
        setDescription(Messages.getString("moveDevice.waitMoving"));
        this.model = model;
    }

    @SuppressWarnings("squid:S3776")
    @Override
    protected boolean performOperation() throws Exception {
        // Looked up by a literal name rather than a PAGE_NAME constant, so the string must match
        // the name the device-list page registers under.
        WizardDisplayEwonsToImport ewonsPage = (WizardDisplayEwonsToImport) wizardController
                .getPage("ewonToMovePageName");
        ListType devIds = ewonsPage.getDeviceToMove();
        DevicePoolInfo poolInfo = null;
        if (model.getController().isPro()) {
            WizardPoolSelection poolPage = (WizardPoolSelection) wizardController
                    .getPage(WizardPoolSelection.PAGE_NAME);
            poolInfo = poolPage.getPoolInfo();
            // A pool typed in on the pool page is a fresh DevicePoolData with only its name set,
            // so a null or zero ID marks it as one to create.
            if (poolInfo.getId() == null || poolInfo.getId() == 0) {
                // no pool id : create a pool and use it
                Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();
                // keep the lowest id among the groups having the required permission (32)
                int ownerGroupId = -1;
                while (groupIt.hasNext()) {
                    GroupData groupInfo = groupIt.next();
                    RoleOnGroupList rogl = groupInfo.getRolesOnGroupList();
                    if (model.getRoleModel().hasPermissionOn(rogl,
                            groupInfo.getId(), PermissionEnum.USER_ADMINISTRATION)) {
                        // Example: with the permission on groups 12, 7 and 30, the loop keeps 7.
                        // With the permission on none, ownerGroupId stays -1 and is passed to
                        // addPool as is.
                        if ((ownerGroupId == -1) || (groupInfo.getId() < ownerGroupId)) {
                            ownerGroupId = groupInfo.getId();
                        }
                    }
                }
                DevicePoolParam newParam = new DevicePoolParam();
                newParam.setDescription("");
                newParam.setName(poolInfo.getName());
                int newPool = model.getPoolModel()
                        .addPool(newParam, ownerGroupId);
                // Reloads the created pool so the move uses its server-assigned ID.
                poolInfo = model.getPoolModel().getPoolInfo(newPool);
            }
        } else {
            // Without pro mode there is no pool page, and whichever pool the iterator yields first
            // is used.
            poolInfo = (DevicePoolInfo) model.getPoolModel().getIterator().next();
        }

        // The move is authorized by both tokens, the source session from fromAccountModel and the
        // current account's own.
        RpcFactories rpcFactories = model.getController().getRpcFactories();
        rpcFactories.getRpcDevicesFactory().getDeviceInstance().moveToAccount(
                fromAccountModel.getToken(), devIds , model.getToken(), poolInfo.getId());

        // refresh this model.
        model.getEwonModel().fetchAll();

        // Reached only when every call above returned without throwing. On failure movedIds keeps
        // its previous value, null on a first attempt.
        movedIds = devIds;
        return true;
    }

    public ListType getMovedDeviceIds() {
        return movedIds;
    }

    @Override
    public String getHelpId() {
        return "Wizard.moveEwon.perform";
    }
}
