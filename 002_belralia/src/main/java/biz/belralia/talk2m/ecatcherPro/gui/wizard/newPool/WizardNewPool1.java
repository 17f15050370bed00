/*
 * Wizard page that collects a new pool's name, description and owner group. At construction it
 * keeps only the groups on which the role model grants permission 32. If no group qualifies, it
 * throws DisplayableException and the page is not built. gotoNext and gotoPrevious both copy the
 * trimmed texts, and the owner id resolved from the combo, into fields. The performing page then
 * reads them through getName, getDescription and getOwnerGroupId. setValidationPanel attaches the
 * validators and puts focus on the name field.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewPool1 extends WizardPage {

	private static final Logger logger = Logger.getLogger(WizardNewPool1.class);
	public static final String PAGE_NAME = "PoolNamePage";

	private JPanel topLevel;
	private JLabel poolNameLabel;
	private JTextField poolNameText;
	private JTextField poolDescText;

	private JLabel groupDescLabel;
	private JLabel groupOwnerLabel;
	private JComboBox groupOwnerCombo;

	/**
	 * A HashSet, so the combo lists groups in the set's iteration order, not in the model's order.
	 */
	private Set<GroupData> groups = new HashSet<GroupData>();

	// Values
	private String name;

	private String description;

	/**
	 * Stays 0 until readBackValue resolves a group; getOwnerGroupId returns 0 if no group name
	 * ever matched.
	 */
	private int ownerGroupId;

	/**
	 * Public constructor
	 * 
	 * @param model
	 *            the model to read the groups from
	 */
	public WizardNewPool1(IModel model) throws EcatcherFatalException, DisplayableException {
		super(PAGE_NAME, Messages.getString("WizardNewPool1.3"));

		Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();

		while (groupIt.hasNext()) {
			GroupData groupInfo = groupIt.next();
			// Each group's own role list is checked against that group's id, and groups that fail
			// the check are skipped.
			RoleOnGroupList rogl = groupInfo.getRolesOnGroupList();
			// 32: user admin right on the group
			if (model.getRoleModel().HasPermisssionOn(rogl, groupInfo.getId(), 32)) {
				groups.add(groupInfo);
			}
		}

		// Throwing here stops the page from being created, so createControl never runs without at
		// least one group.
		if (groups.isEmpty()) {
			throw new DisplayableException(Messages.getString("WizardNewPool1.musthaveuserAdminRight"));
		}

		createControl();

	}

	private void createControl() {
		try {
			topLevel = new JPanel();
			topLevel.setFocusable(false);
			// Three columns, the first at least 100dlu wide and the last taking any extra width,
			// and three fixed 18dlu rows, one per field.
			FormLayout topLevelLayout = new FormLayout("max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow",
					"18dlu, 18dlu, 18dlu");
			topLevel.setLayout(topLevelLayout);
			topLevel.setOpaque(false);
			{
				poolNameLabel = new JLabel();
				// CellConstraints read column, row, width, height: each label takes one cell in
				// column 1, while each input starts at column 2 and spans two columns.
				topLevel.add(poolNameLabel, new CellConstraints("1, 1, 1, 1, default, default"));
				poolNameLabel.setText(Messages.getString("WizardNewPool1.6"));
			}
			{
				poolNameText = new JTextField();
				ValidationUtils.setComponentName(poolNameLabel, poolNameText);
				topLevel.add(poolNameText, new CellConstraints("2, 1, 2, 1, default, default"));
			}

			// group Description
			{
				groupDescLabel = new JLabel();
				topLevel.add(groupDescLabel, new CellConstraints("1, 2, 1, 1, default, default"));
				groupDescLabel.setText(Messages.getString("CommonText.Description.Label"));
			}
			{
				poolDescText = new JTextField();
				ValidationUtils.setComponentName(groupDescLabel, poolDescText);
				topLevel.add(poolDescText, new CellConstraints("2, 2, 2, 1, default, default"));

			}

			// group Owner
			{
				groupOwnerLabel = new JLabel();
				topLevel.add(groupOwnerLabel, new CellConstraints("1, 3, 1, 1, default, default"));
				groupOwnerLabel.setText(Messages.getString("WizardNewPool1.8"));
			}
			{
				groupOwnerCombo = new JComboBox();
				ValidationUtils.setComponentName(groupOwnerLabel, groupOwnerCombo);
				topLevel.add(groupOwnerCombo, new CellConstraints("2, 3, 2, 1, default, default"));
				Vector<String> groupNames = new Vector<String>();

				String thisgroup = "";
				// Groups with the same display name are added twice, and the later lookup by name
				// cannot tell them apart.
				for (GroupData info : groups) {
					groupNames.add(info.getDisplayName());

					// Preselects the group whose id equals ownerGroupId; when none matches,
					// thisgroup stays the empty string.
					if (ownerGroupId == info.getId()) {
						thisgroup = info.getDisplayName();
					}
				}

				ComboBoxModel cbModel = new DefaultComboBoxModel<String>(groupNames);
				groupOwnerCombo.setModel(cbModel);
				// Set on the model rather than on the combo, so the empty string becomes the
				// selection even though it is not in the list.
				cbModel.setSelectedItem(thisgroup);
				// With a single permitted group there is nothing to choose, so the combo and its
				// label are disabled and the only entry is selected.
				boolean enabled = groups.size() > 1;
				groupOwnerCombo.setEnabled(enabled);
				groupOwnerLabel.setEnabled(enabled);

				if (!enabled) {
					groupOwnerCombo.setSelectedIndex(0);
					groupOwnerCombo.setForeground(UIManager.getColor("wizard.disabled"));
				}
			}

		} catch (Exception e) {
			// Any failure while building goes to ErrorManager; getComponent then returns whatever
			// topLevel holds, which may be only partly filled or null.
			ErrorManager.handle(logger, e);
		}
	}

	@Override
	public boolean gotoNext() {

		readBackValue();

		return true;
	}

	/**
	 * 
	 * read the values back from the UI to the local data
	 * 
	 */
	private void readBackValue() {
		// Trimming keeps leading and trailing spaces out of the pool name and description.
		this.name = poolNameText.getText().trim();
		this.description = poolDescText.getText().trim();
		// Scans every group without stopping, so if two share the selected display name, the one
		// seen last sets ownerGroupId; if none matches, the previous value is kept.
		for (GroupData info : groups) {
			if (info.getDisplayName().contentEquals((String) groupOwnerCombo.getSelectedItem())) {
				this.ownerGroupId = info.getId();
			}
		}
	}

	@Override
	public boolean gotoPrevious() {
		// Values are also captured when going back, so they survive a round trip between pages.
		readBackValue();
		return true;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getOwnerGroupId() {
		return ownerGroupId;
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		ValidationGroup group = panel.getValidationGroup();
		// Each field gets its own validator array, and the owner combo is checked so that an empty
		// selection is rejected.
		group.add(this.poolNameText, new Validator[] { ValidatorFactory.getPoolNameValidator() });
		group.add(this.poolDescText, new Validator[] { ValidatorFactory.getPoolDescriptionValidator() });
		group.add(groupOwnerCombo, new Validator[] { new EmptyStringIllegalValidator() });

		// addNotify makes the panel displayable first, because requestFocusInWindow can only move
		// focus to a displayable component.
		panel.addNotify();
		this.poolNameText.requestFocusInWindow();
	}

	@Override
	public String getHelpId() {
		return "Wizard.newPool.pg1";
	}
}
