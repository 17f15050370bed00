package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate.WizardFirmwareUpdateController.UpdateData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JMultiClickLabel;
import biz.belralia.utils.gui.wizard.WizardController;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.BooleanUtils;

/**
 * Dialog to display when the user wants to choose a firmware for a given device:
 * <ul>
 *   <li>A tree lists the security fixes, feature updates and downgrades</li>
 *   <li>The description of the selected firmware is displayed beside the tree</li>
 * </ul> 
 */
public class SelectOneFirmwareDialog extends OkCancelAbstractDialog {
	
	private final JLabel introTextLabel = new JLabel();
	private final FirmwareSelectionTree firmwareTree;
	private final JScrollPane firmwareTreeScroll;
	private final JECatcherMultiClickLabel firmwareDescriptionPanel;
	private final JScrollPane firmwareDescriptionScroll;
	/**
	 * Both checkboxes change what the tree lists; their initial state is decided in the
	 * constructor before the tree is first built.
	 */
	private final JCheckBox viewPrCheckBox = new JCheckBox(Messages.getString("firmwareUpdate.wizard.selectFirmware.showPR.checkbox"));
	private final JCheckBox viewDowngradesCheckBox = new JCheckBox(Messages.getString("firmwareUpdate.wizard.selectFirmware.showDowngrades.checkbox"));

	private UpdateData updateData;
	
	public SelectOneFirmwareDialog(FirmwareInfo currentlySelectedFirmware, 
			UpdateData updateData,
			IControllerProvider controllerProvider,
			WizardController wizardController
			) {
		super(wizardController.getWizardDialog(), true);
		
		setTitle(Messages.getString("firmwareUpdate.wizard.selectFirmware.title"));
		
		// Init
		this.updateData = updateData;
		CustomLookAndFeel.setTitleClass(introTextLabel);
		firmwareDescriptionPanel = new JECatcherMultiClickLabel(controllerProvider, JMultiClickLabel.LinkVisibilityPolicy.always);
		firmwareDescriptionScroll = new JScrollPane(firmwareDescriptionPanel);
		firmwareDescriptionScroll.setPreferredSize(new Dimension(500, 300));
		firmwareDescriptionScroll.setViewportBorder(BorderFactory.createEmptyBorder());
        firmwareDescriptionScroll.setBorder(BorderFactory.createEmptyBorder());
        introTextLabel.setText(Messages.getFormatedMessage("firmwareUpdate.wizard.selectFirmware.intro",updateData.getCurrentFirmware().getName()));
		firmwareTree = new FirmwareSelectionTree();
		firmwareTree.addTreeSelectionListener(e -> onTreeNodeSelected(e.getNewLeadSelectionPath()));
		firmwareTreeScroll = new JScrollPane(firmwareTree);
		
		// pre-checking checkboxes
		if (getFeatureUpdatesToDisplay().isEmpty() && getSecurityFixesToDisplay().isEmpty()) {
			if (getDowngradesToDisplay().isEmpty()) {
				viewPrCheckBox.setSelected(true);
			} else {
				viewDowngradesCheckBox.setSelected(true);
			}
		}
		
		// Initial display of firmware tree
		displayTree(currentlySelectedFirmware, true,true, false);		
		
		// Sets the OK button and description for whatever the tree selected initially; without it
		// OK state would not match the selection until the user clicks.
		onTreeNodeSelected(firmwareTree.getLeadSelectionPath());
		
		// Listeners are attached after the initial display, so pre-checking above does not trigger
		// a refresh.
		viewPrCheckBox.addActionListener(e -> refreshTree());
		viewDowngradesCheckBox.addActionListener(e -> refreshTree());
		
	}
	
	

	/**
	 * displays the tree of available firmwares
	 * @param currentlySelectedFirmware
	 * @param expandSecurityNode
	 * @param expandFeatureNode
	 * @param expandDowngradeNode
	 */
	private void displayTree(FirmwareInfo currentlySelectedFirmware,
			boolean expandSecurityNode, boolean expandFeatureNode,
			boolean expandDowngradeNode) {
		final List<FirmwareInfo> securityFixes = getSecurityFixesToDisplay();
		final List<FirmwareInfo> featureUpdates = getFeatureUpdatesToDisplay();
		final List<FirmwareInfo> downgrades;
		// Downgrades are hidden entirely unless the checkbox is checked, independently of the
		// pre-release filter.
		if (viewDowngradesCheckBox.isSelected()) {
			downgrades = getDowngradesToDisplay();
		} else {
			downgrades = new ArrayList<FirmwareInfo>();
		}
		// The downgrade node is also expanded when it is the only non-empty category, so the user
		// sees choices without expanding it.
		firmwareTree.setFirmwareData(securityFixes,featureUpdates,downgrades,currentlySelectedFirmware, 
			expandSecurityNode,expandFeatureNode, expandDowngradeNode || (securityFixes.isEmpty() && featureUpdates.isEmpty() && !downgrades.isEmpty()));
		
	}
	
	/**
	 * keeps pre-releases only when the "view pr" checkbox is checked
	 */
	private class ViewPRPredicate implements Predicate<FirmwareInfo>{
		@Override
		public boolean evaluate(FirmwareInfo firmware) {
			// A firmware whose pre-release flag is null is treated as a normal release and always
			// kept.
			return ((viewPrCheckBox.isSelected()) || (BooleanUtils.isNotTrue(firmware.getIsPreRelease())));
		}
		
	}
	
	/**
	 * gets the list of available downgrades. The result depends on the selected option ("view pr") in the UI
	 * @return
	 */
	private List<FirmwareInfo> getDowngradesToDisplay() {
		return ListUtils.select(updateData.getDowngrades(),new ViewPRPredicate());
	}

	/**
	 * gets the list of available feature updates. The result depends on the selected option ("view pr") in the UI
	 * @return
	 */
	private List<FirmwareInfo> getFeatureUpdatesToDisplay() {
		return ListUtils.select(updateData.getFeatureUpdates(),new ViewPRPredicate());
	}

	
	/**
	 * gets the list of available security fixes. The result depends on the selected option ("view pr") in the UI
	 * @return
	 */
	private List<FirmwareInfo> getSecurityFixesToDisplay() {
		return ListUtils.select(updateData.getSecurityFixes(),new ViewPRPredicate()); 
	}

	/**
	 * Refresh the tree. It is called when the "view pre releases" or "view downgrades" checkbox is checked/unchecked.
	 */
	private void refreshTree(){
		// Keeps the current selection and each node's expansion state across the rebuild.
		displayTree(getSelectedFirmware(),
		firmwareTree.isSecurityNodeExpanded(),
		firmwareTree.isFeatureNodeExpanded(),
		firmwareTree.isDowngradesNodeExpanded()
			);
	}
	
	/**
	 * When a node is selected, The "Ok" button is enabled if it corresponds to a firmware, disabled otherwise
	 * If the node is a firmware, description is displayed in a HTML panel
	 * @param path
	 */
	private Object onTreeNodeSelected(TreePath path) {
		// Only a firmware leaf enables OK; category nodes or an empty selection disable it.
		if ((path != null) && (path.getLastPathComponent() instanceof FirmwareSelectionTree.SelectOneFirmwareNode)) {
			FirmwareInfo firmware = (FirmwareInfo)((FirmwareSelectionTree.SelectOneFirmwareNode)path.getLastPathComponent()).getUserObject();
			getActionButton().setEnabled(true);
			firmwareDescriptionPanel.setText(firmware.getDescription());	
		} else {
			getActionButton().setEnabled(false);
			firmwareDescriptionPanel.setText("<HTML><br><br><br><br><center><i>"+Messages.getString("firmwareUpdate.wizard.selectFirmware.select")+"</i></center></HTML>");
		}
		// Deferred so the scroll reset happens after the new text has been laid out; otherwise the
		// view could keep the old scroll position.
		SwingUtilities.invokeLater(()-> firmwareDescriptionScroll.getVerticalScrollBar().setValue(0));

        
		// Always returns null; the return value carries nothing.
		return null;
	}
	
	
	// Overriding methods from OkCancelAbstractDialog

	@Override
	protected void buildCenterPanel(JPanel centerPanel) {
   		centerPanel.add(introTextLabel);
		centerPanel.add(firmwareTreeScroll);
		centerPanel.add(firmwareDescriptionScroll);
		centerPanel.add(viewPrCheckBox);
		centerPanel.add(viewDowngradesCheckBox);
		// The layout's constructor sets constraints on fields that are already built, so it can be
		// created here after the components are added.
		centerPanel.setLayout(new SelectOneFirmwareDialogLayout());
		// Overrides the 500x300 size set in the constructor.
		firmwareDescriptionScroll.setPreferredSize(new Dimension(400, 300));
		
	}
	
	
	/**
	 * Tree and description share row 1 at a 40/60 width split and absorb all extra height; the
	 * other rows keep their natural size.
	 */
	public class SelectOneFirmwareDialogLayout extends GridBagLayout {
		public SelectOneFirmwareDialogLayout() {
			super();
			setConstraints(introTextLabel, new GBC(0, 0).setSpan(2,1).setWeight(0.0, 0.0).setAnchor(GridBagConstraints.CENTER).setInsets(10));
			setConstraints(firmwareTreeScroll, new GBC(0, 1).setWeight(0.4, 1).setFill(GridBagConstraints.BOTH).setInsets(10));
			setConstraints(firmwareDescriptionScroll, new GBC(1, 1).setWeight(0.6, 1).setFill(GridBagConstraints.BOTH).setInsets(10));
			setConstraints(viewPrCheckBox, new GBC(0, 2).setSpan(2,1).setWeight(0.0, 0.0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 0, 10));
			setConstraints(viewDowngradesCheckBox, new GBC(0, 3).setSpan(2,1).setWeight(0.0, 0.0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 10, 10));
			
		}
	}
	
	@Override
	protected void onOK() {
		// Only closes the dialog; the caller reads getSelectedFirmware afterwards.
		dispose();
	}
	
	/**
	 * Gets the firmware selected by the user
	 * @return
	 */
	public FirmwareInfo getSelectedFirmware(){
		// Reads from the tree, so the result reflects the tree's selection even after the dialog
		// is disposed.
		return firmwareTree.getSelectedFirmware();
	}

}
