/*
 * Red-bordered panel showing one red label with a disconnect icon, telling the user a connection
 * was forcibly closed. The constructor creates the label through its lazy getter with a generic
 * message. setData later replaces that text with a formatted message naming the device and the
 * user.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class ForciblyDisconnectedPanel extends JPanel
{
	private JLabel connectionForbidenLabel;

	public ForciblyDisconnectedPanel()
	{
		setBorder(new LineBorder(Color.red, 1, true));
		add(getConnectionForbidenLabel());
	}
	
	/**
	 * Creates the label on the first call only, and later calls return the same instance.
	 */
	private JLabel getConnectionForbidenLabel()
	{
		if(connectionForbidenLabel == null)
		{
			connectionForbidenLabel = new JLabel();
			connectionForbidenLabel.setText(Messages.getString("ForciblyDisconnected.Message"));
			connectionForbidenLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("disconnect")));
			connectionForbidenLabel.setForeground(Color.red);
		}
		return connectionForbidenLabel;		
	}
	
	public void setData(DeviceData device, UserData user)
	{
		// Relies on the constructor having created the label. device and user must be non-null,
		// since their getters are called directly.
		connectionForbidenLabel.setText(Messages.getFormatedMessage("ForciblyDisconnectedBy.Message", device.getName(), user.getDisplayName()));
	}
}
