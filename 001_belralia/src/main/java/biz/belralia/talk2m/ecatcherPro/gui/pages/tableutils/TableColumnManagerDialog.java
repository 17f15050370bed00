/*
 * Shows a popup with a checkbox list of table columns, so the user can choose which columns a
 * table managed by a TableColumnManager displays. showColumnDialog loads the column infos into a
 * fresh check-list model, pre-checks the currently visible columns, and opens the popup under the
 * header. buildContent lays out the list above Apply and Cancel buttons. Apply rebuilds visibility
 * from the checked items, and a model listener disables Apply while nothing is checked.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.JTableHeader;

import org.apache.commons.collections4.CollectionUtils;
import org.oxbow.swingbits.list.ActionCheckListModel;
import org.oxbow.swingbits.list.CheckList;
import org.oxbow.swingbits.list.DefaultCheckListModel;
import org.oxbow.swingbits.popup.PopupWindow;

public class TableColumnManagerDialog extends PopupWindow {
	
	/**
	 * Built once and reused for every showing; showColumnDialog replaces its model each time.
	 */
	private final CheckList<ColumnInfo> columnList = new CheckList.Builder().build();
	private TableColumnManager tcm;
	private Action applyAction;
	
	public TableColumnManagerDialog(TableColumnManager tcm) {
		super(true);
		this.tcm = tcm;
		columnList.getList().setVisibleRowCount(16);
	}

	@Override
	protected JComponent buildContent() {
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		panel.setPreferredSize(new Dimension(250, 150));
		Box commands = new Box(BoxLayout.LINE_AXIS);
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setOpaque(false);
		commands.add(Box.createHorizontalGlue());


		// Kept in a field so the list listener registered in showColumnDialog can enable or
		// disable it.
		applyAction = new CommandAction(Messages.getString("CommonText.Apply")) { //$NON-NLS-1$
			@Override
			protected boolean perform() {
				return applyColumnSelection();
			}
		};
		commands.add(new JButton(applyAction));
		
		commands.add(Box.createHorizontalStrut(5));
		commands.add(new JButton(new CommandAction(Messages.getString("CommonText.Cancel")))); //$NON-NLS-1$

		commands.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		commands.setBackground(UIManager.getColor("Panel.background"));
		commands.setOpaque(true);
		panel.add(new JScrollPane(columnList.getList()), BorderLayout.CENTER);
		panel.add(commands, BorderLayout.SOUTH);
		return panel;
	}
	
	protected boolean applyColumnSelection() {
		// hide all columns first, then show the checked ones in model order
		tcm.hideAll();
		Collection<ColumnInfo> checked = columnList.getCheckedItems();

		// Walking getColumnInfos instead of the checked collection makes the shown order
		// independent of the order in which boxes were ticked.
		for (ColumnInfo modelColumn : tcm.getColumnInfos()) {
			if (checked.contains(modelColumn)) {
				tcm.showColumn(modelColumn.id);
			}
		}
		// Always true.
		return true;
	}

	void showColumnDialog(JTableHeader header, int x, int y) {
		Collection<ColumnInfo> distinctItems = tcm.getColumnInfos();
		DefaultCheckListModel<ColumnInfo> model = new DefaultCheckListModel<>(distinctItems);

		columnList.setModel(new ActionCheckListModel<>(model));
		// The listener goes on the model just created, so listeners from earlier showings stay on
		// their own discarded models.
		columnList.getModel().addListDataListener(new ListDataListener() {

			@Override
			public void intervalRemoved(ListDataEvent e) {

			}

			@Override
			public void intervalAdded(ListDataEvent e) {

			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				// applyAction is null until buildContent has run.
				if (applyAction != null && columnList != null) {
					// Unchecking the last box disables Apply, so hideAll can never be applied with
					// no column to show again.
					applyAction.setEnabled(columnList.getCheckedItems().size() >= 1);
				}
			}
		});

		Collection<ColumnInfo> checked = tcm.getVisibleColumn();
		// With no visible columns, for example after everything was hidden, all columns start
		// checked instead of none.
		columnList.setCheckedItems(CollectionUtils.isEmpty(checked) ? distinctItems : checked);
		show(header, x, y);
	}

}
