package biz.belralia.talk2m.ecatcherPro.gui.pages.common.logbook;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.configuration2.Configuration;

/**
 * Dialog used to add a message to the logbook of a device.
 */
public class LeaveAMessageDialogAdding extends OkCancelAbstractDialog implements LeaveAMessageDialog{

	/*****************************
	 *       PRIVATE FIELDS
	 *****************************/
	private int result;
	private LeaveAMessagePanel messagePanel;
	private JCheckBox askMeAgainCheckBox;
	private JPanel emptyAskMeAgainPanel = new JPanel();
	private boolean displayAskMeAgain;
	private IController controller;
	private DeviceData deviceInfo;

	/**
	 * Creates a dialog with the given title.
	 * 
	 * @param controller The controller.
	 * @param title The dialog title, followed by the device name.
	 * @param deviceInfo The ewon Info for the host enabled.  
	 * @param displayAskMeAgain true if the "always ask me again" checkbox must be enabled, false otherwise
	 */
	public LeaveAMessageDialogAdding(IController controller, String title, DeviceData deviceInfo, boolean displayAskMeAgain){
		// The device name is appended directly to the title, so the title text should end with its
		// own separator.
		super(controller.getMainFrame(), title + deviceInfo.getName());
		this.controller = controller;
		this.deviceInfo = deviceInfo;
		this.displayAskMeAgain = displayAskMeAgain;
	}
	
	private void setNames(){
		if(displayAskMeAgain){
			askMeAgainCheckBox.setName("AskMeAgainCheckBox");
		}
		messagePanel.setName("MessagePanel");
	}

	/**
	 * Remove the cancel button
	 */
	protected JComponent getCancelButton(){
		// The dialog offers only the action button; cancelling is done with Escape or the window
		// close button, both setting result to 2.
		JComponent cancelButton = super.getCancelButton();
		cancelButton.setVisible(false);
		return  cancelButton;
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}
	
	
	/*****************************
	 *    INNER CLASSES
	 *****************************/
	private class PanelLayout extends GridBagLayout{
		public PanelLayout(){
			setConstraints(messagePanel, new GBC(0,0).setAnchor(GBC.CENTER).setWeight(1.0, 1.0).setFill(GBC.BOTH).setInsets(10, 15, 5, 15).setSpan(2, 1));
		}
	}
	
	
	@Override
	protected void buildButtonPanel(JPanel buttonAndValidationPanel) {
		// create buttonPanel.
		JComponent validationPanel = getPanelNextToTheButtons();
		JPanel buttonPanel = new JPanel();
		GridBagLayout buttonPane = new GridBagLayout(); 
		
		buttonPanel.add(getActionButton());
		
		buttonAndValidationPanel.add(validationPanel);
		buttonAndValidationPanel.add(buttonPanel);
		
		buttonPane.setConstraints(validationPanel, new GBC(0, 0).setAnchor(GBC.FIRST_LINE_START).setWeight(1.0, 1.0).setInsets(5, 5, 0, 0));
		buttonPane.setConstraints(buttonPanel, new GBC(1, 0).setAnchor(GBC.FIRST_LINE_END).setWeight(1.0, 1.0).setInsets(0, 0, 0, 3));

		
		buttonAndValidationPanel.setLayout(buttonPane);
		// Focus is requested on the panel and then on the button so the action button ends up
		// owning the focus.
		buttonPanel.requestFocus();
		getActionButton().requestFocus();
	}
	
	
	@Override
	public void pack() {
		super.pack();
		// Fixing the minimum size to the packed size keeps the message panel from being squeezed
		// below its layout.
		setMinimumSize(getPreferredSize());

		// Dialogs titled as a disconnection prompt give focus to the action button so Enter
		// confirms at once.
		if(getTitle().startsWith(Messages.getString("LeaveAMessage.title.disconnect"))){
			getActionButton().requestFocusInWindow();
		}
	}

/*****************************
 *    PRIVATE METHODS
 *****************************/
	/**
	 * @return the user's choice regarding the "ask for leaving a message"
	 */
	private boolean isAskMeAgain() {
		Configuration config = Model.getConfig();
		// A missing key is created as true and saved immediately, so later reads can use
		// getBoolean safely.
		if(!config.containsKey("AskMeAgainLogbook")) {
			config.setProperty("AskMeAgainLogbook",true);
			Model.saveConfig();
			return true;
		}
		return config.getBoolean("AskMeAgainLogbook");
	}
	
	/**
	 * @return the askMeAgain checkBox or a JPanel instead
	 */
	@Override
	protected JComponent getPanelNextToTheButtons(){
		if(displayAskMeAgain){
			return askMeAgainCheckBox;
		}
		return emptyAskMeAgainPanel;
	}
	
	/**
	 * Set the "ask me again" field value and save it in the config file
	 */
	private void setAskMeAgain(){
		if(displayAskMeAgain){
			boolean isSelected = askMeAgainCheckBox.isSelected();
			Configuration config = Model.getConfig();
			// The configuration is written only when the stored value actually changes.
			if(isSelected != config.getBoolean("AskMeAgainLogbook")) {
				config.setProperty("AskMeAgainLogbook", isSelected);
				Model.saveConfig();
			}
		}
	}
	

	private void addMessage(IModel model, DeviceData subject) {
		// The worker receives this dialog as the LeaveAMessageDialog to close once the message is
		// added.
		LogbookAddMessageWorker workerAddMessage = new LogbookAddMessageWorker(controller, this, this, messagePanel, deviceInfo);
		workerAddMessage.setDialog(this);
		workerAddMessage.execute();
	}
	
	@Override
	protected void onOK() {
		// Enter on the focused checkbox toggles it instead of confirming the dialog.
		if(!displayAskMeAgain || !askMeAgainCheckBox.hasFocus()){
			okAction();
		}
	}

	@Override
	protected void onCancel() {
		result = 2;
		dispose();
	}

	@Override
	protected void buildCenterPanel(JPanel panel) {
		setIconImage(ImageLoader.getIconImage(Icons.getFile("main")).getImage());
		// The message panel must exist before PanelLayout is created, because its constructor sets
		// constraints on it.
		messagePanel = new LeaveAMessagePanel(controller, false, deviceInfo);
		if(displayAskMeAgain){
			askMeAgainCheckBox = new JCheckBox(Messages.getString("LeaveAMessage.askMeAgain"));
			askMeAgainCheckBox.setSelected(isAskMeAgain());
		}
		

		panel.add(messagePanel);
		panel.setLayout(new PanelLayout());

		createListeners();
		setNames();
	}

	/**
	 * Creates all the necessary listeners for the dialog.
	 */
	private void createListeners() {

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result = 2;
				dispose();
			}
		});

		if(displayAskMeAgain){
			askMeAgainCheckBox.addActionListener(e->setAskMeAgain());
			askMeAgainCheckBox.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evt) {
					if(evt.getKeyCode() == KeyEvent.VK_ENTER){
						// Enter is handled by hand because the checkbox does not toggle on Enter
						// itself.
						askMeAgainCheckBox.setSelected(!askMeAgainCheckBox.isSelected());
						setAskMeAgain();
					}
				}
			});
		}
		
		getRootPane().registerKeyboardAction(getEscapeAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Return a new action to apply when Escape is pressed.
	 */
	private ActionListener getEscapeAction() {
		ActionListener escapeAction = e -> {
			result = 2;
			dispose();
		};
		return escapeAction;
	}

	/**
	 * Ok button action
	 */
	private void okAction() {
		// An untouched or blank text area closes the dialog with result 0 without sending
		// anything.
		if(!messagePanel.textZoneClicked() || messagePanel.getTxtMessage().getText() == null || messagePanel.getTxtMessage().getText().trim().equals("")){
			result = 0;
			dispose();
		}else{
			addMessage(controller.getModel(), deviceInfo);
		}
	}

	/**
	 * This method indicates that the message has been added and disposes
	 * the dialog.
	 */
	public void messageAddedDispose() {
		result = 0;
		dispose();
	}
	
	
	public String getMessage() {
		// Uses the same conditions as okAction, so a non-null result means a message was sent.
		if(messagePanel.textZoneClicked() && messagePanel.getTxtMessage().getText() != null && !messagePanel.getTxtMessage().getText().trim().equals("")){
			return messagePanel.getTxtMessage().getText();
		}
		return null;
	}

}
