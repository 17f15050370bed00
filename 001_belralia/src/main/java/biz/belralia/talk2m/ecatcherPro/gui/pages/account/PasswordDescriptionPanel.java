/*
 * Lists the rules of a password policy as labels stacked vertically. update fills in the numeric
 * texts and shows only the labels that apply to the given policy. The inner layout places each
 * label on its own indented row under the heading. A filler row at the bottom takes the spare
 * height, so the text stays at the top.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PasswordDescriptionPanel extends JPanel {


    protected JLabel passwordHeading = new JLabel(Messages.getString("AccountDetail.password.header"));
    protected JLabel minChar = new JLabel();
    protected JLabel oneLetter = new JLabel(Messages.getString("AccountDetail.password.atLeastOneLetter"));
    protected JLabel oneDigit = new JLabel(Messages.getString("AccountDetail.password.atLeastOneDigit"));
    protected JLabel oneSpecialChar = new JLabel(Messages.getString("AccountDetail.password.atLeastOneSpecial"));
    protected JLabel oneSpecialCharOrDigit = new JLabel(Messages.getString("AccountDetail.password.atLeastOneSpecialCharOrDigit"));
    protected JLabel expires = new JLabel();
    protected JLabel successivePassword = new JLabel();
    private JPanel filler = new JPanel();

    /**
     * Until update is called, the labels with numeric texts stay empty and every label stays
     * visible.
     */
    public PasswordDescriptionPanel() {
    	 placeComponents();
    }

    /**
     * Unlike the no-argument constructor, this one also makes the panel transparent.
     */
    public PasswordDescriptionPanel(PasswordPolicyInfo info) {
        placeComponents();
        
        setOpaque(false);
        update(info);
    }

    private void placeComponents() {

        add(passwordHeading);
        add(minChar);
        add(oneLetter);
        add(oneDigit);
        add(oneSpecialChar);
        add(oneSpecialCharOrDigit);
        add(expires);
        add(successivePassword);
        add(filler);

        // The layout is installed after the components are added; it already holds a constraint
        // for each component, set in its own constructor.
        setLayout(new PasswordPolicyPanelLayout());
    }

    /**
     * Can be called again to show a different policy, because each call sets both the visibility
     * and the text of every conditional label.
     */
    public void update(PasswordPolicyInfo info) {

        // text
        minChar.setText(Messages.getFormatedMessage("AccountDetail.password.minCharDesc", info.getMinCharacter()));

        // password description
        oneLetter.setVisible(info.getAtLeastOneLetter());
        oneDigit.setVisible(info.getAtLeastOneDigit());
        oneSpecialChar.setVisible(info.getAtLeastOneSpecialChar());
        oneSpecialCharOrDigit.setVisible(info.getAtLeastOneNonLetter());

        // Password expiration date
        expires.setVisible(info.getExpiration() != null && info.getExpiration() > 0);
        if (expires.isVisible())
            expires.setText(Messages.getFormatedMessage("AccountDetail.password.expires", info.getExpiration()));

        // Password history
        successivePassword.setVisible(info.getPasswordHistory() > 0);
        if (successivePassword.isVisible())
            successivePassword.setText(Messages.getFormatedMessage("CommonText.Password.Successive", info.getPasswordHistory()));
    }


    /**
     * An inner class, so it can reach the panel's labels; its constructor gives each label a row:
     * the heading at row 0, the rules at rows 1 to 7 indented by 20 pixels, and the filler at row
     * 8.
     */
    public class PasswordPolicyPanelLayout extends GridBagLayout implements LayoutManager {
        public PasswordPolicyPanelLayout() {

            int tabSize = 20;
            int row = 0;
            setConstraints(passwordHeading, new GBC(0, row++).setAnchor(GBC.FIRST_LINE_END).setFill(GBC.HORIZONTAL).setWeight(1, 0));

            // One constraint object is reused with only gridy changed, which works because
            // GridBagLayout.setConstraints stores a copy of the constraints it is given.
            GBC gbc = new GBC(0, row).setAnchor(GBC.FIRST_LINE_END).setFill(GBC.HORIZONTAL).setWeight(1, 0).setInsets(0, tabSize, 0, 0);
            gbc.gridy = row++;
            setConstraints(minChar, gbc);

            gbc.gridy = row++;
            setConstraints(oneLetter, gbc);

            gbc.gridy = row++;
            setConstraints(oneDigit, gbc);

            gbc.gridy = row++;
            setConstraints(oneSpecialChar, gbc);

            gbc.gridy = row++;
            setConstraints(oneSpecialCharOrDigit, gbc);

            gbc.gridy = row++;
            setConstraints(expires, gbc);
            
            gbc.gridy = row++;
            setConstraints(successivePassword, gbc);

            // Only the filler has a vertical weight, so it takes all extra height.
            setConstraints(filler, new GBC(0, row).setFill(GBC.VERTICAL).setWeight(0, 1));
        }
    }


}
