/*
 * Shows the terms-of-use document in an embedded PDF viewer and refuses to move forward until the
 * accept box is ticked. getComponent builds the layout once. setValidationPanel fetches the
 * document bytes and opens them. Both go through the same SwingController field, so the viewer
 * placed in the layout displays whatever displayTerms opens. The label, viewer and checkbox are
 * stacked in a grid, and the viewer takes all spare space. Going back is always allowed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardPage;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewController;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardProRequestTerms extends WizardPage {

	public static final String PAGE_NAME = "PRO_TERMS_PAGE";
	private final Logger logger = Logger.getLogger(getClass());
	private JCheckBox acceptCheckBox;
	private JPanel mainPanel;
	private final IController t2mController;
	// build a component controller
	private SwingController controller = new SwingController();
	private Container pdfPanel = new JPanel();
	private JLabel informationLabel = null;

	public WizardProRequestTerms(IController controller) {
		super(PAGE_NAME, Messages.getString("ProRequest.Terms.Title"));
		t2mController = controller;
	}

	@Override
	public boolean gotoNext() {
		// The checkbox is created in buildPage, so getComponent must have run before this is
		// called.
		if (acceptCheckBox.isSelected()){
			return true;
		}
		else{
			JOptionPane.showMessageDialog(
					mainPanel,
					Messages.getString("ProRequest.Terms.Error.ConfirmNotChecked"),
					Messages.getString("CommonText.Confirm"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	@Override
	public Component getComponent() {
		buildPage();
		return mainPanel;
	}

	@Override
	public void setValidationPanel(ValidationPanel panel) {
		// The panel argument is not used. This hook only loads the terms document into the viewer.
		displayTerms();
	}

	private void buildPage() {
		// The guard makes repeated getComponent calls cheap and keeps a single checkbox, so its
		// ticked state survives redisplay.
		if (mainPanel != null) {
			return;
		}
		mainPanel = new JPanel();
		acceptCheckBox = new JCheckBox(Messages.getString("ProRequest.Terms.Accept"));

		
		SwingController controller = this.controller;
		DocumentViewController viewController = controller
				.getDocumentViewController();
		controller.setIsEmbeddedComponent(true);
		// Swaps the placeholder panel for the viewer's own container. Documents later opened
		// through the same controller appear in it.
		pdfPanel = viewController.getViewContainer();

		mainPanel.setLayout(new GridBagLayout());

		mainPanel.add(getInformationLabel(), new GBC(0, 0).setAnchor(
				GridBagConstraints.LINE_START));

		// BOTH fill with weight (1, 1) gives the viewer all the spare width and height. The label
		// and checkbox keep their natural size.
		mainPanel.add(pdfPanel,
				new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 1)
						.setInsets(10, 0, 15, 0));

		mainPanel.add(acceptCheckBox,
				new GBC(0, 2).setAnchor(GridBagConstraints.LINE_END));

		// Fixes the page's preferred size at 750 by 380 pixels.
		mainPanel.setPreferredSize(new Dimension(750, 380));
	}

	private void displayTerms() {
		try{
			byte[] proTermsOfUse = t2mController.getModel().getContractModel().getProTermsOfUse();
			// Opens the document from memory using the whole byte array, from offset 0 through its
			// length.
			controller.openDocument(proTermsOfUse, 0,
					proTermsOfUse.length, "todo", "todo");
			controller.getDocumentViewController().setFitMode(4);
		}
		catch (DisplayableException | EcatcherFatalException e){
			ErrorManager.handle(logger, e);
		}
	}

	private Component getInformationLabel() {
		// The label is created once and reused on later calls.
		if (informationLabel == null) {
			informationLabel = new JLabel(Messages.getString("ProRequest.Terms.Info"));
			informationLabel.setFont(UIManager.getFont("header.font"));
		}
		return informationLabel;
	}
	
	@Override
	public String getHelpId() {
		return "Wizard.ProRequest.Terms";
	}
	
}
