/*
 * Detail page for one device. The page framework passes in an EwonDetailContext: the prefetcher
 * reloads connection data and device info into it, and setContext copies it into fields, sets
 * which actions are enabled from the user's permissions, and rebuilds every section. Each action
 * holds the page and calls the controller with the page's selected device id. Disable and enable
 * then reopen this page for the same device, so its sections and the action label are built again.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.MenuSectionedFrame;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.LanDevicesEdit;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceConnectionData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class EwonDetailPage extends MenuSectionedFrame {

	/**
	 * Context record. This structure contains dynamic data fetched at page
	 * presentation and needed by the page, stored in order to be put in the
	 * context
	 * 
	 */
	public static class EwonDetailContext {
		/**
		 * Device id passed to the model and controller for every lookup and action.
		 */
		public int selectedEwon;
		public IController controller;

		/**
		 * Left unset by the constructor; the prefetcher fills both fields, and setContext reads
		 * them.
		 */
		protected DeviceConnectionData ewonConnectionData;
		protected DeviceInfo ewonInfo;

		public EwonDetailContext(int selectedEwon, IController controller, DeviceConnectionData ewonConnectionData) {
			this.controller = controller;
			this.selectedEwon = selectedEwon;
		}
	}


	/**
	 * 'Back' action
	 * 
	 */
	public static class BackAction extends AbstractAction {
		private final EwonDetailPage page;

		public BackAction(EwonDetailPage page) {
			super(
					Messages.getString("CommonText.Back.eWON"),
					ImageLoader.getIconImage(Icons.getFile("back")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Goes back to the device list without checking any state.
			page.controller.viewEwonList();
		}
	}

	/**
	 * 'EwonSetup' action
	 * 
	 */
	public static class EwonSetupAction extends AbstractAction {

		private final EwonDetailPage page;

		public EwonSetupAction(EwonDetailPage page) {
			super(Messages.getString("EwonDetail.DeviceSetup"), ImageLoader
					.getIconImage(Icons.getFile("deviceSetup")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
				page.controller.ewonSetup(page.selectedEwon, false);
		}
	}

	/**
	 * 'Duplicate' action
	 * 
	 */
	public static class DuplicateAction extends AbstractAction {

		private final EwonDetailPage page;

		public DuplicateAction(EwonDetailPage page) {
			super(Messages.getString("CommonText.Duplicate"), ImageLoader
					.getIconImage(Icons.getFile("duplicate")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			page.controller.duplicateDevice(page.selectedEwon);
		}
	}

	/**
	 * 'Delete' action
	 * 
	 */
	public static class DeleteAction extends AbstractAction {

		private final EwonDetailPage page;

		public DeleteAction(EwonDetailPage page) {
			super(Messages.getString("CommonText.Delete"), ImageLoader
					.getIconImage(Icons.getFile("delete")));
			this.page = page;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// confirm before deleting a device
			boolean isOnline = false;
			// If reading connection info fails for any reason, isOnline stays false and the plain
			// delete question is asked.
			try {
				DeviceConnectionData conInfo = page.controller.getModel()
						.getEwonModel()
						.getDeviceConnectionInfo(page.selectedEwon);
				isOnline |= conInfo.isOnline();
			} catch (Exception ex) {

			}

			int result = JOptionPane.CANCEL_OPTION;
			if (isOnline) {
				result = JOptionPane
						.showConfirmDialog(
								page,
								Messages.getString("EwonDetail.AreYouSureYouWantToDeleteOnlineDevice"),
								Messages.getString("EwonDetail.Question"),
								JOptionPane.OK_CANCEL_OPTION);
			} else {
				result = JOptionPane
						.showConfirmDialog(
								page,
								Messages.getString("EwonDetail.AreYouSureYouWantToDeleteDevice"),
								Messages.getString("EwonDetail.Question"),
								JOptionPane.OK_CANCEL_OPTION);
			}
			// The dialog offers OK and Cancel; Swing's OK_OPTION and YES_OPTION are both 0, so
			// this test matches OK.
			if (result == JOptionPane.YES_OPTION) {
				Set<Integer> selection = new HashSet<Integer>(1);
				selection.add(page.selectedEwon);
				// The controller takes a set of ids, so the single device is wrapped in a
				// one-element set.
				page.controller.deleteDevice(selection);
			}
		}
	}

	/**
	 * 'Disable' action
	 * 
	 */
	public static class DisableAction extends AbstractAction {

		/**
		 * True means the action disables the device. setStatus receives the device's enabled
		 * state, so an enabled device gets the Disable label and an enabled action.
		 */
		private boolean disableDevice = false;

		private final EwonDetailPage page;

		public DisableAction(EwonDetailPage page) {
			super(
					Messages.getString("CommonText.Enable"),
					ImageLoader.getIconImage(Icons.getFile("deviceEnable")));
			// Clears the constructor's Enable label until setStatus supplies the real one.
			this.putValue(Action.NAME, "");
			this.page = page;
		}

		public void setStatus(boolean disableDevice) {
			this.disableDevice = disableDevice;
			this.putValue(Action.NAME, disableDevice ? Messages
					.getString("CommonText.Disable") : Messages
					.getString("CommonText.Enable"));
			this.putValue(Action.SMALL_ICON, ImageLoader.getIconImage(Icons
					.getFile(disableDevice ? "deviceDisable" : "deviceEnable")));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// confirm before disabling an online device
			boolean goBack = false;
			if (disableDevice) {
				boolean hasUserConnected = false;
				boolean isOnline = false;
				// If reading connection info fails, both flags stay false, so no question is asked
				// and the device is disabled.
				try {
					DeviceConnectionData conInfo = page.controller.getModel()
							.getEwonModel()
							.getDeviceConnectionInfo(page.selectedEwon);
					hasUserConnected |= conInfo.getConnectedUserIds().size() > 0;
					isOnline |= conInfo.isOnline();
				} catch (Exception ex) {

				}
				// Starts as yes, so an offline device is disabled without asking; only an online
				// device gets a dialog, worded by whether users are connected.
				int result = JOptionPane.YES_OPTION;
				if (isOnline) {
					if (hasUserConnected) {
						result = JOptionPane
								.showConfirmDialog(
										page,
										Messages.getString("EwonDetail.AreYouSureYouWantToDisabledDeviceWithConnection"),
										Messages.getString("EwonDetail.Question"),
										JOptionPane.OK_CANCEL_OPTION);
					} else {
						result = JOptionPane
								.showConfirmDialog(
										page,
										Messages.getString("EwonDetail.AreYouSureYouWantToDisabledDevice"),
										Messages.getString("EwonDetail.Question"),
										JOptionPane.OK_CANCEL_OPTION);
					}
				}
				if (result == JOptionPane.YES_OPTION) {
					Set<Integer> selection = new HashSet<Integer>(1);
					selection.add(page.selectedEwon);
					page.controller.disableDevice(selection);
					goBack = true;
				}
			} else {
				Set<Integer> selection = new HashSet<Integer>(1);
				selection.add(page.selectedEwon);
				page.controller.enableDevice(selection);
				goBack = true;
			}
			// After a disable or enable, the page is reopened for the same device to show its new
			// state. A cancelled disable leaves the page as it was.
			if (goBack) {
				page.controller.viewEwonDetail(page.selectedEwon);
			}
		}
	}

	private static final Logger logger = Logger.getLogger(EwonDetailPage.class);

	public static final String PAGE_NAME = "EWONDETAIL_PAGE";

	/**
	 * IController
	 */
	private IController controller;

	/**
	 * cache of selected eWon
	 */
	private int selectedEwon;

	/**
	 * All actions available
	 */
	private BackAction backAction;
	private EwonSetupAction ewonSetupAction;
	private DuplicateAction duplicateAction;
	private DeleteAction deleteAction;
	private DisableAction disableAction;

	/**
	 * Connection data for the current eWON
	 */
	private DeviceConnectionData ewonConnectionData;

	@Override
	public String getPageName() {
		return EwonDetailPage.PAGE_NAME;
	}

	public EwonDetailPage() {
		super(Messages.getString("CommonText.eWON.Props"));
	}

	@Override
	protected List<AbstractAction> getPageActions() {
		// The actions are created here. enableActions and displayIds call methods on these fields,
		// so this must have run before setContext.
		backAction = new BackAction(this);
		ewonSetupAction = new EwonSetupAction(this);
		duplicateAction = new DuplicateAction(this);
		deleteAction = new DeleteAction(this);
		disableAction = new DisableAction(this);
		List<AbstractAction> actions = new LinkedList<AbstractAction>();
		actions.add(backAction);
		actions.add(ewonSetupAction);
		actions.add(duplicateAction);
		actions.add(deleteAction);
		actions.add(disableAction);
		return actions;
	}

	@Override
	public Object getContext() {
		// The new record carries only the id and controller; its device info and connection data
		// are filled again by the prefetcher.
		return new EwonDetailContext(selectedEwon, controller, ewonConnectionData);
	}

	@Override
	public void setContext(Object context) throws EcatcherFatalException,
	DisplayableException {
		// The fields are set before enableActions and displayIds, which read controller and
		// selectedEwon. Any other context type throws ClassCastException.
		controller = ((EwonDetailContext) context).controller;
		selectedEwon = ((EwonDetailContext) context).selectedEwon;
		ewonConnectionData = ((EwonDetailContext) context).ewonConnectionData;
		DeviceInfo deviceInfo = ((EwonDetailContext) context).ewonInfo;
		enableActions(deviceInfo);
		displayIds(deviceInfo);
	}

	/**
	 * Refreshes the model's cached info for the selected device before reading it. The pool
	 * observer uses this to give the VPN section current data.
	 */
	private DeviceInfo getDeviceInfo() throws EcatcherFatalException, DisplayableException{
		controller.getModel().getEwonModel().refreshEwonInfo(selectedEwon);
		return controller.getModel().getEwonModel().getEwonInfo(selectedEwon);
	}

	private void enableActions(DeviceInfo deviceInfo) throws EcatcherFatalException, DisplayableException {
		// Disable and delete need modification permission on the device;
		// duplicate needs creation permission on *all* pools the device is in

		final PermissionManager pm = PermissionManager.instance(controller
				.getModel());

		// With no device info this is false, so disable and delete are turned off.
		boolean isDeviceModificationAllowed = deviceInfo != null
				&& pm.isDeviceModificationAllowed(controller.getCurrentUser(),
						deviceInfo.getId());

		disableAction.setEnabled(isDeviceModificationAllowed);
		deleteAction.setEnabled(isDeviceModificationAllowed);

		if (deviceInfo == null) {
			duplicateAction.setEnabled(false);
			ewonSetupAction.setEnabled(false);
		} else {
			boolean hasCreationPermissionForAllPool = true;

			// Example: a device in pools {3, 7}, where creation is allowed in 3 but not in 7,
			// leaves duplicate disabled. A device with no pools skips the loop, so duplicate stays
			// enabled.
			for (int pool : deviceInfo.getPoolIds()) {
				if (!pm.isDeviceCreationAllowed(
						controller.getCurrentUser(), pool)) {
					hasCreationPermissionForAllPool = false;
				}
			}

			duplicateAction.setEnabled(hasCreationPermissionForAllPool);
			// Setup is enabled for any known device, with no permission check.
			ewonSetupAction.setEnabled(true);
		}
	}

	/**
	 * Fill in the eWON specific form
	 * 
	 * Get data from model, if data has been fetched through prefetcher, values
	 * are already cached
	 * 
	 */
	private void displayIds(DeviceInfo deviceInfo) throws EcatcherFatalException, DisplayableException {
		final IModel model = controller.getModel();

		// Overrides the permission-based state set by enableActions; for a known device it is
		// re-enabled below only with modification permission.
		disableAction.setEnabled(false);

		// The old sections are removed first, so calling setContext again replaces them instead of
		// adding to them.
		clearSection();

		if (deviceInfo != null) {
			// Connection info is read by device id; it drives the general section, the frame's
			// enabled state and the disable/enable action.
			final DeviceConnectionData conInfo = model.getEwonModel()
					.getDeviceConnectionInfo(deviceInfo.getId());

			// Title
			addToTitle(deviceInfo.getName());

			// General Section
			addToSections(new GeneralSection(deviceInfo, conInfo, model,
					new GeneralSectionEdit(controller, deviceInfo)));


			// VPN
			final VpnSection vpnSection = new VpnSection(deviceInfo,
					ewonConnectionData, model, new VpnSectionEdit(controller,
							deviceInfo));
			addToSections(vpnSection);

			// LAN
			addToSections(new LanSection(deviceInfo, model,
					new LanSubnetEdit(controller, deviceInfo),
					new LanDevicesEdit(controller, deviceInfo)));

			// Pool
			final PoolSection poolSection = new PoolSection(deviceInfo,
					controller);
			if (controller.isPro()) {
				addToSections(poolSection);
			}
			// When the pool section notifies, fresh device info is pushed into the VPN section. On
			// failure a warning is logged and the VPN section keeps its earlier info.
			poolSection.addObserver(new Observer() {
				@Override
				public void update(Observable arg0, Object arg1) {
					try {
						vpnSection.updateDeviceInfoSet(getDeviceInfo());
					} catch (EcatcherFatalException | DisplayableException e) {
						logger.warn("Cannot get current eWon" + e.getMessage());
					}
				}
			});
			// Operator list
			addToSections(new AccessSecuritySection(deviceInfo, controller));

			// Enable/disable
			setFrameEnabled(conInfo.isEnabled());
			disableAction.setEnabled(PermissionManager.instance(model)
					.isDeviceModificationAllowed(controller.getCurrentUser(),
							deviceInfo.getId()));
			// Passes the enabled state: true gives the Disable label and icon, false gives Enable.
			disableAction.setStatus(conInfo.isEnabled());
		}
		// Runs even when no device info was found, so the cleared page is still validated.
		validateSection();
	}

	/**
	 * Prefetcher
	 * 
	 * Get all fresh eWON device-specific data
	 */
	@Override
	public PageFrame.Prefetcher getPrefetcher() {
		return new PageFrame.Prefetcher() {
			@Override
			public Object prefetch(Object context, IModel model) throws EcatcherFatalException, DisplayableException {

				// Fills the given context in place and returns the same object.
				EwonDetailContext pageContext = (EwonDetailContext) context;

				// Reloads connection info for all devices, then picks this device's entry; the
				// device info is likewise refreshed before it is read.
				model.getEwonModel().fetchConnectionInfo();
				pageContext.ewonConnectionData = model.getEwonModel().getDeviceConnectionInfo(pageContext.selectedEwon);

				model.getEwonModel().refreshEwonInfo(pageContext.selectedEwon);
				pageContext.ewonInfo = model.getEwonModel().getEwonInfo(pageContext.selectedEwon);

				return context;
			}
		};
	}

	/**
	 * Menu button ID
	 */
	@Override
	public String getButtonID() {
		return "deviceAction";
	}

	
	@Override
	public String getHelpId() {
		return "EWONDetail";
	}
}
