/*
 * A password field that asks the custom look and feel to show a reveal button, from both
 * constructors. The int constructor sets the column count.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;

import javax.swing.JPasswordField;

public class ShowablePasswordField extends JPasswordField {
    public ShowablePasswordField() {
        super();
        CustomLookAndFeel.showPasswordRevealButton(this);

    }

    public ShowablePasswordField(int columns) {
        super(columns);
        CustomLookAndFeel.showPasswordRevealButton(this);
    }
}
