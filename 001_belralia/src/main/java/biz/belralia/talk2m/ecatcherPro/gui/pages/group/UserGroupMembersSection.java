/*
 * Shows the users who belong to one group in a multi-column list and lets permitted users add or
 * remove members. The constructor asks the permission manager once whether the group may be
 * modified, and that single answer gates adding, editing and removing in the list. Adding collects
 * users outside the group into a selection dialog, then addUsersToGroup applies the change through
 * the controller; removing does the same with the selected rows. On construction and after each
 * change, fillList reloads the group and rebuilds a sorted list model, and listeners are notified
 * after changes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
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
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.Strings;

import java.awt.Component;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * User group member section display set of users contained in the group, and allow to add or
 * remove users from the group
 */
public class UserGroupMembersSection extends BasicSectionPane {
	
	private static final Logger logger = LogManager.getLogger(UserGroupMembersSection.class);
	
	private AddRemoveEditList<UserData> list;
	
	/**
	 * Replaced with a freshly fetched copy by fillList and getUsersNotInGroup, so member checks
	 * use the latest user list; only its id has to stay the same.
	 */
	private GroupInfo info;
	private final IController controller;
	
	public UserGroupMembersSection(GroupInfo info, IController controller) throws EcatcherFatalException {
		super(false, Messages.getString("CommonText.Users")); //$NON-NLS-1$
		this.info = info;
		this.controller = controller;
		PermissionManager pm = controller.getModel().getPermissionManager();
		// Evaluated once when the section is built; the three callbacks below keep returning this
		// captured value for the section's lifetime.
		boolean isGroupModifiable = pm.isGroupModificationAllowed(controller.getCurrentUser(), info.getId());
		list = new AddRemoveEditList<>(new AddRemoveEditList.PermissionManager<UserData>() {
			@Override
			public boolean isEditable(UserData selection) {
				return isGroupModifiable;
			}
			
			@Override
			public boolean isRemovable(UserData selection) {
				return isGroupModifiable;
			}
			
			@Override
			public boolean canAdd() {
				return isGroupModifiable;
			}
		}, this::addUsers, this::removeUsersFromGroup, null, AddRemoveEditList.AddRemoveEditListButtonLayout.BUTTONS_AT_RIGHT);
		add(list);
		setLayout(new UserGroupMembersSectionLayout());
		list.setLayoutOrientation(JList.VERTICAL_WRAP);
		list.setCellRenderer(list.new AddRemoveEditListRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<? extends UserData> jlist, UserData value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel comp = (JLabel) super.getListCellRendererComponent(jlist, value, index, isSelected, cellHasFocus);
				comp.setText("<HTML>" + value.getHtmlDisplayName() + "<HTML>");
				return comp;
			}
		});
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		fillList();
	}
	
	private void addUsers() {
		// ids stays null when loading fails: the error goes to ErrorManager and no dialog opens.
		// An empty map shows an information message instead of the selection dialog.
		Map<String, Integer> ids = null;
		try {
			ids = getUsersNotInGroup();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(this.controller, logger, e);
		}
		if (ids != null && ids.isEmpty()) {
			JOptionPane.showMessageDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.userEmpty"), Messages.getString("CommonText.Add"), JOptionPane.INFORMATION_MESSAGE);
		} else if (ids != null) {
			SelectionIdDialog selectDlg = new SelectionIdDialog(controller.getMainFrame(), Messages.getString("ContainerIdConfigurator.userSelection")); //$NON-NLS-1$
			selectDlg.setData(ids, Messages.getString("ContainerIdConfigurator.userEmpty"));
			selectDlg.setVisible(true);
			if (selectDlg.isOK()) {
				Set<Integer> selectedIds = selectDlg.getChoosenIds();
				// The chosen ids are wrapped in a ListType; addUsersToGroup then copies them into
				// a set, so duplicate ids collapse.
				addUsersToGroup(new ListType(selectedIds.toArray(new Integer[0])));
			}
		}
	}
	
	private void removeUsersFromGroup(List<UserData> selection) {
		// The first lambda changes the model; the second ignores both result and exception, so
		// whenever it is called it reloads the list and notifies listeners.
		controller.refreshModelWithDialog(model -> {
			Set<Integer> usersIds = new HashSet<>(selection.size());
			for (UserData deviceInfo : selection) {
				usersIds.add(deviceInfo.getId());
			}
			model.getUserModel().removeUsersFromGroup(usersIds, info.getId());
		}, (result, exception) -> {
			fillList();
			notifyListeners();
		}, new SimpleExceptionListener(this.controller));
	}
	
	private void addUsersToGroup(List<Integer> selection) {
		controller.refreshModelWithDialog(model -> {
			Set<Integer> usersIds = new HashSet<>(selection);
			model.getUserModel().addUsersToGroup(usersIds, info.getId());
		}, (result, exception) -> {
			fillList();
			notifyListeners();
		}, new SimpleExceptionListener(this.controller));
	}
	
	/**
	 * Grid bag Layout
	 */
	public class UserGroupMembersSectionLayout extends GridBagLayout {
		public UserGroupMembersSectionLayout() {
			// The list keeps its preferred size (fill NONE) at the line start, while horizontal
			// weight 1 gives the spare width to its cell, with 5 pixels below.
			setConstraints(list, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
		}
	}
	
	private void fillList() {
		try {
			// The group is fetched again so its user ids include the change just made; those ids
			// are then resolved to user data.
			info = controller.getModel().getGroupModel().getGroupInfo(info.getId());
			Set<UserData> infoset = controller.getModel().getUserModel().getUserInfo(new HashSet<>(info.getUserList()));
			list.setModel(new MemberListModel(infoset));
			list.recomputeVisibleRows(650);
			// The revalidate is queued on the event thread so it runs after the new model has been
			// set.
			SwingUtilities.invokeLater(() -> getContent().revalidate());
			
		} catch (EcatcherFatalException | DisplayableException e) {
			// On failure the previous model stays in place and only a warning is logged.
			logger.warn("Cannot get current user" + e.getMessage()); //$NON-NLS-1$
		}
	}
	
	/**
	 * List model of the group members, sorted by display name
	 */
	class MemberListModel extends AbstractListModel<UserData> {
		/**
		 * Members whose display names compare equal under the case-insensitive natural comparator
		 * are ordered by id, so both are kept and shown.
		 */
		private final SortedSet<UserData> model;
		
		public MemberListModel(Collection<UserData> list) {
			super();
			model = new TreeSet<>(new Comparator<UserData>() {
				private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();
				
				/** {@inheritDoc} */
				@Override
				public int compare(UserData arg0, UserData arg1) {
					// Example: two members whose names compare equal, with ids 7 and 3, get result
					// 0 here, so Integer.compare places id 3 first.
					int result = comp.compare(arg0.getDisplayName(), arg1.getDisplayName());
					return result != 0 ? result : Integer.compare(arg0.getId(), arg1.getId());
				}
			});
			model.addAll(list);
		}
		
		/** {@inheritDoc} */
		@Override
		public int getSize() {
			return model.size();
		}
		
		/** {@inheritDoc} */
		@Override
		public UserData getElementAt(int index) {
			// Each call copies the whole set into an array, so index i is the i-th member in
			// sorted order and every lookup costs time in proportion to the member count.
			return (UserData) model.toArray()[index];
		}
	}
	
	/**
	 * Maps each HTML-wrapped display name to its id, for every user whose id is absent from the
	 * freshly loaded group. Two users with the same HTML name share one key, so the one the
	 * iterator returns later replaces the earlier.
	 */
	private Map<String, Integer> getUsersNotInGroup() throws EcatcherFatalException, DisplayableException {
		info = controller.getModel().getGroupModel().getGroupInfo(info.getId());
		Map<String, Integer> membersMap = new HashMap<>();
		
		Iterator<UserData> it = controller.getModel().getUserModel().getIterator();
		while (it.hasNext()) {
			UserData ui = it.next();
			if (!info.getUserList().contains(ui.getId())) {
				membersMap.put("<HTML>" + ui.getHtmlDisplayName() + "</HTML>", ui.getId());
			}
		}
		
		return membersMap;
	}
	
}
