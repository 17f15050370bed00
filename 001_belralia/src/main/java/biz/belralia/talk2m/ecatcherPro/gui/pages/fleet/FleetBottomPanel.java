package biz.belralia.talk2m.ecatcherPro.gui.pages.fleet;

import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.EwonListMenuPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lower part of the fleet page: the menu bar of the device list above the device table.
 */
public class FleetBottomPanel extends JPanel {

	/**
	 * The table takes CENTER, so it gets all the space the menu bar leaves.
	 */
	public FleetBottomPanel(EwonListMenuPanel menuPanel, JComponent ewonPanel) {
		super(new BorderLayout());
		add(menuPanel, BorderLayout.NORTH);
		add(ewonPanel, BorderLayout.CENTER);
	}
}
