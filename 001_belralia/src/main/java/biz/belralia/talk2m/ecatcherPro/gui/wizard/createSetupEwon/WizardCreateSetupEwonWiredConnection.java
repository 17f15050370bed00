/*
 * Builds one page of the setup wizard: a WAN address choice (automatic or manual) for a wired
 * connection, plus optional proxy settings behind a toggle button. The constructor creates every
 * component in createControl and only then attaches listeners in assignActions, so the listeners
 * always find their fields set. The radio buttons and the toggle show or hide groups of rows, and
 * the validators registered in setValidationPanel read the same radio and toggle state to decide
 * which fields are checked. When the wizard builds its configuration, fillConfiguration copies the
 * field text into it, but only for a wired configuration.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.AdvancedSettingsButton;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.WizardTitleLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

public class WizardCreateSetupEwonWiredConnection  extends WizardCreateSetupEwonPage implements WizardCreateSetupEwon {

    /**
     * Used only by the catch block in createControl, which hands any construction failure to
     * ErrorManager.
     */
    private static final Logger logger = LogManager.getLogger(WizardCreateSetupEwonWiredConnection.class);

    /**
     * Passed to the base class as this page's name; the wizard can refer to the page by this
     * constant.
     */
    public static final String PAGE_NAME = "SetupEthernetConnection";

    /**
     * Root panel that holds every component of the page; getTopLevelComponent hands it to the
     * wizard.
     */
    private JPanel topLevel;
    /**
     * Empty panel placed in the last grid row with full weight, so it takes up the spare height
     * and keeps the visible rows packed at the top.
     */
    private JPanel fillPanel;
    /**
     * Stays null until setValidationPanel runs; nothing else in this class reads it.
     */
    private ValidationGroup validationGroup;

    private JLabel wanIp;
    private JRadioButton obtainAuto;
    private JRadioButton setManually;
    private ButtonGroup buttonGroup;

    /**
     * Its selected state is the only record of whether the proxy section is open;
     * isAdvancedSettingsVisible and the validators read it instead of checking which components
     * are visible.
     */
    private JToggleButton advancedSettingsButton;

    private JLabel ipAddressLabel;
    private JTextField ipAddressText;

    private JLabel subnetsMaskLabel;
    private JTextField subnetsMaskText;

    private JLabel defaultGatewayLabel;
    private JTextField defaultGatewayText;
    private JLabel optionalGateway;

    private JLabel primaryDnsLabel;
    private JTextField primaryDnsText;

    private JLabel secondaryDnsLabel;
    private JTextField secondaryDnsText;
    private JLabel optionalDNS2;

    private JLabel proxySetup;
    private JLabel proxyBlank;
    private JLabel proxyServerIpLabel;
    private JTextField proxyServerIpText;

    private JLabel proxyServerPortLabel;
    private JTextField proxyServerPortText;

    private JLabel usernameLabel;
    private JTextField usernameText;

    private JLabel userPasswordLabel;
    private JTextField userPasswordText;

    private JLabel optionalUsername;
    private JLabel optionalUserpassword;

    /**
     * Created and laid out like the other rows, but createControl hides both the checkbox and its
     * details label, and no code here shows them again.
     */
    private JCheckBox digitalInput;
    private JLabel digitalInputDetails;

    /**
     * createControl must run before assignActions, because the listeners are attached to fields
     * that createControl assigns.
     */
    public WizardCreateSetupEwonWiredConnection(final WizardCreateSetupEwonController controller) {
        super(PAGE_NAME, Messages.getString("EwonEasySetupWiredConnection.title"),controller);
        createControl();
        assignActions();
    }

    private void assignActions() {
        // The ButtonGroup keeps only one of the two radios selected, so each click leaves the
        // address rows matching the current choice.
        obtainAuto.addActionListener(e -> setAddressSetupVisibility(false));
        setManually.addActionListener(e -> setAddressSetupVisibility(true));

        // By the time the listener runs, the button has already flipped its selected state, so the
        // section follows the new state. Focus moves to the proxy IP field only when the section
        // opens.
        advancedSettingsButton.addActionListener(e -> {
            setAdvancedSettingsVisibility(isAdvancedSettingsVisible());
            if(isAdvancedSettingsVisible())
                proxyServerIpText.requestFocus();
        });
    }

    /**
     * Reports the toggle's selection, not whether the proxy components are actually visible; the
     * two stay in step only because every toggle click runs the listener above.
     */
    private boolean isAdvancedSettingsVisible(){
        return advancedSettingsButton.isSelected();
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // A Swing focus request only succeeds on a showing component, so this lands on the IP
        // field only when "set manually" is selected; with the automatic default the field is
        // hidden.
        ipAddressText.requestFocusInWindow();
        getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbInternet()); //Current page selection change
    }

    /**
     * Hides or shows the five manual address rows together, including the "optional" markers
     * beside the gateway and secondary DNS. GridBagLayout skips invisible components, so the rows
     * below move up when these are hidden.
     */
    private void setAddressSetupVisibility(boolean visibility) {
        ipAddressLabel.setVisible(visibility);
        ipAddressText.setVisible(visibility);

        subnetsMaskLabel.setVisible(visibility);
        subnetsMaskText.setVisible(visibility);

        defaultGatewayLabel.setVisible(visibility);
        defaultGatewayText.setVisible(visibility);
        optionalGateway.setVisible(visibility);

        primaryDnsLabel.setVisible(visibility);
        primaryDnsText.setVisible(visibility);

        secondaryDnsLabel.setVisible(visibility);
        secondaryDnsText.setVisible(visibility);
        optionalDNS2.setVisible(visibility);
    }

    /**
     * Hides or shows the whole proxy section: its title, the leave-blank hint, the four input rows
     * and the two optional markers. The toggle button itself stays visible.
     */
    private void setAdvancedSettingsVisibility(boolean visibility) {
        proxyBlank.setVisible(visibility);

        proxyServerIpLabel.setVisible(visibility);
        proxySetup.setVisible(visibility);
        proxyServerIpText.setVisible(visibility);

        proxyServerPortLabel.setVisible(visibility);
        proxyServerPortText.setVisible(visibility);

        usernameLabel.setVisible(visibility);
        usernameText.setVisible(visibility);

        userPasswordLabel.setVisible(visibility);
        userPasswordText.setVisible(visibility);

        optionalUsername.setVisible(visibility);
        optionalUserpassword.setVisible(visibility);
    }

    /**
     * Each component is created and added to topLevel first, and the grid layout is set only after
     * all of them exist. The initial state is set last: automatic address, both sections
     * collapsed, digital input hidden.
     */
    private void createControl() {
        // Any exception is passed to ErrorManager and not rethrown, so the constructor continues
        // with whatever fields were assigned before the failure.
        try {
            topLevel = new JPanel();
            // Minimum and preferred size are both 600 by 600, so the page asks for this size and
            // will not be shrunk below it.
            topLevel.setMinimumSize(new Dimension(600, 600));
            topLevel.setPreferredSize(new Dimension(600, 600));
            topLevel.setFocusable(false);
            topLevel.setOpaque(false);

            fillPanel = new JPanel();
            topLevel.add(fillPanel);

            wanIp = new WizardTitleLabel(Messages.getString("EwonEasySetupWiredConnection.wanIP"));

            obtainAuto = new JRadioButton(Messages.getString("EwonEasySetupWiredConnection.obtainAuto"));
            setManually = new JRadioButton(Messages.getString("EwonEasySetupWiredConnection.setManual"));

            // Grouping makes the two radios exclusive; neither is selected until obtainAuto is
            // selected near the end of this method.
            buttonGroup = new ButtonGroup();
            buttonGroup.add(obtainAuto);
            buttonGroup.add(setManually);

            obtainAuto.setOpaque(false);
            setManually.setOpaque(false);

            topLevel.add(wanIp);
            topLevel.add(obtainAuto);
            topLevel.add(setManually);

            advancedSettingsButton = new AdvancedSettingsButton();
            advancedSettingsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            topLevel.add(advancedSettingsButton);

            ipAddressLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.ipAddressLabel"));
            topLevel.add(ipAddressLabel);
            ipAddressText = new JTextField();
            topLevel.add(ipAddressText);

            subnetsMaskLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.subnetsMaskLabel"));
            topLevel.add(subnetsMaskLabel);
            subnetsMaskText = new JTextField();
            topLevel.add(subnetsMaskText);

            defaultGatewayLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.defaultGatewayLabel"));
            topLevel.add(defaultGatewayLabel);
            defaultGatewayText = new JTextField();
            topLevel.add(defaultGatewayText);
            optionalGateway = new JLabel(Messages.getString("EwonEasySetupWiredConnection.defaultGateway.optional"));
            topLevel.add(optionalGateway);

            primaryDnsLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.primaryDnsLabel"));
            topLevel.add(primaryDnsLabel);
            primaryDnsText = new JTextField();
            topLevel.add(primaryDnsText);

            secondaryDnsLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.secondaryDnsLabel"));
            topLevel.add(secondaryDnsLabel);
            secondaryDnsText = new JTextField();
            topLevel.add(secondaryDnsText);
            optionalDNS2 = new JLabel(Messages.getString("EwonEasySetupCommon.optional"));
            topLevel.add(optionalDNS2);

            proxySetup = new WizardTitleLabel(Messages.getString("EwonEasySetupWiredConnection.proxySetup"));
            topLevel.add(proxySetup);
            proxyBlank = new JLabel(Messages.getString("EwonEasySetupWiredConnection.proxyLeaveBlank"));
            topLevel.add(proxyBlank);

            proxyServerIpLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.proxyServerIpLabel"));
            topLevel.add(proxyServerIpLabel);
            proxyServerIpText = new JTextField();
            topLevel.add(proxyServerIpText);

            proxyServerPortLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.proxyServerPortLabel"));
            topLevel.add(proxyServerPortLabel);
            proxyServerPortText = new JTextField();
            topLevel.add(proxyServerPortText);

            usernameLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.usernameLabel"));
            topLevel.add(usernameLabel);
            usernameText = new JTextField();
            topLevel.add(usernameText);

            userPasswordLabel = new JLabel(Messages.getString("EwonEasySetupWiredConnection.userPasswordLabel"));
            topLevel.add(userPasswordLabel);
            // The field is typed as JTextField, so ShowablePasswordField is a JTextField subclass,
            // and the page reads it through the same getText call as the other fields.
            userPasswordText = new ShowablePasswordField();
            topLevel.add(userPasswordText);

            optionalUsername = new JLabel(Messages.getString("EwonEasySetupCommon.optional"));
            topLevel.add(optionalUsername);
            optionalUserpassword = new JLabel(Messages.getString("EwonEasySetupCommon.optional"));
            topLevel.add(optionalUserpassword);


            digitalInput = new JCheckBox(Messages.getString("EwonEasySetupCommon.digitalInput"));
            topLevel.add(digitalInput);
            digitalInputDetails = new JLabel(Messages.getString("EwonEasySetupCommon.digitalInputDetails"));
            topLevel.add(digitalInputDetails);

            // Must come after every field is assigned, because this layout's constructor passes
            // each field to setConstraints by reference.
            WizardWiredConnectionLayout wizardWifiLayout = new WizardWiredConnectionLayout();
            topLevel.setLayout(wizardWifiLayout);

            // Selecting "obtain automatically" without firing its listener, so the address rows
            // are hidden explicitly on the next line to match. The proxy section is collapsed in
            // the same way.
            obtainAuto.setSelected(true);
            setAddressSetupVisibility(false);
            setAdvancedSettingsVisibility(false);

            digitalInput.setVisible(false);
            digitalInputDetails.setVisible(false);
        } catch (Exception e) {
            ErrorManager.handle(logger,e);
        }
    }

    /**
     * Inner class so that its constructor can reach the page's fields. Labels sit in the first
     * column, text fields in the second (the only column given horizontal weight), and "optional"
     * markers in the third. The row counter counts up as it goes: wanIp is row 0, the radios are 1
     * and 2, the address rows are 3 to 7, the toggle is 8, the proxy title and hint are 9 and 10,
     * the proxy inputs are 11 to 14, the digital input rows are 15 and 16, and fillPanel is 17.
     */
    public class WizardWiredConnectionLayout extends GridBagLayout implements LayoutManager {
        public WizardWiredConnectionLayout() {
            super();

            int row = 0;

            // The section titles and radios span three cells, so they stretch across the label,
            // field and marker columns.
            setConstraints(wanIp, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setFill(GBC.HORIZONTAL).setWeight(1, 0).setSpan(3, 1));
            row++;
            setConstraints(obtainAuto, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 10, 3, 10).setFill(GBC.HORIZONTAL).setWeight(1, 0).setSpan(3, 1));
            row++;
            setConstraints(setManually, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(20, 10, 3, 10).setFill(GBC.HORIZONTAL).setWeight(1, 0).setSpan(3, 1));

            row++;
            setConstraints(ipAddressLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(ipAddressText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(subnetsMaskLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(subnetsMaskText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(defaultGatewayLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(defaultGatewayText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            setConstraints(optionalGateway, new GBC(2, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(primaryDnsLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(primaryDnsText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(secondaryDnsLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(secondaryDnsText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            setConstraints(optionalDNS2, new GBC(2, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10).setFill(GBC.HORIZONTAL));

            row++;
            // The toggle gets its own full-width row between the address block and the proxy
            // block, so it stays in place whichever block is hidden.
            setConstraints(advancedSettingsButton, new GBC(0, row).setInsets(20, 0, 3, 10).setSpan(3, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));

            row++;
            setConstraints(proxySetup, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(10, 0, 3, 10).setFill(GBC.HORIZONTAL).setWeight(1, 0).setSpan(2, 1));
            row++;
            // The leave-blank hint gets a row of its own under the proxy title, in the label
            // column.
            setConstraints(proxyBlank, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            row++;
            setConstraints(proxyServerIpLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(proxyServerIpText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(proxyServerPortLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(proxyServerPortText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(usernameLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(usernameText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            setConstraints(optionalUsername, new GBC(2, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10).setFill(GBC.HORIZONTAL));
            row++;
            setConstraints(userPasswordLabel, new GBC(0, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 30, 3, 10));
            setConstraints(userPasswordText, new GBC(1, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setWeight(1, 0).setFill(GBC.HORIZONTAL));
            setConstraints(optionalUserpassword, new GBC(2, row).setAnchor(GridBagConstraints.LINE_END).setInsets(0, 0, 3, 10).setFill(GBC.HORIZONTAL));

            row++;
            setConstraints(digitalInput, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10));
            row++;
            setConstraints(digitalInputDetails, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 3, 10).setSpan(3, 1));

            row++;
            // The last row takes all the spare height and width, so the rows above it keep their
            // natural heights.
            setConstraints(fillPanel, new GBC(0, row).setWeight(1, 1).setFill(GBC.BOTH).setSpan(3, 1));
        }
    }

    /**
     * This page never blocks going back.
     */
    @Override
    public boolean gotoPrevious() {
        return true;
    }

    @Override
    public Component getTopLevelComponent() {
        return topLevel;
    }

    /**
     * Each field gets a DesactivableValidator, whose lambda decides each time whether the wrapped
     * check applies. The address checks apply only when "obtain automatically" is not selected.
     * The gateway check is also skipped once a proxy IP is typed. For example, with manual mode,
     * an empty gateway and a proxy IP entered, the gateway is not checked at all.
     */
    @Override
    public void setValidationPanel(ValidationPanel validationPanel) {
        validationGroup = validationPanel.getValidationGroup();

        validationGroup.add(ipAddressText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressValidator(), () -> !obtainAuto.isSelected()));
        validationGroup.add(subnetsMaskText, new DesactivableValidator(ValidatorFactory.getWizardSubnetsMaskValidator(), () -> !obtainAuto.isSelected()));
        validationGroup.add(defaultGatewayText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressValidator(), () -> !obtainAuto.isSelected() && proxyServerIpText.getText().isEmpty()));

        validationGroup.add(primaryDnsText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressValidator(), () -> !obtainAuto.isSelected()));
        // Secondary DNS uses the variant that accepts empty input, which matches the "optional"
        // marker shown beside it.
        validationGroup.add(secondaryDnsText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressMaybeEmptyValidator(), () -> !obtainAuto.isSelected()));

        // The proxy IP is checked only while the proxy section is open, and it may be left empty.
        validationGroup.add(proxyServerIpText, new DesactivableValidator(ValidatorFactory.getWizardIpAddressMaybeEmptyValidator(), () -> isAdvancedSettingsVisible()));
        // The port is checked only when the proxy section is open and a proxy IP has been typed.
        // An empty proxy IP therefore leaves any port text unchecked.
        validationGroup.add(proxyServerPortText, new DesactivableValidator(ValidatorFactory.getPortValidator(), () -> isAdvancedSettingsVisible() && !proxyServerIpText.getText().isEmpty()));
        // The validator lambdas read the radios and the toggle, so these controls are registered
        // with the group through ValidationUtils so that changing them is tied to validation as
        // well as typing in a field.
        ValidationUtils.addValidationOnCheckBoxChange(validationGroup,setManually);
        ValidationUtils.addValidationOnCheckBoxChange(validationGroup,obtainAuto);
        ValidationUtils.addValidationOnCheckBoxChange(validationGroup,advancedSettingsButton);
        // Called only after every validator and control is registered with the group.
        validationPanel.addNotify();
    }

    /**
     * This page adds no checks of its own before moving forward.
     */
    @Override
    public boolean gotoNext() {
        return true;
    }

    /**
     * A fixed help key for this page.
     */
    @Override
    public String getHelpId() {
        return "Wizard.CreateSetupEwonWiredConnection.done";
    }

    @Override
    public void fillConfiguration(ConfigurationComCfgParams configuration) {

        // The address fields are copied as typed only when "set manually" is selected; with
        // "obtain automatically" they are written empty, as when they were never filled. Proxy
        // fields are copied as typed, even when the advanced section is collapsed. Nothing is
        // written for a configuration that is not wired.
        if (configuration.getIsWired())
        {
            // The radio is read once, so all five address fields use the same choice. For example,
            // an IP typed and then switched back to automatic is written as "".
            boolean manual = setManually.isSelected();
            configuration.setWiredIpAddress(manual ? ipAddressText.getText() : "");
            configuration.setWiredSubnetsMask(manual ? subnetsMaskText.getText() : "");
            configuration.setWiredDefaultGateway(manual ? defaultGatewayText.getText() : "");
            configuration.setWiredPrimaryDns(manual ? primaryDnsText.getText() : "");
            configuration.setWiredSecondaryDns(manual ? secondaryDnsText.getText() : "");
            configuration.setWiredProxyServerIp(proxyServerIpText.getText());
            configuration.setWiredProxyServerPort(proxyServerPortText.getText());
            configuration.setWiredUsername(usernameText.getText());
            // Written as plain text from getText, in the same way as the username.
            configuration.setWiredUserPassword(userPasswordText.getText());
        }
    }
}
