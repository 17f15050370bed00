/*
 * Panel that pairs a text field with an info icon at its trailing edge, styled to look like one
 * field. The panel takes the field's border and background, while the field keeps only its margin
 * as an empty border. Tooltip text set on the panel is copied to the icon.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This is used to add a tooltip to JTextField.
 */
public class JInfoHintTextField extends JPanel{

	private JTextField textField;
	/**
	 * Moves the icon's tooltip left to the text field's left edge and down to the bottom of the
	 * field's bounds, so it lines up with the field instead of the icon.
	 */
	private JIconToolTip infoHint = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("infohint"))) {
		
		@Override
		public Point getToolTipLocation(MouseEvent event) {

			Rectangle bounds = textField.getBounds();
			Point textPaneLocationOnScreen = textField.getLocationOnScreen();
			Point iconLocationOnScreen = infoHint.getLocationOnScreen();
			return new Point(textPaneLocationOnScreen.x - iconLocationOnScreen.x, bounds.y + bounds.height);
		}
	};

	/**
	 * Constructor
	 * @param columns
	 */
	public JInfoHintTextField(int columns) {
		super(new BorderLayout());
		
		textField = new JTextField(columns);
		this.add(textField,BorderLayout.CENTER);
		this.add(infoHint,BorderLayout.LINE_END);
		
		infoHint.setBorder(BorderFactory.createEmptyBorder(0,0, 0, 3));
		this.setOpaque(true);
		this.setBackground(UIManager.getColor("TextField.background"));

		Insets margin = UIManager.getInsets("TextField.margin");
		this.setBorder(textField.getBorder());
		textField.setBorder(BorderFactory.createEmptyBorder(margin.top, margin.left,margin.bottom, margin.right));
	}
	
	public JTextField getTextField() {
		return textField;
	}
	
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		infoHint.setToolTipText(text);
	}
}
