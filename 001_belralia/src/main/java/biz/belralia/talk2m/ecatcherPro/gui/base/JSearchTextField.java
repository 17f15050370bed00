/*
 * A text field preset with FlatLaf client properties for a clear button, placeholder text and a
 * leading search icon, whose column count is either given or taken from the look and feel.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import com.formdev.flatlaf.icons.FlatSearchIcon;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class JSearchTextField extends JTextField{

    private static final long serialVersionUID = 1L;
	public static final int DEFAULT_WIDTH = 15;
    public JSearchTextField(String message, int width) {
        super(width);
        addEraseButton(message);
    }
    
    public JSearchTextField(String message) {
        super(getDefaultWidth());
        addEraseButton(message);
    }
    
    private void addEraseButton(String message) {
		putClientProperty( "JTextField.showClearButton", true );
		putClientProperty( "JTextField.placeholderText", message);
		putClientProperty( "JTextField.leadingIcon", new FlatSearchIcon());
	}
    
    private static int getDefaultWidth() {
        // UIManager.getInt returns 0 when the key is unset, so a missing or non-positive value
        // falls back to 15 columns.
        int lafValue = UIManager.getInt("searchTextField.width");
        if(lafValue>0) {
            return lafValue;
        }
        return DEFAULT_WIDTH;
    }
}
