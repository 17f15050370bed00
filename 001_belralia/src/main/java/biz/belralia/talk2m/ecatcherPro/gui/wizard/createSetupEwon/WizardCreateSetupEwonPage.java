package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.BreadCrumbTrailWizardCreateSetupEwon;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import lombok.Getter;

/**
 * Abstract Easy Setup page
 */
public abstract class WizardCreateSetupEwonPage extends WizardPage {

    @Getter
    private final BreadCrumbTrailWizardCreateSetupEwon breadCrumbTrail;
    /**
     * Each page owns its own breadcrumb instance, built from the shared controller.
     */
    @Getter
    private final WizardCreateSetupEwonController controller;
    private JPanel borderLayoutPanel = null;

    /**
     * Constructor
     *
     * @param pageName page name
     * @param displayName display name
     * @param controller the wizard controller handling this pages
     */
    protected WizardCreateSetupEwonPage(String pageName, String displayName, WizardCreateSetupEwonController controller) {
        super(pageName, displayName);
        this.breadCrumbTrail = new BreadCrumbTrailWizardCreateSetupEwon(controller);
        this.controller = controller;
        breadCrumbTrail.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
    }

    /**
     * Get the component for this page. 
     * <p>
     * This template implementation adds a bread crumb title above
     * getTopLevelComponent.
     * <p>
     * Users are expected to NOT override this method but the method
     * getTopLevelComponent.
     * @return the component
     */
    @Override
    public final Component getComponent() {
        // Built lazily once and cached, so getTopLevelComponent is called a single time and later
        // calls return the same panel.
        if (borderLayoutPanel == null) {
            borderLayoutPanel = new JPanel(new BorderLayout());
            borderLayoutPanel.add(getTopLevelComponent(), BorderLayout.CENTER);
            // The breadcrumb sits above the page content; its 20-pixel bottom border spaces it
            // from the content.
            borderLayoutPanel.add(breadCrumbTrail, BorderLayout.NORTH);
        }
        return borderLayoutPanel;
    }

    /**
     * Get top level component for this panel.
     * <p>
     * The top level component will be integrated in a complete page with a
     * bread crumb. Implementations of this method are expected to return a
     * component that implements the rest of the page.
     *
     * @return the top level component, a JPanel in many use cases
     */
    protected abstract Component getTopLevelComponent();
}
