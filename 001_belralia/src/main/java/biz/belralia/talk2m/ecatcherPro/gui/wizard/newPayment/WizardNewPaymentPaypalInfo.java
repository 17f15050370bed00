/*
 * Second wizard page, which shows instructions and two ways to reach the payment site: a button
 * that opens the URL, and a link label that copies the URL to the clipboard and confirms with a
 * dialog. Either action marks the URL as opened on the controller, which starts polling for a new
 * transaction. gotoNext refuses to advance, with an error dialog, until that flag is set, and the
 * page's button bar replaces the Next label with the controller's action name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JAbstractLinkLabel;
import biz.belralia.utils.gui.wizard.WizardNextAction;
import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.utils.gui.wizard.WizardPreviousAction;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Page used to display information on how to buy via paypal
 */
public class WizardNewPaymentPaypalInfo extends WizardPage {
	

	public static final String PAGE_NAME = "PAYMENT_PAYPAL_INFO";

	private final WizardNewPaymentController wizardController;

	/**
	 * Created and filled once in the constructor; getComponent returns this same panel.
	 */
	private JPanel mainPanel = new JPanel();

	private JButton openUrlButton;

	/**
	 * Class constructor
	 * 
	 * @param wizardController
	 *            the wizard controller
	 */
	public WizardNewPaymentPaypalInfo(WizardNewPaymentController wizardController) {

		super(PAGE_NAME, Messages.getString("WizardNewPayment.Paypal.Title"));

		this.wizardController = wizardController;

		mainPanel.setLayout(new GridBagLayout());

		// Incremented after each component so the four rows stack top to bottom: instructions,
		// open button, copy hint and copy link.
		int row = 0;

		JLabel informationLabel = new JLabel(Messages.getString("WizardNewPayment.Paypal.Instructions"));
		mainPanel.add(informationLabel, new GBC(0, row++).setInsets(20, 5, 5, 5));

		/*
		 * Open url button
		 */
		openUrlButton = new JButton(new OpenPaypalWebSiteAction(wizardController));
		mainPanel.add(openUrlButton, new GBC(0, row++).setInsets(10, 5, 5, 5));

		
		JLabel moreInfoLabel = new JLabel(Messages.getString("WizardNewPayment.Paypal.CopyUrl1"));
		mainPanel.add(moreInfoLabel, new GBC(0, row++).setInsets(30, 5, 0, 5).setAnchor(GBC.LINE_START));
		CopyPaypalUrlAction copyAction = new CopyPaypalUrlAction(wizardController);
		JAbstractLinkLabel copyLabel = new JAbstractLinkLabel(Messages.getString("WizardNewPayment.Paypal.CopyUrl2")) {

			@Override
			protected void performAction() {

				// The copy action does not read its event, so null is passed, and the confirmation
				// dialog follows the copy.
				copyAction.actionPerformed(null);
				JOptionPane.showMessageDialog(mainPanel, Messages.getString("WizardNewPayment.Paypal.CopyUrl.Done"), Messages.getString("WizardNewPayment.Paypal.CopyUrl.Done.Title"), JOptionPane.INFORMATION_MESSAGE);
			}
		};
		mainPanel.add(copyLabel, new GBC(0, row++).setInsets(2, 5, 20, 3).setAnchor(GBC.LINE_START));

	}

	/**
	 * @see biz.belralia.utils.gui.wizard.IWizardPage#getComponent()
	 */
	public Component getComponent() {

		return mainPanel;
	}

	/**
	 * @see biz.belralia.utils.gui.wizard.WizardPage#gotoPrevious()
	 */
	public boolean gotoPrevious() {

		return true;
	}

	/**
	 * @see biz.belralia.utils.gui.wizard.IWizardPage#gotoNext()
	 */
	public boolean gotoNext() {

		// The flag is set by the open or copy actions, so a user who used neither stays on this
		// page.
		if (!wizardController.isUrlOpened()) {
			JOptionPane.showMessageDialog(getComponent(), Messages.getString("WizardNewPayment.Paypal.Error.NoAction"),
					Messages.getString("WizardNewPayment.Paypal.Error.NoAction.Title"), JOptionPane.ERROR_MESSAGE);
			return false;

		} else {
			return true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.belralia.utils.gui.wizard.WizardPage#getButtonActions()
	 */
	public List<Action> getButtonActions() {

		List<Action> actions = new LinkedList<Action>();

		/*
		 * Add back
		 */
		actions.add(new WizardPreviousAction(wizardController));

		WizardNextAction nextAction = new WizardNextAction(wizardController);
		// Renaming Next to the controller's action label makes the step that leads to processing
		// read as the payment action.
		nextAction.putValue(Action.NAME, wizardController.getPerfomActionName());
		actions.add(nextAction);
		return actions;
	}

	/* (non-Javadoc)
	 * @see biz.belralia.utils.gui.wizard.WizardPage#getHelpId()
	 */
	@Override
	public String getHelpId() {
	
		return "Wizard.NewPayment.Paypal";
	}
}
