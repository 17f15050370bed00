/*
 * Modal dialog that edits one M2UData entry: it shows a host derived from the entry's id, two
 * checkboxes, and username, password and confirmation fields. buildCenterPanel adds the
 * components, installs the grid layout, fills the controls from the entry and registers the
 * password-match validators. onOK writes the controls back into the same M2UData object through
 * readBack and closes, so the caller sees the changes on the object it passed in. The buttons are
 * stacked on the east side, and pack gives them equal sizes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component.ShowablePasswordField;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationStrategy;

public class M2UEditor extends OkCancelAbstractDialog {
    /**
     * setFields replaces this text with the label followed by the host computed from the entry id.
     */
    private JLabel host = new JLabel(Messages.getString("AccountDetail.m2u.host"));
    private JCheckBox exposeCb = new JCheckBox(Messages.getString("AccountDetail.m2u.exposeEwonIdentity"));
    private JCheckBox loginCb = new JCheckBox(Messages.getString("AccountDetail.m2u.login"));
    private JLabel username = new JLabel(Messages.getString("CommonText.UserName") + ":");
    private JTextField usernameEdit = new JTextField(20);
    private JLabel password = new JLabel(Messages.getString("CommonText.Password") + ":");
    private JTextField passwordEdit = new ShowablePasswordField(20);
    private JLabel confirmPassword = new JLabel(Messages.getString("AccountDetail.m2u.confirmPassword") + ":");
    private JTextField confirmPasswordEdit = new ShowablePasswordField(20);
    /**
     * Edited in place: readBack writes the controls into this object on OK.
     */
    private final M2UData data;
    /**
     * Created in buildCenterPanel before M2UEditorLayout is built, because the layout constructor
     * reads this field.
     */
    private FixedValidationPannel validationPanel;

    public M2UEditor(Frame owner, M2UData data) {
        super(owner, Messages.getString("AccountDetail.m2u.settings"), true);
        this.data = data;
        setActionButtonName("Ok");

        setButtonPanelPosition("East");
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK() {
        readBack();
        dispose();
    }

    @Override
    protected void buildButtonPanel(JPanel buttonPanel) {
        // The button column sits in NORTH, so it keeps its preferred height at the top of the east
        // side, with 10 px struts between and below the buttons.
        buttonPanel.setLayout(new BorderLayout());

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

        rightPanel.add(Box.createVerticalGlue());
        rightPanel.add(getActionButton());
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(getCancelButton());
        rightPanel.add(Box.createVerticalStrut(10));

        rightPanel.setBorder(BorderFactory.createEmptyBorder(18, 0, 0, 10));

        buttonPanel.add(rightPanel, BorderLayout.NORTH);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(host);
        centerPanel.add(exposeCb);
        centerPanel.add(loginCb);
        centerPanel.add(username);
        centerPanel.add(usernameEdit);
        centerPanel.add(password);
        centerPanel.add(confirmPassword);
        centerPanel.add(passwordEdit);
        centerPanel.add(confirmPasswordEdit);
        validationPanel = new FixedValidationPannel(getValidationPanel(), 200, 25);
        centerPanel.add(validationPanel);

        centerPanel.setLayout(new M2UEditorLayout());

        // JCheckBox.setSelected fires no action event, so setFields calls enableLogin itself to
        // match the initial checkbox state.
        loginCb.addActionListener(e -> enableLogin(loginCb.isSelected()));
        setFields();

        // Need names to be set to compute error messages
        confirmPasswordEdit.setName(Messages.getString("AccountDetail.m2u.confirmPassword"));
        passwordEdit.setName(Messages.getString("CommonText.Password"));

        // The match check is registered on both fields, each one compared against the other.
        getValidationPanel().getValidationGroup().add(confirmPasswordEdit, ValidationStrategy.DEFAULT,
                ValidatorFactory.allowEmpty(new SameValueValidator(passwordEdit)));
        getValidationPanel().getValidationGroup().add(passwordEdit, ValidationStrategy.DEFAULT,
                ValidatorFactory.allowEmpty(new SameValueValidator(confirmPasswordEdit)));
    }

    private void setFields() {
        // With null data, the controls keep their defaults: both checkboxes unchecked and the
        // login fields still enabled, since enableLogin is not called.
        if (data != null) {
            host.setText(Messages.getString("AccountDetail.m2u.host") + " " + M2UData.toM2UHost(data.getId()));
            exposeCb.setSelected(data.getExposeDeviceIdentity());
            loginCb.setSelected(data.getSendLogin());
            usernameEdit.setText(data.getUser());
            passwordEdit.setText(data.getPassword());
            confirmPasswordEdit.setText(data.getPassword());
            enableLogin(data.getSendLogin());
        }
    }

    class M2UEditorLayout extends GridBagLayout implements LayoutManager {
        public M2UEditorLayout() {

            // Rows run 0 and 2 to 7; row 1 holds no component, so GridBagLayout gives it no
            // height.
            setConstraints(host, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 6, 0));

            setConstraints(exposeCb, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0)
                    .setSpan(2, 1));

            setConstraints(loginCb, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0)
                    .setSpan(2, 1));

            // The width of a bare checkbox is used as the left inset so that the login labels line
            // up with the text of loginCb above them.
            int offset = new JCheckBox().getPreferredSize().width;
            setConstraints(username, new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 3, 5));
            setConstraints(usernameEdit, new GBC(1, 4).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));

            setConstraints(password, new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 3, 5));
            setConstraints(passwordEdit, new GBC(1, 5).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));

            setConstraints(confirmPassword, new GBC(0, 6).setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(0, offset, 3, 5));
            setConstraints(confirmPasswordEdit, new GBC(1, 6).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));

            // The validation panel spans all columns and takes every bit of extra space, so
            // enlarging the dialog grows only this area.
            setConstraints(validationPanel, new GBC(0, 7).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.BOTH).setWeight(1, 1).setSpan(3, 1).setInsets(10, 0, 0, 0));
        }
    }


    @Override
    public void pack() {

        // fix buttons size
        ArrayList<JComponent> aComponents = new ArrayList<>();
        aComponents.add(getActionButton());
        aComponents.add(getCancelButton());
        AbstractDialog.equalizeSizes(aComponents);

        super.pack();
        // Setting the packed size as the minimum keeps the dialog from being shrunk below its
        // laid-out size.
        setMinimumSize(getPreferredSize());
    }

    /**
     * Labels and fields are toggled together; the values they hold are kept and still read by
     * readBack.
     */
    protected void enableLogin(boolean selected) {
        username.setEnabled(selected);
        usernameEdit.setEnabled(selected);
        password.setEnabled(selected);
        confirmPassword.setEnabled(selected);
        passwordEdit.setEnabled(selected);
        confirmPasswordEdit.setEnabled(selected);
    }

    public void readBack() {
        data.setExposeDeviceIdentity(exposeCb.isSelected());
        data.setSendLogin(loginCb.isSelected());
        // The username is trimmed and the password is stored exactly as typed. The confirmation
        // field is never read back, because it serves only the match check.
        data.setUser(usernameEdit.getText().trim());
        data.setPassword(passwordEdit.getText());
    }

    @Override
    protected String getHelpId() {
        return "AccountDetail.m2u.settings";
    }
}
