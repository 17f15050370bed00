/*
 * A wizard heading label with 10 pixels of empty space above and below, styled with the custom
 * look and feel's subtitle class.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class WizardTitleLabel extends JLabel {

    public WizardTitleLabel(String string) {
        super(string);
        setBorder(new EmptyBorder(10,0,10,0));
        CustomLookAndFeel.setSubtitleClass(this);
    }
}
