/*
 * Builds the main window's bottom status bar in one GridBagLayout row: server name, credit text, a
 * progress bar with a status label, a VPN logo, an optional advertising icon and a warning label.
 * The constructor creates every component and sets the layout last, because StatusBarLayout reads
 * those fields to assign their columns. During construction it also inspects the default HTTPS
 * socket factory; when that check returns true, the bar switches to the error colour and shows a
 * warning. The inner listener turns OpenVPN manager states into a tunnel status and a tooltip on
 * the logo label.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.connection.ConnectionManager;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.connection.IOpenVpnManagerStatusListener;
import biz.belralia.talk2m.ecatcherPro.business.connection.OpenVpnManagerStatus;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 
 * The Main Status Bar.
 * Manage full status bar:  
 * <UL>
 *  <LI> Server Name
 *  <LI> Credit Info
 *  <LI> Progress Bar
 *  <li> Vpn Status
 * <UL>
 * 
 * 
 */
public class BottomStatusBar extends JPanel {

	/**
	 * Display states onto which the OpenVPN manager states handled below collapse: DISCONNECTING
	 * counts as CONNECTING, while UNINITIALIZED and ONERROR count as DISCONNECTED.
	 */
	public static enum TunnelStatus { CONNECTING, CONNECTED, DISCONNECTED };

	/**
	 * Takes all spare width in its column, which pushes the items after it against the right edge.
	 */
	private JLabel filler = new JLabel();
	private JLabel creditLabel;
	private JLabel logoLabel;
	private JPanel progressionPanel;
	private final JLabel advIcon;
	private JProgressBar progressBar;
	private JLabel statusLabel;
	private JLabel asHostnameLabel;
	private JLabel warningLabel;

	public BottomStatusBar(JLabel advIcon) {
		super();
		this.advIcon = advIcon;
		setOpaque(true);

		// A light grey line on the right plus padding separates neighbouring items; the icon
		// variant below uses less vertical padding.
		Border statusBarItemBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray),
				BorderFactory.createEmptyBorder(3, 5, 3, 5));

		Border statusBarIconItemBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray),
				BorderFactory.createEmptyBorder(1, 5, 1, 5));

		setBackground(UIManager.getColor("main.menu.background"));

		add(filler);

		asHostnameLabel = new JLabel();
		asHostnameLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		add(asHostnameLabel);
		asHostnameLabel.setBorder(statusBarItemBorder);

		creditLabel = new JLabel();
		add(creditLabel);
		creditLabel.setBorder(statusBarItemBorder);

		// Constructing this panel also assigns progressBar and statusLabel, which the getters
		// return.
		progressionPanel = new StatusProgressPanel();
		progressionPanel.setBorder(statusBarItemBorder);
		add(progressionPanel);

		logoLabel = new JLabel();
		add(logoLabel);
		
		// advIcon is optional; when null it is never added, and no layout constraint is set for
		// it below.
		if (advIcon != null) {
			add(advIcon);
			advIcon.setBorder(statusBarIconItemBorder);
		}

		logoLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("talk2MVpnDisconnected")));
		logoLabel.setHorizontalAlignment(0);
		logoLabel.setBorder(statusBarIconItemBorder);
		logoLabel.setForeground(new java.awt.Color(192, 192, 192));
		
		setBorder(UIManager.getBorder("BottomStatusBar.border"));
		
		warningLabel  = new JLabel();
		warningLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		
		add(warningLabel);

		// The warning state replaces the background set earlier and fills the otherwise empty
		// warning label.
		if ( allowdSelfSignedOrunsecure() ) {
			setBackground(UIManager.getColor("BottomStatusBar.background.error"));
			warningLabel.setText("<HTML><B> DO NOT USE IN PRODUCTION:  subject to 'Man In The Middle' attack!!</B>");
		}
		
		
		
		// Must stay after all components exist: StatusBarLayout's constructor sets constraints on
		// these fields, and warningLabel is created only just above.
		setLayout(new StatusBarLayout());

	}

	private boolean allowdSelfSignedOrunsecure() {
		try {
			SchemeSocketFactory sf = ConnectionManager.getDefaultConnectioManager()
					.getSchemeRegistry().getScheme("https").getSchemeSocketFactory();
			// If the https socket factory is not an SSLSocketFactory, the warning is shown.
			if ( ! ( sf instanceof SSLSocketFactory)) return true;
			SSLSocketFactory sslSf = (SSLSocketFactory) sf;
			// Both conditions must hold, self-signed certificates allowed and the allow-all
			// hostname verifier in use; either one alone returns false.
			if ( ConnectionManager.isSelfSignedAllowed() && sslSf.getHostnameVerifier()== SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER)
				return true;
			else 
				return false;
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
			// If getting the connection manager fails with either of these exceptions, the bar
			// also shows the warning.
			return true;
		}
	}

	public void setCreditText(String string) {
		// Null hides the label and clears its text; any other string, including an empty one,
		// shows it.
		if(string == null) {
			creditLabel.setVisible(false);
			creditLabel.setText("");
		} else {
			creditLabel.setVisible(true);
			creditLabel.setText(string);
		}
		
	}

	public void setAsHostnameText(String string) {
		// The argument must not be null; an empty string clears the label, and any other value is
		// placed in bold inside the localized server-name message.
		if (string.isEmpty()) {
			asHostnameLabel.setText(string);
		} else {
			asHostnameLabel.setText("<HTML><B>" + Messages.getFormatedMessage("BottomStatusBar.ServerName", string) + "</B></HTML>");
		}
	}

	public JProgressBar getStatusProgressBar() {
		return progressBar;
	}

	public JLabel getStatusLabel() {
		return statusLabel;
	}


	public class openVpnManagerStatusListeners implements IOpenVpnManagerStatusListener {
		@Override
		public void notify(OpenVpnManagerStatus status) {
			// The CONNECTED hint shows the assigned VPN address in bold; ONERROR uses the
			// manager's last message as the tooltip.
			switch (status.state) {
			case CONNECTED:
				setUserTunnelStatus(TunnelStatus.CONNECTED);
				setVpnHint("<html>" + Messages.getString("BottomStatusBar.AssignedClientIp") + "<b>" + status.vpnIp + "</b></html>");
				break;
			case CONNECTING:
				setUserTunnelStatus(TunnelStatus.CONNECTING);
				setVpnHint(Messages.getString("Controller.EstablishingVpn"));
				break;
			case DISCONNECTING:
				setUserTunnelStatus(TunnelStatus.CONNECTING);
				setVpnHint(Messages.getString("Controller.ClosingVpn"));
				break;
			case DISCONNECTED:
				setUserTunnelStatus(TunnelStatus.DISCONNECTED);
				setVpnHint(Messages.getString("Controller.NoVpn"));
				break;
			case UNINITIALIZED:
				setUserTunnelStatus(TunnelStatus.DISCONNECTED);
				setVpnHint(Messages.getString("Controller.NoVpn"));
				break;
			case ONERROR:
				setUserTunnelStatus(TunnelStatus.DISCONNECTED);
				setVpnHint(status.lastMessage);
				break;
			}
		}
	}

	private class StatusBarLayout extends java.awt.GridBagLayout {
		public StatusBarLayout() {

			int col = 0;
			// col++ gives consecutive columns in this order, so the on-screen order follows these
			// lines, not the order of the add calls.
			setConstraints(warningLabel,new GBC(col++, 0).setAnchor(GBC.PAGE_START).setFill(GBC.VERTICAL).setInsets(0, 20, 0, 5));
			// The weight on the filler alone makes it take all extra width and height.
			setConstraints(filler, new GBC(col++, 0).setAnchor(GBC.PAGE_END).setWeight(1, 1).setFill(GBC.BOTH));
			setConstraints(asHostnameLabel, new GBC(col++, 0).setAnchor(GBC.PAGE_END).setFill(GBC.VERTICAL));
			setConstraints(creditLabel, new GBC(col++, 0).setAnchor(GBC.PAGE_END).setFill(GBC.VERTICAL));
			setConstraints(progressionPanel, new GBC(col++, 0).setAnchor(GBC.PAGE_END).setFill(GBC.VERTICAL));
			setConstraints(logoLabel, new GBC(col++, 0).setAnchor(GBC.PAGE_END).setFill(GBC.VERTICAL));
			// The advertising icon gets the last column only when one was supplied.
			if (advIcon != null) {
				setConstraints(advIcon, new GBC(col++, 0).setAnchor(GBC.PAGE_END).setFill(GBC.VERTICAL));
			}

		}
	}

	private class StatusProgressPanel extends JPanel {
		public StatusProgressPanel() {
			setLayout(new java.awt.GridBagLayout());
			setOpaque(false);
			progressBar = new JProgressBar();
			// Progress bar and status label sit side by side and share the panel's spare space
			// equally by weight.
			add(progressBar, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.NONE).setWeight(1, 1));
			statusLabel = new JLabel();
			// A single space, rather than empty text, keeps the label's height while no status is
			// shown.
			statusLabel.setText(" ");
			statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			add(statusLabel, new GBC(1, 0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(1, 1));

		}
	}

	private void setVpnHint(String lastMessage) {
		// The VPN hint appears only as the logo's tooltip.
		logoLabel.setToolTipText(lastMessage);
		
	}

	private void setUserTunnelStatus(TunnelStatus status) {

		if (status == TunnelStatus.CONNECTING) {
			logoLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("talk2MVpnDisconnected")));
		}

		if (status == TunnelStatus.CONNECTED) {
			logoLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("talk2MVpnDisconnected")));
		}

		if (status == TunnelStatus.DISCONNECTED) {
			logoLabel.setIcon(ImageLoader.getIconImage(Icons.getFile("talk2MVpnDisconnected")));
		}
	}
}
