/*
 * Modal OK/Cancel dialog that lets the user choose how many connections to reserve, from 0 up to
 * the given maximum, and which group they are reserved for. buildCenterPanel fills both combos and
 * preselects the stored count and group. getGroupMap supplies the group names and also records an
 * admin group used as the default choice. On OK, save rebuilds the account parameters from the
 * current public info, overrides count and group, and sends an update only when the model reports
 * a change; errors go to ErrorManager and leave the dialog open.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IAccount;
import biz.belralia.talk2m.ecatcherPro.model.IGroup;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ReservedConnectionEditor extends OkCancelAbstractDialog {

	private static final Logger logger = Logger.getLogger(ReservedConnectionEditor.class);
	private JLabel reservedLabel = new JLabel(Messages.getString("AccountDetail.EditReservedConnection.ReservedText"));
	/**
	 * Each item equals its own index, which the preselection code relies on.
	 */
	private JComboBox<Integer> nbCombo = new JComboBox<Integer>();
	private JIconToolTip warningHint = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("warninghint")));

	private JLabel forGroupLabel = new JLabel(Messages.getString("AccountDetail.EditReservedConnection.forgroup"));
	private JComboBox<String> groupCombo = new JComboBox<String>();

	private IAccount accountModel;
	private IGroup groupModel;
	/**
	 * Highest selectable count; the count combo holds this many plus one items.
	 */
	private int maxConcurentConnection;
	private final IModel model;
	/**
	 * Set only as a side effect of getGroupMap, so it is null until that runs and holds the last
	 * admin group iterated when there are several.
	 */
	private String adminGroupName;

	public ReservedConnectionEditor(Frame mainFrame, IModel model, int maxConcurentConnection) {
		super(mainFrame, Messages.getString("AccountDetail.EditReservedConnection"), true);
		this.accountModel = model.getAccountModel();
		this.model = model;
		this.groupModel = model.getGroupModel();
		this.maxConcurentConnection = maxConcurentConnection;
	}

	@Override
	protected void onOK() {
		// dispose runs only after save succeeds; on a thrown error the dialog stays open so the
		// user can retry or cancel.
		try {
			save();
			dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}

	private void save() throws EcatcherFatalException, DisplayableException {

		// Every field is copied from the current info so that the fields this dialog does not edit
		// go into the update with their present values.
		AccountPublicInfo info = accountModel.getAccountPublicInfo();
		AccountParam newParam = new AccountParam();
		newParam.setName(info.getName());
		newParam.setCompany(info.getCompany());
		newParam.setAddress(info.getAddress());
		newParam.setCity(info.getCity());
		newParam.setLanguage(info.getLanguage());
		newParam.setPostcode(info.getPostcode());
		newParam.setCountry(info.getCountry());
		newParam.setCountryCode(info.getCountryCode());
		newParam.setState(info.getState());
		newParam.setVATNumber(info.getVATNumber());
		newParam.setDeviceCustomFieldName(info.getDeviceCustomFieldName());
		newParam.setUserCustomFieldName(info.getUserCustomFieldName());
		newParam.setAutoCreationAllowed(info.getAutoCreationAllowed());
		newParam.setAutoCreationPool(info.getAutoCreationPool());
		newParam.setMailAuthRequired(info.getMailAuthRequired());
		newParam.setNbReservedConnection(info.getNbReservedConnection());
		// This copied group survives when no group is selected below, so an empty group list keeps
		// the stored reservation.
		newParam.setConnectionReservedFor(info.getConnectionReservedFor());
		newParam.setIndustrySector(info.getIndustrySector());
		newParam.setCompanyProfile(info.getCompanyProfile());

		// The count is always overwritten with the selection; for example max 3 and pick 2 gives
		// 2.
		int nb = (Integer) nbCombo.getSelectedItem();
		newParam.setNbReservedConnection(nb);

		String groupName = (String) groupCombo.getSelectedItem();
		if (groupName != null && groupName.length() > 0) {
			// The map is rebuilt here to turn the display name back into an id; if two groups
			// share a display name, the map keeps the id put last.
			int groupId = getGroupMap().get(groupName);
			newParam.setConnectionReservedFor(groupId);
		}

		// hasChanges compares against the info read at the start, so reopening and pressing OK
		// with no edits sends nothing.
		if (accountModel.hasChanges(newParam, info)) {
			accountModel.updateAccountInfo(newParam);
		}
	}

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centerPanel.add(reservedLabel);
		centerPanel.add(nbCombo);
		centerPanel.add(warningHint);

		centerPanel.add(forGroupLabel);
		centerPanel.add(groupCombo);
		centerPanel.setLayout(new EditReservedConnectionLayout());

		warningHint.setToolTipText(Messages.getString("AccountDetail.EditReservedConnection.maxConnection"));

		// Builds 0 through max inclusive; max 3 gives [0, 1, 2, 3].
		Integer[] nbCon = new Integer[maxConcurentConnection+1];
		for (int i = 0; i < nbCon.length; i++) {
			nbCon[i] = i;
		}
		ComboBoxModel<Integer> nbConComboModel = new DefaultComboBoxModel<Integer>(nbCon);
		nbCombo.setModel(nbConComboModel);

		// Registered before the preselection below, so selecting the stored count fires it and the
		// warning hint follows.
		nbCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkIfMaxSelected();
			}
		});

		AccountPublicInfo info = null;
		try {
			info = accountModel.getAccountPublicInfo();
			// Uses the index as the value because index equals count; an unset count keeps the
			// default selection and a count above max selects max.
			Integer reserved = info.getNbReservedConnection();
			if (reserved != null) {
				nbCombo.setSelectedIndex(Math.min(reserved, maxConcurentConnection));
			}
		} catch (EcatcherFatalException | DisplayableException e1) {
			logger.warn("Cannot get Acount public info"+e1.getMessage());
		}
		
		// Names come from a HashMap key set, so their order in the combo is not sorted or stable.
		Vector<String> items = new Vector<String>();

		
			try {
				for(String name:getGroupMap().keySet())items.add(name);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.warn("Cannot get group map ", e);
			}

		ComboBoxModel<String> addToListcomboModel = new DefaultComboBoxModel<String>(items);
		groupCombo.setModel(addToListcomboModel);

		//Default selection
		groupCombo.setSelectedItem(adminGroupName);
		// The stored reservation group replaces the admin default only when its id is non-negative
		// and the model knows the group.
		if (info != null) {
			Integer reservedFor = info.getConnectionReservedFor();
			if (reservedFor != null && reservedFor>=0) {
				try {
					GroupData groupInfo = groupModel.getGroupInfo(reservedFor);
					// For this non-editable combo, a display name not in the list leaves the
					// previous selection in place.
					if(groupInfo!=null && !groupInfo.isUnknown())groupCombo.setSelectedItem(groupInfo.getDisplayName());
				} catch (EcatcherFatalException | DisplayableException e1) {
					logger.warn("Reserved group no found :"+reservedFor);
				}
			}

		}


		// Runs once more so the hint matches the initial selection even when no selection event
		// fired.
		checkIfMaxSelected();

	}

	/**
	 * The warning shows only at the top count; with max 3, picking 3 shows it and picking 2 hides
	 * it.
	 */
	protected void checkIfMaxSelected() {
		int nb = (Integer)nbCombo.getSelectedItem();
		warningHint.setVisible(nb == maxConcurentConnection);

	}


	/**
	 * Row 0 holds the caption, count combo and hint; row 1 holds the group caption and a combo
	 * spanning the combo and hint columns.
	 */
	public class EditReservedConnectionLayout extends GridBagLayout implements LayoutManager {
		public EditReservedConnectionLayout() {

			setConstraints(reservedLabel, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5));
			setConstraints(nbCombo, new GBC(1, 0).setInsets(0, 0, 5, 0).setAnchor(GridBagConstraints.LINE_START));
			setConstraints(warningHint, new GBC(2, 0).setInsets(0, 0, 5, 0));

			setConstraints(forGroupLabel,
					new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 5, 5).setFill(GBC.HORIZONTAL).setWeight(1, 0));
			setConstraints(groupCombo, new GBC(1, 1).setInsets(0, 0, 5, 0).setAnchor(GridBagConstraints.LINE_START).setSpan(2, 1));
		}

	}

	/**
	 * Walks every group in the model and maps display name to id, noting any admin group for the
	 * default selection; it returns an empty map when there is no group model.
	 */
	private Map<String,Integer> getGroupMap() throws EcatcherFatalException, DisplayableException {
		Map<String,Integer> result = new HashMap<String,Integer>();
		PermissionManager pm = PermissionManager.instance(model);

		if (groupModel != null) {
			Iterator<GroupData> groupIt = groupModel.getGroupIterator();
			while (groupIt.hasNext()) {
				GroupData info = groupIt.next();
				String name = info.getDisplayName();
				if (pm.isGroupAdmin(info)) {
					// Save for default selection
					adminGroupName = name;
				}
				result.put(name, info.getId());
			}
		}
		return result;
	}
	
	@Override
	protected String getHelpId() {
		return "AccountDetail.editReservedConnection";
	}


}
