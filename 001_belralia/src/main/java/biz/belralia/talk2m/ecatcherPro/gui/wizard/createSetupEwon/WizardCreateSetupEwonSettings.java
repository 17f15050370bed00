/*
 * Builds and runs one wizard page that collects a device's name, description, display language,
 * time zone and password choice, then writes them into a ConfigurationComCfgParams. The
 * constructor builds every widget, applies a custom grid layout and pre-fills the fields from the
 * device model and the local time zone and locale. The controller must then call
 * setValidationPanel, which attaches length, character and matching-password validators to the
 * fields and enables the password fields that match the selected radio button. Each time the page
 * appears, onPageShow activates its breadcrumb and re-runs validation. fillConfiguration copies
 * the current field values into the configuration.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import static biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages.getString;
import static biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils.setComponentName;
import static biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory.allowEmpty;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static javax.swing.Box.createVerticalGlue;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConfigurationComCfgParams;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.business.EwonDeviceTimezones;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.validation.DesactivableValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.EWONSupportedCharacter;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidationUtils;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.EwonDeviceLanguage;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.EwonDeviceLanguageCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.EwonDeviceTimezoneCombo;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.EwonPasswordInput;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.WizardTitleLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import lombok.extern.slf4j.Slf4j;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.builtin.Validators;
import org.netbeans.validation.api.ui.AbstractValidationListener;
import org.netbeans.validation.api.ui.ValidationGroup;
import org.netbeans.validation.api.ui.ValidationPanel;

@Slf4j
public class WizardCreateSetupEwonSettings extends WizardCreateSetupEwonPage implements WizardCreateSetupEwon {

    public static final String PAGE_NAME = "SetupEwonSettings";
    /**
     * Vertical glue placed in the last layout row with a vertical weight of 1, so it takes up
     * spare height and keeps the form rows at the top.
     */
    private final Component bottomFill = createVerticalGlue();
    private final MainApp mainApp;

    // page controls
    private JPanel topLevel;
    /**
     * Null until setValidationPanel runs; onPasswordCheckboxChanged dereferences it.
     */
    private ValidationGroup validationGroup;

    private JLabel cpu4OnlyNote;
    private JLabel cpu4OnlyNote2;
    private JLabel ewonNameLabel;
    private JTextField ewonNameText;
    private JLabel ewonDescriptionLabel;
    private JTextComponent ewonDescriptionText;
    private JLabel languageLabel;
    private JComboBox<EwonDeviceLanguage> languageCombo;
    private JLabel timezoneLabel;
    private EwonDeviceTimezoneCombo timezoneCombo;
    private JLabel title;
    private JLabel passwordLabel;
    private JRadioButton existingPasswordCheckbox;
    private JRadioButton newPasswordCheckbox;
    private JLabel existingPasswordLabel;
    private ShowablePasswordField existingPasswordText;
    private JLabel newPasswordLabel;
    private EwonPasswordInput newPasswordText;
    private JLabel confirmNewPasswordLabel;
    private ShowablePasswordField confirmNewPasswordText;
    /**
     * Stays null until setValidationPanel creates it, so onPageShow skips re-validation for any
     * page shown before that call.
     */
    private ValidationListener pageShownValidationListener = null;


    public WizardCreateSetupEwonSettings(MainApp mainApp, WizardCreateSetupEwonController wizardCreateSetupEwonController) {
        super(PAGE_NAME, getString("EwonEasySetupEwonSettings.title"), wizardCreateSetupEwonController);
        this.mainApp = mainApp;
        // Every widget field is assigned inside createControl, and fillDefaultValues reads the
        // model through mainApp, so mainApp must be set first.
        createControl();
    }

    static EwonDeviceLanguage computeDefaultLanguage(Locale defaultEcatcherLanguage) {
        // Compares only the language part of each locale, so a locale such as fr-BE matches any
        // entry whose locale language is "fr", taking the first in declaration order. With no
        // match the result is english, so this method never returns null.
        EwonDeviceLanguage defaultLanguage = Arrays.stream(EwonDeviceLanguage.values())
                .filter(l -> l.getLocale().getLanguage().equals(defaultEcatcherLanguage.getLanguage()))
                .findFirst().orElse(EwonDeviceLanguage.english);
        log.debug("Computing default Language for {} : {}", defaultEcatcherLanguage, defaultLanguage);
        return defaultLanguage;
    }

    static EwonDeviceTimezones.EwonDeviceTimezone computeDefaultTimeZone(TimeZone timeZone) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        ((DecimalFormat) numberFormat).setPositivePrefix("+");
        List<EwonDeviceTimezones.EwonDeviceTimezone> ewonTimezones = EwonDeviceTimezones.getTimeZones();
        // getOffset at the current instant includes any daylight saving shift, and toHours
        // truncates toward zero. For example, +5:30 (19,800,000 ms) becomes 5 and -3:30 becomes
        // -3, so half-hour zones fall back to the whole-hour entry.
        long offset = TimeUnit.MILLISECONDS.toHours(timeZone.getOffset(System.currentTimeMillis()));
        // Fallback chain: an exact time zone ID match, then a whole-hour offset match, then the
        // first known time zone. It returns null only when the list is empty, which
        // fillDefaultValues checks.
        return EwonDeviceTimezones.findByTimeZoneId(timeZone).orElseGet(() -> EwonDeviceTimezones.findByTimeZoneOffset((int) offset).orElse(ewonTimezones.isEmpty() ? null : ewonTimezones.get(0)));
    }

    static String convertToLatin1(String str) {
        final char replacement = '_';
        // Any character that Latin-1 cannot represent, or that is malformed, becomes one
        // underscore rather than raising an error.
        CharsetEncoder cs = ISO_8859_1.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .replaceWith(new byte[]{(byte) replacement});
        try {
            ByteBuffer b = cs.encode(CharBuffer.wrap(str));
            // The encoder allocates the buffer, so array() may be longer than the encoded text and
            // can carry trailing bytes past limit(); the conversion reads only up to limit().
            String converted = new String(b.array(), 0, b.limit(), ISO_8859_1);
            // Counts every underscore in the result, including ones already in the input; those
            // pre-existing ones are subtracted both from this count and from the length on the
            // right side of the test.
            long newReplacementCharCount = converted.chars().filter(c -> c == replacement).count();
            long existingReplacementCharCount = str.chars().filter(c -> c == replacement).count();
            // Rejects the whole text when new underscores exceed a third of the characters that
            // were not already underscores, using integer division. For "Ab中" the count is 1 and
            // the limit is 3/3 = 1, so "Ab_" is kept. For "A中文" the count is 2 and 2 > 1, so the
            // result is "". For "a_b中" the count is 2 - 1 = 1 and the limit is (4 - 1)/3 = 1, so
            // "a_b_" is kept. An empty input gives 0 > 0, which is false, and returns the empty
            // converted text.
            if (newReplacementCharCount - existingReplacementCharCount > (str.length() - existingReplacementCharCount) / 3) {
                return "";
            } else {
                return converted;
            }
        } catch (CharacterCodingException e) {
            // A CharacterCodingException cannot come from the REPLACE actions set above, but
            // encode declares it, so the method still falls back to an empty string.
            log.error("Failed to convert name to latin-1", e);
            return "";
        }
    }

    @Override
    public void fillConfiguration(ConfigurationComCfgParams configuration) {
        log.debug("Ewon name '{}'", ewonNameText.getText());
        // The name and description are copied as typed, even when empty. Validation allows empty
        // values, and the page does not block on it here.
        configuration.setEwonName(ewonNameText.getText());
        log.debug("Ewon description '{}'", ewonDescriptionText.getText());
        configuration.setEwonDescription(ewonDescriptionText.getText());

        EwonDeviceLanguage selectedLanguage = (EwonDeviceLanguage) languageCombo.getSelectedItem();
        if (selectedLanguage != null) {
            log.debug("Language {}", selectedLanguage);
            // The language is sent as a BCP 47 tag built from the enum's locale, such as "en" or
            // "fr", not as the enum name.
            configuration.setLanguage(selectedLanguage.getLocale().toLanguageTag());
        }
        EwonDeviceTimezones.EwonDeviceTimezone selectedTimezone = (EwonDeviceTimezones.EwonDeviceTimezone) timezoneCombo.getSelectedItem();
        if (selectedTimezone != null) {
            log.debug("Timezone {}", selectedTimezone.getTimezone());
            configuration.setTimeZone(selectedTimezone.getTimezone());
        }
        // The two radio buttons share one ButtonGroup and newPasswordCheckbox starts selected, so
        // one is always selected. One of the two password values is therefore always "", telling
        // the receiver which mode was chosen.
        if (existingPasswordCheckbox.isSelected()) {
            log.debug("Existing password selected");
            // getPassword returns a fresh char array, and new String copies its contents into the
            // configuration.
            configuration.setExistingEwonPassword(new String(existingPasswordText.getPassword()));
        } else {
            configuration.setExistingEwonPassword("");
        }
        if (newPasswordCheckbox.isSelected()) {
            log.debug("New password selected");
            configuration.setNewEwonPassword(new String(newPasswordText.getPassword()));
        } else {
            configuration.setNewEwonPassword("");
        }
    }

    @Override
    public String getHelpId() {
        return "Wizard.CreateSetupEwonSettings.done";
    }

    @Override
    public Component getTopLevelComponent() {
        return topLevel;
    }

    @Override
    public boolean gotoNext() {
        // Always allows moving forward from this page, with no extra check here.
        return true;
    }

    @Override
    public boolean gotoPrevious() {
        // Always refuses to move back from this page.
        return false;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Marks the Ewon-settings step active in the shared breadcrumb each time the page is
        // displayed.
        getBreadCrumbTrail().setActive(getBreadCrumbTrail().getBreadCrumbEwonSettings());
        // Re-validates on display so the validation panel shows the current state of the
        // pre-filled fields.
        if (pageShownValidationListener != null) {
            pageShownValidationListener.onPageShown();
        }
    }

    @Override
    public void setValidationPanel(ValidationPanel panel) {
        validationGroup = panel.getValidationGroup();
        // Name and description may be empty. When filled, they must use supported characters and
        // stay within 50 and 150 characters respectively.
        validationGroup.add(ewonNameText, allowEmpty(Validators.merge(true,
                new EWONSupportedCharacter(),
                ValidatorFactory.getMaximumLengthValidator(50)
        )));
        validationGroup.add(ewonDescriptionText, allowEmpty(Validators.merge(true,
                new EWONSupportedCharacter(),
                ValidatorFactory.getMaximumLengthValidator(150)
        )));
        // Each DesactivableValidator receives a supplier that reads its radio button's selection
        // when validation runs, so switching modes changes which rules apply without
        // re-registering anything.
        validationGroup.add(newPasswordText.getPasswordField(),
                new DesactivableValidator(
                        allowEmpty(Validators.merge(true,
                                new EwonPasswordInput.EwonPasswordValidator(),
                                ValidatorFactory.getMaximumLengthValidator(50),
                                new EWONSupportedCharacter())
                        ), () -> newPasswordCheckbox.isSelected())
        );
        // The confirm field is compared against the inner password field of newPasswordText, the
        // same component validated above, and this rule is tied to the new-password radio button.
        validationGroup.add(confirmNewPasswordText,
                new DesactivableValidator(
                        new SameValueValidator(newPasswordText.getPasswordField()),
                        () -> newPasswordCheckbox.isSelected()
                ));


        // The existing password gets only a length limit, with no character-set rule, and empty is
        // allowed.
        validationGroup.add(existingPasswordText,
                new DesactivableValidator(
                        allowEmpty(ValidatorFactory.getMaximumLengthValidator(50)),
                        () -> existingPasswordCheckbox.isSelected()
                ));

        // addNotify on the panel comes after every field is registered and before the checkbox
        // hooks and final validateAll below.
        panel.addNotify();

        // Radio-button changes re-trigger group validation, since the supplier-gated validators
        // above depend on which button is selected.
        ValidationUtils.addValidationOnCheckBoxChange(validationGroup, newPasswordCheckbox);
        ValidationUtils.addValidationOnCheckBoxChange(validationGroup, existingPasswordCheckbox);

        // Registered in the group so that onPageShow can trigger validation through it. Its own
        // check never reports a problem.
        pageShownValidationListener = new ValidationListener(topLevel);
        validationGroup.add(pageShownValidationListener);

        // Called last because it calls validateAll on validationGroup, which is only assigned
        // above. It also sets which password fields start enabled for the default selection.
        onPasswordCheckboxChanged();
    }

    private void createControl() {
        try {
            // Allocate top level widget
            topLevel = new JPanel();
            topLevel.setFocusable(false);
            topLevel.setOpaque(false);

            // Document title label
            title = new WizardTitleLabel(getString("EwonEasySetupEwonSettings.title"));
            topLevel.add(title);

            cpu4OnlyNote = new JLabel(getString("EwonEasySetupEwonSettings.cpu4OnlyNote"), SwingConstants.CENTER);
            CustomLookAndFeel.setLargeClass(cpu4OnlyNote);
            topLevel.add(cpu4OnlyNote);

            cpu4OnlyNote2 = new JLabel(getString("EwonEasySetupEwonSettings.cpu4OnlyNote2"), SwingConstants.CENTER);
            CustomLookAndFeel.setLargeClass(cpu4OnlyNote2);
            topLevel.add(cpu4OnlyNote2);

            ewonNameLabel = new JLabel(getString("EwonEasySetupEwonSettings.ewonName"));
            topLevel.add(ewonNameLabel);
            ewonNameText = new JTextField(50);
            // Links the label to its input, so each labeled field here gets a name before
            // validators are attached to it.
            setComponentName(ewonNameLabel, ewonNameText);
            // The placeholder is a client property read by the look and feel and is not part of
            // the field's text. getText stays empty when only the hint shows.
            ewonNameText.putClientProperty("JTextField.placeholderText", getString("EwonEasySetupEwonSettings.ewonName.hint"));
            topLevel.add(ewonNameText);

            ewonDescriptionLabel = new JLabel(getString("EwonEasySetupEwonSettings.ewonDescription"));
            topLevel.add(ewonDescriptionLabel);
            ewonDescriptionText = new JTextField(50);
            setComponentName(ewonDescriptionLabel, ewonDescriptionText);
            ewonDescriptionText.putClientProperty("JTextField.placeholderText", getString("EwonEasySetupEwonSettings.ewonDescription.hint"));
            topLevel.add(ewonDescriptionText);

            languageLabel = new JLabel(getString("EwonEasySetupEwonSettings.language"));
            topLevel.add(languageLabel);
            languageCombo = new JComboBox<>(EwonDeviceLanguage.values());
            setComponentName(languageLabel, languageCombo);
            languageCombo.setRenderer(new EwonDeviceLanguageCellRenderer());
            topLevel.add(languageCombo);

            timezoneLabel = new JLabel(getString("EwonEasySetupEwonSettings.timezone"));
            topLevel.add(timezoneLabel);
            timezoneCombo = new EwonDeviceTimezoneCombo();
            setComponentName(timezoneLabel, timezoneCombo);
            topLevel.add(timezoneCombo);

            passwordLabel = new JLabel(getString("EwonEasySetupEwonSettings.passwordLabel"));
            topLevel.add(passwordLabel);

            existingPasswordCheckbox = new JRadioButton(getString("EwonEasySetupEwonSettings.passwordExisting"));
            existingPasswordCheckbox.setOpaque(false);
            topLevel.add(existingPasswordCheckbox);

            newPasswordCheckbox = new JRadioButton(getString("EwonEasySetupEwonSettings.passwordNew"));
            newPasswordCheckbox.setOpaque(false);
            topLevel.add(newPasswordCheckbox);

            existingPasswordLabel = new JLabel(getString("EwonEasySetupEwonSettings.existingPasswordLabel"));
            topLevel.add(existingPasswordLabel);
            existingPasswordText = new ShowablePasswordField(25);
            setComponentName(existingPasswordLabel, existingPasswordText);
            topLevel.add(existingPasswordText);

            newPasswordLabel = new JLabel(getString("EwonEasySetupEwonSettings.newPasswordLabel"));
            topLevel.add(newPasswordLabel);
            // EwonPasswordInput wraps the actual password field. Validation, naming and enabling
            // all go through getPasswordField, while the wrapper itself is what gets laid out.
            newPasswordText = new EwonPasswordInput(25);
            setComponentName(newPasswordLabel, newPasswordText.getPasswordField());
            topLevel.add(newPasswordText);

            confirmNewPasswordLabel = new JLabel(getString("EwonEasySetupEwonSettings.confirmNewPasswordLabel"));
            topLevel.add(confirmNewPasswordLabel);
            confirmNewPasswordText = new ShowablePasswordField(25);
            setComponentName(confirmNewPasswordLabel, confirmNewPasswordText);
            topLevel.add(confirmNewPasswordText);

            // The ButtonGroup makes the two radio buttons mutually exclusive. Either action
            // listener updates which password inputs are enabled.
            ButtonGroup passwordButtonGroup = new ButtonGroup();
            passwordButtonGroup.add(existingPasswordCheckbox);
            passwordButtonGroup.add(newPasswordCheckbox);
            existingPasswordCheckbox.addActionListener(e -> onPasswordCheckboxChanged());
            newPasswordCheckbox.addActionListener(e -> onPasswordCheckboxChanged());
            // setSelected does not fire ActionListeners, so onPasswordCheckboxChanged is not
            // reached here while validationGroup is still null.
            newPasswordCheckbox.setSelected(true);

            // Add bottom fill
            topLevel.add(bottomFill);

            // Must come after every component field is assigned, because the layout constructor
            // passes each field to GridBagLayout.setConstraints, which does not accept a null
            // component.
            topLevel.setLayout(new WizardCreateSetupEwonSettingsLayout());

            // Runs last because it writes into the text fields and combo boxes created above. Any
            // exception here or earlier goes to ErrorManager and leaves the page partly built.
            fillDefaultValues();
        } catch (Exception e) {
            ErrorManager.handle(log, e);
        }
    }

    private void fillDefaultValues() {
        int ewonId = getController().getEwonId();
        // The device is looked up by the controller's current id. A null name or description
        // reaches convertToLatin1, where CharBuffer.wrap throws, and createControl's catch handles
        // it.
        DeviceData ewon = mainApp.getModel().getEwonModel().getEwonInfo(ewonId);
        // Names the local Latin-1 conversion returns "" are shown as an empty field with its
        // placeholder, not as a name full of underscores.
        String defaultName = convertToLatin1(ewon.getName());
        log.debug("Default description '{}'", defaultName);
        ewonNameText.setText(defaultName);

        String defaultDescription = convertToLatin1(ewon.getDescription());
        log.debug("Default description '{}'", defaultDescription);
        ewonDescriptionText.setText(defaultDescription);

        // Uses the JVM's default time zone as the starting selection. The user can still change it
        // in the combo.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        timeZone.getID();
        EwonDeviceTimezones.EwonDeviceTimezone defaultTimezone = computeDefaultTimeZone(timeZone);
        if (defaultTimezone != null) {
            log.debug("Default time zone '{}'", defaultTimezone.getTimezone());
            timezoneCombo.setSelectedItem(defaultTimezone);
        }

        // Uses the display locale, not the format locale, to pick the default device language.
        Locale defaultEcatcherLanguage = Locale.getDefault(Locale.Category.DISPLAY);
        EwonDeviceLanguage defaultLanguage = computeDefaultLanguage(defaultEcatcherLanguage);
        if (defaultLanguage != null) {
            log.debug("Default language '{}'", defaultLanguage);
            languageCombo.setSelectedItem(defaultLanguage);
        }

    }

    private void onPasswordCheckboxChanged() {
        // Validation runs before the fields are enabled or disabled. The supplier-gated validators
        // read the radio buttons directly, so they already see the new selection.
        validationGroup.validateAll();
        existingPasswordText.setEnabled(existingPasswordCheckbox.isSelected());
        boolean isNewPasswordSelected = newPasswordCheckbox.isSelected();
        // Only the inner field is disabled, not the EwonPasswordInput wrapper, matching the
        // component that was registered for validation.
        newPasswordText.getPasswordField().setEnabled(isNewPasswordSelected);
        confirmNewPasswordText.setEnabled(isNewPasswordSelected);
    }

    /**
     * Holds no model of its own: getModelObject always yields true and validate never adds
     * problems. It exists only so that onPageShown can start a validation pass from within the
     * group.
     */
    class ValidationListener extends AbstractValidationListener<JPanel, Boolean> {
        public ValidationListener(JPanel comp) {
            super(comp);
        }

        public void onPageShown() {
            // Calls the inherited no-argument validate() of this listener, which is registered in
            // the page's validation group.
            validate();
        }

        @Override
        protected Boolean getModelObject(JPanel comp) {
            return true;
        }

        @Override
        public boolean validate(Problems problems, String compName, Boolean model) {
            return true;
        }
    }

    /**
     * A three-column grid: labels sit in column 0 aligned right, and main inputs span columns 1
     * and 2. Password sub-fields are indented with their label in column 1 and their input in
     * column 2. Row order comes from the constraints, not from add order, so the new-password
     * block appears above the existing-password block.
     */
    public class WizardCreateSetupEwonSettingsLayout extends GridBagLayout implements LayoutManager {

        public WizardCreateSetupEwonSettingsLayout() {
            int row = 0;
            final int nbColumns = 3;
            // Document title label
            setConstraints(title, new GBC(0, row).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 10, 10)
                    .setSpan(nbColumns, 1).setWeight(1.0, 0.0));
            ++row;
            setConstraints(cpu4OnlyNote, new GBC(0, row).setAnchor(GridBagConstraints.CENTER).setInsets(0, 0, 5, 10)
                    .setSpan(nbColumns, 1));
            ++row;
            setConstraints(cpu4OnlyNote2, new GBC(0, row).setAnchor(GridBagConstraints.CENTER).setInsets(0, 0, 15, 10)
                    .setSpan(nbColumns, 1));
            ++row;
            // Weights of 0.3 and 0.7 split extra horizontal space between the label column and the
            // input columns.
            setConstraints(ewonNameLabel, new GBC(0, row).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(ewonNameText, new GBC(1, row).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 3, 10)
                    .setWeight(0.7, 0.0).setSpan(nbColumns - 1, 1));
            ++row;
            setConstraints(ewonDescriptionLabel, new GBC(0, row).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(ewonDescriptionText, new GBC(1, row).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 3, 10)
                    .setWeight(0.7, 0.0).setSpan(nbColumns - 1, 1));
            ++row;
            setConstraints(languageLabel, new GBC(0, row).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(languageCombo, new GBC(1, row).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 3, 10)
                    .setWeight(0.7, 0.0).setSpan(nbColumns - 1, 1));
            ++row;
            setConstraints(timezoneLabel, new GBC(0, row).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(timezoneCombo, new GBC(1, row).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 3, 10)
                    .setWeight(0.7, 0.0).setSpan(nbColumns - 1, 1));
            ++row;
            // The password label and the new-password radio button share row 7, and both have a
            // top inset of 10 that separates the password section from the fields above.
            setConstraints(passwordLabel, new GBC(0, row).setAnchor(GridBagConstraints.EAST).setInsets(10, 20, 3, 10)
                    .setWeight(0.3, 0.0));

            setConstraints(newPasswordCheckbox, new GBC(1, row).setAnchor(GridBagConstraints.WEST).setInsets(10, 0, 3, 10)
                    .setWeight(0.7, 0.0).setSpan(nbColumns - 1, 1));
            ++row;
            // Rows 8 and 9 hold the new password and its confirmation. The existing-password radio
            // button follows on row 10 and its field on row 11.
            setConstraints(newPasswordLabel, new GBC(1, row).setAnchor(GridBagConstraints.NORTHEAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(newPasswordText, new GBC(2, row).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 20, 3, 10)
                    .setWeight(0.7, 0.0));
            ++row;
            setConstraints(confirmNewPasswordLabel, new GBC(1, row).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(confirmNewPasswordText, new GBC(2, row).setAnchor(GridBagConstraints.WEST).setInsets(0, 20, 3, 10)
                    .setWeight(0.7, 0.0));
            ++row;
            setConstraints(existingPasswordCheckbox, new GBC(1, row).setAnchor(GridBagConstraints.WEST).setInsets(10, 0, 3, 10)
                    .setWeight(0.7, 0.0).setSpan(nbColumns - 1, 1));
            ++row;
            setConstraints(existingPasswordLabel, new GBC(1, row).setAnchor(GridBagConstraints.EAST).setInsets(0, 20, 3, 10)
                    .setWeight(0.3, 0.0));
            setConstraints(existingPasswordText, new GBC(2, row).setAnchor(GridBagConstraints.WEST).setInsets(0, 20, 3, 10)
                    .setWeight(0.7, 0.0));

            ++row;
            // Add bottom fill
            setConstraints(bottomFill, new GBC(0, row).setWeight(0, 1));
        }
    }


}
