/*
 * Shows a pool's member devices as a name-sorted, wrapping list with add and remove buttons, and
 * changes membership through the controller. The constructor works out once whether the current
 * user may modify the pool and uses that one flag for every edit, remove and add check. add offers
 * the devices outside the pool and passes the chosen ids to addDevicesToPool, and delete removes
 * the selected devices. Both run as controller operations, and when they complete the list is
 * reloaded through fillList and observers are notified. The info field is replaced with fresh pool
 * data on every reload and every lookup of candidate devices.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.SimpleExceptionListener;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.AddRemoveEditList;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SelectionIdDialog;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.workers.DoneListener;
import biz.belralia.talk2m.ecatcherPro.gui.workers.Operation;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * show the list of members in the page
 * 
 *
 */
public class MembersSection extends BasicSectionPane implements SectionPane{
	
	/**
	 * List of members
	 */
	private AddRemoveEditList<DeviceInfo> list;
	
	/**
	 * controller
	 */
	private final IController controller;
	
	/**
	 * prepare logger
	 */
	private static final Logger logger = Logger.getLogger(MembersSection.class);

	/**
	 * Pool whose members are shown; fillList and getDevicedNotInPool both overwrite it with
	 * freshly fetched pool data, so it holds the latest device id list after either runs.
	 */
	private DevicePoolInfo info;

	/**
	 * default constructor
	 * @param info 
	 * @param controller
	 * @throws DisplayableException 
	 * @throws EcatcherFatalException 
	 */
	public MembersSection(DevicePoolInfo info, IController controller) throws EcatcherFatalException, DisplayableException {
		super(false, Messages.getString("CommonText.eWONs"));
		this.info = info;
		this.controller = controller;
		
		final PermissionManager pm = PermissionManager.instance(controller.getModel());
		
		// Evaluated once here and captured by the anonymous permission manager below, so the
		// buttons follow the permission as it stood when the section was built.
		final boolean isPoolModifiable = pm.isPoolModificationAllowed(controller.getCurrentUser(), info.getId());
				
		list = new AddRemoveEditList<DeviceInfo>(new AddRemoveEditList.PermissionManager<DeviceInfo>() {
			
			@Override
			public boolean isEditable(DeviceInfo selection){
				return isPoolModifiable;
			}
			
			@Override
			public boolean isremovable(DeviceInfo selection){
				
				return isPoolModifiable;
			}
			
			@Override
			public boolean canAdd(){
				return isPoolModifiable;
			}
		},new AddRemoveEditList.AddListener() {
			public void add() {
				MembersSection.this.add();
			}
		},new AddRemoveEditList.DelListener<DeviceInfo>() {
			@Override
			public void del(List<DeviceInfo> selection) {
				MembersSection.this.delete(selection);
			}
		},null,AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
		
		// The list must exist and be added before setLayout, because the MembersSectionLayout
		// constructor reads the list field to register its constraints.
		add(list);
		
		setLayout(new MembersSectionLayout());
		// VERTICAL_WRAP fills each column from top to bottom before starting the next column.
		list.setLayoutOrientation(JList.VERTICAL_WRAP);
	
		list.setCellRenderer(list.new AddRemoveEditListRenderer(){
			@Override
		    public Component getListCellRendererComponent(JList<? extends DeviceInfo> list, DeviceInfo value, int index, boolean isSelected, boolean cellHasFocus) {
		        final JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		        // Replaces the text set by the base renderer with just the device name.
		        comp.setText(value.getName());
		        return comp;
			}
		});
		
		
		
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// The first load is queued on the event thread, so it runs after the constructor has
		// returned.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fillList();
			}
		});

	
		
	}
	
	/**
	 * Delete the current selection from the pool
	 * @param selection List containing the selected devices
	 */
	protected void delete(final List<DeviceInfo> selection){
		
		
		controller.refreshModelWithDialog(new Operation<IModel>() {
			@Override
			public void perform(IModel model) throws Exception {
				// The selected devices are reduced to a set of ids so a single model call removes
				// them all from the pool.
				Set<Integer> deviceIds = new HashSet<Integer>(selection.size());
				for (DeviceInfo deviceInfo : selection) {
					deviceIds.add(deviceInfo.getId());
				}
				model.getPoolModel().removeDevicesfromPool(deviceIds,info.getId());
			}
		}, new DoneListener<IModel>() {
			@Override
			public void done(IModel result, Exception exception) {
				// done runs without checking the exception argument, so the list is reloaded from
				// the model and observers are notified whether the removal succeeded or failed.
				fillList();
				setChanged();
				notifyObservers();
				
			}
		}, new SimpleExceptionListener(controller));
	}
	
	/**
	 * add a new device to this pool
	 */
	protected void add(){
		// Stays null when the lookup throws; the error is then handled and neither branch below
		// runs, so no dialog opens.
		Map<String, Integer> ids = null;
		try {
			ids = getDevicedNotInPool();
		} catch (EcatcherFatalException e) {
			ErrorManager.handle(controller,logger,e);
		} catch (DisplayableException e) {
			ErrorManager.handle(controller,logger,e);
		}
		
		// An empty map means every device is already a member, so the user only gets an
		// information message and no selection dialog.
		if ((ids != null) && (ids.isEmpty())) {
			JOptionPane
					.showMessageDialog(
							controller.getMainFrame(),
							Messages.getString("ContainerIdConfigurator.devEmpty"),
							Messages.getString("CommonText.Add"),
							JOptionPane.INFORMATION_MESSAGE);
		} else if (ids != null) {
			SelectionIdDialog selectDlg = new SelectionIdDialog(
					controller.getMainFrame(),
					Messages.getString("ContainerIdConfigurator.deviceSelection"));
			selectDlg.setData(ids, Messages
					.getString("ContainerIdConfigurator.devEmpty"));
			selectDlg.setVisible(true);
			
			// Read after setVisible returns, once the selection dialog has been closed.
			final Set<Integer> selectedIds = selectDlg.getChoosenIds();
			
			addDevicesToPool(selectedIds,info);
		}
	}
	
	/**
	 * Add the devices identified by the ids to this pool group
	 * @param deviceIds
	 * @param info
	 */
	private void addDevicesToPool(final Set<Integer> deviceIds, final DevicePoolInfo info) {
		
		controller.refreshModelWithDialog(new Operation<IModel>() {
			@Override
			public void perform(IModel model) throws Exception {
				// Goes through controller.getModel() rather than the model argument given to
				// perform.
				controller.getModel().getPoolModel().addDevicesToPool(deviceIds,info.getId());
			}
		}, new DoneListener<IModel> (){
			@Override
			public void done(IModel result,Exception exception){
				// As with delete, the list is reloaded and observers are notified regardless of
				// the outcome.
				fillList();
				setChanged();
				notifyObservers();
			}
		}, new SimpleExceptionListener(controller));
		
	}

	public class MembersSectionLayout extends GridBagLayout{
		
		public MembersSectionLayout(){
			// The list is the only child with constraints: anchored at the line start, not
			// stretched, with a 5-pixel bottom inset and weight 1.0 in both directions, so extra
			// space goes around it.
			this.setConstraints(MembersSection.this.list, new GBC(0,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0).setWeight(1.0, 1.0));
		}
	}
	
	
	
	/**
	 * try to fill the list of members
	 */
	private void fillList() {
		try {
			// Re-reads the pool first so that recent additions and removals are used. Its device
			// ids are then resolved into DeviceInfo objects for a new list model.
			info = controller.getModel().getPoolModel().getPoolInfo(info.getId());
			Set<DeviceInfo> infoset = controller.getModel().getEwonModel().getEwonInfo(
					new HashSet<Integer>(info.getDeviceList()));
			list.setModel(new MemberListModel(infoset));
			list.recomputeVisibleRows(650);
			// The revalidate is queued behind the model change, so the content is laid out again
			// after the list has taken its new model.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					// force visual refresh...
					MembersSection.this.getContent().revalidate();
				}
			});
		} catch (EcatcherFatalException e) {
			logger.warn("Cannot get current user" + e.getMessage());
		} catch (DisplayableException e) {
			logger.warn("Cannot get current user" + e.getMessage());
		}

	}
	
	/**
	 * @param infoset
	 * @return the width required for the names of the devices in the list
	 */
	private int getMaxNameSize(Set<DeviceInfo> infoset) {
		// Largest pixel width of any device name in the default label font, for example 75 for
		// names measuring 40 and 75 pixels; an empty set gives 0.
		int max = 0;
		FontMetrics metrics = getContent().getFontMetrics(UIManager.getDefaults().getFont("Label.font"));
		for (DeviceInfo deviceInfo : infoset) {
			max = Math.max(max, metrics.stringWidth(deviceInfo.getName()));
		}
		return max;
	}

	/**
	 * Data model for the members list
	 *
	 */
	class MemberListModel extends AbstractListModel<DeviceInfo>{

		/**
		 * set of members
		 */
		private final SortedSet<DeviceInfo> model;
		
		/**
		 * default constructor
		 * @param list the List containing the members definition
		 */
		public MemberListModel(Collection<DeviceInfo> list){
			// Members are kept in a TreeSet ordered by a natural, case-insensitive comparison of
			// device names, so list indexes follow that name order.
			model = new TreeSet<DeviceInfo>(new Comparator<DeviceInfo>() {
				
				/**
				 * Comparator to use for strings
				 */
				private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();
				
				@Override
				public int compare(DeviceInfo arg0, DeviceInfo arg1) {
					return comp.compare(arg0.getName(),arg1.getName());
				}
			});
			// add the devices.
			model.addAll(list);
		}

		@Override
		public int getSize() {
			return model.size();
		}

		@Override
		public DeviceInfo getElementAt(int index) {
			
			// Builds an array from the sorted set on each call and returns the element at index;
			// index must lie between 0 and getSize() - 1.
			return (DeviceInfo)model.toArray()[index];
		}
		
		
	}

	/**
	 * @return all devices not yet in this pool
	 * @throws DisplayableException 
	 * @throws EcatcherFatalException 
	 */
	private Map<String, Integer> getDevicedNotInPool() throws EcatcherFatalException, DisplayableException {
		// Refreshes the pool first so that the membership test below uses its current device list.
		info = controller.getModel().getPoolModel().getPoolInfo(info.getId());
		HashMap<String, Integer> membersMap = new HashMap<String, Integer>();
		for (Iterator<DeviceInfo> it = controller.getModel().getEwonModel().getIterator(); it
			.hasNext();) {
			DeviceInfo device = (DeviceInfo) it.next();
			if (!info.getDeviceList().contains(device.getId())) {
				// Keyed by name with the id as value, which is the form the selection dialog is
				// given.
				membersMap.put(device.getName(), device.getId());
			}
		}

		return membersMap;
	}

}
