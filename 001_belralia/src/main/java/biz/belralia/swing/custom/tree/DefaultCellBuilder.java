package biz.belralia.swing.custom.tree;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Default builder using toString value to build a basic cell.
 */
public class DefaultCellBuilder implements CellBuilder {
	
	@Override
	public Component build(Object node, int index) {
		// The node must not be null. The result is a plain JLabel, so it never joins selection.
		return new JLabel(node.toString());
	}
}
