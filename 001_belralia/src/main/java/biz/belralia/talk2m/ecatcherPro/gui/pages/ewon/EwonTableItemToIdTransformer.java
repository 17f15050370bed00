/*
 * Maps a table item to its device id, for collection operations that work on ids.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import org.apache.commons.collections4.Transformer;

public class EwonTableItemToIdTransformer implements Transformer<EwonTableItem, Integer> {

	@Override
	public Integer transform(EwonTableItem input) {
		return input.getDevice().getId();
	}

}
