/*
 * A modal dialog edits one user's permission flags and group membership. While building, it lays
 * out the check boxes and the group picker and fills them from the user's current data. The group
 * choices are limited to groups the current user may modify. On OK, save rebuilds the user's
 * parameters from the check boxes and sends an update only when they differ from the stored ones.
 * It then turns the group selection into separate add and remove calls, and the dialog closes only
 * if all of that succeeds.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ContainerIdConfigurator;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImpliesOtherSelectedListener;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;

public class ProUserPermissionEdit extends OkCancelAbstractDialog {
	
	private static final Logger logger = Logger.getLogger(ProUserPermissionEdit.class);
	
	/**
	 * User being edited; it supplies the initial check box states and is the baseline that save
	 * compares against.
	 */
	private UserData info;
	/**
	 * May be null, as in main; then no parameter update is sent and getGroupMap returns an empty
	 * map.
	 */
	private IModel model;
	
	private JCheckBox modifyParamCb =  new JCheckBox(Messages.getString("UserDetail.modifyParam"));
	private JCheckBox changePasswordCb = new JCheckBox(Messages.getString("UserDetail.changePassword"));
	private JCheckBox publicProfileCb = new JCheckBox(Messages.getString("UserDetail.publicProfile"));
	private JCheckBox neverExpireCb = new JCheckBox(Messages.getString("UserDetail.passwordNeverExpires"));
	
	/**
	 * Group picker; at save time its configured ids are the user's target set of groups.
	 */
	private ContainerIdConfigurator containerIds = new ContainerIdConfigurator(Messages.getString("UserDetailModify.UserBelongsToGroup"), false);

	/**
	 * May be null; the never-expire box is shown only when a policy with an expiration is given.
	 */
	private final PasswordPolicyInfo policy;
	
	public ProUserPermissionEdit(Frame owner, UserData info, IModel model, PasswordPolicyInfo policy) {
		super(owner, Messages.getString("UserDetailModify.EditPermision"));
		this.policy = policy;
		setModal(true);
		this.info = info;
		this.model = model;	
		setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_ABOVE);
		
	}

	@Override
	protected void onOK() {
		// Dispose runs only after save returns, so when a change fails the dialog stays open with
		// the user's edits and the error is handled.
		try {
			save();
			this.dispose();
		} catch (EcatcherFatalException | DisplayableException e) {
			ErrorManager.handle(logger, e);
		}
	}
	
	private void save() throws EcatcherFatalException, DisplayableException{
		// Starts from the stored parameters, so fields this dialog does not show are sent back
		// unchanged.
		UserParam newParams = info.toParam();
		newParams.setCanModifyParam(modifyParamCb.isSelected());
		newParams.setCanChangePassword(changePasswordCb.isSelected());
		newParams.setPublicProfile(publicProfileCb.isSelected());
		// A hidden box is skipped, so the stored expiry setting is kept when no expiring policy
		// applies.
		if(neverExpireCb.isVisible()){
			newParams.setPasswordCanExpire(!neverExpireCb.isSelected());
		}
		// Comparing against a fresh toParam avoids a server call when only the groups changed, or
		// nothing did.
		if (model != null && !newParams.equals(info.toParam())) {
			model.getUserModel().updateUserInfo(info.getId(), newParams);
		}
		if(containerIds.isModified()){
			// Groups to add are the selection minus the current groups, and groups to remove are
			// the current groups minus the selection. removeAll works on copies, so selectedIds
			// still holds the full selection for the removal step. With current groups {1,2} and
			// selection {2,3}, group 3 is added and group 1 removed.
			Set<Integer> copyOfSelectedIds = new HashSet<>(containerIds.getConfiguredIds());
			Set<Integer> selectedIds = containerIds.getConfiguredIds();
			copyOfSelectedIds.removeAll(info.getGroupIds());
			model.getUserModel().addUserToGroup(info.getId(), copyOfSelectedIds);
			HashSet<Integer> removedIds = new HashSet<>(info.getGroupIds());
			removedIds.removeAll(selectedIds);
			model.getUserModel().removeUserFromGroup(info.getId(), removedIds);
		}
	}


	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		centerPanel.add(publicProfileCb);
		centerPanel.add(modifyParamCb);
		// The listener is registered before setFields, so the item events fired by setting the
		// initial states reach it too.
		modifyParamCb.addItemListener(new ImpliesOtherSelectedListener(changePasswordCb));
		centerPanel.add(changePasswordCb);
		centerPanel.add(neverExpireCb);
		centerPanel.add(containerIds);
		// GridBagLayout keys constraints by component, so setting the layout after the adds still
		// puts each box in its row.
		centerPanel.setLayout(new EditUserPermissionLayout());
		// The minimum size comes from the layout just set, so the dialog cannot shrink below its
		// content.
		setMinimumSize(centerPanel.getMinimumSize());
		setValidator();
		setFields();
	}
	
	/**
	 * A single-column grid: the four check boxes fill rows 0 to 3 horizontally, and the group
	 * picker takes row 4. The picker is the only component with weight, so it gets all spare width
	 * and height.
	 */
	public class EditUserPermissionLayout extends GridBagLayout implements LayoutManager {

        public EditUserPermissionLayout() {
        	setConstraints(publicProfileCb, new GBC(0,0)
            .setAnchor(GridBagConstraints.LINE_START)
            .setFill(GridBagConstraints.HORIZONTAL));
        	setConstraints(modifyParamCb, new GBC(0,1)
            .setAnchor(GridBagConstraints.LINE_START)
            .setFill(GridBagConstraints.HORIZONTAL));
        	setConstraints(changePasswordCb, new GBC(0,2)
            .setAnchor(GridBagConstraints.LINE_START)
            .setFill(GridBagConstraints.HORIZONTAL));
        	setConstraints(neverExpireCb, new GBC(0,3)
            .setAnchor(GridBagConstraints.LINE_START)
            .setFill(GridBagConstraints.HORIZONTAL));
        	setConstraints(containerIds, new GBC(0,4)
        	.setAnchor(GridBagConstraints.LINE_START)
        	.setFill(GridBagConstraints.BOTH)
        	.setWeight(1.0,1.0));
        }

    }


	private void setFields() {
		publicProfileCb.setSelected(info.getPublicProfile());
		modifyParamCb.setSelected(info.getCanModifyParam());
		changePasswordCb.setSelected(info.getCanChangePassword());
		// The box shows the opposite of the stored flag, so it is cleared for a user whose
		// password can expire.
		neverExpireCb.setSelected(!info.getPasswordCanExpire());
		// Without a policy or an expiration the box is hidden, which also makes save leave the
		// flag alone.
		neverExpireCb.setVisible(policy != null && policy.getExpiration() != null);
		try{

			containerIds.setData((Frame)getOwner(),
					getGroupMap(),
					Messages.getString("ContainerIdConfigurator.groupSelection"),
					Messages.getString("ContainerIdConfigurator.groupEmpty"));

		} catch (EcatcherFatalException | DisplayableException e) {
			// On failure the picker gets no group list, only a logged warning; the user's current
			// group ids are still added below.
			logger.warn("Cannot get group map");
		}
		containerIds.addAllConfiguredIds(info.getGroupIds(), true);

		containerIds.verify();
	}
	
	private void setValidator() {
    	ValidationGroup group = getValidationPanel().getValidationGroup();	
    	group.add(containerIds.getValidationListener(Messages.getString("WizardNewUser3.4"), false));
    	containerIds.verify();
    }
	
	/**
	 * Maps each display name to its group id, keeping only groups the current user may modify.
	 * When two groups share a display name, only the later one is kept. Returns an empty map when
	 * model is null.
	 */
	private Map<String, Integer> getGroupMap() throws EcatcherFatalException, DisplayableException{
		Map<String, Integer> result = new HashMap<>();
		if(model !=null){
			int currentUser = model.getUserModel().getCurrentUser();
			PermissionManager pm = PermissionManager.instance(model);
			Iterator<GroupData> gm = model.getGroupModel().getGroupIterator();
			while(gm.hasNext()){
				GroupData info = gm.next();
				boolean isGroupModifiable = pm.isGroupModificationAllowed(currentUser,info.getId());
				if(isGroupModifiable){
					result.put(info.getDisplayName(), info.getId());
				}
			}
		}
		return result;

	}
	
	/**
	 * Stand-alone launcher: a button opens the dialog for a sample user with no model and no
	 * policy, so the expiry box is hidden and the group list is empty.
	 */
	public static void main(String[] args){
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel();
		JButton button = new JButton("dialog");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				AccountPublicInfo ainfo = new AccountPublicInfo();
				ainfo.setCustomFieldNumber(3);
				ainfo.setUserCustomFieldName(new FieldNameListType(new String[]{"cust1", "cust2", "cust3"}));
				
				UserData testinfo = new UserData(new UserInfo());
				testinfo.setUserName("jdoe");
				testinfo.setFullName("Jane Doe");
				testinfo.setEmail("jdoe@mail.example");
				testinfo.setId(1);
				testinfo.setCustomFieldValue(new FieldValueListType(new String[]{"cust1", "cust2", "cust3"}));
				
				ProUserPermissionEdit diag = new ProUserPermissionEdit(frame, testinfo,null,null);
				diag.setVisible(true);
				
			}
		});
		frame.setContentPane(panel);
		frame.pack();
		frame.setVisible(true);
	}

	@Override
	protected String getHelpId() {
		return "UserDetailModify.EditPermision.Pro";
	}
}
