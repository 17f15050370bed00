/*
 * Renders a table column header as a gradient panel with the column title and, when the table is
 * sorted on that column, an ascending or descending sort icon. One panel instance is reused for
 * every header cell, so each call resets the title and icon visibility. Colors come from UIManager
 * keys, and a GridBag layout gives the title all spare width while the icon keeps its own size at
 * the right.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.tableutils;

import biz.belralia.swing.custom.JGradientPanel;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class HeaderSimpleRenderer extends JGradientPanel
    implements TableCellRenderer {

  private final JLabel title = new JLabel(); // Column title text
  private final JLabel sortIcon; // Icon for the sorting state

  /**
   * Non-static, so its constructor can reach the outer labels; it must be built after sortIcon is
   * assigned, which is why setLayout runs last in the constructor.
   */
  public class HeaderSimpleRendererLayout extends GridBagLayout {

    public HeaderSimpleRendererLayout() {
      setConstraints(sortIcon, new GBC(1, 0)
          .setFill(GridBagConstraints.NONE).setWeight(0, 0)
          .setAnchor(GridBagConstraints.LINE_START));
      setConstraints(title, new GBC(0, 0)
          .setFill(GridBagConstraints.HORIZONTAL).setWeight(1, 0)
          .setAnchor(GridBagConstraints.LINE_START).setInsets(2, 5, 2, 0));
    }
  }

  /**
   * Both icons are read once when the class loads, so a later look-and-feel change does not update
   * them.
   */
  private static final Icon ascIcon = UIManager
      .getIcon("Table.ascendingSortIcon");
  private static final Icon descIcon = UIManager
      .getIcon("Table.descendingSortIcon");

  /**
   * Create a header renderer for sorting, using this layout and configuring
   * using the predefined colors for the look and feel.
   */
  public HeaderSimpleRenderer() {
    super();
    title.setForeground(UIManager.getColor("table.header.foreground"));
    sortIcon = new JLabel();
    add(title);
    add(sortIcon);
    // The sixteen-pixel minimums keep the row height and icon slot stable when the text or icon is
    // absent.
    title.setMinimumSize(new Dimension(16, 16)); // minimum size, if text is
                                                 // empty
    sortIcon.setMinimumSize(new Dimension(16, 16)); // minimum size, if icon is
                                                    // not visible
    setBackground(UIManager.getColor("table.header.background"));
    setBackgroundEnd(UIManager.getColor("table.header.backgroundEnd"));
    setVerticalGradient(true);
    setForeground(UIManager.getColor("table.header.foreground"));
    // A one-pixel gray line on the right edge separates adjacent header cells.
    setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
        new Color(192, 192, 192)));
    setLayout(new HeaderSimpleRendererLayout());
  }

  /**
   * Explode the [value] argument: title and sorting state.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {

    // column index in the model when some columns can be "moved"
    final int modelColumn = table.convertColumnIndexToModel(column);

    // The header value must be a ColumnInfo; any other type throws ClassCastException here.
    ColumnInfo info = (ColumnInfo) value;
    title.setText(info.text);

    // Without a row sorter there are no sort keys, so only the title is updated.
    if (table.getRowSorter() == null)
      return this;

    List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();

    // Hidden first because the shared panel also rendered the previous column, whose icon must not
    // carry over.
    sortIcon.setVisible(false);
    for (RowSorter.SortKey sortKey : sortKeys) {
      // Sort keys use model indexes; if model column 2 was dragged to view position 0, column is
      // 0, modelColumn is 2, and a key on column 2 marks this header.
      if (sortKey.getColumn() == modelColumn) {
        SortOrder order = sortKey.getSortOrder();
        // Any order other than ASCENDING shows the descending icon; the break keeps only the first
        // matching key.
        sortIcon.setIcon(
            order == SortOrder.ASCENDING ? ascIcon : descIcon);
        sortIcon.setVisible(true);
        break;
      }
    }
    return this;
  }
}
