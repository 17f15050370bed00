/*
 * Lets the user choose the pool that imported devices go into: either an existing pool from a
 * combo box or a new pool named in a text field. Two radio buttons pick the mode and enable only
 * the matching input. The combo is refilled from the pool model each time the page is shown. Going
 * forward or back stores the choice in poolInfo, which WizardImportEwonPerform reads. In non-pro
 * mode the choice controls are never added to the panel, so only the explanation label shows.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardPoolSelection extends WizardPage {
   private static final Logger logger = Logger.getLogger(WizardPoolSelection.class);
   public static final String PAGE_NAME = "moveToPoolPageName"; //$NON-NLS-1$
   private JPanel topLevel;

   private String name;

   private JLabel explanationLabel;

   private JComboBox<DevicePoolInfo> existingPoolOwnerCombo;

   private JTextField newPoolOwnerEdit = new JTextField(20);

   /**
    * Both radio buttons are built selected. Once added to the ButtonGroup, the second one added is
    * deselected, so only one stays selected.
    */
   private JRadioButton useExistingPool = new JRadioButton(Messages.getString("moveDevice.useExistingPool"), true); //$NON-NLS-1$
   private JRadioButton createNewPool = new JRadioButton(Messages.getString("moveDevice.createNewPool"), true); //$NON-NLS-1$
   private ButtonGroup group = new ButtonGroup();
   /**
    * Null until the user leaves the page by going forward or back.
    */
   private DevicePoolInfo poolInfo;
   private IModel model;


   public WizardPoolSelection(IModel model, WizardImportEwonController wizardMoveEwonController) throws EcatcherFatalException, DisplayableException {
      super(PAGE_NAME, Messages.getString("moveDevice.movetopool.title")); //$NON-NLS-1$
      this.model = model;
      createControl();
   }

   @Override
   public void onPageShow() {
      try {
         // The combo is cleared first so repeated visits to this page do not list the same pools
         // twice.
         this.existingPoolOwnerCombo.removeAllItems();
         Iterator<DevicePoolInfo> itPool = this.model.getPoolModel().getIterator();
         while (itPool.hasNext()) {
            existingPoolOwnerCombo.addItem(itPool.next());
         }
      } catch (EcatcherFatalException | DisplayableException e) {
         // A failure while reading pools is reported through ErrorManager and leaves the combo
         // empty or partly filled.
         ErrorManager.handle(model.getController(), logger, e);
      }
   }

   private JLabel getExplanationLabel() {
      if (explanationLabel == null) {
         explanationLabel = new JLabel();
         explanationLabel.setText(Messages.getString("moveDevice.movetopool")); //$NON-NLS-1$
         explanationLabel.setFocusable(false);
      }
      return explanationLabel;
   }

   private void createControl() {
      topLevel = new JPanel();
      this.topLevel.add(getExplanationLabel());
      useExistingPool.setOpaque(false);
      existingPoolOwnerCombo = new JComboBox<DevicePoolInfo>();
      existingPoolOwnerCombo.setName(useExistingPool.getText());
      // Each pool is shown by its name. A null value, as in an empty combo, renders as an empty
      // label.
      existingPoolOwnerCombo.setRenderer(new ListCellRenderer<DevicePoolInfo>() {
         @Override
         public Component getListCellRendererComponent(JList<? extends DevicePoolInfo> list, DevicePoolInfo value, int index, boolean isSelected, boolean cellHasFocus) {
            // no selection when the combo is empty
            return new JLabel(value == null ? "" : value.getName()); //$NON-NLS-1$
         }
      });
      this.createNewPool.setOpaque(false);

      this.group.add(useExistingPool);
      this.group.add(createNewPool);


      // The four choice controls join the panel only in pro mode.
      if (model.getController().isPro()) {
         topLevel.add(createNewPool);
         topLevel.add(existingPoolOwnerCombo);
         topLevel.add(newPoolOwnerEdit);
         topLevel.add(useExistingPool);
      }
      // Keeps the text field enabled only while "create new pool" is selected, and the combo only
      // while "use existing pool" is selected.
      ActionListener enablingListener = new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            newPoolOwnerEdit.setEnabled(createNewPool.isSelected());
            existingPoolOwnerCombo.setEnabled(useExistingPool.isSelected());
         }
      };
      this.createNewPool.addActionListener(enablingListener);
      this.useExistingPool.addActionListener(enablingListener);
      // setSelected fires no ActionListener, so the text field is disabled by hand below to match
      // the initial "use existing pool" state.
      useExistingPool.setSelected(true);

      newPoolOwnerEdit.setEnabled(false);
      // The layout is set after the components are added. Its constraints lay them out in one
      // column in the order label, existing-pool radio, combo, new-pool radio, text field.
      topLevel.setLayout(new WizardPoolSelectionLayout(model.getController().isPro()));

   }


   /**
    * Layout manager for the pool selection panel.
    */
   public class WizardPoolSelectionLayout extends GridBagLayout {

      public WizardPoolSelectionLayout(boolean pro) {


         setConstraints(getExplanationLabel(), new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 0).setWeight(1, 0));
         setConstraints(useExistingPool, new GBC(0, 1).setAnchor(GBC.LINE_START));
         // The 20-pixel left inset indents the combo under its radio button. The text field below
         // uses the same inset.
         setConstraints(existingPoolOwnerCombo, new GBC(0, 2).setAnchor(GBC.LINE_START).setInsets(0, 20, 8, 0).setFill(GBC.HORIZONTAL));
         setConstraints(createNewPool, new GBC(0, 3).setAnchor(GBC.LINE_START));
         setConstraints(newPoolOwnerEdit, new GBC(0, 4).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 20, 0, 0).setFill(GBC.HORIZONTAL));

      }
   }

   @Override
   public boolean gotoNext() {
      // The choice is captured before the page is left, and forward navigation is not blocked
      // here.
      readBackValue();
      return true;
   }

   private void readBackValue() {
      // When creating, the result is a fresh DevicePoolInfo holding only the typed name. For
      // example, typing "Line A" gives a pool with no id, which the perform page treats as a pool
      // to create.
      if (createNewPool.isSelected()) {
         poolInfo = new DevicePoolInfo();
         poolInfo.setName(newPoolOwnerEdit.getText());
      } else {
         // Returns null when the combo has no selection.
         poolInfo = (DevicePoolInfo) existingPoolOwnerCombo.getSelectedItem();
      }

   }

   @Override
   public boolean gotoPrevious() {
      // The choice is also captured when going back, so poolInfo reflects the last state of the
      // page.
      readBackValue();
      return true;
   }


   public String getName() {
      return name;
   }

   @Override
   public Component getComponent() {
      return topLevel;
   }


   @Override
   public void setValidationPanel(ValidationPanel panel) {
      ValidationGroup group = panel.getValidationGroup();
      // An empty pool name is rejected only while "create new pool" is selected. While it is not,
      // the validator is switched off.
      group.add(newPoolOwnerEdit, new DesactivableValidator(new EmptyStringIllegalValidator(), new DesactivableValidator.EnableCheck() {

         public boolean isEnabled() {
            return createNewPool.isSelected();
         }

      }));
      // Likewise a pool must be selected while "use existing pool" is selected.
      group.add(existingPoolOwnerCombo, new DesactivableValidator(ValidatorFactory.isSelected(), new DesactivableValidator.EnableCheck() {

         public boolean isEnabled() {
            return useExistingPool.isSelected();
         }

      }));

      ValidationUtils.addValidationOnCheckBoxChange(group, createNewPool);


      panel.addNotify();
      newPoolOwnerEdit.requestFocusInWindow();

   }

   @Override
   public String getHelpId() {
      return "Wizard.moveEwon.poolSelection";//$NON-NLS-1$
   }

   /**
    * Null until gotoNext or gotoPrevious has run.
    */
   public DevicePoolInfo getPoolInfo() {
      return poolInfo;
   }


}
