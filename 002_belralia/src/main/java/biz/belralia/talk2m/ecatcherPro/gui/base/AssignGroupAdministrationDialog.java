/*
 * Modal dialog that lets the user pick one pool or group by name from a combo box and returns its
 * numeric id. A caller builds it, calls setData with the name-to-id map and a default id, shows
 * it, and reads getGroupId after it hides. setData fills the combo with the names sorted
 * case-insensitively and preselects the default. OK stores the chosen id and hides the dialog,
 * while Cancel hides it and leaves the stored id as it was.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssignGroupAdministrationDialog extends JDialog {

	// control data
	private Map<String, Integer> availlableRoleIds;
	private Map<Integer, String> RoleDescriptionIds;
	private Map<String, Integer> availlablePoolOrGroupIds;
	private int defaultSelected;
	private RoleAssignement choosenRoleAssignement;

	public AssignGroupAdministrationDialog(final Frame owner) {
		// The true flag makes the dialog modal, so setVisible(true) blocks the caller until OK or
		// Cancel hides it.
		super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
		initComponents();
	}

	public AssignGroupAdministrationDialog(final Dialog owner) {
		super(owner, Messages.getString("RolesConfigurator.roleSelection"), true);
		initComponents();
	}

	/**
	 * Must run before the dialog is shown, because it supplies the id map that saveChoiceAndClose
	 * reads and rebuilds the combo.
	 */
	public void setData(final String description, final String roleDesc, final Map<String, Integer> poolOrGroupMap,
			final int defaultSelected) {
		this.availlablePoolOrGroupIds = poolOrGroupMap;
		this.defaultSelected = defaultSelected;

		// Convert to tooltips.
		String text = roleDesc;
		if (text != null) {
			// The two-character sequence of a backslash followed by n in the role description
			// becomes a real line break in the tooltip.
			text = text.replace("\\n", "\n");
			text = text.replace("<\br>", "\n");
		}
		adminLabel.setToolTipText((text == null) ? "" : text);

		// Title = description
		this.setTitle(description);

		// fill roles
		fillRoleAppliesOnCombo();

	}

	/**
	 * If several names map to the default id, the last one met in the map's iteration wins. For
	 * example, {beta=3, Alpha=7} with default 7 sorts to [Alpha, beta] and selects index 0. With
	 * no match the first entry is selected, and an empty map leaves no selection.
	 */
	private void fillRoleAppliesOnCombo() {
		int defaultSelectedIndex = -1;
		String defaultSelectedKey = null;
		final LinkedList<String> appliedOnStrings = new LinkedList<String>();
		for (Map.Entry<String, Integer> entry : availlablePoolOrGroupIds.entrySet()) {
			// The Integer value is unboxed for the comparison with defaultSelected.
			if (entry.getValue() == defaultSelected)
				defaultSelectedKey = entry.getKey();
			appliedOnStrings.add(entry.getKey());

		}
		Collections.sort(appliedOnStrings, String.CASE_INSENSITIVE_ORDER);
		// locate the default entry in the sorted list
		if (defaultSelectedKey != null)
			defaultSelectedIndex = appliedOnStrings.indexOf(defaultSelectedKey);

		final ComboBoxModel cbModel = new DefaultComboBoxModel<String>(appliedOnStrings.toArray(new String[0]));
		groupPoolCb.setModel(cbModel);
		if (defaultSelectedIndex != -1)
			groupPoolCb.setSelectedIndex(defaultSelectedIndex);
		else if (availlablePoolOrGroupIds.size() > 0)
			groupPoolCb.setSelectedIndex(0);

	}

	private void initComponents() {
		this.dialogPane = new JPanel();
		this.contentPanel = new JPanel();
		this.adminLabel = new JLabel();
		this.adminLabel.setText(Messages.getString("RolesConfigurator.administratorOf"));
		this.groupPoolCb = new JComboBox();
		this.buttonBar = new JPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		final CellConstraints cc = new CellConstraints();

		//======== this ========
		final Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== dialogPane ========
		{
			this.dialogPane.setBorder(Borders.DIALOG);
			this.dialogPane.setLayout(new BorderLayout());
			this.dialogPane.setOpaque(false);

			//======== contentPanel ========
			{
				// One fixed-width column and two rows, each at least 16dlu tall, hold the label
				// above the combo.
				this.contentPanel.setLayout(new FormLayout("154dlu", " max(p;16dlu), max(p;16dlu)"));
				this.contentPanel.setOpaque(false);

				this.contentPanel.add(this.adminLabel, cc.xy(1, 1));

				//---- groupPoolCb ----
				this.contentPanel.add(this.groupPoolCb, cc.xy(1, 2));
			}
			this.dialogPane.add(this.contentPanel, BorderLayout.CENTER);

			this.dialogPane.setOpaque(false);

			//======== buttonBar ========
			{
				this.buttonBar.setBorder(Borders.BUTTON_BAR_PAD);
				// The glue column pushes both buttons to the right edge, with OK before Cancel.
				this.buttonBar.setLayout(new FormLayout("$glue, $button, $rgap, $button", "pref"));
				this.buttonBar.setOpaque(false);

				//---- okButton ----
				this.okButton.setText("OK");
				this.buttonBar.add(this.okButton, cc.xy(2, 1));
				this.okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						saveChoiceAndClose();
					}
				});

				//---- cancelButton ----
				this.cancelButton.setText(Messages.getString("CommonText.Cancel"));
				this.buttonBar.add(this.cancelButton, cc.xy(4, 1));

				this.cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						close();
					}
				});
			}
			this.dialogPane.add(this.buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(this.dialogPane, BorderLayout.CENTER);
		// Packing before centring makes the location use the final dialog size.
		pack();
		this.setLocationRelativeTo(this.getOwner());
		this.setResizable(false);
	}

	protected void close() {
		this.choosenRoleAssignement = null;
		this.setVisible(false);
	}

	protected void saveChoiceAndClose() {
		// With no selection, the dialog stays open and selectedId is unchanged.
		int index = groupPoolCb.getSelectedIndex();
		if (index < 0)
			return;
		final String groupName = (String) groupPoolCb.getModel().getElementAt(index);
		// The name is looked up in the map given to setData and unboxed into selectedId, which
		// getGroupId returns.
		selectedId = availlablePoolOrGroupIds.get(groupName);
		this.setVisible(false);

	}

	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel adminLabel;
	private JComboBox groupPoolCb;
	private JPanel buttonBar;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Stays 0 until OK succeeds, and Cancel does not reset it.
	 */
	private int selectedId;

	public int getGroupId() {
		return selectedId;
	}
}
