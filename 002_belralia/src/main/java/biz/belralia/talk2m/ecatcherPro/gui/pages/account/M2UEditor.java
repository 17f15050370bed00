/*
 * Modal dialog for editing the advanced settings of one M2U entry. Those settings are whether to
 * expose the device identity and whether to send a login, plus the user name and password. The
 * form is filled from the given data object in buildCenterPanel. On OK it writes the widget values
 * straight back into that same object, and it calls no model itself. The password and confirmation
 * fields check each other through the validation group. The username and password controls are
 * enabled only while the login check box is ticked.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ActionCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.validation.SameValueValidator;
import biz.belralia.talk2m.ecatcherPro.gui.validation.ValidatorFactory;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.netbeans.validation.api.ui.ValidationStrategy;

public class M2UEditor extends OkCancelAbstractDialog
{
    private JLabel host = new JLabel(Messages.getString("AccountDetail.m2u.host"));
    private JCheckBox exposeCb = new JCheckBox(Messages.getString("AccountDetail.m2u.exposeEwonIdentity"));
    private JCheckBox loginCb = new JCheckBox(Messages.getString("AccountDetail.m2u.login"));
    private JLabel username = new JLabel(Messages.getString("CommonText.UserName")+":");
    private JTextField usernameEdit = new JTextField(20);
    private JLabel password = new JLabel(Messages.getString("CommonText.Password")+":");
    /**
     * Both password inputs are declared as JTextField so that getText can be used on them; the
     * actual objects are JPasswordField, so the typed text stays masked.
     */
    private JTextField passwordEdit = new JPasswordField(20);
    private JLabel confirmPassword = new JLabel(Messages.getString("AccountDetail.m2u.confirmPassword")+":");
    private JTextField confirmPasswordEdit = new JPasswordField(20);
    /**
     * The caller's entry object, which readBack changes in place; M2UList relies on this to see
     * the edits after the dialog closes.
     */
    private final M2UData data;
    private FixedValidationPannel validationPanel;


    public M2UEditor(Frame owner, M2UData data)
    {
        super(owner, Messages.getString("AccountDetail.m2u.settings"), true);
        this.data = data;
        setActionButtonName("Ok");
        setButtonPanelPosition(BorderLayout.EAST);
        // The buttons are placed on the east side, and the validation messages are shown in this
        // dialog's own FixedValidationPannel rather than in the base dialog's default spot.
        setButtonAndValidationLayout(ActionCancelAbstractDialog.ButtonLayout.VALIDATION_NONE);
    }

    @Override
    protected void onOK()
    {
        // Copies all values into data before closing. Cancel skips this, so the object keeps its
        // previous values.
        readBack();
        dispose();
    }

    @Override
    protected void buildButtonPanel(JPanel buttonPanel)
    {
        buttonPanel.setLayout(new BorderLayout());
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
        rightPanel.add(Box.createVerticalGlue());
        rightPanel.add(getActionButton());
        rightPanel.add(Box.createVerticalStrut(10));
        rightPanel.add(getCancelButton());
        rightPanel.add(Box.createVerticalStrut(10));
        // The vertical glue and the struts stack Ok and Cancel at the top of the east panel with
        // 10 pixels between them. The 18-pixel top border roughly lines the buttons up with the
        // form content.
        rightPanel.setBorder(BorderFactory.createEmptyBorder(18, 0, 0, 10));
        buttonPanel.add(rightPanel, BorderLayout.NORTH);
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel)
    {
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

        // This wraps the base dialog's validation panel at a fixed 200 by 25 size, so messages
        // appearing or disappearing do not resize the dialog.
        validationPanel = new FixedValidationPannel(getValidationPanel(),200, 25);
        centerPanel.add(validationPanel);

        // The layout is installed only after validationPanel has been created, because
        // M2UEditorLayout registers constraints for it in its constructor and would otherwise use
        // a null component.
        centerPanel.setLayout(new M2UEditorLayout());
        loginCb.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                enableLogin(loginCb.isSelected());
            }
        });

        // setFields may call enableLogin. Running it after the listener is attached and the
        // widgets are in place makes the initial enabled state match the stored send-login flag.
        setFields();
        // Validation
        confirmPasswordEdit.setName(Messages.getString("AccountDetail.m2u.confirmPassword"));
        passwordEdit.setName(Messages.getString("CommonText.Password"));
        // Each password field is validated against the other, wrapped in allowEmpty, so an empty
        // field passes. The names set just before give each field a readable label in the
        // validation group.
        getValidationPanel().getValidationGroup().add(confirmPasswordEdit, ValidationStrategy.DEFAULT,
                ValidatorFactory.allowEmpty(new SameValueValidator(passwordEdit)));
        getValidationPanel().getValidationGroup().add(passwordEdit, ValidationStrategy.DEFAULT,
                ValidatorFactory.allowEmpty(new SameValueValidator(confirmPasswordEdit)));
    }

    private void setFields()
    {
        // With null data the form keeps its default empty values, and the username/password
        // widgets keep their default enabled state.
        if(data != null)
        {
            host.setText(Messages.getString("AccountDetail.m2u.host") + " " + M2UData.toM2UHost(data.getId()));
            exposeCb.setSelected(data.getExposeDeviceIdentity());
            loginCb.setSelected(data.getSendLogin());
            usernameEdit.setText(data.getUser());
            passwordEdit.setText(data.getPassword());
            confirmPasswordEdit.setText(data.getPassword());
            enableLogin(data.getSendLogin());
        }
    }


    /**
     * Grid of labels in column 0 and inputs in column 1. Row 1 is left unused, so it simply adds
     * no height. The check boxes span two columns. The validation panel spans three columns and
     * takes all extra space (weight 1,1), so it absorbs resizing.
     */
    class M2UEditorLayout extends GridBagLayout implements LayoutManager
    {
        public M2UEditorLayout()
        {
            setConstraints(host, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 6, 0));
            setConstraints(exposeCb, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0).setSpan(2, 1));

            setConstraints(loginCb, new GBC(0, 3).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0).setSpan(2, 1));
            // The width of a bare check box (its icon plus padding) is used as the left inset for
            // the login labels, which indents them under the "login" check box text.
            int offset = new JCheckBox().getPreferredSize().width; // Enough to offset everything beyond the CB
            
            setConstraints(username, new GBC(0, 4).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 3, 5));
            setConstraints(usernameEdit, new GBC(1, 4).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));

            setConstraints(password, new GBC(0, 5).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 3, 5));
            setConstraints(passwordEdit, new GBC(1, 5).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));

            setConstraints(confirmPassword, new GBC(0, 6).setAnchor(GridBagConstraints.LINE_START).setInsets(0, offset, 3, 5));
            setConstraints(confirmPasswordEdit, new GBC(1, 6).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0).setInsets(0, 0, 3, 0));

            setConstraints(validationPanel, new GBC(0, 7).setAnchor(GridBagConstraints.LINE_START)
                    .setFill(GridBagConstraints.BOTH).setWeight(1, 1).setSpan(3, 1).setInsets(10, 0, 0, 0));
        }

    }

    
    /**
     * The Ok and Cancel buttons are made equal in size first. The minimum size is then taken from
     * the preferred size computed by super.pack, so the dialog cannot be shrunk below its packed
     * layout.
     */
    @Override
    public void pack()
    {
        // This is done after the construction of the whole window to get the preferred 
        // width right. 
        ArrayList<JComponent> aComponents= new ArrayList<JComponent>();
        aComponents.add(getActionButton());
        aComponents.add(getCancelButton());
        equalizeSizes(aComponents);

        // Now that the widget sizes have been set, the preferred size has been properly
        // calculated. This enables it to be used as the min one. 
        super.pack();
        setMinimumSize(getPreferredSize());
    }

    /**
     * Enables or disables the three labels and three inputs of the login block together. The check
     * box listener calls it on every toggle, and setFields calls it at load time.
     */
    protected void enableLogin(boolean selected)
    {
        username.setEnabled(selected);
        usernameEdit.setEnabled(selected);
        password.setEnabled(selected);
        confirmPassword.setEnabled(selected);
        passwordEdit.setEnabled(selected);
        confirmPasswordEdit.setEnabled(selected);
    }

    /**
     * The user name is trimmed before it is stored, but the password is stored exactly as typed.
     * The send-login flag and the credentials are written independently, so credentials are kept
     * even when login is unticked.
     */
    public void readBack()
    {
        data.setExposeDeviceIdentity(exposeCb.isSelected());
        data.setSendLogin(loginCb.isSelected());
        data.setUser(usernameEdit.getText().trim());
        data.setPassword(passwordEdit.getText());
    }


    @Override
    protected String getHelpId()
    {
        return "AccountDetail.m2u.settings";
    }
}
