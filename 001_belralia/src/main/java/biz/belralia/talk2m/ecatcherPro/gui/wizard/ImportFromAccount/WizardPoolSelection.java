/*
 * Page where a pro user picks the destination pool for imported ewons. The choice is either an
 * existing pool from a name-sorted combo or a new pool named in a text field. Two radio buttons in
 * one ButtonGroup choose the mode, an action listener enables only the matching input, and
 * validators check only the active input. The choice is captured into poolInfo on both next and
 * previous. The perform page later reads it through getPoolInfo and creates the pool when it has
 * no ID.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.ImportFromAccount;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.ComboBoxListModelAdapter;
import biz.belralia.talk2m.ecatcherPro.gui.base.SortedListModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.PoolComboBox;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.PoolTableModel;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ListTableModelAdapter;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lombok.extern.log4j.Log4j2;

import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/** Pool selection page of the move device wizard */
@Log4j2
public class WizardPoolSelection extends WizardPage implements IWizardValidatedPage {


	/**
	 * Also the key under which the controller and the perform page look up this page.
	 */
	public static final String PAGE_NAME = "moveToPoolPageName";
	/** page content */
	private JPanel topLevel;

	private JLabel explanationLabel;

	/** Combo of existing pools */
	private JComboBox<DevicePoolData> existingPoolOwnerCombo;

	private PoolTableModel poolModel;

	/** Name of the new pool to create */
	private JTextField newPoolOwnerEdit = new JTextField(20);

	/** Selection mode : Use an existing pool */
	private JRadioButton useExistingPool = new JRadioButton(Messages.getString("moveDevice.useExistingPool"), true);

	/** Selection mode : Create a new pool */
	private JRadioButton createNewPool = new JRadioButton(Messages.getString("moveDevice.createNewPool"), true);

	/** Ensure unicity of the selection mode */
	private ButtonGroup group = new ButtonGroup();

    /**
     * Null until readBackValue runs. Afterwards it holds either the combo's selected pool or a
     * fresh object carrying only the typed name.
     */
    private DevicePoolData poolInfo;

    private IModel model;

    public WizardPoolSelection(IModel model, WizardImportEwonController wizardMoveEwonController)
            throws DisplayableException, EcatcherFatalException {
		super(PAGE_NAME, Messages.getString("moveDevice.movetopool.title"));
        this.model = model;
        createControl();
    }

    @Override
    public void onPageShow() {

        try {
            // Reloads the pools each time the page is shown, then selects the first entry of the
            // sorted list. With no pools, getItemAt(0) returns null and the selection is cleared.
            poolModel.refresh(model);
            existingPoolOwnerCombo.setSelectedItem(existingPoolOwnerCombo.getItemAt(0));
        } catch (EcatcherFatalException | DisplayableException e) {
            ErrorManager.handle(model.getController(), log, e);
        }
    }

    /** Get the label that holds explanatory text */
	private JLabel getExplanationLabel() {

		if (explanationLabel == null) {
			explanationLabel = new JLabel();
			explanationLabel.setText(Messages.getString("moveDevice.movetopool"));
			explanationLabel.setFocusable(false);

		}
		return explanationLabel;
	}

	/** Create control */
	private void createControl() throws DisplayableException, EcatcherFatalException {

		topLevel = new JPanel();
		topLevel.add(getExplanationLabel());
		// existing pools
        useExistingPool.setOpaque(false);
		existingPoolOwnerCombo = new PoolComboBox();
		existingPoolOwnerCombo.setName(useExistingPool.getText());

        poolModel = new PoolTableModel();
        ListTableModelAdapter<DevicePoolData> unsortedListModel = new ListTableModelAdapter<>(poolModel);
        // Sorting is by name and ignores case, so "beta", "Alpha" and "Gamma" appear as Alpha,
        // beta, Gamma.
        SortedListModel<DevicePoolData> sortedListModel = new SortedListModel<>(
                unsortedListModel, DevicePoolInfo::getName, String::compareToIgnoreCase);
        ComboBoxModel<DevicePoolData> comboBoxModel = new ComboBoxListModelAdapter<>(sortedListModel);
        existingPoolOwnerCombo.setModel(comboBoxModel);
		// creation mode
		createNewPool.setOpaque(false);

		// Both buttons are built selected. ButtonGroup.add deselects a selected button when the
		// group already holds a selection, so after these two calls only useExistingPool remains
		// selected.
		group.add(useExistingPool);
		group.add(createNewPool);
        // The choosing controls are placed on the panel only for pro controllers, while the layout
        // below sets constraints for all of them.
        if (model.getController().isPro()) {
            topLevel.add(createNewPool);
            topLevel.add(existingPoolOwnerCombo);
            topLevel.add(newPoolOwnerEdit);
            topLevel.add(useExistingPool);
        }


		// Shared by both radio buttons, so after either click the text field and the combo are
		// enabled to match the mode now selected.
		ActionListener enablingListener = e -> {
            newPoolOwnerEdit.setEnabled(createNewPool.isSelected());
            existingPoolOwnerCombo.setEnabled(useExistingPool.isSelected());
        };
		createNewPool.addActionListener(enablingListener);
		useExistingPool.addActionListener(enablingListener);
		// initialize state
		useExistingPool.setSelected(true);

		// Matches the initial existing-pool mode, since the listener has not fired yet. The combo
		// keeps its default enabled state.
		newPoolOwnerEdit.setEnabled(false);
        topLevel.setLayout(new WizardPoolSelectionLayout(model.getController().isPro()));
	}

	/** Layout for WizardPoolSelection */
	public class WizardPoolSelectionLayout extends GridBagLayout {

		/**
		 * Stacks everything in one column: the explanation in row 0 stretching horizontally, then
		 * the existing-pool button, the combo, the new-pool button and the name field. Each input
		 * is indented 20 pixels under its radio button.
		 */
		public WizardPoolSelectionLayout(boolean pro) {

			setConstraints(getExplanationLabel(),
					new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START)
							.setInsets(0, 0, 10, 0).setWeight(1.0, 0.0));
            setConstraints(useExistingPool, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START));

            setConstraints(existingPoolOwnerCombo,
                    new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 8, 0)
                            .setFill(GridBagConstraints.HORIZONTAL));

			setConstraints(createNewPool, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START));

			setConstraints(newPoolOwnerEdit, new GBC(0, 4).setAnchor(GridBagConstraints.FIRST_LINE_START).setInsets(0, 20, 0, 0)
					.setFill(GridBagConstraints.HORIZONTAL));
		}
	}

	@Override
	public boolean gotoNext() {
        // Capturing on both next and previous keeps poolInfo in step with the last choice shown,
        // whichever way the user leaves.
        readBackValue();
		return true;
	}

    private void readBackValue() {
        // Retrieve selection.
        if (createNewPool.isSelected()) {
            poolInfo = new DevicePoolData();
            // The ID is left unset, and the perform page creates a pool whenever it finds a null
            // or zero ID.
            poolInfo.setName(newPoolOwnerEdit.getText());
        } else {
            // Can be null when the combo holds no selection, as after onPageShow with an empty
            // pool list.
            poolInfo = (DevicePoolData) existingPoolOwnerCombo.getSelectedItem();
        }
    }

    @Override
	public boolean gotoPrevious() {
        readBackValue();
		return true;
	}

	@Override
	public Component getComponent() {
		return topLevel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {

		ValidationGroup group = panel.getValidationGroup();
		// DesactivableValidator wraps the empty-text check with a condition, so the name field is
		// required only while createNewPool is selected.
		group.add(newPoolOwnerEdit, new DesactivableValidator(new EmptyStringIllegalValidator(),
				() -> createNewPool.isSelected()));
		// Likewise a pool must be selected while useExistingPool is selected. The searchable combo
		// reads as empty text when its text names none of its pools, as when there are no pools.
		group.add(existingPoolOwnerCombo, new DesactivableValidator(new EmptyStringIllegalValidator(),
				() -> useExistingPool.isSelected()));

        ValidationUtils.addValidationOnCheckBoxChange(group,createNewPool);
		// add to the page
		panel.addNotify();

		// set focus to the new pool name field
		newPoolOwnerEdit.requestFocusInWindow();
	}

	@Override
	public String getHelpId() {
		return "Wizard.moveEwon.poolSelection";
	}

	/** Return info on the pool the user has selected. */
	public DevicePoolInfo getPoolInfo() {
		// Null if the user has not yet left this page by next or previous.
		return poolInfo;
	}


}
