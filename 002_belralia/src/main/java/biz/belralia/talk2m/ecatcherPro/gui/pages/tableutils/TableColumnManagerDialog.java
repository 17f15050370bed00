/*
 * Popup that lets the user choose which table columns are visible through a check list.
 * showColumnDialog refills the list from the column manager's descriptors, pre-checks the columns
 * currently visible and opens the popup at the given point of the header. Apply then hides every
 * column and shows the checked ones again. The apply action is only created in buildContent, so
 * the listener registered in showColumnDialog checks that it exists.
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

import org.oxbow.swingbits.list.ActionCheckListModel;
import org.oxbow.swingbits.list.CheckList;
import org.oxbow.swingbits.list.DefaultCheckListModel;
import org.oxbow.swingbits.popup.PopupWindow;
import org.oxbow.swingbits.util.CollectionUtils;

public class TableColumnManagerDialog extends PopupWindow
{

    private final CheckList<ColumnInfo> columnList;
    private TableColumnManager tcm;
    private Action applyAction;

    public TableColumnManagerDialog(TableColumnManager tcm)
    {
        super(true);
        this.columnList = new CheckList.Builder().build();
        this.tcm = tcm;
        columnList.getList().setVisibleRowCount(16);
    }

    @Override
    protected JComponent buildContent()
    {
        JPanel owner = new JPanel(new BorderLayout(3, 3));
        owner.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        owner.setPreferredSize(new Dimension(250, 150));

        Box commands = new Box(BoxLayout.LINE_AXIS);
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setOpaque(false);
        commands.add(Box.createHorizontalGlue());

        // The result of perform is the result of applyColumnSelection, which always returns true.
        applyAction = new CommandAction(Messages.getString("CommonText.Apply"))
        {
            @Override
            protected boolean perform()
            {
                return applyColumnSelection();
            }
        };
        commands.add(new JButton(applyAction));
        commands.add(Box.createHorizontalStrut(5));
        // Cancel is a CommandAction with no perform override, so it carries no column logic.
        commands.add(new JButton(new CommandAction(Messages.getString("CommonText.Cancel"))));
        commands.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
        commands.setBackground(UIManager.getColor("Panel.background"));
        commands.setOpaque(true);

        owner.add(new JScrollPane(columnList.getList()), BorderLayout.CENTER);
        owner.add(commands, BorderLayout.SOUTH);

        return owner;
    }

    /**
     * Apply the selected columns by setting their visibility to true.
     */
    protected boolean applyColumnSelection()
    {
        // Hiding everything first keeps unchecked columns hidden. The loop walks the manager's own
        // descriptor order, not the order of checking: with columns A, B and C, checking C then B
        // still shows B before C.
        tcm.hideAll();
        Collection<ColumnInfo> checked = columnList.getCheckedItems();
        for (ColumnInfo modelColumn : tcm.getColumnInfos())
        {
            if (checked.contains(modelColumn))
                tcm.showColumn(modelColumn.id);
        }

        return true;
    }

    void showColumnDialog(JTableHeader header, int x, int y)
    {

        Collection<ColumnInfo> distinctItems = tcm.getColumnInfos();
        DefaultCheckListModel<ColumnInfo> model = new DefaultCheckListModel<ColumnInfo>(distinctItems);
        // A fresh model is built on each call, so descriptors added or removed since the last
        // opening are listed.
        columnList.setModel(new ActionCheckListModel<ColumnInfo>(model));

        columnList.getModel().addListDataListener(new ListDataListener()
        {
            public void intervalRemoved(ListDataEvent e)
            {
            }

            public void intervalAdded(ListDataEvent e)
            {
            }

            public void contentsChanged(ListDataEvent e)
            {
                // Keeps Apply disabled while no box is checked, so an empty selection cannot be
                // applied. applyAction stays null until buildContent has run.
                if (applyAction != null && columnList != null)
                    applyAction.setEnabled(columnList.getCheckedItems().size() >= 1);

            }
        });

        Collection<ColumnInfo> checked = tcm.getVisibleColumn();
        // When no column is reported visible, every column starts checked, so pressing Apply
        // restores the full set.
        columnList.setCheckedItems(CollectionUtils.isEmpty(checked)
            ? distinctItems
            : checked
        );
        show(header, x, y);
    }

}
