package biz.belralia.talk2m.ecatcherPro.gui.help.javaHelp;

import biz.belralia.talk2m.ecatcherPro.gui.help.IHelp;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.MainWindow;
import javax.help.WindowPresentation;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * Class to configure and manage JavaHelp online help system
 */
public class JavaHelpImpl implements IHelp {

	private static JavaHelpImpl instance = null;


	private HelpSet helpSet;
	private HelpBroker helpBroker;

	public static synchronized JavaHelpImpl getInstance() {
		if (instance == null) {
			instance = new JavaHelpImpl();
		}
		return instance;
	}

	private WindowPresentation helpWindow = null;
	private String helpTopicPropertyBundle;
	private static final Logger logger = Logger.getLogger(JavaHelpImpl.class);


	/**
	 * Create and return an ActionListener to link a java object to a help topic
	 * 
	 * @return
	 */
	public ActionListener getActionListener() {
		// The listener reads the help ID from the event source, so it only finds components
		// registered through enableHelp. helpBroker is captured at this call, so call configure
		// first.
		return new CSH.DisplayHelpFromSource(helpBroker);
	}


	/**
	 * Configure the help system (needs to be called before starting, dependent
	 * on gui)
	 * 
	 * @param helpHS
	 *            path to the helpset file (.hs)
	 * @param presentationName
	 *            The name of the presentation definition (defined in the .HS
	 *            file).
	 * @param helpTopicPropertyBundle
	 */
	public void configure(String helpHS, String presentationName, String helpTopicPropertyBundle) {
		// Stored before the helpset is loaded, so topic lookup uses this bundle even if loading
		// fails below.
		this.helpTopicPropertyBundle = helpTopicPropertyBundle;
		// Open and create a HelpSet object and HelpBroker object.
		ClassLoader cl = JavaHelpImpl.class.getClassLoader();
		// On any failure helpWindow keeps its previous value, which is null on a first call. Every
		// later call then logs "not configured" and returns.
		try {
			URL hsURL = HelpSet.findHelpSet(cl, helpHS);
			helpSet = new HelpSet(null, hsURL);
			helpBroker = helpSet.createHelpBroker();
		} catch (Exception ee) {
			logger.error("cannot configure help system", ee);
			return;
		}

		// The WindowPresentation object displays the help contents.
		helpWindow = (WindowPresentation) MainWindow.getPresentation(helpSet, presentationName);
	}

	/**
	 * Displays a help topic
	 * 
	 * @param topic
	 *            The topic to display (as defined in the properties)
	 */
	public void showTopic(String topic) {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return;
		}
		// The window is shown before the ID is set. A key missing from the bundle passes null to
		// setCurrentID.
		helpWindow.setDisplayed(true);
        String implentedTopic = Topic.getInstance(helpTopicPropertyBundle).getString(topic);
        helpWindow.setCurrentID(implentedTopic);
	}

	public void dispose() {
		if(helpWindow==null){
			return;
		}
		// A null window is skipped, leaving nothing to dispose.
		Window win =helpWindow.getHelpWindow();
		if(win != null){
			win.dispose();
		}
	}


	/**
	 * Used to add the context sensitive help to a menu item
	 * 
	 * @param item
	 *            the menu item
	 */
	public void enableHelp(JMenuItem item, String id) {
		// Explicit check, so a null item fails here and not inside CSH.
		if(item == null){
			throw new NullPointerException();
		}
		CSH.setHelpIDString(item, id);
	}

	/**
	 * Used to add the context sensitive help to a swing component
	 * 
	 * @param control
	 *            the swing component
	 */
	public void enableHelp(JComponent control, String id) {
		if(control==null){
			throw new NullPointerException();
		}
		CSH.setHelpIDString(control, id);
	}

    @Override
    public void enableHelpKey(JComponent control, String id) {
        enableHelp(control,id);
    }

	/**
	 * JButton goes through the JComponent overload of enableHelp.
	 */
	public void enableHelpOnButton(JButton button, String id) {
		enableHelp(button, id);
	}

	public void enableHelpOnButton(JMenuItem comp, String id) {
		enableHelp(comp, id);
	}

	public Point getLocation() throws UnsupportedOperationException {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return new Point(0, 0);
		}
		// Returns a new Point, or (0,0) when the help system is not configured.
		return new Point(helpWindow.getLocation().x, helpWindow.getLocation().y);
	}

	public Point getSize() throws UnsupportedOperationException {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return new Point(0, 0);
		}
		// Size is packed into a Point with x as width and y as height, the same layout setSize
		// reads back.
		return new Point(helpWindow.getSize().width, helpWindow.getSize().height);
	}

	public boolean isDisplayed() {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return false;
		}
		return helpWindow.isDisplayed();
	}

	public void setDisplayed(boolean displayed) {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return;
		}
		helpWindow.setDisplayed(displayed);
	}

	public void setLocation(Point point) throws UnsupportedOperationException {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return;
		}
		// The caller's point is copied before it is passed on.
		helpWindow.setLocation(new Point(point.x, point.y));
	}

	public void setSize(Point d) throws UnsupportedOperationException {
		if (helpWindow == null) {
			logger.error("Help system not configured");
			return;
		}
		helpWindow.setSize(new Dimension(d.x, d.y));
	}
}
