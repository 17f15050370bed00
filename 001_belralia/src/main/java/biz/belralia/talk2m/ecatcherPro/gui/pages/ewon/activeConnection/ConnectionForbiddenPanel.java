/*
 * Shows a red-bordered warning that a connection is forbidden, with a button to disconnect. When
 * clicked, the button asks the model set through setModel to kill the user's own tunnel, passes
 * any failure to ErrorManager, and then refreshes the eWON list. If no model has been set yet, a
 * click does nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConnectionForbiddenPanel extends JPanel {

	private JLabel	connectionForbidenLabel;
	private JPanel	disconnectButtonPanel;
	private JButton	disconnectButton;
	private IModel	model					= null;
	private static final Logger	logger	= LogManager.getLogger(ConnectionForbiddenPanel.class);


	public ConnectionForbiddenPanel() {
		setBorder(new LineBorder(Color.red, 1, true));
		add(getConnectionForbidenLabel());
		disconnectButtonPanel = new JPanel();
		disconnectButtonPanel.setOpaque(false);
		disconnectButton = new JButton(Messages.getString("ConnectionForbiden.DisconnectButton"));
		disconnectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The model is read when the button is clicked, not when it is built, so a model
				// set later through setModel still takes effect.
				if (model != null) {
					try {
						model.killMyTunnel();
					} catch (EcatcherFatalException | DisplayableException e1) {
						
						// Both checked failures go to ErrorManager with the controller and this
						// class's logger. Execution then continues to the refresh below.
						ErrorManager.handle(model.getController(), logger, e1);
					}
					// The list is refreshed whether or not killing the tunnel succeeded, so the
					// display reflects the actual tunnel state either way.
					model.getController().refreshEwonList();
				}

			}
		});
		disconnectButtonPanel.add(disconnectButton);
		add(disconnectButtonPanel);
		add(disconnectButtonPanel);
	}


	/**
	 * Lazily creates the connection forbidden label.
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getConnectionForbidenLabel() {
		// The label is built once, on the first call. Later calls return the same instance with
		// its text, icon and red colour already set.
		if (connectionForbidenLabel == null) {
			connectionForbidenLabel = new JLabel();
			connectionForbidenLabel.setText(Messages.getString("ConnectionForbiden.Message"));
			connectionForbidenLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("disconnect")));
			connectionForbidenLabel.setForeground(Color.red);
		}
		return connectionForbidenLabel;
	}


	/**
	 * Passing null turns the disconnect button back into a no-op.
	 */
	public void setModel(IModel model) {
		this.model = model;

	}
}
