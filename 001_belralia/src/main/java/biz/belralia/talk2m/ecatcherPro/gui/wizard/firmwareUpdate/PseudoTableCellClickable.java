/*
 * A clickable version of PseudoTableCell: it has the same padding and opacity, and links are
 * always shown. Its background comes from PseudoTableCell.getCellBackground, so clickable and
 * plain cells share one stripe pattern.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.ecatcherPro.business.IControllerProvider;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.utils.gui.JMultiClickLabel;

import javax.swing.BorderFactory;

/**
 * Clickable label to represent a cell of the pseudo table used in the wizard
 */
public class PseudoTableCellClickable extends JECatcherMultiClickLabel {

	public PseudoTableCellClickable(IControllerProvider controllerProvider, String text) {
		super(controllerProvider,JMultiClickLabel.LinkVisibilityPolicy.always);
		setText(text);
		// Needed so the row background set by setRowNb is actually painted.
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
	}
	
	public PseudoTableCellClickable(IControllerProvider controllerProvider,int rowNb, String text) {
		this(controllerProvider,text);
		setRowNb(rowNb);
	}

	private void setRowNb(int rowNb) {
		setBackground(PseudoTableCell.getCellBackground(rowNb));
	}
}
