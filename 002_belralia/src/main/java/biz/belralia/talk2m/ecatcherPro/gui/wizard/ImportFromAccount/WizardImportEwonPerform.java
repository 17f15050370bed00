/*
 * Carries out the import of the selected devices into the current account. It reads the device ids
 * from the device-list page and picks a target pool. In pro mode the pool comes from the
 * pool-selection page, and a pool is created when that choice has no usable id. Otherwise the
 * first pool of the pool model is used. It then calls moveToAccount with the source and target
 * tokens, refreshes the device model, and keeps the ids for getMovedDeviceIds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.RpcFactories;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardController;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.PerformingWizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class WizardImportEwonPerform extends PerformingWizardPage {
   private static final Logger logger = Logger.getLogger(WizardImportEwonPerform.class);
	private final IModel model;
	public static final String PAGE_NAME = "MoveDevicePagePerform"; //$NON-NLS-1$
	private Model fromAccountModel;
	private ListType movedIds;

	public WizardImportEwonPerform(IModel model,Model fromAccountModel, IWizardController wizardController) {
		super(wizardController,PAGE_NAME,Messages.getString("moveDevice.title")); //$NON-NLS-1$
		this.fromAccountModel = fromAccountModel;
      this.setDescription(Messages.getString("moveDevice.waitMoving")); //$NON-NLS-1$
		this.model = model;

	}

	@Override
	protected boolean performOperation() throws Exception {
		// The device-list page is looked up by its registered name, so it must already be in the
		// wizard under "ewonToMovePageName".
		WizardDisplayEwonsToImport ewonsPage = (WizardDisplayEwonsToImport)wizardController.getPage("ewonToMovePageName"); //$NON-NLS-1$
		ListType devIds  = ewonsPage.getDeviceToMove();
		DevicePoolInfo poolInfo = null;
		if (model.getController().isPro()) {
			WizardPoolSelection poolPage = (WizardPoolSelection)wizardController.getPage(WizardPoolSelection.PAGE_NAME);
			poolInfo = poolPage.getPoolInfo();
			// A null pool, a null id or an id of 0 means the user asked for a new pool.
			// WizardPoolSelection builds such an entry holding only a name.
			if (poolInfo == null || poolInfo.getId()==null ||poolInfo.getId().intValue()==0) {
			//create a new Pool, first compute best GroupId as Group for new Pool
        	Iterator<GroupData> groupIt = this.model.getGroupModel().getGroupIterator();
        	// -1 means no group qualifies yet. If it stays -1, that value is passed to addPool as
        	// the owner group.
        	int ownerGroupId = -1;
        	while (groupIt.hasNext()) {
            	GroupData groupInfo = groupIt.next();
            	RoleOnGroupList rogl = groupInfo.getRolesOnGroupList();
            	if (this.model.getRoleModel().HasPermisssionOn(rogl, groupInfo.getId(), 32)) {
            		// Keeps the lowest qualifying group id. For example, if groups 7, 3 and 12
            		// pass the permission check, the owner becomes 3.
            		if (ownerGroupId == -1 || groupInfo.getId() < ownerGroupId)
               ownerGroupId = groupInfo.getId();
            	}
        	} 
        	DevicePoolParam newParam = new DevicePoolParam();
        	newParam.setDescription("");  //$NON-NLS-1$
        	newParam.setName(poolInfo.getName());
        	int newPool = model.getPoolModel().addPool(newParam, ownerGroupId);
        	// Re-reads the created pool so that poolInfo carries the server-assigned id used by
        	// the move call below.
        	poolInfo = model.getPoolModel().getPoolInfo(newPool);			
			}
		}else {
			poolInfo = (DevicePoolInfo) model.getPoolModel().getIterator().next();
		}
		RpcFactories rpcFactories = model.getController().getRpcFactories();
		// Devices move from the source account, identified by its token, into the current
		// account's chosen pool.
		rpcFactories.getRpcDevicesFactory().getDeviceInstance().moveToAccount(fromAccountModel.getToken(), devIds, model.getToken(), poolInfo.getId());
		// Re-fetches the device list so the model shows the moved devices.
		model.getEwonModel().fetchAll();
		// Set only after the move succeeded. It stays null if the call throws.
		movedIds = devIds;
		return true;
	}

	/**
	 * Returns null until performOperation has completed successfully.
	 */
	public ListType getMovedDeviceIds() {
		return movedIds;
	}


	@Override
	public String getHelpId() {
		return "Wizard.moveEwon.perform"; //$NON-NLS-1$
	}

}
