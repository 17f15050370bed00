/*
 * Shows the firmware update wizard's choice step, where the user picks one of three update kinds
 * by clicking a large button. A click stores the kind in selectedFirmwareUpdateType and asks the
 * controller to move forward, so no separate Next action is needed. Each time the page is shown,
 * the controller's query result is checked and the security or latest-firmware button is disabled
 * when its list is empty. The layout is a GridBagLayout subclass whose constructor sets
 * constraints on the component fields, so those fields must be assigned before
 * setupComponentsAndPanel runs.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import lombok.Getter;
import lombok.Setter;

public class WizardFirmwareUpdateChoicesPage extends WizardPage {

    /**
     * Passed to the base page as its name; the controller's skip logic looks for a different page
     * name, "PREPARE_PAGE", not this one.
     */
    public static final String PAGE_NAME = "FirmwareUpdateChoices";

    /**
     * Not final because it is built in setupComponentsAndPanel rather than in the constructor;
     * getComponent hands it to the wizard.
     */
    private JPanel topLevel;
    private final JLabel welcomeText;
    private final JComponent securityUpdateButton;
    private final JComponent latestFirmwareButton;
    private final JComponent specificFirmwareButton;
    private final Component topFill;
    private final Component bottomFill;
    private final Component leftFill;
    private final Component rightFill;
    private final WizardFirmwareUpdateController wizardController;

    /**
     * Stays null until a choice button is clicked or the controller forces specificFirmware. The
     * controller's switch statements read it, so it must be set before they run.
     */
    @Getter
    @Setter
    private FirmwareUpdateType selectedFirmwareUpdateType;

    public enum FirmwareUpdateType {
        securityUpdate,
        latestFirmware,
        specificFirmware
    }

    /**
     * Inner class, so its listener can write the page's selectedFirmwareUpdateType and reach
     * wizardController directly.
     */
    private class FirmwareUpdateChoiceButton extends JButton {
        public FirmwareUpdateChoiceButton(String text, Icon icon, final FirmwareUpdateType updateType) {
            super(text, icon);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            this.setHorizontalAlignment(SwingConstants.LEFT);
            this.setVerticalAlignment(SwingConstants.CENTER);
            this.setIconTextGap(50);
            CustomLookAndFeel.setTitleClass(this);
            // Clicking a choice records it and moves the wizard forward
            this.addActionListener(e -> {
                selectedFirmwareUpdateType = updateType;
                wizardController.gotoNext();
            });
            // The look-and-feel border is kept on the outside, and 20 pixels of empty padding are
            // added inside it on every side.
            this.setBorder(BorderFactory.createCompoundBorder(this.getBorder(), BorderFactory.createEmptyBorder(20, 20, 20, 20)));
        }
    }

    public WizardFirmwareUpdateChoicesPage(WizardFirmwareUpdateController pController) {
        super(PAGE_NAME, "");
        wizardController = pController;

        welcomeText = new JLabel(Messages.getString("firmwareUpdate.wizard.choice.welcome"));
        CustomLookAndFeel.setTitleClass(welcomeText);

        securityUpdateButton = new FirmwareUpdateChoiceButton(Messages.getString("firmwareUpdate.wizard.choice.securityUpdate"),
                ImageLoader.getIconImage(Icons.getFile("securityUpdateChoice")), FirmwareUpdateType.securityUpdate);

        latestFirmwareButton = new FirmwareUpdateChoiceButton(Messages.getString("firmwareUpdate.wizard.choice.latestFirmware"),
                ImageLoader.getIconImage(Icons.getFile("latestFirmwareChoice")), FirmwareUpdateType.latestFirmware);

        specificFirmwareButton = new FirmwareUpdateChoiceButton(Messages.getString("firmwareUpdate.wizard.choice.specificFirmware"),
                ImageLoader.getIconImage(Icons.getFile("specificFirmwareChoice")), FirmwareUpdateType.specificFirmware);

        topFill = Box.createVerticalGlue();
        bottomFill = Box.createVerticalGlue();
        leftFill = Box.createHorizontalGlue();
        rightFill = Box.createHorizontalGlue();

        // Runs last because the layout constructor keys its constraints by the fields assigned
        // above.
        setupComponentsAndPanel();
    }

    @Override
    public List<Action> getButtonActions() {
        // Returns an empty list, so this page adds no buttons of its own; the choice buttons do
        // the navigation.
        return Arrays.asList();
    }

    private void setupComponentsAndPanel() {
        topLevel = new JPanel();
        topLevel.setFocusable(false);
        topLevel.setOpaque(false);
        // This glue has no entry in the layout's constraint table, so GridBagLayout places it
        // using its default constraints.
        topLevel.add(Box.createVerticalGlue());

        topLevel.add(welcomeText);
        topLevel.add(topFill);
        topLevel.add(securityUpdateButton);
        topLevel.add(latestFirmwareButton);
        topLevel.add(specificFirmwareButton);

        topLevel.add(bottomFill);
        topLevel.add(leftFill);
        topLevel.add(rightFill);

        // The layout is set after the components are added; this order works because the
        // constraints are stored inside the layout object itself.
        topLevel.setLayout(new WizardUpdateFirmwareChoicesLayout());
    }

    @Override
    public void onPageShow() {
        // Buttons are only ever disabled here and never re-enabled, so a button greyed out on one
        // showing stays disabled.
        if (wizardController.getFirmwareUpdateQueryResultData().getLatestSecurityUpdatesDataList().isEmpty()) {
            securityUpdateButton.setEnabled(false);
        }
        if (wizardController.getFirmwareUpdateQueryResultData().getLatestFeatureUpdatesDataList().isEmpty()) {
            latestFirmwareButton.setEnabled(false);
        }
    }

    public class WizardUpdateFirmwareChoicesLayout extends GridBagLayout implements LayoutManager {
        public WizardUpdateFirmwareChoicesLayout() {
            // Column 1 holds the content. Rows run topFill (0), welcome text (1), the three
            // buttons (2 to 4) and bottomFill (5). Spare height is split 0.2 to 1.0, so with 120
            // spare pixels about 20 go above and 100 below.
            this.setConstraints(topFill, new GBC(1, 0).setWeight(0, 0.2));
            this.setConstraints(welcomeText, new GBC(1, 1).setInsets(0, 0, 30, 0));

            // Both side fills span rows 0 to 4 with equal horizontal weight 1.0, which splits
            // spare width evenly and centres column 1.
            this.setConstraints(leftFill, new GBC(0, 0).setWeight(1.0, 0.0).setSpan(1, 5));
            this.setConstraints(rightFill, new GBC(2, 0).setWeight(1.0, 0.0).setSpan(1, 5));

            // Fill BOTH stretches each button to the column width, so all three buttons line up at
            // the width of the widest.
            this.setConstraints(securityUpdateButton, new GBC(1, 2).setFill(GridBagConstraints.BOTH).setInsets(5, 0, 5, 0));
            this.setConstraints(latestFirmwareButton, new GBC(1, 3).setFill(GridBagConstraints.BOTH).setInsets(5, 0, 5, 0));
            this.setConstraints(specificFirmwareButton, new GBC(1, 4).setFill(GridBagConstraints.BOTH).setInsets(5, 0, 5, 0));
            this.setConstraints(bottomFill, new GBC(1, 5).setWeight(0.0, 1.0));
        }
    }

    /**
     * Never blocks moving forward; the normal way forward is the button listener calling the
     * controller.
     */
    @Override
    public boolean gotoNext() {
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public String getHelpId() {
        return "Wizard.UpdateFirmware.FirstChoice";
    }

    @Override
    public Component getComponent() {
        return topLevel;
    }
}
