/*
 * A Swing label whose identity is its text: toString returns the text, or an empty string when the
 * text is null, and equality and hashing both use that text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Status label of a device, compared and hashed by its text.
 * 
 */

public class EWONStatusLabel extends JLabel {
	public EWONStatusLabel(String string, Icon statusImage, int center) {
		super(string, statusImage, center);
	}
	
	public String toString() {
		if (super.getText() != null) {
			return super.getText();			
		}
		else {
			return ""; 
		}
	}
	
	/**
	 * Icon and alignment are ignored, and a label whose text is null equals no label.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof EWONStatusLabel) {
			if (super.getText() != null) {
				return super.getText().equals(((EWONStatusLabel)obj).getText());
			}
		}
		return false;
	}
	
	public int hashCode() {
		return super.getText().hashCode();
	}

}
