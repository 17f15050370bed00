package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that keeps a document within a maximum number of characters. An edit that
 * would make the document longer is refused with a beep.
 */
public class DocumentSizeFilter extends DocumentFilter {

	private final int maxCharacters;

	/**
	 * @param maxCharacters the maximum length of the document
	 */
	public DocumentSizeFilter(int maxCharacters) {
		this.maxCharacters = maxCharacters;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		// Example: max 10, document of 8 characters; inserting "abc" would give 11 and is refused
		// whole, not shortened. A null string is passed through.
		if (string == null || fb.getDocument().getLength() + string.length() <= maxCharacters) {
			super.insertString(fb, offset, string, attr);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		int added = text == null ? 0 : text.length();
		// The replaced length is subtracted. With max 10 and a full document of 10, replacing 3
		// characters with 5 gives 12 and is refused; replacing them with 3 gives 10 and is
		// accepted.
		if (fb.getDocument().getLength() + added - length <= maxCharacters) {
			super.replace(fb, offset, length, text, attrs);
		} else {
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
