/*
 * Shows a PDF of the pro terms of use inside a wizard page and keeps the wizard from moving
 * forward until the acceptance box is ticked. getComponent builds the panel once, embedding the
 * view container of an ICEpdf SwingController between an information label and the check box. The
 * PDF bytes are loaded separately, when the wizard hands over its validation panel: they are read
 * from the contract model and opened in that same controller. gotoNext reads the check box, so
 * getComponent must have run before it.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.proRequest;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.IWizardValidatedPage;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.views.DocumentViewController;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * Page showing the pro terms of use, which must be accepted.
 */
public class WizardProRequestTerms extends WizardPage implements IWizardValidatedPage {

    public static final String PAGE_NAME = "PRO_TERMS_PAGE";
    private final Logger logger = LogManager.getLogger(getClass());
    private final IController t2mController;
    private JCheckBox acceptCheckBox;
    private JPanel mainPanel;
    /**
     * Created with the page and shared by two methods: buildPage embeds its view container, and
     * displayTerms opens the PDF into it.
     */
    private SwingController controller = new SwingController();
    /**
     * buildPage replaces this with the viewer's own container before adding it to the layout, so
     * the initial empty panel is never shown.
     */
    private Container pdfPanel = new JPanel();

    private JLabel informationLabel = null;
    /**
     * Instantiate the page.
     *
     * @param t2mController the main controller.
     */
    public WizardProRequestTerms(IController t2mController) {
        super(PAGE_NAME, Messages.getString("ProRequest.Terms.Title"));
        this.t2mController = t2mController;
    }

    @Override
    public boolean gotoNext() {
        // An unticked box shows an error dialog over the page and returns false, so the wizard
        // stays here. A ticked box lets the wizard move on without any dialog.
        if (acceptCheckBox.isSelected()) {
            return true;
        } else {
            JOptionPane.showMessageDialog(mainPanel,
                    Messages.getString("ProRequest.Terms.Error.ConfirmNotChecked"),
                    Messages.getString("CommonText.Confirm"), JOptionPane.ERROR_MESSAGE);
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
            // The passed panel is not read here. This call is the point where the terms document
            // is loaded into the viewer.
            displayTerms();
    }

    private void buildPage() {
        // Prevents a rebuild when the component is requested again. A second build would create a
        // new check box and lose whether it was ticked.
        if (mainPanel != null) {
            return; // page already built
        }

        mainPanel = new JPanel();

        acceptCheckBox = new JCheckBox(Messages.getString("ProRequest.Terms.Accept"));

        // add pdf terms of use
        DocumentViewController viewController = controller.getDocumentViewController();
        // mark the viewer as embedded in another component
        controller.setIsEmbeddedComponent(true);
        // show the viewer panel along with all its needed items.
        pdfPanel = viewController.getViewContainer();

        // build main panel
        mainPanel.setLayout(new GridBagLayout());

        //add information
        mainPanel.add(getInformationLabel(), new GBC(0, 0).setAnchor(GBC.LINE_START));

        // and add the embedded viewer to this panel.
        mainPanel.add(pdfPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(1,1).setInsets( 10, 0, 15, 0));

        // The GridBag rows run label, viewer, check box. Only the viewer row has weight, so it
        // takes all extra space when the dialog grows.
        mainPanel.add(acceptCheckBox, new GBC(0, 2).setAnchor(GBC.LINE_END));

        // set preferred size
        mainPanel.setPreferredSize(new Dimension(750,380));
    }

    /**
     * Display the terms of use from the stored contract.
     */
    private void displayTerms() {
        try {
            byte[] proTermsOfUse = t2mController.getModel().getContractModel().getProTermsOfUse();
            // open the PDF document in the viewer

            controller.openDocument(proTermsOfUse, 0, proTermsOfUse.length, "todo", "todo");
            controller.getDocumentViewController().setFitMode(4);
            controller.setPageViewMode(2, false);
        } catch (DisplayableException | EcatcherFatalException e) {
            // Model failures reach ErrorManager here instead of propagating, so the page still
            // shows but the viewer may have no document.
            ErrorManager.handle(logger, e);
        }
    }

    private Component getInformationLabel() {
        // Built on first use and then reused, so buildPage always adds the same label instance.
        if (informationLabel == null) {
            informationLabel = new JLabel(Messages.getString("ProRequest.Terms.Info"));
            CustomLookAndFeel.setTitleClass(informationLabel);
        }
        return informationLabel;
    }

    @Override
    public String getHelpId() {
        return "Wizard.ProRequest.Terms";
    }
}
