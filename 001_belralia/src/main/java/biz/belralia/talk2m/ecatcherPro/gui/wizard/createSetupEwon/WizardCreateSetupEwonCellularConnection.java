/*
 * Builds the wizard page that collects a cellular connection's APN, SIM PIN, user name and
 * password. createControl creates every field and only then installs the inner GridBag layout,
 * whose constructor reads those same fields, so the fields must exist before the layout is built.
 * setValidationPanel makes the APN field required, and onPageShow moves focus to it.
 * fillConfiguration copies the four texts into the shared configuration object, but only when that
 * object is already flagged as cellular. The controller's getNextPage sets that flag when the user
 * leaves this page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EmptyStringIllegalValidator;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.AdvancedSettingsButton;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.WizardTitleLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

/**
 * This page asks details about cellular connection.
 */
public class WizardCreateSetupEwonCellularConnection extends WizardCreateSetupEwonPage implements WizardCreateSetupEwon {

    /**
     * Logger for this class
     */
    private static final Logger logger = LogManager.getLogger(WizardCreateSetupEwonCellularConnection.class);

    /**
     * The controller uses this same name with getPage to fetch this page and call
     * fillConfiguration on it.
     */
    public static final String PAGE_NAME = "SetupCellularConnection";

    // Components
    private JPanel topLevel;
    /**
     * Stays null until setValidationPanel runs.
     */
    private ValidationGroup validationGroup;
    private JLabel apnTitle;
    private JLabel apnLabel;
    private JTextField apnText;
    private JLabel simPinLabel;
    private JTextField simPinText;
    private JLabel simPinHelp;
    /**
     * Hidden at the end of createControl. GridBagLayout skips invisible components, so its row
     * takes no height.
     */
    private JToggleButton advancedSettingsButton;
    private JLabel usernameLabel;
    private JTextField usernameText;
    private JLabel usernameHelp;
    private JLabel passwordLabel;
    /**
     * Holds a ShowablePasswordField. The JTextField type is enough because fillConfiguration only
     * calls getText.
     */
    private JTextField passwordText;
    private JLabel passwordHelp;
    /**
     * Field initializers run after the super(...) call returns and before createControl, so this
     * glue already exists when it is added.
     */
    private final Component bottomFill = Box.createVerticalGlue();
    /**
     * Hidden at the end of createControl and never read by fillConfiguration.
     */
    private JCheckBox digitalInput;
    private JLabel digitalInputDetails;

    /**
     * Create the page
     *
     * @param controller wizard controller
     */
    public WizardCreateSetupEwonCellularConnection(WizardCreateSetupEwonController controller) {
        // The page name given here is the key that getPage lookups use, so it must stay equal to
        // PAGE_NAME.
        super(PAGE_NAME, Messages.getString("EwonEasySetupCellularConnection.title"), controller);
        // Runs after the superclass constructor, so getTopLevelComponent returns null until this
        // call has finished.
        createControl();
    }

    /**
     * Create components for this page.
     */
    private void createControl() {
        // Any exception while building goes to ErrorManager and the constructor still returns;
        // fields not yet assigned stay null.
        try {
            topLevel = new JPanel();
            topLevel.setFocusable(false);
            topLevel.setOpaque(false);

            // Common parameters
            apnTitle = new WizardTitleLabel(Messages.getString("EwonEasySetupCellularConnection.apnTitle"));
            // Each component must be added to topLevel as well as laid out. setConstraints alone
            // does not put it on the panel.
            topLevel.add(apnTitle);
            apnLabel = new JLabel(Messages.getString("EwonEasySetupCellularConnection.apn"));
            topLevel.add(apnLabel);
            // Twenty columns only sets the preferred width. The layout fills the row horizontally,
            // so the field grows with the dialog.
            apnText = new JTextField(20);
            topLevel.add(apnText);
            simPinLabel = new JLabel(Messages.getString("EwonEasySetupCellularConnection.simPin"));
            topLevel.add(simPinLabel);
            simPinText = new JTextField(20);
            topLevel.add(simPinText);
            simPinHelp = new JLabel(Messages.getString("EwonEasySetupCommon.optional"));
            topLevel.add(simPinHelp);

            // Advanced parameters
            usernameLabel = new JLabel(Messages.getString("EwonEasySetupCellularConnection.username"));
            topLevel.add(usernameLabel);
            usernameText = new JTextField(20);
            topLevel.add(usernameText);
            usernameHelp = new JLabel(Messages.getString("EwonEasySetupCommon.optional"));
            topLevel.add(usernameHelp);
            passwordLabel = new JLabel(Messages.getString("EwonEasySetupCellularConnection.password"));
            topLevel.add(passwordLabel);
            passwordText = new ShowablePasswordField(18);
            topLevel.add(passwordText);
            passwordHelp = new JLabel(Messages.getString("EwonEasySetupCommon.optional"));
            topLevel.add(passwordHelp);

            // Its row stays empty while the button is hidden below.
            advancedSettingsButton = new AdvancedSettingsButton();
            advancedSettingsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            topLevel.add(advancedSettingsButton);

            // Inputs
            digitalInput = new JCheckBox(Messages.getString("EwonEasySetupCommon.digitalInput"));
            topLevel.add(digitalInput);
            digitalInputDetails = new JLabel(Messages.getString("EwonEasySetupCommon.digitalInputDetails"));
            topLevel.add(digitalInputDetails);

            // Added last so that it takes the final grid row, below every other row.
            topLevel.add(bottomFill);
            // The layout must be created after every field above is assigned, because its
            // constructor passes each of them to setConstraints.
            topLevel.setLayout(new WizardWiredConnectionLayout());

            // Hiding after layout setup keeps their constraints registered, so a later
            // setVisible(true) shows them in their rows.
            advancedSettingsButton.setVisible(false);
            digitalInput.setVisible(false);
            digitalInputDetails.setVisible(false);
        } catch (Exception e) {
            // Logged under this class's logger so the failure can be traced to this page.
            ErrorManager.handle(logger, e);
        }
    }

    /**
     * Page is just shown: give focus on APN field
     */
    @Override
    public void onPageShow() {
        // The superclass handler runs first, then focus goes to the required APN field.
        super.onPageShow();
        apnText.requestFocusInWindow();
        // Marks the internet step of the breadcrumb trail as the current step.
        getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbInternet());
    }

    /**
     * Layout of this page.
     */
    public class WizardWiredConnectionLayout extends GridBagLayout implements LayoutManager {

        /**
         * Create the layout.
         */
        public WizardWiredConnectionLayout() {
            // The rows work out as: 0 title, 1 APN, 2 SIM PIN, 3 user name, 4 password, 5 advanced
            // button, 6 digital input, 7 its details, 8 glue.
            int row = 0;

            // Cellular settings
            setConstraints(apnTitle, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 10).setSpan(3, 1));
            row++;
            // Labels sit in column 0, aligned to its right edge. Insets are top, left, bottom,
            // right, so each row gets 3 px below and 10 px before the next column.
            setConstraints(apnLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
            // Horizontal weight 1 gives all spare width to column 1, so the input fields stretch
            // while the labels and the "optional" hints keep their natural size.
            setConstraints(apnText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL));
            row++;
            setConstraints(simPinLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
            setConstraints(simPinText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL));
            setConstraints(simPinHelp, new GBC(2, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            row++;
            setConstraints(usernameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
            setConstraints(usernameText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL));
            setConstraints(usernameHelp, new GBC(2, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            row++;
            setConstraints(passwordLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
            setConstraints(passwordText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GridBagConstraints.HORIZONTAL));
            setConstraints(passwordHelp, new GBC(2, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            row++;
            // Row 5, column 0, aligned right so that it lines up under the labels.
            setConstraints(advancedSettingsButton, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10));
            row++;

            // Digital Input
            setConstraints(digitalInput, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setSpan(3, 1));
            row++;
            // Spans all three columns so that the longer details text is not squeezed into column
            // 0.
            setConstraints(digitalInputDetails, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setSpan(3, 1));
            row++;

            // Empty space used to align items.
            setConstraints(bottomFill, new GBC(0, row).setWeight(0, 1).setFill(GridBagConstraints.HORIZONTAL));
            // End of layout definition
        }
    }

    /**
     * Enable previous button.
     */
    @Override
    public boolean gotoPrevious() {
        // Always allowed. The controller's getPreviousPage then sends this page back to the
        // connection-choice page.
        return true;
    }

    /**
     * Return the top level component.
     */
    @Override
    public Component getTopLevelComponent() {
        return topLevel;
    }

    /**
     * Configure the given validation panel so that the APN field must not be empty.
     */
    @Override
    public void setValidationPanel(ValidationPanel panel) {
        // The group is kept in a field so the APN validator stays attached to this panel.
        validationGroup = panel.getValidationGroup();

        // Configure validator
        validationGroup.add(apnText, new Validator[]{new EmptyStringIllegalValidator()});

        // The validator is registered before addNotify is called.
        panel.addNotify();
    }

    /**
     * This page help ID.
     */
    @Override
    public String getHelpId() {
        // Identifier used to find this page's help entry.
        return "Wizard.CreateSetupEwonCellularConnection.done";
    }

    /**
     * Enable next button.
     */
    @Override
    public boolean gotoNext() {
        // Always true. When leaving this page, the controller sets the cellular flag and jumps to
        // the local connection page.
        return true;
    }

    /**
     * Indicate page's choices in the configuration to write.
     */
    @Override
    public void fillConfiguration(final ConfigurationComCfgParams configuration) {
        // The controller calls fillConfiguration on every connection page. This guard writes the
        // cellular values only when the user actually left through this page; otherwise the
        // configuration is left untouched.
        if (configuration.getIsCellular()) {
            configuration.setIsWired(false);
            configuration.setIsWifi(false);
            configuration.setIsCellular(true);
            // Texts are copied exactly as typed. An untouched optional field comes through as an
            // empty string.
            configuration.setCellApn(apnText.getText());
            configuration.setCellSimPin(simPinText.getText());
            configuration.setCellUsername(usernameText.getText());
            configuration.setCellPassword(passwordText.getText());
        }
    }
}
