/*
 * A padded, opaque label for one cell of the pseudo tables. Its background alternates by row
 * parity, using colours read from UIManager keys. The static getCellBackground gives other kinds
 * of cells the same stripe.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Label to represent a cell of the pseudo table used in the wizard
 */
public class PseudoTableCell extends JLabel {

	public PseudoTableCell(String text) {
		super(text);
		// JLabel is not opaque by default, so without this the row background would not be
		// painted.
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
	}
	
	public PseudoTableCell(int rowNb, String text) {
		this(text);
		setRowNb(rowNb);
	}
	
	public PseudoTableCell(int rowNb, String text, int alignment) {
		this(rowNb,text);
		setHorizontalAlignment(alignment);
	}
	

	private void setRowNb(int rowNb) {
		// Odd rows, for example 1 and 3, take the odd colour; even rows take the even colour. A
		// negative odd number gives -1 here and so falls to the even colour.
		if (rowNb % 2 == 1) {
	        setBackground(UIManager.getColor("pseudoTable.cell.odd.background"));
			
		} else {
	        setBackground(UIManager.getColor("pseudoTable.cell.even.background"));
		}
	}
	
	/**
	 * Same parity rule as setRowNb, exposed so cells that are not this class can match the stripe.
	 */
	static Color getCellBackground(int rowNb){
		if (rowNb % 2 == 1) {
	        return UIManager.getColor("pseudoTable.cell.odd.background");
	    } else {
	        return UIManager.getColor("pseudoTable.cell.even.background");
		}
	}
}
