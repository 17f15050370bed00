/*
 * Read access to the loaded device rows, with lookups by row index or by device id, plus table
 * change listener registration.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import java.util.List;

import javax.swing.event.TableModelListener;

public interface EwonsListModel {

	List<EwonTableItem> getEwons();

	void addTableModelListener(TableModelListener listener);

	void removeTableModelListener(TableModelListener listener);

	EwonTableItem getEwonTableItemAtRow(int rowIndex);

	EwonTableItem getEwonTableItemFromItsId(Integer ewonId);

}
