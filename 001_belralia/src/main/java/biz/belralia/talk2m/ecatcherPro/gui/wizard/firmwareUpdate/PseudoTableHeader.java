package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Label to use as a title in a pseudo table
 */
public class PseudoTableHeader extends JLabel {

	public PseudoTableHeader(String text) {
		super(text);
		// Header style is applied before the border, with the same padding as cells so headers
		// line up with column content.
		CustomLookAndFeel.setLargeClass(this);
		setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
	}
}
