/*
 * First page of the new-pool wizard: it collects a pool name, a description and an owning group,
 * and exposes them through getters to the page that creates the pool. The constructor keeps only
 * the groups on which the current user holds the user-administration permission, refuses to open
 * when there are none, and then builds a three-row form. The fields are checked through the
 * wizard's validation panel. readBackValue copies the entered values into fields on every move
 * forward or back, so the getters reflect the form only after the user navigates away.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.RoleOnGroupList;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.wizard.WizardPage;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewPool1 extends WizardPage implements IWizardValidatedPage {

   /**
    * logger
    */
   private static final Logger logger = LogManager.getLogger(WizardNewPool1.class);

   public static final String PAGE_NAME = "PoolNamePage";

   private JPanel topLevel;
   private JLabel poolNameLabel;
   private JTextField poolNameText;

   private JTextField poolDescText;
   private JLabel groupDescLabel;
   private JLabel groupOwnerLabel;
   private JComboBox<String> groupOwnerCombo;
   /**
    * Groups the pool may be owned by. The constructor fills this set once; it is used both to list
    * the display names and to map the chosen name back to an id.
    */
   private Set<GroupData> groups = new HashSet<>();
   private String name;
   private String description;
   /**
    * Id of the chosen owner group. It stays 0 until readBackValue finds a group whose display name
    * matches the combo's selection.
    */
   private int ownerGroupId;

   public WizardNewPool1(IModel model) throws EcatcherFatalException, DisplayableException {
      super(PAGE_NAME, Messages.getString("WizardNewPool1.3"));

      // get list of groups with USER_ADMIN right (permission 32)
      Iterator<GroupData> groupIt = model.getGroupModel().getGroupIterator();
      while (groupIt.hasNext()) {
         GroupData groupInfo = groupIt.next();
         RoleOnGroupList rogl = groupInfo.getRolesOnGroupList();
         if (model.getRoleModel().hasPermissionOn(rogl, groupInfo.getId(),
                 PermissionEnum.USER_ADMINISTRATION)) {
            groups.add(groupInfo);
         }
      }

      // no group with USER_ADMIN right: the user lacks the permission
      if (groups.isEmpty()) {
         // Thrown before createControl, so no form is built. WizardNewPoolController's addPages
         // catches this and hands it to ErrorManager.
         throw new DisplayableException(Messages.getString("WizardNewPool1.musthaveuserAdminRight"));
      }
      createControl();
   }

   private void createControl() {
      try {

         topLevel = new JPanel();
         topLevel.setFocusable(false);
         // Three columns at least 100, 50 and 50 dialog units wide, the last one growing with the
         // window, and three fixed rows of 18dlu. Each input spans columns 2 and 3.
         FormLayout topLevelLayout = new FormLayout(
                 "max(pref;100dlu), max(pref;50dlu), max(pref;50dlu):grow",
                 "18dlu, 18dlu, 18dlu");

         topLevel.setLayout(topLevelLayout);
         topLevel.setOpaque(false);

         poolNameLabel = new JLabel();
         topLevel.add(poolNameLabel, new CellConstraints(
                 "1, 1, 1, 1, default, default"));
         poolNameLabel.setText(Messages.getString("WizardNewPool1.6"));

         poolNameText = new JTextField();
         ValidationUtils.setComponentName(poolNameLabel, poolNameText);
         topLevel.add(poolNameText, new CellConstraints(
                 "2, 1, 2, 1, default, default"));

         groupDescLabel = new JLabel();
         topLevel.add(groupDescLabel, new CellConstraints(
                 "1, 2, 1, 1, default, default"));
         groupDescLabel.setText(Messages.getString("CommonText.Description.Label"));

         poolDescText = new JTextField();
         ValidationUtils.setComponentName(groupDescLabel, poolDescText);
         topLevel.add(poolDescText, new CellConstraints(
                 "2, 2, 2, 1, default, default"));

         groupOwnerLabel = new JLabel();
         topLevel.add(groupOwnerLabel, new CellConstraints(
                 "1, 3, 1, 1, default, default"));
         groupOwnerLabel.setText(Messages.getString("WizardNewPool1.8"));

         groupOwnerCombo = new JComboBox<>();
         ValidationUtils.setComponentName(groupOwnerLabel, groupOwnerCombo);
         topLevel.add(groupOwnerCombo, new CellConstraints(
                 "2, 3, 2, 1, default, default"));

         // fetch group list
         Vector<String> groupNames = new Vector<>();
         // createControl runs only from the constructor, when ownerGroupId still holds its default
         // 0. thisgroup therefore stays empty unless a group has id 0.
         String thisgroup = "";
         for (GroupData info : groups) {
            groupNames.add(info.getDisplayName());
            if (ownerGroupId == info.getId()) {
               thisgroup = info.getDisplayName();
            }
         }

         ComboBoxModel<String> cbModel = new DefaultComboBoxModel<>(groupNames);
         groupOwnerCombo.setModel(cbModel);
         // DefaultComboBoxModel accepts a selected item that is not in its list, so when no group
         // matched, the combo shows the empty string as its selection.
         cbModel.setSelectedItem(thisgroup);

         // disable group owner if user belongs to only 1 group
         boolean enabled = groups.size() > 1;
         groupOwnerCombo.setEnabled(enabled);
         groupOwnerLabel.setEnabled(enabled);

         // when disabled, show the very first item
         if (!enabled) {
            // The constructor guarantees at least one group, so a disabled combo holds exactly one
            // item; selecting index 0 picks that single group instead of the empty selection.
            groupOwnerCombo.setSelectedIndex(0);
            groupOwnerCombo.setForeground(UIManager.getColor("wizard.disabled"));
         }
      } catch (Exception e) {
         // Any exception raised while building the form goes to ErrorManager instead of leaving
         // the constructor.
         ErrorManager.handle(logger, e);
      }
   }

   @Override
   public boolean gotoNext() {
      readBackValue();
      return true;
   }

   private void readBackValue() {
      // Both texts are trimmed, so leading and trailing spaces never reach the pool's name or
      // description.
      name = poolNameText.getText().trim();
      description = poolDescText.getText().trim();
      // Maps the selected display name back to an id. If two groups share a name, the last match
      // in the set's iteration order wins. With no match, ownerGroupId keeps its previous value.
      for (GroupData info : groups) {
         if (info.getDisplayName().contentEquals((String) groupOwnerCombo
                 .getSelectedItem())) {
            ownerGroupId = info.getId();
         }
      }
   }

   @Override
   public boolean gotoPrevious() {
      // Values are captured in both directions, so the getters hold whatever was on screen when
      // the user last left this page.
      readBackValue();
      return true;
   }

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
      return ownerGroupId;
   }

   @Override
   public Component getComponent() {
      return topLevel;
   }

   @Override
   public void setValidationPanel(ValidationPanel panel) {
      // Validators are attached to all three inputs. The owner combo's validator is the one that
      // sees the empty-string selection when no group was preselected.
      ValidationGroup group = panel.getValidationGroup();

      group.add(poolNameText, ValidatorFactory.getPoolNameValidator());
      group
              .add(poolDescText, ValidatorFactory.getPoolDescriptionValidator());
      group.add(groupOwnerCombo, new EmptyStringIllegalValidator());
      panel.addNotify();
      // Puts keyboard focus in the name field, so typing starts there.
      poolNameText.requestFocusInWindow();
   }

   @Override
   public String getHelpId() {
      return "Wizard.newPool.pg1";
   }
}
