package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.swing.custom.JGradientPanel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.oxbow.swingbits.table.filter.ITableFilter;

/**
 * This component is responsible for drawing the header in a table when sorting and filters are used.
 * <p/>
 * Specificly it shows two icons if there is a sort or a filter on the column.
 * <p/>
 * it contains a label for the column's name.
 * <p/>
 * The header also contains a gradient.
 * <p/>
 * Whether a column is filtered is asked from the given {@link ITableFilter}.
 */
public class HeaderSimpleRenderer extends JGradientPanel implements TableCellRenderer
{
    /**
     * contains the text to display.
     */
    private final JLabel title;
    /**
     * contains the arrow up and down index.
     */
    private final JLabel sortIcon;
    /**
     * contains the filter icon.
     */
    private final JLabel filterIcon;
    /**
     * filter icon image.
     */

    private ImageIcon icon;

    private ITableFilter<?> tableFilter;

    /**
     * Places the title, the sort icon and the filter icon in one row.
     */
    public class HeaderSimpleRendererLayout extends GridBagLayout
    {

        public HeaderSimpleRendererLayout()
        {
            setConstraints(sortIcon, new GBC(1, 0).setFill(GBC.NONE).setWeight(0.0d, 0.0d).setAnchor(GBC.LINE_START));
            setConstraints(title, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(1.0d, 0.0d).setAnchor(GBC.LINE_START).setInsets(2, 5, 2, 0));
            setConstraints(filterIcon, new GBC(3, 0).setFill(GBC.NONE).setWeight(0.0d, 0.0d).setAnchor(GBC.LINE_END).setInsets(2, 0, 2, 2));
        }
    }

    /**
     * Taken from the look and feel once at class load; either may be null if the look and feel
     * defines no such icon.
     */
    private static final Icon ascIcon;
    private static final Icon descIcon;

    static
    {
        ascIcon = UIManager.getIcon("Table.ascendingSortIcon");
        descIcon = UIManager.getIcon("Table.descendingSortIcon");
    }

    /**
     * The filter icon label is appended to buttons so the caller can track it; the renderer itself
     * gives it no click handling.
     */
    public HeaderSimpleRenderer(ITableFilter<?> tableFilter,Vector<JLabel> buttons)
    {
        this.tableFilter=tableFilter;
        title = new JLabel();
        title.setForeground(UIManager.getColor("table.header.foreground"));
        sortIcon = new JLabel();
        filterIcon = new JLabel(getFilterIcon());

        add(title);
        add(sortIcon);
        add(filterIcon);

        title.setMinimumSize(new Dimension(16, 16));
        sortIcon.setMinimumSize(new Dimension(16, 16));
        filterIcon.setMinimumSize(new Dimension(16, 16));

        setBackground(UIManager.getColor("table.header.background"));
        setBackgroundEnd(UIManager.getColor("table.header.backgroundEnd"));
        setVerticalGradient(true);
        setForeground(UIManager.getColor("table.header.foreground"));
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(192, 192, 192)));
        // The layout must be set after the three labels exist, since its constructor attaches
        // constraints to them.
        setLayout(new HeaderSimpleRendererLayout());

        buttons.add(filterIcon);
    }

    /**
     * Loaded and scaled to 12x12 once per renderer instance, then reused on every paint.
     */
    private Icon getFilterIcon()
    {
        if (icon == null)
        {
            icon = ImageLoader.getIconImage(Icons.getFile("funnel"));
            icon = new ImageIcon(icon.getImage().getScaledInstance(12, 12, Image.SCALE_SMOOTH));
        }

        return icon;
    }

    /**
     * One component is reused for every header cell, so every visible state must be reset on each
     * call, as both icon labels are here.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Filter and sort keys use model indexes, so the view index is converted before comparing.
        int modelColumn = table.convertColumnIndexToModel(column);

        ColumnInfo columnInfo = (ColumnInfo) value;
        if (tableFilter.isFiltered(modelColumn))
        {
            filterIcon.setVisible(true);
            filterIcon.setIcon(getFilterIcon());
        }
        else
            filterIcon.setVisible(false);

        title.setText(columnInfo.text);
        // Without a sorter the sort icon keeps whatever visibility the previous cell left it in.
        if (table.getRowSorter() == null)
            return this;

        List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
        sortIcon.setVisible(false);
        for (RowSorter.SortKey sortKey : sortKeys)
        {
            // Only the first key for this column sets the icon; any order other than ascending,
            // including unsorted, shows the descending icon.
            if (sortKey.getColumn() == modelColumn)
            {
                SortOrder sortOrder = sortKey.getSortOrder();
                sortIcon.setIcon(sortOrder == SortOrder.ASCENDING ? ascIcon : descIcon);
                sortIcon.setVisible(true);
                break;
            }
        }

        return this;
    }


}
