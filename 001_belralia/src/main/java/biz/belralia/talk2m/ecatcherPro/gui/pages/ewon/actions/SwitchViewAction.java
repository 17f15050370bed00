/*
 * Toggles a CardLayout panel between the card named "Ewons List" and the card named "Ewons Map",
 * and changes its own icon and label to offer the other view. Whether the list panel is visible
 * decides which card is shown next. The action therefore relies on the list component being the
 * card registered as "Ewons List".
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.actions;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SwitchViewAction extends AbstractAction {
	
	private JPanel cardPanel;
	private JComponent listPanel;

	public SwitchViewAction(JPanel cardPanel, JComponent listPanel,
			JComponent mapPanel) {
		super();
		this.cardPanel= cardPanel;
		this.listPanel = listPanel;
		setPressed(false);
	}
	
	/**
	 * True means the map is showing, so the action offers the list view; false offers the map
	 * view, which is also the state the constructor sets.
	 */
	public void setPressed(boolean pressed){
		if(pressed){
			this.putValue(SMALL_ICON,ImageLoader.getIconImage(Icons.getFile("listView")));
			this.putValue(NAME, Messages.getString("EwonListPanel.viewList"));
		}else{
			this.putValue(SMALL_ICON,ImageLoader.getIconImage(Icons.getFile("mapView")));
			this.putValue(NAME, Messages.getString("EwonListPanel.viewMap"));
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(listPanel.isVisible()){
			((CardLayout)cardPanel.getLayout()).show(cardPanel,"Ewons Map");
			setPressed(true);
		}else {
			((CardLayout)cardPanel.getLayout()).show(cardPanel,"Ewons List");
			setPressed(false);
		}
	}
}
