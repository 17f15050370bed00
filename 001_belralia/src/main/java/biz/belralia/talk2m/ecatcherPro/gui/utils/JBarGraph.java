/*
 * Label that shows a bar-graph icon for an integer level and a tooltip message: setLevel swaps the
 * icon, setMessage sets an HTML tooltip, and update does both. While the mouse is over the label
 * the shared tooltip delay is zero; on exit it is put back to the delay read when the listener was
 * built.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

public class JBarGraph extends JLabel {

	private int level;
	private String message;

	public JBarGraph() {
		super(getBargrapIcon(0));
		addMouseListener(new MouseAdapter() {
			int initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
			@Override
			public void mouseEntered(MouseEvent e) {
				ToolTipManager.sharedInstance().setInitialDelay(0);
				super.mouseEntered(e);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				ToolTipManager.sharedInstance().setInitialDelay(initialDelay);
				super.mouseExited(e);
			}
		});
	}
	
	public void setLevel(int level) {
		this.level = level;
		setIcon(getBargrapIcon(level));
	}
	
	public void update(int level, String message) {
		setLevel(level);
		setMessage(message);
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		// An empty message clears the tooltip; the message must not be null.
		if (message.isEmpty()) setToolTipText(null);
		else setToolTipText(turnToHtml(message));
	}
	
	private String turnToHtml(String message) {
		// Carriage returns become line breaks, so "a\rb" shows as two lines.
		return "<html>" + message.replace("\r", "<br>") + "</html>";
	}

	public int getLevel() {
		return level;
	}
	
	/**
	 * The level is part of the icon name, so level 3 asks Icons for "bargraph_3_40".
	 */
	private static ImageIcon getBargrapIcon(int level) {
		return ImageLoader.getIconImage(Icons.getFile("bargraph_" + level + "_40"));
	}
}
