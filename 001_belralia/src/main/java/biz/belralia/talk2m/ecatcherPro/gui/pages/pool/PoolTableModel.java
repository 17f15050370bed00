/*
 * Table model with two string columns, name and description, whose rows are DevicePoolData entries
 * copied from the application model's pool model on every refresh. getValueAt chooses the cell
 * value by column id. getItemIdx and getItemAt let the page translate between pool ids and model
 * row indexes.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("serial")
public class PoolTableModel extends EcatcherTableModel<DevicePoolData> {

	private static final String DESCRIPTION = "description";
	/**
	 * Package-visible so that PoolList can use it as the default sort column.
	 */
	static final String NAME = "name";


	private List<DevicePoolData> pools = new ArrayList<DevicePoolData>();
	
	/**
	 * The id strings given here are the ones getValueAt switches on.
	 */
	private static Vector<ColumnInfo> buildColumns(){
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
		columns.add(new ColumnInfo(NAME, Messages.getString("CommonText.Name"), String.class));
		columns.add(new ColumnInfo(DESCRIPTION, Messages.getString("CommonText.Description"), String.class));
		return columns;
	}

	public PoolTableModel() {
		super(buildColumns());
	}

	@SuppressWarnings("unchecked")
	public void refresh(IModel model) throws EcatcherFatalException, DisplayableException {
		pools = (List<DevicePoolData>) new Vector<DevicePoolData>();
		Iterator<DevicePoolData> iterator = model.getPoolModel().getIterator();
		while (iterator.hasNext()) {
			DevicePoolData poolData = (DevicePoolData) iterator.next();
			pools.add(poolData);
		}
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return pools.size();
	}

	public DevicePoolData getItemAt(int idx) {
		return pools.get(idx);
	}

	/**
	 * Linear search that returns the first row whose pool id matches, or -1 when none does.
	 */
	public int getItemIdx(int id) {
		for (int i=0; i< pools.size(); i++) {
			if (pools.get(i).getId() == id) return i;
		}
		return -1;
	}
 
	@Override
	protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
		
		// An unknown column id yields an empty (null) cell.
		switch (colInfo.id) {
		
			case NAME:
				return pools.get(rowIndex).getName();
			case DESCRIPTION:
				return pools.get(rowIndex).getDescription();
		}
		return null;
	}
	
	public void clear() {
		pools.clear();
	}
	
}
