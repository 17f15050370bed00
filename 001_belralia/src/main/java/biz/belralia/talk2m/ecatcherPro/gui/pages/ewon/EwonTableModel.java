/*
 * Table model for the device list. It builds its columns from whether the controller reports isPro
 * and from the custom columns, then loads rows through refresh. Each cell is served by taking the
 * row's item and delegating to getValueFor with the column id.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnInfo;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.Arrays;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EwonTableModel extends AbstractEwonTableModel {
	static final Logger logger = LogManager.getLogger(EwonTableModel.class);

	
	public EwonTableModel(IModel model) throws EcatcherFatalException, DisplayableException {
		super(buildColumns(model));
        refresh(model);
	}
    
	public void refreshColumnName(AccountPublicInfo info) {
		FieldNameListType customFieldName = info.getDeviceCustomFieldName();
        // A missing name list is replaced by an empty one, so no custom column is renamed.
        if (customFieldName == null) {
        	customFieldName = new FieldNameListType();
        }
        
    	for (int i = 0; i < getColumnCount(); i++) {
			ColumnInfo colInfo = getColumnNameIdentifier(i);
			if (colInfo.id.startsWith("customColumn")) {
				// Ids take the form customColumn followed by a decimal index. For example,
				// customColumn2 gives idx 2 and is renamed only when the account lists at least
				// three names; otherwise its text stays as it was. A non-numeric suffix makes
				// parseInt throw NumberFormatException.
				int idx = Integer.parseInt(colInfo.id.substring("customColumn".length()));
				if (customFieldName.size() > idx) {
					String txt = customFieldName.get(idx);
					colInfo.text = txt;
				}
			}
		}
	}
    
    private static Vector<ColumnInfo> buildColumns(IModel model) {
		Vector<ColumnInfo> columns = new Vector<>();
    	// Column order is: status, name, description, connected users, then pool for pro only,
    	// then custom columns, then the fixed technical columns, and finally device model for pro
    	// only.
    	columns.addAll(Arrays.asList(STATUS_COL, NAME_COL, DESCRIPTION_COL, USER_CONNECTED_COL));
        
        if (model.getController().isPro()) {
        	columns.add(POOL_COL);
        }
        addCustomColumns(model, columns);
        columns.addAll(Arrays.asList(VPN_IP_COL, CONNECTION_TYPE_COL, LAN_IP_COL, LAN_MASK_COL, 
        						SERIAL_COL, PHONE_COL, LAST_CHANGE_COL, FW_VERSION_COL));
    	if (model.getController().isPro())        
    		columns.add(DEVICE_MODEL_COL);
        
    	return columns;
	}

	@Override
	public int getRowCount() {
		return getEwons().size();
	}

	@Override
	public int getItemRowIdx(int id) {
		// This is a linear scan by device id, returning -1 when no row holds that id.
		for ( int i = 0; i < getEwons().size(); i++) {
			if (getEwons().get(i).getDevice().getId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object getValueAt(int rowIndex, ColumnInfo colInfo) {
		// With no rows loaded, every cell reads as an empty string, whatever row index is asked
		// for.
		if (getEwons().isEmpty()) {
			return "";
		}
		EwonTableItem ewonTableItem = getEwons().get(rowIndex);
		return getValueFor(ewonTableItem, colInfo.id);
	}
}
