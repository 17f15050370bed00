/*
 * Shows a one-line summary of a pool's offline notification definition and owns the Modify action
 * that edits it. A caller first passes the pool to setPool and then calls
 * updateForOfflineNotification with the pool and its definition. That call wraps the definition,
 * stores it, re-checks whether the current user may modify the pool and refreshes the text. When
 * the edit dialog is confirmed, every registered save listener receives the stored definition.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.OfflineNotificationDefinitionInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

public class OfflineNotificationLabel extends JECatcherMultiClickLabel
{
	static private final Logger logger = Logger.getLogger(OfflineNotificationLabel.class);
	

	public interface OfflineNotificationSaveListener
	{
		void onSave(OfflineNotificationDefinition offlineNotification);
	}

	/**
	 * A HashSet, so a listener added twice is notified once, and the notification order is
	 * unspecified.
	 */
	private Set<OfflineNotificationSaveListener> listeners = new HashSet<OfflineNotificationSaveListener>();
	
	/**
	 * One action instance per label. It starts disabled and only a successful permission check in
	 * updateForOfflineNotification enables it.
	 */
	private Action editAction = new OfflineNotificationEditAction();
	
	private OfflineNotificationDefinition offlineNotification = null;
	
	private IController controller = null;
	
	private DevicePoolInfo poolInfo;

	/**
	 * Creates a new OfflineNotificationLabel.
	 * 
	 * @param controller The application controller.
	 */
	public OfflineNotificationLabel(IController controller)
	{
		super(controller);
		this.controller = controller;
		// A single space rather than empty text, so the label keeps a text line height before the
		// first update.
		setText(" ");
	}
	
	public void updateForOfflineNotification(DevicePoolInfo devicePoolInfo, OfflineNotificationDefinitionInfo offlineNotificationDefinition)
	{
		try
		{
			// A pool without a definition gets a disabled default, so the label still has a
			// summary to show and the edit dialog has an object to work on.
			if (offlineNotificationDefinition == null)
			{
				offlineNotificationDefinition = new OfflineNotificationDefinitionInfo();
				offlineNotificationDefinition.setEnabled(false);
			}
			
			OfflineNotificationDefinition poolEventMailConfiguration = new OfflineNotificationDefinition(devicePoolInfo, offlineNotificationDefinition, controller.getModel());
			updateForOfflineNotification(poolEventMailConfiguration);			
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			// If building the wrapper fails, the label keeps its previous definition and text.
			ErrorManager.handle(controller, logger, e);
		}
	}

	private void updateForOfflineNotification(OfflineNotificationDefinition poolEventMailConfiguration)
	{
		this.offlineNotification = poolEventMailConfiguration;
		try
		{
			PermissionManager pm = PermissionManager.instance(controller.getModel());
			// The pool id comes from the poolInfo field set by setPool, not from the argument, so
			// setPool must have been called first. If the check throws, the action keeps its
			// previous enabled state.
			editAction.setEnabled(pm.isPoolModificationAllowed(controller.getCurrentUser(), this.poolInfo.getId()));
		}
		catch (EcatcherFatalException | DisplayableException e)
		{
			logger.error("Error while checking pool permissions", e);
		}
		// The text is refreshed even when the permission check failed.
		setText(offlineNotification.getSummaryText());
	}

	/**
	 * Registers a listener for offline notification definition being saved.
	 * @param listener The listener to register.
	 */
	public void addSaveListener(OfflineNotificationSaveListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * De-registers a listener for offline notification definition being saved.
	 * @param listener The listener to de-register.
	 */
	public void removeSaveListener(OfflineNotificationSaveListener listener)
	{
		listeners.remove(listener);
	}
	
	/***
	 * @return The OfflineNotification this label is displaying.
	 */
	public OfflineNotificationDefinition getOfflineNotification()
	{
		return offlineNotification;
	}

	public void setPool(DevicePoolInfo info)
	{
		this.poolInfo = info;
	}

	/**
	 * Action used to edit the offline notification definition.
	 */
	public class OfflineNotificationEditAction extends AbstractAction
	{
		/**
		 * Creates a new OfflineNotificationEditAction.
		 */
		public OfflineNotificationEditAction()
		{
			super(Messages.getString("CommonText.Modify"));
			setEnabled(false);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Stays null until the first successful update, and then the click does nothing.
			if (offlineNotification != null)
			{	
				// The dialog and the listeners are given the same definition instance.
				OfflineNotificationDialog dlg = new OfflineNotificationDialog(controller.getMainFrame(), offlineNotification, controller);
				dlg.setVisible(true);
				// Listeners are notified only on OK, so cancelling saves nothing.
				if (dlg.isOK())
				{
					for (OfflineNotificationSaveListener listener:listeners)
					{
						listener.onSave(offlineNotification);
					}	
				}
			}
		}
	}

	public Action getEditAction()
	{
		return editAction;
	}
}
