/*
 * Provides context help through a JavaHelp help set, shared process-wide as a lazily created
 * singleton. configure must run first: it loads the help set through this class's class loader,
 * builds a broker and picks a named window presentation. If loading fails, helpWindow stays null,
 * and each window method then logs "Help system not configured" and returns a default instead of
 * acting. Components get a help ID through CSH, and the listener from getActionListener opens the
 * page for the component that fired.
 */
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JavaHelpImpl implements IHelp {
  private static JavaHelpImpl instance = null;

  /**
   * Synchronized, so two threads calling it first at the same time cannot build two instances.
   */
  public static synchronized JavaHelpImpl getInstance() {
    if (instance == null)
      instance = new JavaHelpImpl();
    return instance;
  }

  private HelpSet helpSet;

  private HelpBroker helpBroker;
  private WindowPresentation helpWindow = null;
  private String helpTopicPropertyBundle;

  private static final Logger logger =
      LogManager.getLogger(JavaHelpImpl.class);

  public ActionListener getActionListener() {
    // A new listener is returned on each call; it wraps the broker built in configure and shows
    // the help ID registered on the event's source component.
    return new CSH.DisplayHelpFromSource(helpBroker);
  }

  public void configure(String helpHS, String presentationName,
      String helpTopicPropertyBundle) {
    this.helpTopicPropertyBundle = helpTopicPropertyBundle;
    ClassLoader cl = JavaHelpImpl.class.getClassLoader();
    try {
      URL hsURL = HelpSet.findHelpSet(cl, helpHS);
      helpSet = new HelpSet(null, hsURL);
      helpBroker = helpSet.createHelpBroker();
    } catch (Exception ee) {
      // Any failure here returns before the presentation is fetched, leaving helpWindow null for
      // every method below.
      logger.error("cannot configure help system", ee);
      return;
    }
    // presentationName selects a presentation defined in the help set; the cast requires it to be
    // a window presentation.
    helpWindow = (WindowPresentation) MainWindow.getPresentation(helpSet,
        presentationName);
  }

  @Override
  public void showTopic(String eCatcherHelpTopic) {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return;
    }
    // The window is shown first, then the application topic key is mapped to a help set ID through
    // the Topic bundle given to configure.
    helpWindow.setDisplayed(true);
    String topic = Topic.getInstance(helpTopicPropertyBundle)
        .getString(eCatcherHelpTopic);
    helpWindow.setCurrentID(topic);
  }

  @Override
  public void dispose() {
    if (helpWindow == null)
      return;
    Window win = helpWindow.getHelpWindow();
    // The check skips disposal when the presentation returns no window object.
    if (win != null)
      win.dispose();
  }

  @Override
  public void enableHelp(JMenuItem item, String id) {
    // Fails fast with a NullPointerException before CSH is called.
    if (item == null)
      throw new NullPointerException();
    CSH.setHelpIDString(item, id);
  }

  @Override
  public void enableHelp(JComponent control, String id) {
    if (control == null)
      throw new NullPointerException();
    CSH.setHelpIDString(control, id);
  }

  @Override
  public void enableHelpKey(JComponent control, String id) {
    // The key and button variants only register the ID; no key binding or listener is added here.
    enableHelp(control, id);
  }

  @Override
  public void enableHelpOnButton(JButton button, String id) {
    enableHelp(button, id);
  }

  @Override
  public void enableHelpOnButton(JMenuItem comp, String id) {
    enableHelp(comp, id);
  }

  @Override
  public Point getLocation() throws UnsupportedOperationException {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return new Point(0, 0);
    }
    return new Point(helpWindow.getLocation().x, helpWindow.getLocation().y);
  }

  @Override
  public Point getSize() throws UnsupportedOperationException {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return new Point(0, 0);
    }
    // The size travels as a Point with x as width and y as height, e.g. a 600 by 400 window gives
    // Point(600, 400); setSize turns it back into a Dimension the same way.
    return new Point(helpWindow.getSize().width, helpWindow.getSize().height);
  }

  @Override
  public boolean isDisplayed() {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return false;
    }
    return helpWindow.isDisplayed();
  }

  @Override
  public void setDisplayed(boolean displayed) {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return;
    }
    helpWindow.setDisplayed(displayed);
  }

  @Override
  public void setLocation(Point point) throws UnsupportedOperationException {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return;
    }
    // A new Point is built, so the caller's object is not handed to the window.
    helpWindow.setLocation(new Point(point.x, point.y));
  }

  @Override
  public void setSize(Point d) throws UnsupportedOperationException {
    if (helpWindow == null) {
      logger.error("Help system not configured");
      return;
    }
    helpWindow.setSize(new Dimension(d.x, d.y));
  }
}
