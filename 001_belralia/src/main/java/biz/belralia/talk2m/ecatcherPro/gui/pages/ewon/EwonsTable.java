/*
 * Device list table that keeps its row selection and a shared EwonSelectionModel in step in both
 * directions. Selecting rows pushes their device ids to the model, and a change in the model
 * reselects the matching rows. It registers a renderer per cell value class, stretches to fill its
 * viewport, and paints a hint when a search leaves no rows. Row indices are converted between view
 * and model throughout, since sorting and filtering make them differ.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FirmwareStatusCellRenderer;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FirmwareStatusCellValue;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ColumnManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils.ECatcherTable;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableColumnModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EwonsTable extends ECatcherTable  {

	private EwonSelectionModel ewonSelectionModel;

	public EwonsTable(final AbstractEwonTableModel model, TableColumnModel colModel, 
			ColumnManager columnSortSizePref, EwonSelectionModel ewonSelectionModel) {
		super(model, colModel, columnSortSizePref);
		this.ewonSelectionModel = ewonSelectionModel;
		
		setFillsViewportHeight(true);
		setPreferredScrollableViewportSize(new Dimension(1000, 100));
		// JTable picks a renderer by the column class the model reports, and Object is the
		// fallback for classes without their own entry.
		setDefaultRenderer(Object.class, new EwonCellRenderer());
	    setDefaultRenderer(EwonStatusCellValue.class, new EwonStatusCellRenderer());
	    setDefaultRenderer(EwonNameCellValue.class, new EwonNameCellRenderer());
	    setDefaultRenderer(FirmwareStatusCellValue.class, new FirmwareStatusCellRenderer());
	    setDefaultRenderer(Date.class, new EwonDateCellRenderer());
	    
		this.getSelectionModel().addListSelectionListener(e -> {
			Collection<Integer> selection = getIdsSelectedInTable();
			ewonSelectionModel.setSelectedEwonIds(selection);
		});

		this.getEwonSelectionModel().addSelectionListener(e -> {
			Collection<Integer> newSelectedEwonids = getEwonSelectionModel().getSelectedEwonIds();
			Collection<Integer> oldSelectedEwonsIds = getIdsSelectedInTable();
			// The table selection is rebuilt only when the ids differ. A model selection that
			// already matches, such as ids just pushed from this table, is left alone rather than
			// cleared and re-added.
			if (!CollectionUtils.isEqualCollection(newSelectedEwonids, oldSelectedEwonsIds)) {
				ListSelectionModel selectModel = this.getSelectionModel();
				try {
					// The finally block resets the adjusting flag even if selecting rows throws.
					selectModel.setValueIsAdjusting(true);
					selectModel.clearSelection();
					for (Integer id : newSelectedEwonids) {
						int row = getEwonModel().getItemRowIdx(id);
						if (row >= 0) {
							// A model row hidden by the current filter has no view index and gets
							// -1, so it is skipped.
							int tableIdx = this.convertRowIndexToView(row);
							if (tableIdx >= 0) {
								this.addRowSelectionInterval(tableIdx, tableIdx);
							}
						}
					}
				} finally {
					selectModel.setValueIsAdjusting(false);
				}
			}
		});

	}
	
	Set<Integer> getIdsSelectedInTable() {
		int[] rows = this.getSelectedRows();
		Set<Integer> selection = new HashSet<Integer>();
		for (int row : rows) {
			// Selected rows are view indices and must be mapped to model indices before reading
			// items. Items without device data are skipped, and the set drops duplicates.
			int rowIndex = this.convertRowIndexToModel(row);
			AbstractEwonTableModel abstractEwonTableModel = this.getEwonModel();
			DeviceData device = abstractEwonTableModel.getEwonTableItemAtRow(rowIndex).getDevice();
			if (device != null) {
				selection.add(device.getId());
			}
		}
		return selection;
	}

	public EwonSelectionModel getEwonSelectionModel() {
		return ewonSelectionModel;
	}

	public AbstractEwonTableModel getEwonModel() {
		return (AbstractEwonTableModel) this.getModel();
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			// This reports tracking only when the viewport is taller than the rows, so the table
			// stretches to fill it.
			return ((JViewport)getParent()).getHeight() > getPreferredSize().height;
		}
		return super.getScrollableTracksViewportHeight();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getRowCount() == 0 && !StringUtils.isBlank(searchTextField.getText())) {
    	    Graphics2D g2 = (Graphics2D) g.create();
    	    String msg = Messages.getString("EwonListPanel.emptyHint");
            Rectangle2D stringBounds = g2.getFontMetrics().getStringBounds(msg, g2);
            g2.setColor(UIManager.getColor("table.emptyMessage.color"));
            if (getParent() instanceof  JViewport) {
	            Rectangle componentBounds = ((JViewport)getParent()).getBounds();
				// The hint is centred horizontally and placed at a fifth of the viewport height,
				// but at least 20 pixels down. For a 600x300 viewport and 200-pixel-wide text, it
				// lands at x 200, y 60.
				g2.drawString(msg, 
	                    (int) ((componentBounds.getWidth() - stringBounds.getWidth()) / 2),
	                    (int) Math.max(20, componentBounds.getHeight() / 5));
            }
		}
	}
}
