/*
 * A page showing one pool's properties. setContext is the entry point: it takes the controller and
 * pool id from a PoolDetailContext, loads the pool, enables Delete by permission and rebuilds the
 * general, members and offline notification sections. A change reported by the members section
 * reloads the pool and passes it to the offline notification section. The Back and Delete actions
 * are created lazily, and getPageActions returns them.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PoolDetailPage extends MenuSectionedFrame
{
	/**
	 * getContext produces this object and setContext consumes it to restore the page.
	 */
	public static class PoolDetailContext
	{
		/** ID of the pool to display in the page */
		public int selectedPool;
		public IController controller;

		public PoolDetailContext(int pool, IController controller)
		{
			this.controller = controller;
			selectedPool = pool;
		}
	}

	/** Action to go back to pool list page */
	public static class BackAction extends AbstractAction
	{
		private final PoolDetailPage page;

		public BackAction(PoolDetailPage page)
		{
			super(Messages.getString("PoolDetail.Back"), ImageLoader.getIconImage(Icons.getFile("back")));
			this.page = page;
		}

		public void actionPerformed(ActionEvent e)
		{
			// As a nested class, the action reads the page's private controller field directly.
			page.controller.viewPoolList();
		}
	}

	/**	Action to delete a pool */
	public static class DeleteAction extends AbstractAction
	{
		private final PoolDetailPage page;

		public DeleteAction(PoolDetailPage page)
		{
			super(Messages.getString("CommonText.Delete"), ImageLoader.getIconImage(Icons.getFile("delete")));
			this.page = page;
		}

		public void actionPerformed(ActionEvent e)
		{
			int result = JOptionPane.showConfirmDialog(page, 
														Messages.getString("PoolDetailModify.AreYouSureYouWantToDeletePool"), 
														Messages.getString("CommonText.Confirm.Delete"), 
														JOptionPane.OK_CANCEL_OPTION);
			// Only an explicit OK deletes. Cancel or closing the dialog leaves the pool in place.
			if (result == JOptionPane.OK_OPTION)
			{
				// Deletes the id stored by the most recent setContext.
				page.controller.deletePool(page.selectedPool);
			}
		}
	}

	static private final Logger logger = Logger.getLogger(PoolDetailPage.class);
	
	public static final String PAGE_NAME = "POOLDETAIL_PAGE";

	/** The controller */
	private IController controller;

	/** Permission manager */
	PermissionManager pm;

	/** ID of the pool currently being displayed in the page */
	private int selectedPool;
	/** Back action */
	private BackAction backAction;
	/** Delete action */
	private DeleteAction deleteAction;

	public String getPageName()
	{
		return PAGE_NAME;
	}


	/**
	 * Creates a new PoolDetailPage.
	 */
	public PoolDetailPage()
	{
		super(Messages.getString("CommonText.Pool.Properties"));
	}

	protected List<AbstractAction> getPageActions()
	{
		// The list order is Back first, then Delete.
		List<AbstractAction> actions = new LinkedList<AbstractAction>();
		
		actions.add(getBackAction());
		actions.add(getDeleteAction());
		
		return actions;
	}

	public DeleteAction getDeleteAction()
	{
		// Created once and reused, so the enabled state set in enableActions applies to the same
		// instance that getPageActions returns.
		if (deleteAction == null)
		{
			deleteAction = new DeleteAction(this);
		}
		return deleteAction;
	}

	public BackAction getBackAction()
	{
		if (backAction == null)
		{
			backAction = new BackAction(this);
		}
		return backAction;
	}

	public Object getContext()
	{
		// A new snapshot on each call. Before setContext runs, it carries a null controller and
		// pool id 0.
		return new PoolDetailContext(selectedPool, controller);
	}

	public void setContext(Object context) throws EcatcherFatalException, DisplayableException
	{
		// The argument must be a PoolDetailContext, otherwise the cast throws ClassCastException.
		controller = ((PoolDetailContext) context).controller;
		selectedPool = ((PoolDetailContext) context).selectedPool;
		IModel model = controller.getModel();
		// pm must be assigned before enableActions, which uses it.
		pm = PermissionManager.instance(model);

		DevicePoolInfo info = model.getPoolModel().getPoolInfo(selectedPool);

		enableActions(info);
		
		displayIds(info);
	}

	/** Enable actions according to permissions */
	private void enableActions(DevicePoolInfo info) throws EcatcherFatalException, DisplayableException
	{
		// Only Delete depends on permission, and Back is never disabled here.
		getDeleteAction().setEnabled(pm.isPoolModificationAllowed(controller.getCurrentUser(), info.getId()));
	}

	private void displayIds(DevicePoolInfo info) throws EcatcherFatalException, DisplayableException
	{
		addToTitle(info.getName());
		// Previous sections are cleared, so calling setContext again does not stack a second set
		// of sections.
		clearSection();
		
		addToSections(new GeneralSection(info, controller, new GeneralEditAction(controller, info)));

		final MembersSection membersSection = new MembersSection(info, controller);
		addToSections(membersSection);
		
		final OfflineNotificationSection offlineNotificationSection = new OfflineNotificationSection(info, controller);
		addToSections(offlineNotificationSection);

		// Reloads by selectedPool instead of reusing info, because a member change makes the
		// pool's device list stale, and the offline notification warning depends on that list.
		membersSection.addObserver(new Observer(){
			
			@Override
			public void update(Observable o, Object arg)
			{
				// Reload pool information after a change of members
				try
				{
					DevicePoolInfo info = controller.getModel().getPoolModel().getPoolInfo(selectedPool);
					offlineNotificationSection.updatePoolInfo(info);
				}
				catch (EcatcherFatalException | DisplayableException e)
				{
					// On failure the offline notification section keeps its older pool info and
					// warning.
					logger.error("Error retrieving pool info", e);
				}
				
				
			}
		});
		validateSection();
	}

	public String getButtonID()
	{
		return "poolAction";
	}

	public String getHelpId()
	{
		return "PoolDetail";
	}

}
