/*
 * A password field with an icon label inside its border that switches the typed text between
 * masked and plain display. Both constructors build the same label, give it the show icon, mark
 * the text as hidden, install it through ComponentBorder and then add it as a child. The label's
 * click handler is the only code that changes the showed flag and the label's icon, and it keeps
 * the two in step.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ComponentBorder;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

public class ShowablePasswordField extends JPasswordField {

    private static final long serialVersionUID = 1L;

    /**
     * The icons are loaded for each instance when the field is created. The show icon is displayed
     * while the text is masked, and the hide icon while it is plain.
     */
    private Icon showPasswordIcon = ImageLoader.getIconImage(Icons.getFile("showPassword"));
    private Icon hidePasswordIcon = ImageLoader.getIconImage(Icons.getFile("hidePassword"));

    private JLabel showHideButton;

    /**
     * True while the password is displayed as plain text; it starts false.
     */
    private boolean showed;

    public ShowablePasswordField() {
        super();

        showHideButton = new ShowHidePasswordButton();
        showHideButton.setIcon(showPasswordIcon);
        showed = false;

        ComponentBorder componentBorder = new ComponentBorder(showHideButton);
        componentBorder.install(this);

        add(showHideButton);
        showHideButton.setVisible(true);
    }

    public ShowablePasswordField(int columns) {
        super(columns);

        showHideButton = new ShowHidePasswordButton();
        showHideButton.setIcon(showPasswordIcon);
        showed = false;

        ComponentBorder componentBorder = new ComponentBorder(showHideButton);
        componentBorder.install(this);

        add(showHideButton);
        showHideButton.setVisible(true);
    }

	private class ShowHidePasswordButton extends JLabel {
		public ShowHidePasswordButton() {
			super();

			// Clicking toggles between masked and plain text display of the password
			addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // setEchoChar resolves to the enclosing field, because a label has no such
                    // method, and an echo char of 0 shows the text plainly. Going back to masked
                    // mode always uses '*', which may differ from the look-and-feel's initial echo
                    // character.
                    if (showed) {
                        showHideButton.setIcon(showPasswordIcon);
                        setEchoChar('*');
                    } else {
                        showHideButton.setIcon(hidePasswordIcon);
                        setEchoChar((char) 0);
                    }

                    showed = !showed;
                    // This repaint resolves to the label itself, the nearest enclosing class that
                    // has the method, so it refreshes the changed icon.
                    repaint();
                }
            });

            // Adds 3 pixels of empty space on the label's right side.
            setBorder(new EmptyBorder(0, 0, 0, 3));
		}
	}

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }
}
