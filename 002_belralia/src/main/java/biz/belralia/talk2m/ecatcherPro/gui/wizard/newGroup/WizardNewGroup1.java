/*
 * Collects the name, description and owner group for a new user group as the first wizard page.
 * The constructor gathers the current user's groups whose roles grant group creation, and the
 * names of every group in the model, then builds the form once. Moving to the next or previous
 * page copies the trimmed texts, and the owner id matched by display name, into fields that the
 * getters expose. setValidationPanel attaches a name validator fed with all existing group names,
 * a description validator and the owner validator defined below.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newGroup;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleAssignement;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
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
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * wizard page: Get group name, description and owner group.
 * 
 */
public class WizardNewGroup1 extends WizardPage {

    /**
     * Validator: an owner group must be selected.
     * 
     */
    public class GroupOwnerValidator implements Validator<String> {

        /*
         * (non-Javadoc)
         * 
         * @see org.netbeans.validation.api.Validator#validate(org.netbeans.validation.api.Problems,
         * java.lang.String, java.lang.Object)
         */
        @Override
        public boolean validate(Problems problems, String compName, String model) {
            // dummy test on length.
            boolean result = model.length() > 0;
            if (!result) {
                String message = Messages.getString("WizardNewGroup1.7");
                problems.add(message);
            }
            return result;
        }

    }

    private static final Logger logger = Logger.getLogger(WizardNewGroup1.class);

    /**
     * Unique identifier for this page.
     */
    public static final String PAGE_NAME = "GroupNamePage";

    private JLabel groupNameLabel;
    private JTextField groupNameText;

    private JTextField groupDescText;
    private JLabel groupDescLabel;
    private JLabel groupOwnerLabel;

    private JComboBox groupOwnerCombo;

    private JPanel topLevel;

    /**
     * Candidate owner groups. The constructor fills this before createControl reads it to fill the
     * combo, and readBackValue scans it again to turn the chosen display name into an id.
     */
    private Set<GroupData> groups = new HashSet<GroupData>();
    private String name = "";
    private String description = "";
    /**
     * Stays 0 until readBackValue finds a group whose display name equals the combo selection.
     */
    private int ownerGroupId;

    // group names of all groups.
    private ArrayList<String> allGroupNames;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the ownerGroupId
     */
    public int getOwnerGroupId() {
        return this.ownerGroupId;
    }

    /**
     * Construct the wizard page: Get general data.
     * 
     * @param model
     */
    public WizardNewGroup1(IModel model) throws EcatcherFatalException, DisplayableException {
        super(PAGE_NAME, Messages.getString("CommonText.NewGroup"));

        // gather the groups which are suitable as owner for our new groups
        this.groups.addAll(findGroupsWithGroupCreationPermission(model));

        // find the names of all groups.
        allGroupNames = new ArrayList<String>();
        // Every group in the model is listed here, not only the owner candidates, so the whole
        // list reaches the group-name validator in setValidationPanel.
        Iterator<GroupData> groupIterator = model.getGroupModel().getGroupIterator();
        while (groupIterator.hasNext()) {
            GroupData groupData = (GroupData) groupIterator.next();
            allGroupNames.add(groupData.getName());
        }

        // Called last because createControl reads groups and ownerGroupId to fill and preselect
        // the owner combo.
        createControl();
    }

    /**
     * Find the groups of the current user which have the "create group" permission.
     * 
     * @param model
     * @throws EcatcherFatalException
     * @throws DisplayableException
     * 
     */
    private Collection<GroupData> findGroupsWithGroupCreationPermission(IModel model) throws EcatcherFatalException,
            DisplayableException {
        // A group is added once for each of its role assignments that grants the permission, so a
        // group with two such roles appears twice in this list. The constructor then adds the
        // whole list into the groups set.
        Collection<GroupData> result = new LinkedList<GroupData>();
        // find the current user in the hierarchy.
        int userId = model.getUserModel().getCurrentUser();
        UserData userInfo = model.getUserModel().getUserInfo(userId);
        // find the groups to which he belongs.
        Set<GroupData> userGroups = model.getGroupModel().getGroupInfo(new HashSet(userInfo.getGroupIds()));
        // Walks each group of the current user. Groups flagged as unknown are skipped entirely.
        for (GroupData groupData : userGroups) {
            // Make sure it is not the "unknown" group.
            if (!groupData.isUnknown()) {
                RoleOnGroupList roleOnGroupList = groupData.getRolesOnGroupList();
                for (RoleAssignement ra : roleOnGroupList) {
                    // find if this group has the permission to create groups (permission mask 524288).
                    if (model.getRoleModel().HasPermisssion(ra.getRoleId(), 524288)) {
                        result.add(groupData);
                    }
                }
            }
        }
        return result;
    }

    private void createControl() {

        try {

            topLevel = new JPanel();
            topLevel.setFocusable(false);

            // Three columns and three 18dlu rows. Labels sit in column 1 and each input starts at
            // column 2 and spans two columns, so the constraint 2, 1, 2, 1 means column 2, row 1,
            // width 2, height 1.
            FormLayout topLevelLayout = new FormLayout("max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow",
                    "18dlu, " + "18dlu, " + "18dlu");
            topLevel.setLayout(topLevelLayout);

            {
                // user group name
                this.groupNameLabel = new JLabel();
                topLevel.add(this.groupNameLabel, new CellConstraints("1, 1, 1, 1, default, default"));
                this.groupNameLabel.setText(Messages.getString("CommonText.Name.Label"));

                this.groupNameText = new JTextField();
                // set up validator.
                ValidationUtils.setComponentName(groupNameLabel, groupNameText);
                topLevel.add(this.groupNameText, new CellConstraints("2, 1, 2, 1, default, default"));
                this.groupNameText.setText(name);

                this.groupDescLabel = new JLabel();
                topLevel.add(this.groupDescLabel, new CellConstraints("1, 2, 1, 1, default, default"));
                this.groupDescLabel.setText(Messages.getString("CommonText.Description.Label"));

                this.groupDescText = new JTextField();
                // set up validator.
                ValidationUtils.setComponentName(groupDescLabel, groupDescText);

                topLevel.add(this.groupDescText, new CellConstraints("2, 2, 2, 1, default, default"));
                this.groupDescText.setText(description);

            }
            {
                // owner group
                groupOwnerLabel = new JLabel();
                topLevel.add(this.groupOwnerLabel, new CellConstraints("1, 3, 1, 1, default, default"));
                this.groupOwnerLabel.setText(Messages.getString("WizardNewGroup1.10"));
                groupOwnerCombo = new JComboBox<String>();
                // set up validator.
                ValidationUtils.setComponentName(groupOwnerLabel, groupOwnerCombo);
                topLevel.add(this.groupOwnerCombo, new CellConstraints("2, 3, 2, 1, default, default"));

                Vector<String> groupNames = new Vector<String>();
                // Remains empty when ownerGroupId matches no group. On the first build this is the
                // case unless some group has id 0.
                String thisgroup = "";
                for (GroupData info : groups) {
                    groupNames.add(info.getDisplayName());
                    if (ownerGroupId == info.getId()) {
                        thisgroup = info.getDisplayName();
                    }
                }
                ComboBoxModel cbModel = new DefaultComboBoxModel<String>(groupNames);
                groupOwnerCombo.setModel(cbModel);
                // DefaultComboBoxModel accepts a value that is not in its list, so an empty
                // thisgroup leaves a blank selection that the owner validator rejects until the
                // user picks a group.
                cbModel.setSelectedItem(thisgroup);
                // The combo is enabled only when there are two or more candidates. With exactly
                // one, setSelectedIndex(0) selects it and the combo is drawn in the
                // wizard.disabled color.
                boolean enabled = groups.size() > 1;
                groupOwnerCombo.setEnabled(enabled);
                groupOwnerLabel.setEnabled(enabled);
                if (!enabled) {
                    groupOwnerCombo.setSelectedIndex(0);
                    groupOwnerCombo.setForeground(UIManager.getColor("wizard.disabled"));
                }
            }

            groupNameText.requestFocus();
        } catch (Exception e) {
            // Any failure while building the form goes to ErrorManager, and the page keeps
            // whatever components were created before the failure.
            ErrorManager.handle(logger, e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoNext()
     */
    @Override
    public boolean gotoNext() {
        // Reading back on both Next and Previous keeps the getters in step with what was typed,
        // whichever way the wizard moves.
        readBackValue();
        return true;
    }

    private void readBackValue() {
        name = groupNameText.getText().trim();
        description = groupDescText.getText().trim();
        for (GroupData info : groups) {
            // Matching is by display name. If two candidates share a name, the last match in the
            // set's iteration order sets the id; if nothing matches, the previous ownerGroupId is
            // kept.
            if (info.getDisplayName().contentEquals((String) groupOwnerCombo.getSelectedItem())) {
                ownerGroupId = info.getId();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#gotoPrevious()
     */
    @Override
    public boolean gotoPrevious() {
        readBackValue();
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#getComponent()
     */
    @Override
    public Component getComponent() {
        return topLevel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage#setValidationPanel(
     * org.netbeans.validation.api.ui.ValidationPanel)
     */
    @Override
    public void setValidationPanel(ValidationPanel panel) {
        ValidationGroup group = panel.getValidationGroup();
        // Each input gets its own validator. The combo is checked by GroupOwnerValidator, which
        // only tests that the selection is not empty.
        group.add(groupNameText, ValidatorFactory.getGroupNameValidator(allGroupNames));
        group.add(groupDescText, ValidatorFactory.getGroupDescriptionValidator());
        group.add(groupOwnerCombo, new GroupOwnerValidator());
        panel.addNotify();
    }

    /*
     * (non-Javadoc)
     * 
     * @see biz.belralia.talk2m.ecatcherPro.gui.help.Helpable#getHelpId()
     */
    @Override
    public String getHelpId() {
        return "Wizard.newGroup.pg1";
    }

}
