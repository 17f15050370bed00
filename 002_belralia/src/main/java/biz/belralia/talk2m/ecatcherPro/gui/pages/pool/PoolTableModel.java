package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.EcatcherTableModel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Iterator;
import java.util.Vector;

/**
 * <b>[GUI - Window display] GUI component dedicated part of model.</b>
 * <p>
 * This object stores informations needed by the PoolList to be able to display the pool list.
 * <p>
 * <u>Responsibilities:</u>
 * <ul>
 * <li>Gets a pool iterator provided by the model to initialize its informations 
 * </ul>
 * 
 */
public class PoolTableModel extends EcatcherTableModel {

	
	private static final String DESCRIPTION = "description";
	
	/**
	 * Package-visible so that PoolList can use it as the default sort column.
	 */
	static final String NAME = "name";
	
	
	/**
	 * The inner class PoolTableItem contains all informations
	 * about a pool, listed by informations displayed in the table.
	 */
	private class PoolTableItem {
		
		private DevicePoolInfo pool;	// pool information
		
		public PoolTableItem(DevicePoolInfo pool) {
			this.pool = pool;
		}
		
		public DevicePoolInfo getPool() {
			return this.pool;
		}
	}

	private Vector<PoolTableModel.PoolTableItem> pools = new Vector<PoolTableModel.PoolTableItem>();
	

    /**
     * Rows are loaded at construction. A failure reading the pools propagates, and no model is
     * created.
     */
    public PoolTableModel(IModel model) throws EcatcherFatalException, DisplayableException {
    	super(buildColumns());
    	refresh(model);
    }

	private static Vector<ColumnInfo> buildColumns() {
		
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
		
		columns.add(new ColumnInfo(NAME,Messages.getString("CommonText.Name"),String.class));
		columns.add(new ColumnInfo(DESCRIPTION,Messages.getString("CommonText.Description"),String.class));

		return columns;
	}
	
	/**
	 * Reloads the pool list.
	 * 
	 * @throws EcatcherFatalException 
	 * @throws DisplayableException 
	 */
	void refresh(IModel model) throws EcatcherFatalException, DisplayableException {
		
		// A new Vector replaces the old one rather than being cleared. If iteration throws, the
		// rows read so far stay, and no change event is fired.
		this.pools = new Vector<PoolTableItem>();
		
		// fill the Vector from the iterator
		Iterator<DevicePoolInfo> it = model.getPoolModel().getIterator();
	     while (it.hasNext()) {
	    	 DevicePoolInfo poolInfo = it.next();
				pools.add(new PoolTableItem(poolInfo));
	     }
		this.fireTableDataChanged();
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return pools.size();
	}
	
	/**
	 * idx is a model index and must be in range, or the Vector throws. Callers convert view rows
	 * first.
	 */
	public DevicePoolInfo getItemIdAt(int idx) {
		return pools.get(idx).pool;
	}

	
	// returns the model index of the pool with the given id, or -1
	public int getItemIdx( int id ) {
		
		// Linear search, where the first match wins. The comparison unboxes getId(), so a pool
		// with a null id would throw here.
		for ( int i = 0; i < this.pools.size(); i++) {
			if ( this.pools.get(i).pool.getId().intValue() == id )
				return i;
		}
		
		return -1;
	}
	

	@Override
	protected Object getValueAt(int rowIndex, ColumnInfo colInfo) {
		
		// A column id that is neither name nor description yields null.
		switch (colInfo.id) {
		case PoolTableModel.NAME:
			return pools.get(rowIndex).getPool().getName();
			
		case PoolTableModel.DESCRIPTION:
			return pools.get(rowIndex).getPool().getDescription();		
			
		}
		
		return null;
	}
	
	/**
	 * No table event is fired here, so a view showing this model is not told that the rows are
	 * gone.
	 */
	public void clear() {
		pools.clear();
	}
}
