package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.model.RoleAssignmentData;
import biz.belralia.utils.gui.GBC;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * This clas is a widget used to configure roles
 * in a panel like 'add'
 *
 */
public abstract  class RolesConfigurator extends JPanel {
	/**
	 * Table Model
	 */
	private class TableModel extends AbstractTableModel {
		/** Vector holding the element to be displayed in the 'permission column' */
		private Vector<String> roles = new Vector<String>();
		
		/**
		 * Constructor
		 * @param configuredRoleIds
		 */
		public TableModel(HashSet<RoleAssignement> configuredRoleIds) {
			// Only display names are stored; a row is mapped back to its assignment by matching
			// names in getSelectedRoleAssignement.
			for (RoleAssignement ra : configuredRoleIds) {
				// add only the role for this entity
				if (isAKnownPoolGroup(ra.getId())) {
					// Assignments whose pool or group is not in the available map are left out of
					// the table but stay in configuredRoleIds.
					roles.add( getDisplayName(ra));
				}
			}
			// Sort the role names : 
			Collections.sort(roles, String.CASE_INSENSITIVE_ORDER);
		}

		/*(non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		@Override
		public Class<?> getColumnClass(int columIndex) {
			return String.class;
		}

		/*(non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount() {
			return 1;
		}

		/*(non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		@Override
		public int getRowCount() {
			return roles.size();
		}

		/*(non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return roles.get(rowIndex);
		}
		
	}

	/** available role IDS */
	protected Map<String, Integer> availlableRoleIds = new HashMap<String, Integer>();
	protected Map<Integer, String> RoleDescriptionIds = new HashMap<Integer, String>();
	/** available pool ids */
	protected Map<String, Integer> availlablePoolOrGroupIds = new HashMap<String, Integer>();
	/** user role Ids */
	protected HashSet<RoleAssignement> configuredRoleIds = new HashSet<RoleAssignement>();
	
	protected int defaultSelected = -1;

	// GUI ELEMENTS
	
	/** JDialog must know the frame where it comes from */
	protected Frame mainFrame = null;

	/** Title displayed ABOVE the JList (role list) */
	private String title  = "";

	/** Associated GUI ELEMENTS **/
	private JButton adBtn;
	private JButton remBtn;
	private JScrollPane jScrollPane1;
	private JTable roleList;
	protected JButton modifyButton;

	/**
	 * @param mainFrame the mainFrame to set
	 */
	public void setMainFrame(Frame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	/**
	 * @param id of something
	 * @return true if this something is listed in available entity list
	 */
	public boolean isAKnownPoolGroup(int id) {
		for (Map.Entry<String, Integer> entry : availlablePoolOrGroupIds.entrySet()) {
			// Integer against int unboxes, so ids compare by value rather than by reference.
			if ( entry.getValue() == id) {
				return true;
			}
			}
		return false;
	}



	/**
	 * @param roleMap the roleMap to set
	 */
	public void setRoleMap(Map<String, Integer> roleMap) {
		this.availlableRoleIds = roleMap;
	}
	
	/**
	 * @param roleDesc the role descriptions to set
	 */
	public void setDescriptionMap(Map<Integer, String> roleDesc) {
		this.RoleDescriptionIds = roleDesc;
	}	

	/**
	 * @param poolOrGroupMap the poolOrGroupMap to set
	 */
	public void setPoolorGroupMap(Map<String, Integer> poolOrGroupMap) {
		this.availlablePoolOrGroupIds = poolOrGroupMap;
	}

	/**
	 * @param defaultSelected the defaultSelected to set
	 */
	public void setDefaultSelected(int defaultSelected) {
		this.defaultSelected = defaultSelected;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title  = title;
	}


	/**
	 * Constructor
	 */
	public RolesConfigurator() {
		// title is still empty here, since field setters can only be called after construction.
		initGui(title);
	}
	
	public void initGui(String title) {
		setLayout( new GridBagLayout() );
		adBtn = new JButton();
		add(adBtn, new GBC(1,0).setInsets(0, 5, 5, 0).setFill(GBC.BOTH));
		adBtn.setText(Messages.getString("CommonText.Add.Point"));
		adBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addRoleButtonWidgetSelected();
			}
		});

		modifyButton = new JButton(Messages.getString("CommonText.Modify"));
		add(modifyButton, new GBC(1,1).setInsets(0, 5, 5, 0).setFill(GBC.BOTH));
		modifyButton.setEnabled(false);
		modifyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editRoleSelected();
			}
		});

		remBtn = new JButton();
		add(remBtn, new GBC(1,2).setInsets(0, 5, 5, 0).setFill(GBC.BOTH));
		remBtn.setText(Messages.getString("CommonText.Remove"));
		remBtn.setEnabled(false);
		remBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remRoleButtonWidgetSelected();
			}
		});

		jScrollPane1 = new JScrollPane();
		// always remove the horizontal Scroll bar
		jScrollPane1.getHorizontalScrollBar().setVisible(false);
		// The table spans four rows beside the three buttons, and takes all spare space.
		add(jScrollPane1, new GBC(0, 0).setSpan(1, 4).setFill(GBC.BOTH).setWeight(1.0, 1.0).setInsets(0));
		
		roleList = new JTable();
		jScrollPane1.setViewportView(roleList);
		// This line aims to fix one of the autoresize failure mode.
		roleList.setFillsViewportHeight(true);
		
		// no title or other information
		roleList.getTableHeader().setVisible(true);
		roleList.getTableHeader().setEnabled(false);
		roleList.getTableHeader().setOpaque(false);
				
		// a single role can be selected at a time
		roleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// no header, no grid lines
		roleList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Removes the header configured just above, so those header calls have no visible effect.
		roleList.setTableHeader(null);
		roleList.setRowSelectionAllowed(true);
		roleList.setShowHorizontalLines(false);
		roleList.setShowVerticalLines(false);
		
		// next line remove any weird border around the component
		roleList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		

		roleList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// Remove and modify are usable only while a row is selected.
				remBtn.setEnabled(!lsm.isSelectionEmpty());
				modifyButton .setEnabled(!lsm.isSelectionEmpty());
			}
			
		});
		
		roleList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// A double click opens the same edit dialog as the modify button.
				if (e.getClickCount() == 2) {
					editRoleSelected();
				}
			}
		});
		setPreferredSize( new Dimension(550, 100) );
	}
	
	/**
	 * Update widget with new values
	 * @param poolOrGroupMap
	 * @param defaultSelected
	 */
	public void updateGroupOrPool(
			Map<String, Integer> poolOrGroupMap,
			int defaultSelected) {
		
		this.availlablePoolOrGroupIds = poolOrGroupMap;
		this.defaultSelected = defaultSelected;
		updateRoleList();
	}

	/**
	 * remove the selection role from role table if any 
	 */
	protected void removeSelectedRole() {
		RoleAssignement ra = getSelectedRoleAssignement();
		// This loops while a row stays selected; with single selection, the same row stays
		// selected after removal, and the loop stops only when that name no longer matches any
		// assignment.
		while( ra!= null) {
			configuredRoleIds.remove(ra);
			ra = getSelectedRoleAssignement();
		}
		updateRoleList();
	}

	/**
	 * Return the selected role if any
	 * @return the selected role if any, null if nothing or multiple value selected
	 */
	protected RoleAssignement getSelectedRoleAssignement() {
		int selected = roleList.getSelectedRow();
		if (-1 == selected) 
			return null;
		String roleName = (String) roleList.getModel().getValueAt(selected, 0);
		// A placeholder row that stands for several values cannot be edited or removed.
		if (roleName.contentEquals(Messages.getString("CommonText.MultipleVal")))
			return null;
		// retrieve RoleId from the name displayed
		// This is assume there is a single combinaison in the couple (pool, role)
		for (Iterator<RoleAssignement> it = configuredRoleIds.iterator(); it.hasNext();) {
			RoleAssignement ra = it.next();
			if (roleName.contentEquals(getDisplayName(ra))) {
				return ra;
			}
		}
		return null;
	}

	/**
	 * Remove the selected role if any selected
	 */
	protected void remRoleButtonWidgetSelected() {
		removeSelectedRole();
	}

	/**
	 * Reset the contents of the role List according to the configured roles.
	 */
	protected void updateRoleList() {
		// Builds a new model each time, so the current selection is cleared.
		roleList.setModel(new TableModel(configuredRoleIds));
		//Auto resize was turned off previously, turn it back on
		roleList.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		roleList.doLayout();
		adBtn.setEnabled(isAddButtonEnabled());
	}

	protected abstract boolean isAddButtonEnabled();

	/**
	 * Return the name to display for this role Assignement
	 * @param ra - the role assignement to get the display name 
	 * @return name to display
	 */
	private String getDisplayName(RoleAssignement ra) {
		return PermissionManager.translate(getRoleName(ra.getRoleId()), getPoolOrGroupName(ra.getId()) );
	}

	/**
	 * Retrieve the pool or group name corresponding to the ID 
	 * @param id the id of the pool or group to get the name
	 * @return name of the pool or group, or a placeholder name if not found
	 */
	protected String getPoolOrGroupName( int id) {
		// Retrieve the pool/group name
		for (Map.Entry<String, Integer> entry : availlablePoolOrGroupIds.entrySet()) {
			// If several names share an id, which one is returned depends on HashMap iteration
			// order.
			if (entry.getValue() == id) {
				return entry.getKey();
			}
		}
		// Unknown ids get a placeholder name, so such rows still display.
		return Messages.getString("RolesConfigurator.UnamedEntity");
	}

	/**
	 * Retrieve the role name corresponding to the ID
	 * @param poolId the id of the role to get the name
	 * @return name of the role, or a placeholder name if not found
	 */
	private String getRoleName( int poolId) {
		// Retrieve the role name
		for (Map.Entry<String, Integer> entry : availlableRoleIds.entrySet()) {
			if (entry.getValue() == poolId) {
				return entry.getKey();
			}
		}
		return Messages.getString("RolesConfigurator.UnamedRole");
	}

	/**
	 * @return true if roles and permission are not yet filled in the widget 
	 */
	public boolean isModified() {
		// Reads column 1, but the model has only one column.
		return roleList.getModel().getRowCount() != 1 || !((String)roleList.getModel().getValueAt(0,1)).contentEquals(Messages.getString("CommonText.MultipleVal"));
	}

	/**
	 * @return the configuredIds
	 */
	public HashSet<RoleAssignement> getConfiguredIds() {
		return configuredRoleIds;
	}
	
	public void SetMultipleValue() {
		roleList.removeAll();
		TableModel model = new TableModel(new HashSet<RoleAssignement>());
		model.roles.add(Messages.getString("CommonText.MultipleVal"));
		roleList.setModel(model);
	}
	
	public void addAllConfiguredIds(Collection<RoleAssignement> c) {
		// Replaces the whole set; entries whose role or pool is not available are dropped
		// silently.
		configuredRoleIds.clear();
		for (RoleAssignement ra : c) {
			if (availlableRoleIds.containsValue(ra.getRoleId()) && 
			    isAKnownPoolGroup(ra.getId()))
				configuredRoleIds.add(ra);
		}
		updateRoleList();
	}
	

	/**
	 * Fill the configured role Ids with the value of configured roles
	 * Then update the GUI
	 * @param list
	 */
	public void addAllConfiguredRoles(List<? extends RoleAssignmentData> list) {
		configuredRoleIds.clear();
		for (RoleAssignmentData ra : list) {
			// Unlike addAllConfiguredIds, this does not check the pool or group, so entries for
			// unknown pools are kept but not shown.
			if (availlableRoleIds.containsValue(ra.getRoleId()))
				configuredRoleIds.add(ra.getRoleAssignement());
		}
		updateRoleList();
	}	

	
	/**
	 * Edit the new role assignement
	 */
	protected abstract void editRoleSelected();
		
	/**
 * Abstract method used as a root class for add and modify role
 * It is implemented in those classes
*/
	protected abstract void addRoleButtonWidgetSelected();

}
