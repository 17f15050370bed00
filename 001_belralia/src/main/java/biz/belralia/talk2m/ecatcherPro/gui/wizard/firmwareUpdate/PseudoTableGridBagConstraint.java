package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;

/**
 * GridBagConstraints to use with the labels representing the pseudo table of the wizard.
 * The aim is to have the same rable layout for the different pseudo tables. 
 */
public class PseudoTableGridBagConstraint extends GBC {

	
	/**
	 * Fill BOTH stretches each cell over its grid slot so backgrounds join into continuous rows;
	 * vertical weight is 0 so rows never grow in height.
	 */
	public PseudoTableGridBagConstraint(int gridx, int gridy, int anchor, double weightx) {
		super(gridx, gridy);
		setWeight(weightx, 0);
		setFill(GridBagConstraints.BOTH);
		setAnchor(anchor);
	}
}
