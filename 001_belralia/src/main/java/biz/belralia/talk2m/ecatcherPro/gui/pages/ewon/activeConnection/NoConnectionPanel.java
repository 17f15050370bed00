/*
 * Panel with one grey label holding the localized no-connection message, created lazily by its
 * getter.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class NoConnectionPanel extends JPanel {
	
	private JLabel noConnectionLabel;
	
	public NoConnectionPanel() {
		add(getNoConnectionLabel());
		// A fixed preferred size of 632 by 38 pixels, so layouts size the panel by it rather than
		// by the label alone.
		setPreferredSize(new Dimension(632, 38));
	}
	
	private JLabel getNoConnectionLabel(){
		if(noConnectionLabel == null){
			noConnectionLabel = new JLabel();
			noConnectionLabel.setText(Messages.getString("NoConnectionMode.Message"));
			noConnectionLabel.setForeground(Color.gray);
		}
		return noConnectionLabel;
	}
	
}
