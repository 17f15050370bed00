/*
 * Wizard page that tells the user how to pay. A button opens the chosen package's PayPal address
 * in the browser, and a link copies that address to the clipboard. Either one marks the address as
 * opened on the controller and starts polling. Moving on is refused until that flag is set, while
 * going back is always allowed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardNextAction;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPreviousAction;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JAbstractLinkLabel;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardNewPaymentPaypalInfo extends WizardPage {

	/** the name of the page */
	public static final String PAGE_NAME = "PAYMENT_PAYPAL_INFO"; //$NON-NLS-1$

	/** the Logger */
	private static final Logger logger = Logger.getLogger(WizardNewPaymentPaypalInfo.class);

	private final WizardNewPaymentController wizardController;
	private JPanel mainPanel = new JPanel();
	private JButton openUrlButton;

	/**
	 * Constructor
	 * 
	 * @param wizardController
	 */
	public WizardNewPaymentPaypalInfo(WizardNewPaymentController wizardController) {
		super(PAGE_NAME, Messages.getString("WizardNewPayment.Paypal.Title")); //$NON-NLS-1$
		this.wizardController = wizardController;

		mainPanel.setLayout(new GridBagLayout());

		// Each component takes the next value of row, so the components stack in a single column
		// in the order they are added.
		int row = 0;
		
		JLabel informationLabel = new JLabel(Messages.getString("WizardNewPayment.Paypal.Instructions")); //$NON-NLS-1$
		mainPanel.add(informationLabel, new GBC(0, row++).setInsets(20, 5, 5, 5));

		// The button's action has its own localized label and carries the controller, so a click
		// can record that the address was opened.
		openUrlButton = new JButton(new OpenPaypalWebSiteAction(wizardController));
		mainPanel.add(openUrlButton, new GBC(0, row++).setInsets(10, 5, 5, 5));

		JLabel moreInfoLabel = new JLabel(Messages.getString("WizardNewPayment.Paypal.CopyUrl1")); //$NON-NLS-1$
		mainPanel.add(moreInfoLabel, new GBC(0, row++).setInsets(30, 5, 0, 5).setAnchor(GBC.LINE_START));
		
		final CopyPaypalUrlAction copyAction = new CopyPaypalUrlAction(wizardController);
		JAbstractLinkLabel copyLabel = new JAbstractLinkLabel(Messages.getString("WizardNewPayment.Paypal.CopyUrl2")) { //$NON-NLS-1$
			
			@Override
			protected void performAction() {
				// The link calls the action directly with a null event, which actionPerformed
				// never reads, and then shows a confirmation dialog.
				copyAction.actionPerformed(null);
				JOptionPane.showMessageDialog(mainPanel, 
						Messages.getString("WizardNewPayment.Paypal.CopyUrl.Done"), //$NON-NLS-1$
						Messages.getString("WizardNewPayment.Paypal.CopyUrl.Done.Title"),  //$NON-NLS-1$
						JOptionPane.INFORMATION_MESSAGE);
			}
		};
		mainPanel.add(copyLabel, new GBC(0, row++).setInsets(2, 5, 20, 3).setAnchor(GBC.LINE_START));
	}

	@Override
	public Component getComponent() {
		return mainPanel;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	@Override
	public boolean gotoNext() {
		// Shows an error dialog and keeps the user on this page until the PayPal address has been
		// opened or copied.
		if (!wizardController.isUrlOpened()) {
			JOptionPane.showMessageDialog(getComponent(), 
					Messages.getString("WizardNewPayment.Paypal.Error.NoAction"),
					Messages.getString("WizardNewPayment.Paypal.Error.NoAction.Title"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
	}

	@Override
	public List<Action> getButtonActions() {
		List<Action> actions = new LinkedList<Action>();
		actions.add(new WizardPreviousAction(wizardController));
		WizardNextAction nextAction = new WizardNextAction(wizardController);
		// Renames the next button to the controller's action text while keeping its next-page
		// behaviour.
		nextAction.putValue(Action.NAME, wizardController.getPerfomActionName());
		actions.add(nextAction);
		return actions;
	}

	@Override
	public String getHelpId() {
		return "Wizard.NewPayment.Paypal";
	}
}
