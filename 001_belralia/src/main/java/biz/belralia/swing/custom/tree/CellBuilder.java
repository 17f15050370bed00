package biz.belralia.swing.custom.tree;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * A cell that implements NodeSelectable takes part in row selection and highlighting.
 */
public interface CellBuilder {
	/**
	 * Called every time a Cell builder is needed.
	 * @param node note to use
	 * @param index of the column of the tree or colum index of the table.
	 * @return the corresponding cell.
	 */
	public Component build(Object node, int index) ;

	/**
	 * @return a cell showing nothing, for a column a node leaves empty
	 */
	static Component emptyComponent() {
		return new JLabel();
	}
}
