/*
 * Builds the wizard page where the user enters the device's LAN IP address and subnet mask, and
 * copies both values into the shared configuration when the controller collects it. Components are
 * created once in the constructor and placed by an inner grid-bag layout, and the base page then
 * wraps them under the breadcrumb. Validation is attached later, when the wizard hands over its
 * validation panel. The address may be left empty, and the mask is checked only once an address
 * has been typed.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.WizardTitleLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.Validator;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

@SuppressWarnings("serial")
public class WizardCreateSetupEwonLocalConfiguration extends WizardCreateSetupEwonPage implements WizardCreateSetupEwon {

    private static final Logger logger = LogManager.getLogger(WizardCreateSetupEwonLocalConfiguration.class);

    public static final String PAGE_NAME = "SetupLocalConnection";
    private JPanel topLevel;
    private ValidationGroup validationGroup;
    private JLabel ipAddressLabel;
    private JLabel subnetLabel;
    private JLabel lanIpTitleLabel;
    private JTextField ipAddressText;
    private JTextField subnetText;
    private JLabel notesTitle;
    private JLabel notes;
    /**
     * Vertical glue placed in the last layout row to soak up spare height, which keeps the fields
     * at the top of the page.
     */
    private final Component bottomFill = Box.createVerticalGlue();

    public WizardCreateSetupEwonLocalConfiguration(WizardCreateSetupEwonController controller) {
        super(PAGE_NAME, Messages.getString("EwonEasySetupLocalConfiguration.title"), controller);
        createControl();
    }

    /**
     * Any exception during construction is passed to ErrorManager instead of being thrown, so the
     * constructor still returns even if the panel is left incomplete or without its layout.
     */
    private void createControl() {
        try {
            topLevel = new JPanel();
            topLevel.setFocusable(false);
            topLevel.setOpaque(false);

            lanIpTitleLabel = new WizardTitleLabel(Messages.getString("EwonEasySetupLocalConfiguration.lanIpTitle"));
            topLevel.add(lanIpTitleLabel);
            ipAddressLabel = new JLabel(Messages.getString("EwonEasySetupLocalConfiguration.ipAddress"));
            topLevel.add(ipAddressLabel);
            subnetLabel = new JLabel(Messages.getString("EwonEasySetupLocalConfiguration.subnetMask"));
            topLevel.add(subnetLabel);
            ipAddressText = new JTextField(20);
            // The client property shows hint text in the empty field on look-and-feels that read
            // this key; others ignore it.
            ipAddressText.putClientProperty("JTextField.placeholderText", Messages.getString("EwonEasySetupLocalConfiguration.ipAddress.hint"));
            topLevel.add(ipAddressText);
            subnetText = new JTextField(20);
            subnetText.putClientProperty("JTextField.placeholderText", Messages.getString("EwonEasySetupLocalConfiguration.subnetMask.hint"));
            topLevel.add(subnetText);

            notesTitle = new JLabel(Messages.getString("EwonEasySetupLocalConfiguration.notesTitle"));
            CustomLookAndFeel.setLargeClass(notesTitle);
            notesTitle.setFont(UIManager.getFont("wizard.advanced.title.font"));
            topLevel.add(notesTitle);

            notes = new JLabel(Messages.getString("EwonEasySetupLocalConfiguration.notes"));
            topLevel.add(notes);

            topLevel.add(bottomFill);

            // The layout is set last because its constructor reads the component fields; if it
            // were built earlier, it would register constraints for null components.
            topLevel.setLayout(new WizardCreateSetupEwonLocalConfigurationLayout());
        } catch (Exception e) {
            ErrorManager.handle(logger, e);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // update breadcrumb to make currently shown page label active
        getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbLocal());
    }

    /**
     * Two-column grid. Labels sit in column 0, anchored north-east so they hug their fields, and
     * inputs sit in column 1, anchored north-west, with 0.3 and 0.7 splitting the width. Titles
     * and notes span both columns.
     */
    public class WizardCreateSetupEwonLocalConfigurationLayout extends GridBagLayout implements LayoutManager {

        public WizardCreateSetupEwonLocalConfigurationLayout() {
            int row = 0;
            setConstraints(lanIpTitleLabel, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(0, 0, 10, 10).setSpan(2, 1).setWeight(1, 0));

            row++;
            setConstraints(ipAddressLabel, new GBC(0, row).setAnchor(GBC.NORTHEAST).setInsets(0, 20, 3, 10).setWeight(0.3, 0));
            setConstraints(ipAddressText, new GBC(1, row).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 10).setWeight(0.7, 0));

            row++;
            setConstraints(subnetLabel, new GBC(0, row).setAnchor(GBC.NORTHEAST).setInsets(0, 20, 3, 10).setWeight(0.3, 0));
            setConstraints(subnetText, new GBC(1, row).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 10).setWeight(0.7, 0));

            row++;
            setConstraints(notesTitle, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(20, 20, 3, 10).setWeight(1, 0).setSpan(2, 1));

            row++;
            setConstraints(notes, new GBC(0, row).setAnchor(GBC.LINE_START).setInsets(10, 40, 3, 10).setWeight(1, 0).setSpan(2, 1));

            row++;
            // The glue has the only non-zero second weight, so all leftover vertical space goes to
            // this last row.
            setConstraints(bottomFill, new GBC(0, row).setWeight(0, 1));
        }
    }

    @Override
    public boolean gotoPrevious() {
        // This page sets no condition on going back.
        return true;
    }

    @Override
    public java.awt.Component getTopLevelComponent() {
        return topLevel;
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        validationGroup = panel.getValidationGroup();
        // An empty address is accepted, which makes the LAN settings optional.
        validationGroup.add(ipAddressText, new Validator[]{ValidatorFactory.getWizardIpAddressMaybeEmptyValidator()});
        // DesactivableValidator runs the mask check only while the supplier returns true. With an
        // empty address field any mask text passes, but once the address field holds any text, the
        // mask must satisfy the subnet validator.
        validationGroup.add(subnetText,
                new Validator[]{new DesactivableValidator(ValidatorFactory.getWizardSubnetsMaskValidator(),
                        () -> !ipAddressText.getText().isEmpty())});
        panel.addNotify();
    }

    @Override
    public String getHelpId() {
        return "Wizard.CreateSetupEwonCellularConnection.done";
    }

    @Override
    public boolean gotoNext() {
        // Moving forward is not blocked here; input errors are left to the validators registered
        // above.
        return true;
    }

    @Override
    public void fillConfiguration(ConfigurationComCfgParams configuration) {
        // The raw field text is copied without trimming, so blank fields set empty strings.
        configuration.setLanIp(ipAddressText.getText());
        configuration.setLanMask(subnetText.getText());
    }

}
