/*
 * Gives the cell values of a table-style tree row by column index.
 */
package biz.belralia.swing.custom.tree;

public interface TableLeaf
{
    Object getCellInfo(int index);
}
