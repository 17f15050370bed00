package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.gui.validation.EWONSupportedCharacter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that drops the characters a device cannot store (those outside ISO-8859-1, see
 * {@link EWONSupportedCharacter}) and hands the rest to the next filter.
 */
public class EWONSupportedCharacterDocumentFilter extends DocumentFilter {

	private final DocumentFilter next;
	private final EWONSupportedCharacter supportedCharacter = new EWONSupportedCharacter();

	/**
	 * @param next the filter the kept text is passed to
	 */
	public EWONSupportedCharacterDocumentFilter(DocumentFilter next) {
		this.next = next;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		// Dropped characters are removed before the next filter sees the text, so a size limit
		// there counts only the kept ones. If every character is dropped, next gets an empty
		// string.
		next.insertString(fb, offset, keepSupported(string), attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		next.replace(fb, offset, length, keepSupported(text), attrs);
	}

	@Override
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		// Removal adds no characters, so it is passed on unchanged.
		next.remove(fb, offset, length);
	}

	private String keepSupported(String text) {
		// Text that is valid as a whole is returned unchanged, which skips the loop below.
		if (text == null || supportedCharacter.isValid(text)) {
			return text;
		}
		StringBuilder kept = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			// Each char is checked on its own, so a character stored as two chars is judged by
			// each half separately.
			String c = text.substring(i, i + 1);
			if (supportedCharacter.isValid(c)) {
				kept.append(c);
			}
		}
		return kept.toString();
	}
}
