/*
 * Modal dialog in which the user picks a pool or group from a combo box and a role from four check
 * boxes, and which hands the choice back as a RoleAssignement. The constructors only build the
 * components. setData or setDataToModify must then be called before the dialog is shown, because
 * they fill the combo box and store the maps that saveChoiceAndClose reads. Once the dialog is
 * hidden, the caller reads the result with getChoosenRoleAssignement.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImpliesOtherSelectedListener;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssignPoolRoleDialog extends JDialog {

	/**
	 * Role name to role id. saveChoiceAndClose looks up fixed role names here, so keys must match
	 * those names exactly.
	 */
	private Map<String, Integer> availlableRoleIds;
	/**
	 * Pool or group name to id. Its keys fill the combo box, and the selected name is looked up
	 * here again to get the id.
	 */
	private Map<String, Integer> availlablePoolOrGroupIds;
	/**
	 * Id of the pool or group that the combo box selects when it is filled.
	 */
	private int defaultSelected;
	/**
	 * Result for the caller. It is null until OK succeeds, and cancel sets it back to null.
	 */
	private RoleAssignement choosenRoleAssignement;
	private String userGroupName;
	private JCheckBox adminRoleCb, modifierRole, ecatcherConnectionRole, m2WebConnectionRole;
	/**
	 * True when an existing assignment is being edited. If the default entry is then found, the
	 * combo box is made not editable.
	 */
	private boolean modify;
	
	/**
	 * OK follows the state of the viewer check box alone, whichever of the other boxes are
	 * selected.
	 */
	class OkbuttonEnabling implements ItemListener {
		@Override 
		public void itemStateChanged(ItemEvent e) {
			okButton.setEnabled(m2WebConnectionRole.isSelected());
		}
	}
	
	public AssignPoolRoleDialog(Frame owner, String userGroupName) {
		super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
		this.userGroupName = userGroupName;
		initComponents();
	}

	public AssignPoolRoleDialog(Dialog owner, String userGroupName) {
		super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
		this.userGroupName = userGroupName;
		initComponents();
	}

	/**
	 * Prepares the dialog for a new assignment. This is a precondition for OK: until one of the
	 * two setters runs, the maps are null and the lookups in saveChoiceAndClose throw.
	 */
	public void setData(final String description, final Map<String, Integer> roleMap,
			final Map<String, Integer> poolOrGroupMap, final int defaultSelected) {
		this.availlableRoleIds = roleMap;
		this.availlablePoolOrGroupIds = poolOrGroupMap;
		this.defaultSelected = defaultSelected;
		this.modify = false;
		label1.setText(description);
		fillRoleAppliesOnCombo();
	}

	/**
	 * Same as setData, but for an existing assignment. forceSelected picks the pool or group, and
	 * the box for selectedRole is ticked.
	 */
	public void setDataToModify(final String description, final Map<String, Integer> roleMap, final int selectedRole, 
			final Map<String, Integer> poolOrGroupMap, final int forceSelected) {
		this.availlableRoleIds = roleMap;
		this.availlablePoolOrGroupIds = poolOrGroupMap;
		this.defaultSelected = forceSelected;
		this.modify = true;
		label1.setText(description);
		fillRoleAppliesOnCombo();
		displaySelectedRole(selectedRole);
	}

	/**
	 * Ticks the box for every role entry whose id equals selectedRole, matching the fixed names
	 * while ignoring case. Ids with no entry, or entries with other names, tick nothing.
	 */
	private void displaySelectedRole(final int selectedRole) {
		Iterator<Entry<String, Integer>> it = this.availlableRoleIds.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Integer> entry = it.next();
			// The Integer is unboxed here, so ids are compared by value, not by reference.
			if (entry.getValue() == selectedRole) {
				if ("Device Administrator".equalsIgnoreCase(entry.getKey())) {
					adminRoleCb.setSelected(true);
				} else if ("Device Modificator".equalsIgnoreCase(entry.getKey())) {
					modifierRole.setSelected(true);
				} else if ("Device Operator".equalsIgnoreCase(entry.getKey())) {
					ecatcherConnectionRole.setSelected(true);
				} else if ("Device Viewer".equalsIgnoreCase(entry.getKey())) {
					m2WebConnectionRole.setSelected(true);
				}
			}
		}
		
	}

	/**
	 * Lists the map's names sorted case-insensitively and selects the default. Example: names
	 * beta, Alpha and gamma, with gamma's id as default, sort to Alpha, beta, gamma, and index 2
	 * is selected. If no id matches, index 0 is selected; with an empty map nothing is.
	 */
	private void fillRoleAppliesOnCombo() {
		int defaultSelectedIndex = -1;
		String defaultSelectedName = null;
		Iterator<Entry<String, Integer>> it = this.availlablePoolOrGroupIds.entrySet().iterator();
		LinkedList<String> appliedOnStrings = new LinkedList<String>();
		while (it.hasNext()) {
			Entry<String, Integer> entry = it.next();
			// If several names share the default id, the last one met in iteration is kept.
			if (entry.getValue() == defaultSelected) {
				defaultSelectedName = entry.getKey();
			}
			appliedOnStrings.add(entry.getKey());
		}
		Collections.sort(appliedOnStrings, String.CASE_INSENSITIVE_ORDER);
		// position of the default entry in the sorted list
		if (defaultSelectedName != null) {
			defaultSelectedIndex = appliedOnStrings.indexOf(defaultSelectedName);
		}
		ComboBoxModel<String> cbModel = new DefaultComboBoxModel<String>(appliedOnStrings.toArray(new String[0]));
		poolCb.setModel(cbModel);
		if (defaultSelectedIndex != -1) {
			poolCb.setSelectedIndex(defaultSelectedIndex);
			// Only reached when the default was found. The combo box then stays editable when
			// adding and becomes fixed when modifying.
			poolCb.setEditable(!modify);
		} else if (availlablePoolOrGroupIds.size() > 0) {
			poolCb.setSelectedIndex(0);
		}
	}

	
	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		label1 = new JLabel();
		label2 = new JLabel();
		poolCb = new JComboBox<>();
		adminRoleCb = new JCheckBox();
		adminRoleCb.setOpaque(false);
		modifierRole = new JCheckBox();
		modifierRole.setOpaque(false);
		ecatcherConnectionRole = new JCheckBox();
		ecatcherConnectionRole.setOpaque(false);
		m2WebConnectionRole = new JCheckBox();
		m2WebConnectionRole.setOpaque(false);
		

		// Each role box gets a listener tied to the box below it, in the order administrator,
		// modifier, operator, viewer. The viewer box drives the OK button instead.
		adminRoleCb.addItemListener(new ImpliesOtherSelectedListener(modifierRole));
		modifierRole.addItemListener(new ImpliesOtherSelectedListener(ecatcherConnectionRole));
		ecatcherConnectionRole.addItemListener(new ImpliesOtherSelectedListener(m2WebConnectionRole));
		m2WebConnectionRole.addItemListener(new OkbuttonEnabling());
		
		buttonBar = new JPanel();
		okButton = new JButton();
		// OK starts disabled and waits for the viewer box to be selected.
		okButton.setEnabled(false);
		cancelButton = new JButton();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG);
			dialogPane.setLayout(new BorderLayout());
			dialogPane.setOpaque(false);

			//======== contentPanel ========
			{
				contentPanel.setLayout(new FormLayout(
					"max(p;25dlu), $lcgap, 154dlu",
					"max(p;20dlu), max(p;20dlu), max(p;16dlu), max(p;16dlu), max(p;16dlu), max(p;16dlu)"));
				contentPanel.setOpaque(false);

				//---- label1 ----
				contentPanel.add(label1, cc.xy(1, 1));

				// Fixes the combo box width at 130 pixels while keeping its minimum height.
				poolCb.setPreferredSize(new Dimension(130, poolCb.getMinimumSize().height));
				contentPanel.add(poolCb, cc.xywh(3, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

				String message;
				// userGroupName must not be null here. An empty name picks the message for a new
				// group, which has no name to insert.
				if (userGroupName.isEmpty()) {
					message = Messages.getString("RolesConfigurator.userInNewGroupCan");
				} else {
					message = Messages.getFormatedMessage("RolesConfigurator.userInGroupCan", userGroupName);
				}
				label2.setText(message);
				contentPanel.add(label2, cc.xywh(1, 2, 3, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

				//---- adminRoleCb ----
				adminRoleCb.setText(Messages.getString("RolesConfigurator.administerthisGroup"));
				contentPanel.add(adminRoleCb, cc.xywh(1, 3, 3, 1));

				//---- modifierRole ----
				modifierRole.setText(Messages.getString("RolesConfigurator.modifyeWon"));
				contentPanel.add(modifierRole, cc.xywh(1, 4, 3, 1));

				//---- ecatcherConnectionRole ----
				ecatcherConnectionRole.setText(Messages.getString("RolesConfigurator.connectEcatcher"));
				contentPanel.add(ecatcherConnectionRole, cc.xywh(1, 5, 3, 1));

				//---- m2WebConnectionRole ----
				m2WebConnectionRole.setText(Messages.getString("RolesConfigurator.connectM2Web"));
				contentPanel.add(m2WebConnectionRole, cc.xywh(1, 6, 3, 1));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);
			dialogPane.setOpaque(false);

			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
				buttonBar.setLayout(new FormLayout(
					"$glue, $button, $rgap, $button",
					"pref"));
				buttonBar.setOpaque(false);

				//---- okButton ----
				okButton.setText("OK");
				buttonBar.add(okButton, cc.xy(2, 1));
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						saveChoiceAndClose();
					}
				});

				//---- cancelButton ----
				cancelButton.setText(Messages.getString("CommonText.Cancel"));
				buttonBar.add(cancelButton, cc.xy(4, 1));
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						close();
					}
				});
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		// pack runs after every component is added, so the dialog fits them. Centering comes after
		// packing, so it uses the final size.
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}

	/**
	 * Clears any earlier result, so after cancel the caller sees null.
	 */
	protected void close() {
		choosenRoleAssignement = null;
		setVisible(false);
	}

	/**
	 * Takes the first selected box in the order administrator, modifier, operator, viewer. With
	 * the boxes chained, the strongest selected role wins. If no pool is selected or no box is
	 * ticked, it returns and the dialog stays open. If the role name is not in the role map, the
	 * dialog hides without storing a new result.
	 */
	protected void saveChoiceAndClose() {
		int index = poolCb.getSelectedIndex();
		if (index < 0) {
			return;
		}
		String roleName;
		if (adminRoleCb.isSelected()) {
			roleName = "Device Administrator";
		} else if (modifierRole.isSelected()) {
			roleName = "Device Modificator";
		} else if (ecatcherConnectionRole.isSelected()) {
			roleName = "Device Operator";
		} else if (m2WebConnectionRole.isSelected()) {
			roleName = "Device Viewer";
		} else {
			return;
		}
		Integer roleId = availlableRoleIds.get(roleName);
		if (roleId != null) {
			String poolName = (String) poolCb.getModel().getElementAt(index);
			setChoosenRoleAssignement(new RoleAssignement());
			// The combo box lists this map's keys, so the selected name maps back to its id.
			getChoosenRoleAssignement().setId(availlablePoolOrGroupIds.get(poolName));
			getChoosenRoleAssignement().setRoleId(roleId);
		}
		setVisible(false);
	}

	/**
	 * Null before any successful OK and after cancel.
	 */
	public RoleAssignement getChoosenRoleAssignement() {
		return choosenRoleAssignement;
	}

	private void setChoosenRoleAssignement(RoleAssignement choosenRoleAssignement) {
		this.choosenRoleAssignement = choosenRoleAssignement;
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label1;
	private JLabel label2;
	private JComboBox<String> poolCb;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
