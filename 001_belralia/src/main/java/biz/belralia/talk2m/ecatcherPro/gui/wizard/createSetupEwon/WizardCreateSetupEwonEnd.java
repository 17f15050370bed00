/*
 * Builds the wizard's closing page: numbered instructions with two images, plus a label that shows
 * where the configuration was exported. buildPanel creates the labels once. onPageShow recomputes
 * the location text every time the page appears, reading the file selected on the browse page, so
 * it reflects the user's latest choice. The layout places the location label at the top, even
 * though it is added to the panel after the steps.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.utils.os.FileSystem;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.DoneWizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.io.File;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This page informs the user when successful. It indicates where the file was exported.
 */
public class WizardCreateSetupEwonEnd extends DoneWizardPage {

    // Name of this page
    public static final String PAGE_NAME = "WizardSetupEnd";

    // Component
    private JPanel topLevel;
    /**
     * Created with no text and filled in each time onPageShow runs.
     */
    private JLabel fileConfirmation;
    private JLabel step1;
    private JLabel image1;
    private JLabel step2;
    private JLabel image2;
    private JLabel step3;
    private JLabel step4;
    /**
     * Vertical glue that takes the last grid row and pushes the content to the top.
     */
    private Component bottomFill = Box.createVerticalGlue();

    /**
     * Create the page.
     *
     * @param controller wizard controller.
     */
    public WizardCreateSetupEwonEnd(WizardCreateSetupEwonController controller) {
        // This page is registered under PAGE_NAME and given a localized title.
        super(controller, PAGE_NAME, Messages.getString("EwonEasySetupEnd.title"));

        // Components are created once here. Only the location text changes later.
        buildPanel();
    }

    /**
     * Called before going to this page.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();

        // The text is rebuilt on every show, so going back and choosing another target is
        // reflected here.
        fileConfirmation.setText(getDisplayedLocation());
    }

    /**
     * Generate string indicating where file was exported.
     */
    private String getDisplayedLocation() {
        // The cast only succeeds when the page belongs to a WizardCreateSetupEwonController.
        WizardCreateSetupEwonController controller = (WizardCreateSetupEwonController) super.getWizardController();
        // Looks up the browse page by the same name the controller uses in its own
        // fillConfiguration.
        WizardCreateSetupEwonBrowse browsePage = (WizardCreateSetupEwonBrowse) controller.getPage("WizardSetupBrowse");
        File exportFile = browsePage.getSelectedFile();

        // A removable drive is shown as is. Any other selection is treated as a folder, and
        // comcfg.txt is appended to it, so a selection of C:\setup is shown as
        // C:\setup\comcfg.txt.
        if (FileSystem.isFileDriveRemovable(exportFile)) {
            // For drives
            return Messages.getFormatedMessage("EwonEasySetupEnd.driveLabel", exportFile.getAbsolutePath());
        } else {
            // For file
            return Messages.getFormatedMessage("EwonEasySetupEnd.fileLabel", new File(exportFile, "comcfg.txt").getAbsolutePath());
        }
    }

    /**
     * Components creation.
     */
    private void buildPanel() {
        topLevel = new JPanel();

        // Step texts come from the export page's message keys, in the order 2 to 5.
        String s = Messages.getString("EwonEasySetupExport.2");
        step1 = new JLabel(s);
        topLevel.add(step1);

        image1 = new JLabel(ImageLoader.getIconImage(Icons.getFile("easySetupEnd1")));
        topLevel.add(image1);

        s = Messages.getString("EwonEasySetupExport.3");
        step2 = new JLabel(s);
        topLevel.add(step2);

        image2 = new JLabel(ImageLoader.getIconImage(Icons.getFile("easySetupEnd2")));
        topLevel.add(image2);

        s = Messages.getString("EwonEasySetupExport.4");
        step3 = new JLabel(s);
        topLevel.add(step3);

        s = Messages.getString("EwonEasySetupExport.5");
        step4 = new JLabel(s);
        topLevel.add(step4);

        // Export location, filled when the page is shown
        fileConfirmation = new JLabel();
        // Added last but placed in row 0 by the layout.
        topLevel.add(fileConfirmation);

        // finish with an unfilled slot
        topLevel.add(bottomFill);

        // Set grid bag layout manager
        topLevel.setLayout(new SetupEwonEndLayout());
    }

    /**
     * Rows are: 0 location, 1 step1, 2 image1, 3 step2, 4 image2, 5 step3, 6 step4, 7 glue. All
     * rows share column 0.
     */
    public class SetupEwonEndLayout extends GridBagLayout implements LayoutManager {

        public SetupEwonEndLayout() {
            int row = 0;

            // A 50 px top inset and a 30 px bottom inset set the location apart from the steps
            // below it.
            setConstraints(fileConfirmation, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(50, 0, 30, 10));

            // Step labels are indented 20 px. The images in the rows below are indented 50 px, so
            // they sit under the step they illustrate.
            setConstraints(step1, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 20, 10));

            setConstraints(image1, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 50, 20, 10));

            setConstraints(step2, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 20, 10));

            setConstraints(image2, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 50, 20, 10));

            setConstraints(step3, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 20, 10));

            setConstraints(step4, new GBC(0, row++).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 20, 20, 10));

            // Vertical weight 1 makes this last row absorb any extra height.
            setConstraints(bottomFill, new GBC(0, row++).setWeight(0, 1));
            // End of layout definition
        }
    }

    /**
     * Return the wizard component.
     */
    @Override
    public Component getComponent() {
        // Returns the panel built in the constructor.
        return topLevel;
    }

    /**
     * This page help ID.
     */
    @Override
    public String getHelpId() {
        // Identifier used to find this page's help entry.
        return "Wizard.CreateSetupEwonEnd.done";
    }
}
