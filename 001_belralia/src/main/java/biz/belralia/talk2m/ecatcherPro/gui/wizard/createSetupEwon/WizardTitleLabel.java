/*
 * A wizard heading label that pads its text 10 pixels above and below and takes its font from the
 * UIManager defaults.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class WizardTitleLabel extends JLabel {

	public WizardTitleLabel(String text) {
		super(text);

		setBorder(new EmptyBorder(10, 0, 10, 0));
		setFont(UIManager.getFont("Section.title.font"));

	}
}
