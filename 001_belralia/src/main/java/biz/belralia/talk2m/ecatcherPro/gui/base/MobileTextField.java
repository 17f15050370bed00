package biz.belralia.talk2m.ecatcherPro.gui.base;

import javax.swing.JTextField;

/**
 * extension of textField : use the mobile style
 */
public class MobileTextField extends JTextField {

	public MobileTextField() {
		// Twenty columns sets the field's preferred width.
		super(20);
	}

}
