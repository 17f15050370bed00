/*
 * Wizard page where the user picks firmware updates and also sees the updates that cannot be made.
 * Each of the two lists, with its heading, is shown only when the wizard controller has data for
 * it. The lists are reloaded each time the page is shown. Validation is done by the inner
 * listener, which joins the wizard's ValidationPanel group in setValidationPanel. It runs again on
 * page show and on every change in the selection panel. Next is allowed only while at least one
 * update is selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.collections4.CollectionUtils;
import org.netbeans.validation.api.Problem;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.ui.ValidationListener;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardFirmwareUpdateMainPage extends WizardPage implements IWizardValidatedPage {
	
	public static final String PAGE_NAME = "FirmwareUpdateMain";

	private final WizardFirmwareUpdateController wizardController;
	private final FirmwareUpdateValidationListener validationListener;
	
	private final JPanel topLevel = new JPanel();
	private final JScrollPane scrollPane = new JScrollPane(topLevel);
	/**
	 * Vertical glue in row 3 with weight 1,1 takes all spare height, so the selection area stays
	 * at the top and the impossible-updates area is pushed to the bottom.
	 */
	private final Component centralFiller = Box.createVerticalGlue();
	private final JLabel selectLabel = new JLabel(Messages.getString("firmwareUpdate.wizard.main.select.text"));
	private final JLabel impossibleLabel = new JLabel(Messages.getString("firmwareUpdate.wizard.main.impossible.text"));
	private final ImpossibleUpdatesPanel impossibleUpdatesPanel;
	private final FirmwareSelectionPanel firmwareSelectionPanel;
	
	/**
	 * Stays null until the wizard calls setValidationPanel.
	 */
	private ValidationPanel validationPanel;
	
	public WizardFirmwareUpdateMainPage(WizardFirmwareUpdateController controller) {
		super(PAGE_NAME, "");
		wizardController = controller;
		validationListener = new FirmwareUpdateValidationListener();
		firmwareSelectionPanel = new FirmwareSelectionPanel(controller);
		// Each selection change re-runs validation so the shown problem and the Next button follow
		// the current choice.
		firmwareSelectionPanel.addChangeListener(() -> changeNextButtonEnableStatus());
		impossibleUpdatesPanel = new ImpossibleUpdatesPanel(controller);
		CustomLookAndFeel.setTitleClass(impossibleLabel);
		CustomLookAndFeel.setTitleClass(selectLabel);
		topLevel.add(selectLabel);
		topLevel.add(firmwareSelectionPanel);
		topLevel.add(centralFiller);
		topLevel.add(impossibleLabel);
		topLevel.add(impossibleUpdatesPanel);
		// The layout is an inner class whose constructor reads the component fields to register
		// their constraints, so it must be created after both panels are assigned.
		topLevel.setLayout(new WizardUpdateFirmwareMainPageLayout());
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setMinimumSize(new Dimension(600, 400));
		scrollPane.setPreferredSize(new Dimension(900, 400));
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
	}
	
	@Override
	public void onPageShow() {
		boolean hasSomeImpossibleUpdates = !wizardController.getImpossibleUpdateData().isEmpty();
		impossibleUpdatesPanel.setVisible(hasSomeImpossibleUpdates);
		impossibleLabel.setVisible(hasSomeImpossibleUpdates);
		// Both lists are reloaded on every show, because earlier pages may have changed the
		// controller's data since the last visit.
		impossibleUpdatesPanel.setImpossibleUpdatesData(wizardController.getImpossibleUpdateData());
		List<WizardFirmwareUpdateController.UpdateData> updateData = wizardController.getUpdateData();
		firmwareSelectionPanel.setFirmwareUpdateData(updateData);
		boolean hasSomeUpdates = !updateData.isEmpty();
		firmwareSelectionPanel.setVisible(hasSomeUpdates);
		selectLabel.setVisible(hasSomeUpdates);
		// Validation runs after the data is loaded, so that the "no updates" check sees the
		// current list.
		changeNextButtonEnableStatus();
		super.onPageShow();
	}
	
	private void changeNextButtonEnableStatus() {
		validationListener.fireSelectionChanged();
	}
	
	@Override
	public boolean isNextActionEnabled() {
		// Checks only that the selection is non-empty; the update type and missing firmware are
		// handled by the validator instead.
		return !getSelectedFirmwareUpdates().isEmpty();
	}


	@Override
	public boolean gotoNext() {
		// Refuses to leave the page with an empty selection, using the same test as
		// isNextActionEnabled.
		if(getSelectedFirmwareUpdates().isEmpty()) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean gotoPrevious() {
		return true;
	}

	@Override
	public String getHelpId() {
		return "Wizard.UpdateFirmware.Main";
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		validationPanel = panel;
		// Adding the listener to the panel's group lets its problems appear in that panel.
		validationPanel.getValidationGroup().add(validationListener);
	}

	@Override
	public Component getComponent() {
		return scrollPane;
	}

	public Collection<FirmwareUpdateRequest> getSelectedFirmwareUpdates() {
		return firmwareSelectionPanel.getSelectedFirmwareUpdates();
	}
	
	/**
	 * Single column; row 2 is left empty, and GridBagLayout gives an empty row no height. Only the
	 * glue row has vertical weight.
	 */
	public class WizardUpdateFirmwareMainPageLayout extends GridBagLayout {
		
		public WizardUpdateFirmwareMainPageLayout() {
			super();
			setConstraints(selectLabel, new GBC(0, 0).setWeight(1, 0).setFill(GBC.HORIZONTAL).setInsets(10, 20, 10, 10));
			setConstraints(firmwareSelectionPanel, new GBC(0, 1).setWeight(1, 0).setFill(GBC.BOTH));
			setConstraints(centralFiller, new GBC(0, 3).setWeight(1, 1).setFill(GBC.BOTH));
			setConstraints(impossibleLabel, new GBC(0, 4).setWeight(1, 0).setAnchor(GBC.LINE_START).setInsets(20, 20, 10, 10));
			setConstraints(impossibleUpdatesPanel, new GBC(0, 5).setWeight(1, 0).setFill(GBC.BOTH));
		}
		
		
	}
	
	/**
	 * Checks run in order and stop at the first fatal problem. For example, with updates present,
	 * specific-firmware mode and one selected request whose firmware is null, the result is the
	 * "select firmwares" problem.
	 */
	public class FirmwareUpdateValidationListener extends ValidationListener {

		@Override
		protected boolean validate(Problems problems) {
			if(wizardController.getUpdateData().isEmpty()) {
				problems.add(new Problem(Messages.getString("firmwareUpdate.wizard.main.error.noUpdates"), Severity.FATAL));
				return false;
			}
			// For any other update type, any non-empty update list is accepted without looking at
			// the selection.
			if(wizardController.getSelectedFirmwareUpdateType() != WizardFirmwareUpdateChoicesPage.FirmwareUpdateType.specificFirmware) {
				return true;
			}
			Collection<FirmwareUpdateRequest> firmwareUpdates = getSelectedFirmwareUpdates();
			if(firmwareUpdates.isEmpty()) {
				problems.add(new Problem(Messages.getString("firmwareUpdate.wizard.main.error.selectDevices"), Severity.FATAL));
				return false;
			}
			// Fails if any selected request still has a null firmware.
			if(CollectionUtils.exists(firmwareUpdates, (update) -> update.getFirmware() == null)) {
				problems.add(new Problem(Messages.getString("firmwareUpdate.wizard.main.error.selectFirmwares"), Severity.FATAL));
				return false;
			}
			return true;
		}
		
		public void fireSelectionChanged() {
			// Re-runs validation through the inherited validate(), which reaches
			// validate(Problems) above.
			validate();
		}
	}
}
