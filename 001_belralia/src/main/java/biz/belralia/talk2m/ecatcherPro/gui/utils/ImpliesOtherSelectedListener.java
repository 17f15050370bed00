/*
 * Item listener that forces a linked check box on and disables it while the watched box is
 * selected. It saves the linked box's state at that moment and restores it when the watched box is
 * cleared.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class ImpliesOtherSelectedListener implements ItemListener {

	private JCheckBox linkedCb;
	private boolean originalLikedCbState;

	public ImpliesOtherSelectedListener(JCheckBox cb) {
		
		linkedCb = cb;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

		JCheckBox cb = (JCheckBox) e.getSource();

		if (cb.isSelected()) {
			
			originalLikedCbState = linkedCb.isSelected();
			linkedCb.setSelected(true);
			linkedCb.setEnabled(false);
			
		} else {
			
			linkedCb.setEnabled(true);
			linkedCb.setSelected(originalLikedCbState);
		}
	}	
}
