/*
 * Wizard page that sends each selected firmware update request in turn and shows its progress. On
 * show, the progress range is set from the number of selected requests. performOperation then
 * loops over them. It posts UI updates through SwingUtilities.invokeLater before and after each
 * request, so labels, the progress model and the result panel change on the Swing event thread.
 * Each response is collected by the result panel, which getResponses exposes to later steps.
 * Cancel only sets a flag, and the loop reads it before each request.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.FirmwareUpdateResponseData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.PerformingWizardPage;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lombok.Getter;

public class WizardFirmwareUpdatePerformPage extends PerformingWizardPage {

	public static final String PAGE_NAME = "PERFORM_PAGE";
	
	private final IController controller;
	private final WizardFirmwareUpdateController wizardController;
	private final JPanel topLevelPanel = new JPanel();
	private final JLabel header = new JLabel(Messages.getString("firmwareUpdate.wizard.perform.header"), JLabel.CENTER);
	private final JLabel currentDeviceLabel = new JLabel();
	private final JLabel successLabel = new JLabel();
	private final JLabel failuresLabel = new JLabel();
	private final JScrollPane scrollPane = new JScrollPane(topLevelPanel);
	private final JLabel progressLabel = new JLabel();
	/**
	 * Value runs from 0 to the number of selected requests; the maximum is set in onPageShow.
	 */
	private BoundedRangeModel progressModel = new DefaultBoundedRangeModel();
	private final JProgressBar progressBar = new JProgressBar(progressModel);
	private final JButton cancelButton = new JButton(Messages.getString("CommonText.Cancel"));
	private final FirmwareUpdateResultPanel resultPanel = new FirmwareUpdateResultPanel();
	/**
	 * Set by the Cancel button and read by the worker loop before each request.
	 */
	@Getter private boolean canceled = false;
	
	public WizardFirmwareUpdatePerformPage(IController controller, WizardFirmwareUpdateController wizardController) {
		super(wizardController, PAGE_NAME, Messages.getString("firmwareUpdate.wizard.perform.title"));
		this.controller = controller;
		this.wizardController = wizardController;
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		CustomLookAndFeel.setTitleClass(header);
		topLevelPanel.setLayout(new PerformPageLayout());
		// Clicking does not stop a request already being sent; the loop stops before the next one.
		cancelButton.addActionListener((event) -> {canceled = true;});
		topLevelPanel.add(header);
		topLevelPanel.add(progressLabel);
		topLevelPanel.add(currentDeviceLabel);
		topLevelPanel.add(successLabel);
		topLevelPanel.add(failuresLabel);
		topLevelPanel.add(progressBar);
		topLevelPanel.add(cancelButton);
		topLevelPanel.add(resultPanel);
	}
	
	@Override
	public Component getComponent() {
		return scrollPane;
	}
	
	@Override
	public void onPageShow() {
		// Value 0, extent 0, minimum 0, maximum n: with three selected requests the bar runs from
		// 0 to 3.
		progressModel.setRangeProperties(0, 0, 0, wizardController.getSelectedFirmwareUpdates().size(), false);
		super.onPageShow();
	}

	@Override
	protected boolean performOperation() throws Exception {
		Collection<FirmwareUpdateRequest> selectedFirmwareUpdates = wizardController.getSelectedFirmwareUpdates();
		int i = 0;
		for (FirmwareUpdateRequest request : selectedFirmwareUpdates) {
			// Returns false before sending the next request; responses received so far stay in the
			// result panel.
			if(canceled == true) {
				return false;
			}
			DeviceData device = request.getDevice();
			FirmwareInfo firmware = request.getFirmware();
			FirmwareInfo previousFirmware = request.getPreviousFirmware();
			// The index is copied into a local that never changes, because the lambdas below can
			// only capture effectively final variables.
			int current = i;
			SwingUtilities.invokeLater(() -> {updateProgressBeforeTrigger(current, request, selectedFirmwareUpdates);});
			// The response is returned directly, so the loop waits for it, and requests go out one
			// at a time in the collection's iteration order.
			FirmwareUpdateResponseData response = controller.getModel().getEwonModel().sendFirmwareUpdateRequest(device, previousFirmware, firmware);
			SwingUtilities.invokeLater(() -> {updateProgressAfterTrigger(current, request, selectedFirmwareUpdates, response);});
			i++;
		}
		return true;
	}
	
	/**
	 * Shows the index before sending, for example "0 of 3" for the first request, together with
	 * the device name.
	 */
	private void updateProgressBeforeTrigger(int current, FirmwareUpdateRequest request, Collection<FirmwareUpdateRequest> selectedFirmwareUpdates) {
		DeviceData device = request.getDevice();
		int max = selectedFirmwareUpdates.size();
		progressModel.setValue(current);
		String description = Messages.getFormatedMessage("firmwareUpdate.wizard.perform.description", current, max);
		progressLabel.setText(description);
		String deviceText = Messages.getFormatedMessage("firmwareUpdate.wizard.perform.device", device.getName());
		currentDeviceLabel.setText(deviceText);
	}
	
	private void updateProgressAfterTrigger(int current, FirmwareUpdateRequest request, Collection<FirmwareUpdateRequest> selectedFirmwareUpdates, FirmwareUpdateResponseData response) {
		// Counts the request just finished, so after the third of three the bar reaches its
		// maximum of 3.
		progressModel.setValue(current + 1);
		resultPanel.addResponse(response);
		// Counts are read after the new response is added, so they include it.
		String successText = Messages.getFormatedMessage("firmwareUpdate.wizard.perform.successes", resultPanel.getSuccesses().size());
		successLabel.setText(successText);
		String failuresText = Messages.getFormatedMessage("firmwareUpdate.wizard.perform.failures", resultPanel.getFailures().size());
		failuresLabel.setText(failuresText);
		
	}
	

	@Override
	public String getHelpId() {
		return "Wizard.UpdateFirmware.Perform";
	}
	
	public String getVerificationErrorMessage() {
		return null;
	}

	@Override
	public boolean gotoNext() {
		return super.gotoNext();
	}
	
	public Collection<FirmwareUpdateResponseData> getResponses() {
		return resultPanel.getResponses();
	}
	
	/**
	 * Five-column grid: header across all columns, four labels in row 1, bar across four columns
	 * with Cancel in the fifth, and results below.
	 */
	public class PerformPageLayout extends GridBagLayout {
		public PerformPageLayout() {
			setConstraints(header, new GBC(0, 0).setSpan(5,  1).setAnchor(GBC.PAGE_START).setFill(GBC.HORIZONTAL).setInsets(10, 20, 10, 10));
			setConstraints(progressLabel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setInsets(10, 20, 10, 10));
			setConstraints(currentDeviceLabel, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(1, 0).setInsets(10, 10, 10, 10));
			setConstraints(successLabel, new GBC(2, 1).setFill(GBC.HORIZONTAL).setInsets(10, 10, 10, 10));
			setConstraints(failuresLabel, new GBC(3, 1).setFill(GBC.HORIZONTAL).setInsets(10, 10, 10, 20));
			setConstraints(progressBar, new GBC(0, 2).setSpan(4,  1).setFill(GBC.HORIZONTAL).setInsets(10, 20, 10, 20));
			setConstraints(cancelButton, new GBC(4, 2).setInsets(10, 10, 10, 20));
			// The result panel is the only component with vertical weight, so it takes any extra
			// height.
			setConstraints(resultPanel, new GBC(0, 3).setSpan(5,  1).setWeight(1, 1).setAnchor(GBC.PAGE_START).setFill(GBC.HORIZONTAL).setWeight(1, 1));
		}
	}
}
