package biz.belralia.talk2m.ecatcherPro.gui.base;

/**
 * Item of a {@link SelectionIdDialog}: an id shown by its text.
 */
public class SelectionIdDialogItem {

	/**
	 * Package-private and final: code in this package reads them directly, and they never change
	 * after construction.
	 */
	final String text;
	final Integer id;

	public SelectionIdDialogItem(String text, Integer id) {
		this.text = text;
		this.id = id;
	}

	/**
	 * The list shows and sorts the items by this text.
	 */
	@Override
	public String toString() {
		return text;
	}
}
