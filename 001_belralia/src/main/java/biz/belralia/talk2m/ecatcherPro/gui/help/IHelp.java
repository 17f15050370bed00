package biz.belralia.talk2m.ecatcherPro.gui.help;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Interface to an help system.
 * All functions that can fail throw UnsupportedOperationException if help system does
 * not support them
 */
public interface IHelp {
	
	/**
	 * Display window if true, hide if false
	 * @param show
	 * @throws UnsupportedOperationException
	 */
	public void setDisplayed(boolean show) throws UnsupportedOperationException;

	/**
	 * Return if help window is displayed
	 * @return if help window is displayed
	 */
	public boolean isDisplayed();
	
	/**
	 * Set window location
	 * @param topleft location
	 * @throws UnsupportedOperationException
	 */
	public void setLocation(Point topleft) throws UnsupportedOperationException;
	
	/**
	 * Get current window location
	 * @return current window location
	 * @throws UnsupportedOperationException
	 */
	public Point getLocation() throws UnsupportedOperationException; 

	/**
	 * Set window size
	 * @param size
	 * @throws UnsupportedOperationException
	 */
	public void setSize(Point size) throws UnsupportedOperationException;
	
	/**
	 * Get window size
	 * @return window size
	 * @throws UnsupportedOperationException
	 */
	public Point getSize() throws UnsupportedOperationException;
	
	/**
	 * Show topic
	 * @param helpID
	 * @throws BadIDException
	 */
	public void showTopic(String helpID) throws BadIDException; 
	
	/**
	 * Enable JPanel to accept F1 key
	 * 
	 * @param jc
	 * @param helpID
	 */
	public void enableHelpKey(JComponent jc, String helpID);

	/**
	 * Enable JComponent to accept help topic given by helpID
	 * 
	 * @param jc
	 * @param helpID
	 */
	public void enableHelp(JComponent jc, String helpID);

	/**
	 * Enable JMenuItem to accept help topic given by helpID
	 * 
	 * @param jm
	 * @param helpID
	 */
	public void enableHelp(JMenuItem jm, String helpID);
	
	/**
	 * Enables passed button as to present help if pressed.
	 * 
	 * @param jb
	 * @param helpID
	 */
	public void enableHelpOnButton(JButton jb, String helpID);

	/**
	 * Enables passed button menu item as to present help if pressed.
	 * 
	 * @param jm
	 * @param helpID
	 */
	public void enableHelpOnButton(JMenuItem jm, String helpID);

	/**
	 * Cleanup
	 */
	public void dispose();
}
