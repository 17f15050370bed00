package biz.belralia.talk2m.ecatcherPro.gui.utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Document filter that keeps a document on a single line: line breaks are taken out of the
 * inserted text before it is handed to the next filter.
 */
public class DocumentNewlineFilter extends DocumentFilter {

	private final DocumentFilter next;

	/**
	 * @param next the filter the text without line breaks is passed to
	 */
	public DocumentNewlineFilter(DocumentFilter next) {
		this.next = next;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
		// Line breaks are dropped, not replaced, so a pasted "a\r\nb" becomes "ab".
		next.insertString(fb, offset, removeNewlines(string), attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		next.replace(fb, offset, length, removeNewlines(text), attrs);
	}

	@Override
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		// A removal adds no text, so it is passed on unchanged and the next filter still sees
		// every edit.
		next.remove(fb, offset, length);
	}

	private static String removeNewlines(String text) {
		// Null text, as a replace that only deletes, stays null.
		return text == null ? null : text.replaceAll("[\r\n]", "");
	}
}
