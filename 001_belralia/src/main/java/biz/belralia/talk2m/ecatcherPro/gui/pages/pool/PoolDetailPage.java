/*
 * Shows one pool's properties as general, members and offline-notification sections, with Back and
 * Delete actions. setContext reads the controller and pool id from a PoolDetailContext, enables
 * Delete according to the current user's permission, and rebuilds the sections. The prefetcher
 * refreshes the groups that receive notifications and refills the page's administrators set, which
 * displayIds hands to GeneralSection. A listener on the members section pushes refetched pool info
 * into the offline-notification section.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.OfflineNotificationDefinitionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class PoolDetailPage extends MenuSectionedFrame {

	public static final String PAGE_NAME = "POOLDETAIL_PAGE";
	private IController controller;
	private PermissionManager pm;
	private int selectedPool;
	
	/**
	 * Carries the pool id and controller between pages; getContext rebuilds one from the current
	 * fields.
	 */
	public static class PoolDetailContext {
		public int selectedPool;
		public IController controller;
		
		public PoolDetailContext(int selectedPool, IController controller) {
			super();
			this.controller = controller;
			this.selectedPool = selectedPool;
		}
		
	}
	
	/**
	 * Returns to the pool list through the controller.
	 */
	public static class BackAction extends AbstractAction {

		private final PoolDetailPage page;

		public BackAction(PoolDetailPage page) {
			super(Messages.getString("PoolDetail.Back"),
					ImageLoader.getIconImage(Icons.getFile("back")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			page.controller.viewPoolList();
		}
	}
	
	/**
	 * Asks for confirmation before deleting the pool currently shown.
	 */
	public static class DeleteAction extends AbstractAction {

		private final PoolDetailPage page;

		public DeleteAction(PoolDetailPage page) {
			super(Messages.getString("CommonText.Delete"),
					ImageLoader.getIconImage(Icons.getFile("delete")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int result = JOptionPane.showConfirmDialog(page, Messages.getString("PoolDetailModify.AreYouSureYouWantToDeletePool"),
                    Messages.getString("CommonText.Confirm.Delete"), JOptionPane.OK_CANCEL_OPTION);
			// Si oui
            if (result == JOptionPane.YES_OPTION)
            {
            	// OK_OPTION and YES_OPTION share the value 0, so pressing OK passes the check,
            	// while cancel or closing the dialog skips deletion.
            	page.controller.deletePool(page.selectedPool);
            }
		}
	}
	
	/**
	 * Filled by the prefetcher and passed to GeneralSection, so it holds the administrators
	 * collected by the last prefetch.
	 */
	private Set<UserData> administrators = new HashSet<UserData>();
	private BackAction backAction;
	private DeleteAction deleteAction;
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}


	public PoolDetailPage() {
		super(Messages.getString("CommonText.Pool.Properties"));
	}
	
	@Override
	protected List<AbstractAction> getPageActions() {
		List<AbstractAction> actions = new LinkedList<>();
		actions.add(getBackAction());
		actions.add(getDeleteAction());
		return actions;
	}
	
	/**
	 * Created lazily once, so the menu entry from getPageActions and the enabling in enableActions
	 * act on the same instance.
	 */
	public DeleteAction getDeleteAction() {
		if (deleteAction == null) {
			deleteAction = new DeleteAction(this);
		}
		return deleteAction;
	}
	
	public BackAction getBackAction() {
		if (backAction == null) {
			backAction = new BackAction(this);
		}
		return backAction;
	}

	@Override
	public Object getContext(){
		return new PoolDetailContext(selectedPool, controller);
	}
	
	@Override
	public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
		// The context must be a PoolDetailContext, otherwise the cast throws.
		this.controller = ((PoolDetailContext)context).controller;
		this.selectedPool = ((PoolDetailContext)context).selectedPool;
		IModel model = controller.getModel();
		pm = model.getPermissionManager();
		DevicePoolInfo info = model.getPoolModel().getPoolInfo(selectedPool);
		enableActions(info);
		displayIds(info);
	}

	private void enableActions(DevicePoolInfo info) throws EcatcherFatalException, DisplayableException {
		// Delete is enabled only if the current user may modify this pool.
		getDeleteAction().setEnabled(pm.isPoolModificationAllowed(controller.getCurrentUser(), info.getId()));
	}
	
	/**
	 * Clears the sections before adding new ones so reopening the page does not stack duplicate
	 * sections, then validates the result.
	 */
	private void displayIds(DevicePoolInfo info) throws EcatcherFatalException, DisplayableException {
		this.addToTitle(info.getName());
		clearSection();
		addToSections(new GeneralSection(info, controller, administrators, new GeneralEditAction(controller, info)));
		MembersSection membersSection = new MembersSection(info, controller);
		addToSections(membersSection);
		OfflineNotificationSection offlineNotificationSection = new OfflineNotificationSection(info, controller);
		addToSections(offlineNotificationSection);
		// A change in membership can alter which devices lack a permanent connection, so the pool
		// is refetched and the offline section's warning recomputed.
		membersSection.addPropertyChangeListener(e -> {
			DevicePoolInfo poolInfo = controller.getModel().getPoolModel().getPoolInfo(selectedPool);
			offlineNotificationSection.updatePoolInfo(poolInfo);
		});
		validateSection();
		
	}

	@Override
	public String getButtonID() {
		return "poolAction";
	}

	@Override
	public PageFrame.Prefetcher getPrefetcher() {
		return new PageFrame.Prefetcher() {
			@Override
			public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {
				PoolDetailContext poolContext = (PoolDetailContext)context;
				
				// Only a positive pool id triggers fetching; otherwise the context is passed
				// through unchanged.
				if(context != null && poolContext.selectedPool > 0) {
					DevicePoolInfo poolInfo = model.getPoolModel().getPoolInfo(poolContext.selectedPool);
					OfflineNotificationDefinitionInfo offlineNotificationDefinition = poolInfo.getOfflineNotificationDefinition();
					// Refreshes the recipient groups named by the notification definition, so
					// those groups' data is current when the page is shown.
					if(offlineNotificationDefinition != null) {
						model.getGroupModel().refreshGroups(offlineNotificationDefinition.getUserGroupRecipients());
					}
					PermissionManager permissionMgr = model.getPermissionManager();
					// the administrators of the pool being opened (the page's set still holds those of
					// the pool shown before)
					administrators.clear();
					// Users who may not modify the pool get an empty administrators set, and the
					// full group fetch is skipped for them.
					if (permissionMgr.isPoolModificationAllowed(model.getUserModel().getCurrentUser(),poolContext.selectedPool)) {
						model.getGroupModel().fetchAll();
						Iterator<GroupData> groupIterator = model.getGroupModel().getGroupIterator();
						while(groupIterator.hasNext()) {
							GroupData groupData = groupIterator.next();
							// users of groups holding this pool permission are listed as administrators
							if(permissionMgr.hasPermissionOnPool(groupData, poolContext.selectedPool, PermissionEnum.POOL_ADMINISTRATION)) {
								ListType userIdsList = groupData.getUserList();
								// Each matching group's user ids are turned into a set before
								// lookup, and users found through several groups are merged into
								// the one set.
								administrators.addAll(model.getUserModel().getUserInfo(new HashSet<Integer>(userIdsList)));
							}
						}
					}
				}
				// The same context object is handed on, unchanged, to the page.
				return context;
			}};
	}

	@Override
	public String getHelpId() {
		return "PoolDetail";
	}
	
}
