package biz.belralia.talk2m.ecatcherPro.gui.base;

/**
 * Implemented by table cell renderers whose displayed text differs from the cell value: gives the
 * text to put on the clipboard when the cell is copied.
 */
public interface EcatcherTextToCopyProvider {

	/**
	 * @param value the cell value, as held by the table model
	 * @return the text to copy for that value, the same as the text displayed
	 */
	Object getTextToCopy(Object value);
}
