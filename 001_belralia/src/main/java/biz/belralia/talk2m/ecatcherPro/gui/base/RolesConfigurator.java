/*
 * An abstract Swing panel that lists role assignments, each a role on a pool or group, as a
 * one-column table with Add, Modify and Remove buttons. Callers first supply the role, description
 * and pool/group id maps through the setters, then load assignments with addAllConfiguredIds or
 * addAllConfiguredRoles. Each load filters the input into configuredRoleIds and rebuilds the table
 * through updateRoleList. Rows show display names built from the maps, and a selected row is
 * mapped back to its assignment by matching that name. Subclasses decide when Add is enabled and
 * supply the add and edit actions, while removal is handled here.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;
import biz.belralia.talk2m.ecatcherPro.model.RolePermission;
import biz.belralia.utils.gui.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class RolesConfigurator extends JPanel {
	
	/**
	 * Holds a snapshot of display names sorted without regard to case; assignments whose
	 * pool/group id is not in the current pool map are left out. getValueAt ignores the column
	 * index.
	 */
	private class TableModel extends AbstractTableModel {
		
		private Vector<String> roles = new Vector<String>();
		
		public TableModel(HashSet<RoleAssignement> configuredRoleIds) {
			Iterator<RoleAssignement> it = configuredRoleIds.iterator();
			
			while (it.hasNext()) {
				RoleAssignement ra = it.next();
				if (isAKnownPoolGroup(ra.getId())) {
					roles.add(getDisplayName(ra));
				}
			}
			
			Collections.sort(roles, String.CASE_INSENSITIVE_ORDER);
		}
		
		@Override
		public Class<?> getColumnClass(int columIndex) {
			return String.class;
		}
		
		@Override
		public int getColumnCount() {
			return 1;
		}
		
		@Override
		public int getRowCount() {
			return roles.size();
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return roles.get(rowIndex);
		}
	}
	

	/**
	 * These maps go from name to id, and lookups scan their values one by one, so if two names
	 * share an id, whichever the HashMap iterates first is used.
	 */
	protected Map<String, Integer> availlableRoleIds = new HashMap<String, Integer>();
	protected Map<Integer, String> roleDescriptionIds = new HashMap<Integer, String>();
	protected Map<String, Integer> availlablePoolOrGroupIds = new HashMap<String, Integer>();
	protected HashSet<RoleAssignement>	configuredRoleIds = new HashSet<RoleAssignement>();
	
	protected int defaultSelected = -1;
	
	protected Frame mainFrame     = null;
	private String title = "";
	private JButton remBtn;
	private JScrollPane jScrollPane1;
	private JTable roleList;
	private JButton adBtn;
	protected JButton modifyButton;

	public void setMainFrame(Frame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	/**
	 * Compares each boxed value with the int id by unboxing, so equal numbers match even when the
	 * Integer objects differ.
	 */
	public boolean isAKnownPoolGroup(int id) {
		Set<Map.Entry<String, Integer>> keys = availlablePoolOrGroupIds.entrySet();
		
		for (Entry<String, Integer> entry : keys) {
			if (entry.getValue() == id) {
				return true;
			}
		}
		
		return false;
	}
	
	public void setRoleMap(Map<String, Integer> roleMap) {
		availlableRoleIds = roleMap;
	}
	
	public void setDescriptionMap(Map<Integer, String> roleDesc) {
		roleDescriptionIds = roleDesc;
	}
	
	public void setPoolorGroupMap(Map<String, Integer> poolOrGroupMap) {
		availlablePoolOrGroupIds = poolOrGroupMap;
	}
	
	public void setDefaultSelected(int defaultSelected) {
		this.defaultSelected = defaultSelected;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Field initializers run before this body, so title is still "" here; setTitle can only be
	 * called afterwards.
	 */
	public RolesConfigurator() {
		initGui(title);
	}
	
	/**
	 * Builds a grid with the scrolling list in column 0, spanning four rows and taking all extra
	 * space, and the buttons stacked in rows 0 to 2 of column 1. Modify and Remove start disabled
	 * until a row is selected.
	 */
	public void initGui(String title) {
		setLayout(new GridBagLayout());
		
		adBtn = new JButton();
		add(adBtn, new GBC(1, 0)
				.setInsets(0, 5, 5, 0)
				.setFill(GridBagConstraints.BOTH));
		adBtn.setText(Messages.getString("CommonText.Add.Point"));
		adBtn.addActionListener(e -> addRoleButtonWidgetSelected());
		modifyButton = new JButton(Messages.getString("CommonText.Modify"));
		add(modifyButton, new GBC(1, 1)
				.setInsets(0, 5, 5, 0)
				.setFill(GridBagConstraints.BOTH));
		modifyButton.setEnabled(false);
		modifyButton.addActionListener(e -> editRoleSelected());
		
		remBtn = new JButton();
		remBtn.setText(Messages.getString("CommonText.Remove"));
		add(remBtn, new GBC(1, 2).setInsets(0, 5, 5, 0).setFill(GridBagConstraints.BOTH));
		remBtn.setEnabled(false);
		remBtn.addActionListener(e -> remRoleButtonWidgetSelected());

		jScrollPane1 = new JScrollPane();
		jScrollPane1.getHorizontalScrollBar().setVisible(false);
		add(jScrollPane1, new GBC(0, 0).setSpan(1, 4).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0).setInsets(0));

		roleList = new JTable();
		jScrollPane1.setViewportView(roleList);
		roleList.setFillsViewportHeight(true);
		roleList.getTableHeader().setVisible(true);
		roleList.getTableHeader().setEnabled(false);
		roleList.getTableHeader().setOpaque(false);
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		roleList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The header settings above become moot once the header is removed here, so the list shows
		// no header row.
		roleList.setTableHeader(null);
		roleList.setRowSelectionAllowed(true);
		roleList.setShowHorizontalLines(false);
		roleList.setShowVerticalLines(false);
		roleList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Enables Remove and Modify only while a row is selected, and disables them again when the
		// selection is cleared.
		roleList.getSelectionModel().addListSelectionListener(e -> {
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			remBtn.setEnabled(!lsm.isSelectionEmpty());
			modifyButton.setEnabled(!lsm.isSelectionEmpty());
		});
		roleList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The second press of a double click opens the subclass editor for the selected
				// row.
				if (e.getClickCount() == 2)
					editRoleSelected();
			}
		});

		setPreferredSize(new Dimension(550, 100));
	}
	
	
	/**
	 * Swaps in the new pool map and redraws. Assignments whose pool ids are no longer in the map
	 * disappear from the table but stay in configuredRoleIds.
	 */
	public void updateGroupOrPool(Map<String, Integer> poolOrGroupMap, int defaultSelected) {
		availlablePoolOrGroupIds = poolOrGroupMap;
		this.defaultSelected = defaultSelected;
		
		updateRoleList();
	}

	/**
	 * Repeats the lookup because the table model is not rebuilt until the end, so the same row
	 * stays selected. Every assignment whose display name matches that row is removed, not only
	 * the first.
	 */
	protected void removeSelectedRole() {
		RoleAssignement ra = getSelectedRoleAssignement();
		
		while (ra != null) {
			configuredRoleIds.remove(ra);
			ra = getSelectedRoleAssignement();
		}
		
		updateRoleList();
	}
	
	/**
	 * Returns null when nothing is selected or when the row is the multiple-values placeholder.
	 * Otherwise it returns the first assignment whose rebuilt display name equals the row text.
	 */
	protected RoleAssignement getSelectedRoleAssignement() {
		int selected = roleList.getSelectedRow();
		
		if (selected == -1) {
			return null;
		}
		
		String roleName = (String)roleList.getModel().getValueAt(selected, 0);
		
		if (!roleName.contentEquals(Messages.getString("CommonText.MultipleVal"))) {
			Iterator<RoleAssignement> it = configuredRoleIds.iterator();
			
			while (it.hasNext()) {
				RoleAssignement ra = it.next();
				
				if (roleName.contentEquals(getDisplayName(ra))) {
					return ra;
				}
			}
		}
		
		return null;
	}
	
	protected void remRoleButtonWidgetSelected() {
		removeSelectedRole();
	}
	
	/**
	 * Replaces the whole model so the table matches the current set, then asks the subclass
	 * whether Add is allowed.
	 */
	protected void updateRoleList() {
		roleList.setModel(new TableModel(configuredRoleIds));
		roleList.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		roleList.doLayout();
		
		adBtn.setEnabled(isAddButtonEnabled());
	}
	
	protected abstract boolean isAddButtonEnabled();
	
	private String getDisplayName(RoleAssignement ra) {
		// The role is known here by its name, such as "Device Administrator": the name gives the
		// role type the texts are chosen by. A name of no known type is shown as it is.
		String roleName = getRoleName(ra.getRoleId());
		// For example, the name "Device Administrator" becomes "DEVICE_ADMINISTRATOR" before the
		// enum lookup; a name with no matching constant falls back to UNKNOWN.
		RolePermission rolePermission = EnumUtils.getEnum(RolePermission.class,
				StringUtils.upperCase(roleName).replace(' ', '_'), RolePermission.UNKNOWN);
		if (rolePermission == RolePermission.UNKNOWN) {
			// Joins the raw role name, the localized connecting text and the pool/group name.
			return roleName + Messages.getString("GroupDetail.On") + getPoolOrGroupName(ra.getId());
		}
		return PermissionManager.translate(rolePermission, 
			getPoolOrGroupName(ra.getId()));
	}
	
	/**
	 * Returns the first name whose id equals the given id, or the localized unnamed-entity text
	 * when none matches.
	 */
	protected String getPoolOrGroupName(int id) {
		Set<Map.Entry<String, Integer>> keys = availlablePoolOrGroupIds.entrySet();
		
		for (Entry<String, Integer> entry : keys) {
			if (entry.getValue() == id) {
				return entry.getKey();
			}
		}
		
		return Messages.getString("RolesConfigurator.UnamedEntity");
	}
	
	/**
	 * The given id is looked up among the role ids, not the pool ids; the unnamed-role text is
	 * returned when no role matches.
	 */
	private String getRoleName(int poolId) {
		Set<Entry<String, Integer>> keys = availlableRoleIds.entrySet();
		
		for (Entry<String, Integer> entry : keys) {
			if (entry.getValue() == poolId) {
				return entry.getKey();
			}
		}
		
		return Messages.getString("RolesConfigurator.UnamedRole");
	}
	
	/**
	 * Returns false only when the table holds exactly one row equal to the multiple-values
	 * placeholder, the state setMultipleValue leaves. Any other content counts as modified.
	 */
	public boolean isModified() {
		if ((roleList.getModel().getRowCount() != 1) || 
				!((String)roleList.getModel().getValueAt(0, 1)).contentEquals(Messages.getString("CommonText.MultipleVal"))) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the live set, so a caller's changes show up only after the next updateRoleList.
	 */
	public HashSet<RoleAssignement> getConfiguredIds() {
		return configuredRoleIds;
	}
	
	/**
	 * Shows a single placeholder row and leaves configuredRoleIds unchanged.
	 * getSelectedRoleAssignement never resolves the placeholder, so Remove has no effect on it.
	 */
	public void setMultipleValue() {
		roleList.removeAll();
		TableModel model = new TableModel(new HashSet<RoleAssignement>());
		model.roles.add(Messages.getString("CommonText.MultipleVal"));
		roleList.setModel(model);
	}

	/**
	 * Keeps only assignments whose role id and pool/group id are both known. The maps must
	 * therefore be set before this call.
	 */
	public void addAllConfiguredIds(Collection<RoleAssignement> c) {
		configuredRoleIds.clear();
		Iterator<RoleAssignement> it = c.iterator();
		
		while (it.hasNext()) {
			RoleAssignement ra = it.next();
			
			if (availlableRoleIds.containsValue(ra.getRoleId()) && 
					isAKnownPoolGroup(ra.getId())) {
				configuredRoleIds.add(ra);
			}
		}
		
		updateRoleList();
	}

	/**
	 * Checks only the role id; unknown pools or groups are hidden later by the table model rather
	 * than left out of the set.
	 */
	public void addAllConfiguredRoles(List<? extends RoleAssignmentData<?>> list) {
		configuredRoleIds.clear();
		Iterator<? extends RoleAssignmentData<?>> it = list.iterator();
		
		while (it.hasNext()) {
			RoleAssignmentData<?> ra = it.next();
			
			if (availlableRoleIds.containsValue(ra.getRoleId())) {
				configuredRoleIds.add(ra.getRoleAssignement());
			}
		}
		
		updateRoleList();
	}
	
	protected abstract void editRoleSelected();

	protected abstract void addRoleButtonWidgetSelected();
}
