/*
 * Shows a pool's offline-notification settings as a section with an edit button and a warning
 * line, and saves edits in the background. The constructor wires an OfflineNotificationLabel for
 * display and editing, and the label's save listener calls save. save refetches the pool, builds a
 * DevicePoolParam and sends it from a SwingWorker; on success, done() refetches again and
 * refreshes both the label and the warning. The shared info field is replaced by save, done and
 * updatePoolInfo, and updateWarning always reads whatever snapshot it holds at the time.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConnectionTypeEnum;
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
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OfflineNotificationSection extends BasicSectionPane implements SectionPane {
	
	private static final Logger logger = LogManager.getLogger(OfflineNotificationSection.class);
	private final OfflineNotificationLabel offlineNotificationPanel;
	/**
	 * Stays hidden unless the pool has an enabled definition and at least one member device is not
	 * LAN_ADSL.
	 */
	private JLabel warningLabel = new JLabel();
	private final IController controller;
	/**
	 * Latest pool snapshot; every refresh path assigns it before updating the label and warning,
	 * since both read from it.
	 */
	private DevicePoolInfo info;
	
	public OfflineNotificationSection(DevicePoolInfo info, IController controller) {
		super(true, Messages.getString("OfflineNotificationDialog.title")); 
		this.info = info;
		this.controller = controller;
		
		offlineNotificationPanel = new OfflineNotificationLabel(controller);
		offlineNotificationPanel.setPool(info);
		add(offlineNotificationPanel);
		addButton(new JButton(offlineNotificationPanel.getEditAction()));
		
		warningLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("warninghint")));
		
		add(warningLabel);
		
		// Set after both children exist, because the layout's constructor attaches constraints to
		// the offlineNotificationPanel and warningLabel fields.
		setLayout(new OfflineNotificationSectionLayout());
		
		// The label hands back the edited definition, which save sends to the pool model.
		offlineNotificationPanel.addSaveListener(definition -> save(definition));
		
		offlineNotificationPanel.updateForOfflineNotification(info, info.getOfflineNotificationDefinition());
		
		updateWarning();
	}

	/**
	 * Hides the label first so that an earlier warning disappears once notification is disabled or
	 * every device is permanent. Example: enabled, 3 devices, 2 not LAN_ADSL gives the message
	 * with count 2.
	 */
	private void updateWarning() {
		warningLabel.setVisible(false);
		if(info.getOfflineNotificationDefinition() != null && BooleanUtils.isTrue(info.getOfflineNotificationDefinition().getEnabled())) {
			ListType deviceList = info.getDeviceList();
			
			List<DeviceData> nonPermanentDevices = new ArrayList<>(deviceList.size());
			for(Integer id : deviceList) {
				DeviceData ewonInfo = controller.getModel().getEwonModel().getEwonInfo(id);
				// connection type 1 is a permanent connection
				if(ewonInfo.getConnectionType() != ConnectionTypeEnum.LAN_ADSL) {
					nonPermanentDevices.add(ewonInfo);
				}
			}
			if(!nonPermanentDevices.isEmpty()) {
				warningLabel.setText(Messages.getFormatedMessage("OfflineNotificationDefinition.Error.devicesWithNoPermanentConnection", nonPermanentDevices.size()));
				warningLabel.setVisible(true);
			}
		}

		
	}

	/**
	 * Runs the update off the event thread; done() then runs on the event thread and refreshes the
	 * view only if the update succeeded.
	 */
	protected void save(OfflineNotificationDefinition offlineNotification) {
		SwingWorker<Boolean,Integer> worker = new SwingWorker<Boolean, Integer>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				try {
					IModel model = controller.getModel();
					// Fetches a fresh copy first so the name and description sent back are the
					// pool's current ones, not those captured when the section was built.
					OfflineNotificationSection.this.info = model.getPoolModel().getPoolInfo(info.getId());
					DevicePoolParam newParams = new DevicePoolParam();
					
					newParams.setName(info.getName());
					newParams.setDescription(info.getDescription());
					// A definition is sent only if the pool already has one or the new one is
					// enabled. Example: no existing definition and a disabled edit sends params
					// without any definition.
					if(info.getOfflineNotificationDefinition() != null || offlineNotification.getEnabled()) {
						OfflineNotificationDefinitionParam offlineNotificationDefinitionParam = offlineNotification.toParam();
						newParams.setOfflineNotificationDefinition(offlineNotificationDefinitionParam);
					}
					model.getPoolModel().updatePoolInfo(info.getId(), newParams);
				} catch (EcatcherFatalException | DisplayableException e) {
					ErrorManager.handle(controller, logger, e);
					return false;
				}
				return true;
			}

			@Override
			protected void done() {
				try {
					// get() yields doInBackground's result; any other exception arrives wrapped in
					// ExecutionException and is only logged.
					if(get()) {
						// Refetches after the update so the display shows the stored state rather
						// than the local edit.
						OfflineNotificationSection.this.info = controller.getModel().getPoolModel().getPoolInfo(info.getId());
						offlineNotificationPanel.updateForOfflineNotification(info, info.getOfflineNotificationDefinition());
						updateWarning();
					}
				} catch (InterruptedException | ExecutionException e) {
					logger.error("Error while saving offline notification", e);
				}
				
			}

			
		};
		worker.execute();	
	}
	

	/**
	 * Stacks the notification label above the warning, both left-aligned and stretched only
	 * horizontally.
	 */
	public class OfflineNotificationSectionLayout extends GridBagLayout implements LayoutManager {
		public OfflineNotificationSectionLayout()
		{
			this.setConstraints(offlineNotificationPanel, new GBC(0,0).setFill(GBC.NONE).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
			this.setConstraints(warningLabel, new GBC(0,1).setFill(GBC.NONE).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
		}
	}

	/**
	 * Called by PoolDetailPage when pool membership changes, so the warning count follows the new
	 * device list.
	 */
	public void updatePoolInfo(DevicePoolInfo info) {
		this.info = info;
		offlineNotificationPanel.updateForOfflineNotification(info, info.getOfflineNotificationDefinition());
		updateWarning();
		
	}


}
