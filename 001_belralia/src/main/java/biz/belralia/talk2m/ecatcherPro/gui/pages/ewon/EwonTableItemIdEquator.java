/*
 * Treats two table items as equal when their devices have the same id, and hashes that id alone.
 * Collection operations therefore match rows by device, whatever their status or other fields.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import org.apache.commons.collections4.Equator;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class EwonTableItemIdEquator implements Equator<EwonTableItem> {

	@Override
	public boolean equate(EwonTableItem o1, EwonTableItem o2) {
		return new EqualsBuilder().append(o1.getDevice().getId(), o2.getDevice().getId()).isEquals();
	}

	@Override
	public int hash(EwonTableItem o) {
		return new HashCodeBuilder().append(o.getDevice().getId()).toHashCode();
	}

}
