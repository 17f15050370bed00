/*
 * Base class for labels that act like hyperlinks. Each constructor calls init, which sets a hand
 * cursor and adds a mouse listener. setText wraps any text in blue, underlined HTML. A left click
 * on an enabled label calls the subclass's performAction.
 */
package biz.belralia.utils.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public abstract class JAbstractLinkLabel extends JLabel {


	public JAbstractLinkLabel() {
		super();
		init();
	}

	public JAbstractLinkLabel(String text) {
		super(text);
		init();
	}

	public JAbstractLinkLabel(Icon image) {
		super(image);
		init();
	}

	public JAbstractLinkLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		init();
	}

	public JAbstractLinkLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
		init();
	}

	public JAbstractLinkLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		init();
	}
	
	/**
	 * Keeps the minimum size equal to the preferred size so layouts do not squeeze the link text.
	 */
	@Override
	public Dimension getMinimumSize() {
		return super.getPreferredSize();
	}
	
	@Override
	public void setText(String text) {
		// JLabel's text constructors call setText, so text passed to a constructor is also
		// wrapped. The text itself is inserted unchanged into the HTML.
		super.setText("<HTML><FONT color=\"#0000FF\"><U>" + text + "</U></FONT></HTML>");
	}
	
	private void init() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				
				// Right and middle clicks, and any click while the label is disabled, are ignored.
				if(SwingUtilities.isLeftMouseButton(e) && JAbstractLinkLabel.this.isEnabled()) {
					performAction();
				}
			}
		});
	}

	/**
	 * Called on the event dispatch thread from the mouse listener for each accepted click.
	 */
	protected abstract void performAction();

}
