/*
 * A pool page section that holds the offline notification label, a Modify button driven by the
 * label's edit action, and a warning label. When an edit is confirmed, the save listener writes
 * the definition into the pool through the model, reloads the pool and pushes the fresh definition
 * back into the label. updateWarning shows the warning only when notification is enabled and some
 * pool members lack a permanent connection. The owning page calls updatePoolInfo when the pool
 * changes elsewhere, for example after a member change.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.OfflineNotificationDefinitionParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class OfflineNotificationSection extends BasicSectionPane implements SectionPane
{
	static private final Logger logger = Logger.getLogger(OfflineNotificationSection.class);
	
	private final OfflineNotificationLabel offlineNotificationPanel;
	
	private JLabel warningLabel = new JLabel();
	
	private final IController controller;

	private DevicePoolInfo info;

	/**
	 * Creates a new OfflineNotificationSection.
	 * 
	 * @param info The pool whose offline notification is displayed.
	 * @param controller The application controller.
	 */
	public OfflineNotificationSection(DevicePoolInfo info, IController controller)
	{
		super(true, Messages.getString("OfflineNotificationDialog.title"));		
		this.info = info;
		this.controller = controller;
		
		offlineNotificationPanel = new OfflineNotificationLabel(controller);
		offlineNotificationPanel.setPool(info);
		add(offlineNotificationPanel);
		// The button shares the label's action, so the button is enabled exactly when the
		// permission check allows editing.
		addButton(new JButton(offlineNotificationPanel.getEditAction()));
		
		warningLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("warninghint")));
		add(warningLabel);
		
		// The layout's constructor reads both component fields, so it must be created after they
		// are initialised.
		setLayout(new OfflineNotificationSectionLayout());
		offlineNotificationPanel.addSaveListener(new OfflineNotificationLabel.OfflineNotificationSaveListener()
		{
			@Override
			public void onSave(OfflineNotificationDefinition offlineNotification)
			{
				try
				{
					// A failed save is reported, but the reload and refresh below still run.
					save();
				}
				catch (EcatcherFatalException | DisplayableException e)
				{
					ErrorManager.handle(controller, logger, e);
				}
				
				// Force refresh of info
				try
				{
					// If this reload fails, info keeps whatever save() last loaded.
					OfflineNotificationSection.this.info = controller.getModel().getPoolModel().getPoolInfo(OfflineNotificationSection.this.info.getId());
				}
				catch (EcatcherFatalException | DisplayableException e)
				{
					logger.error("Failed to retrieve new version of pool info");

				}
				// The label builds a fresh wrapper from the reloaded definition, and a null
				// definition becomes a disabled default there.
				offlineNotificationPanel.updateForOfflineNotification(OfflineNotificationSection.this.info, OfflineNotificationSection.this.info.getOfflineNotificationDefinition());
			}
		});
		offlineNotificationPanel.updateForOfflineNotification(info, info.getOfflineNotificationDefinition());
		updateWarning();
	}

	private void updateWarning()
	{
		// Hidden by default. Any path that does not find a non-permanent device leaves it hidden.
		warningLabel.setVisible(false);
		if (info.getOfflineNotificationDefinition() != null && info.getOfflineNotificationDefinition().getEnabled())
		{
			ListType deviceList = info.getDeviceList();
			List<DeviceInfo> nonPermanentDevices = new ArrayList<>(deviceList.size());
			// Each member is looked up separately. A lookup that throws skips that device, so it
			// is not counted. For example, members with connection types 1, 2 and 3 give a count
			// of 2 in the message.
			for (Integer id : deviceList)
			{
				try
				{
					DeviceInfo ewonInfo = controller.getModel().getEwonModel().getEwonInfo(id);
					// Connection type 1 is a permanent connection
					if (ewonInfo.getConnectionType().intValue() != 1)
					{
						nonPermanentDevices.add(ewonInfo);
					}
				}
				catch (EcatcherFatalException | DisplayableException e)
				{
					logger.error("Error while retrieving device info", e);
				}
			}
			if (!nonPermanentDevices.isEmpty())
			{
				warningLabel.setText(Messages.getFormatedMessage("OfflineNotificationDefinition.Error.devicesWithNoPermanentConnection", nonPermanentDevices.size()));
				warningLabel.setVisible(true);
			}
		}
	}
	
	public class OfflineNotificationSectionLayout extends GridBagLayout implements LayoutManager
	{
		public OfflineNotificationSectionLayout()
		{
			// Column 0 holds the summary in row 0 and the warning in row 1. The x weight of 1 lets
			// the column take spare width, while fill NONE with LINE_START keeps both at preferred
			// size on the leading edge.
			setConstraints(offlineNotificationPanel, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
			setConstraints(warningLabel, new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
		}
	}

	/**
	 * Saves the offline notification definition in the model, by reloading the pool
	 * associated to the offline notification currently being edited, creating the
	 * updated DevicePoolParam object and passing it to the model.
	 */
	protected void save() throws EcatcherFatalException, DisplayableException
	{
		IModel model = controller.getModel();
		// The pool is reloaded first, so the name and description sent back reflect the model's
		// current state and not a stale copy.
		info = model.getPoolModel().getPoolInfo(info.getId());
		DevicePoolParam newParams = new DevicePoolParam();
		
		newParams.setName(info.getName());
		newParams.setDescription(info.getDescription());
		
		final OfflineNotificationDefinition offlineNotification = offlineNotificationPanel.getOfflineNotification();
		// A definition is sent if the pool already had one or the user enabled it. A pool with no
		// definition that stays disabled is updated without one. For example, a null definition
		// left disabled sends only the name and description.
		if (info.getOfflineNotificationDefinition() != null || offlineNotification.getEnabled())
		{
			OfflineNotificationDefinitionParam offlineNotificationDefinitionParam = offlineNotification.toParam();
			newParams.setOfflineNotificationDefinition(offlineNotificationDefinitionParam);
		}

		model.getPoolModel().updatePoolInfo(info.getId(), newParams);
		updateWarning();
	}

	/**
	 * Only the label's definition is refreshed here. The pool the label uses for its permission
	 * check stays the one given to setPool in the constructor.
	 */
	public void updatePoolInfo(DevicePoolInfo info)
	{
		this.info = info;
		offlineNotificationPanel.updateForOfflineNotification(info, info.getOfflineNotificationDefinition());
		updateWarning();
	}


}
