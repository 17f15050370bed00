/*
 * Modal dialog that shows a newly created API token and lets the user copy it. The constructor
 * stores the token. The base class's center-panel hook then builds the labels, a read-only
 * monospaced field holding the token, and a copy button, and installs a GroupLayout. The layout
 * places the heading, then the field beside the button, then the advice text, then a warning icon
 * beside the warning text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account.apitokens;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.CloseAbstractDialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApiTokenCreatedDialog extends CloseAbstractDialog {

    private String token;

    private JLabel newApiKeyCreatedLbl;
    private JLabel adviceLbl;
    private JLabel warningLbl;
    private JLabel warningIcon;
    private JTextField tokenTf;
    private JButton copyToClipboardBt;

    public ApiTokenCreatedDialog(Frame parent, String token) {
        // The true passed to the base constructor is the dialog's modal flag, together with the
        // localized title.
        super(parent, Messages.getString("AccountDetail.apiTokens.tokenCreated.title"), true);
        // The token is only stored here; it reaches the text field when buildCenterPanel creates
        // the components.
        this.token = token;
    }

    @Override
    protected void buildCenterPanel(JPanel centerPanel) {
        newApiKeyCreatedLbl = new JLabel(Messages.getString("AccountDetail.apiTokens.tokenCreated.newApiKeyCreated"));
        adviceLbl = new JLabel(Messages.getString("AccountDetail.apiTokens.tokenCreated.advice"));
        warningLbl = new JLabel(Messages.getString("AccountDetail.apiTokens.tokenCreated.warning"));
        warningIcon = new JLabel(CustomLookAndFeel.getWarningIcon(20));
        // 55 columns in a 14-point monospaced font sets the field's preferred width, so a typical
        // token fits on one line; setEditable(false) keeps it selectable but unchangeable.
        tokenTf = new JTextField(55);
        tokenTf.setFont(new Font("Monospaced", Font.PLAIN, 14));
        tokenTf.setText(token);
        tokenTf.setEditable(false);
        copyToClipboardBt = new JButton(Messages.getString("AccountDetail.apiTokens.tokenCreated.copyToClipboard"));
        // The copy reads the field's text, which equals the token because the field cannot be
        // edited. The StringSelection serves as both the clipboard contents and its ownership
        // callback.
        copyToClipboardBt.addActionListener(e -> {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection data = new StringSelection(tokenTf.getText());
            clipboard.setContents(data, data);
        });

        ApiTokenCreatedLayout layout = new ApiTokenCreatedLayout(centerPanel);
        centerPanel.setLayout(layout);
    }

    @Override
    public void pack() {
        super.pack();
        setMinimumSize(getMinimumSize());
    }

    /**
     * Horizontally, every row is left-aligned in one parallel group, and the advice label is
     * pinned to its preferred size so it neither stretches nor shrinks. Vertically, the token
     * field and button share a baseline, the icon and warning text are centered on each other, and
     * both of these row groups are set non-resizable with the false flag.
     */
    private class ApiTokenCreatedLayout extends GroupLayout {
        public ApiTokenCreatedLayout(JPanel centerPanel) {
            super(centerPanel);
            setAutoCreateContainerGaps(true);
            setAutoCreateGaps(true);

            // @formatter:off
            // Horizontal rule
            setHorizontalGroup(createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(newApiKeyCreatedLbl)
                    .addGroup(createSequentialGroup()
                            .addComponent(tokenTf)
                            .addComponent(copyToClipboardBt))
                    .addComponent(adviceLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)

                    .addGroup(createSequentialGroup()
                            .addComponent(warningIcon)
                            .addComponent(warningLbl)));


            // Vertical rule
            setVerticalGroup(createSequentialGroup()
                    .addComponent(newApiKeyCreatedLbl)
                    .addGroup(createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                            .addComponent(tokenTf)
                            .addComponent(copyToClipboardBt))
                    .addComponent(adviceLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(createParallelGroup(GroupLayout.Alignment.CENTER, false)
                            .addComponent(warningIcon)
                            .addComponent(warningLbl)));
            // @formatter:on
        }
    }
}
