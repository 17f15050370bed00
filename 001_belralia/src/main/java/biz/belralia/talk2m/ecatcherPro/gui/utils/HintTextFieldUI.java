package biz.belralia.talk2m.ecatcherPro.gui.utils;

import com.formdev.flatlaf.FlatClientProperties;
import com.formdev.flatlaf.ui.FlatTextFieldUI;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * Text field look that shows a grey hint while the field is empty, for example the expected format
 * of a phone number. The hint can be hidden while the field has the focus.
 */
public class HintTextFieldUI extends FlatTextFieldUI implements FocusListener {

	private final String hint;
	private final boolean hideOnFocus;

	/**
	 * @param hint the text shown in the empty field
	 * @param hideOnFocus true to hide the hint while the field has the focus
	 */
	public HintTextFieldUI(String hint, boolean hideOnFocus) {
		this.hint = hint;
		this.hideOnFocus = hideOnFocus;
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// FlatLaf paints this placeholder property while the field is empty. It is set after
		// super.installUI so the base install does not come after it.
		c.putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, hint);
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getComponent().addFocusListener(this);
	}

	@Override
	protected void uninstallListeners() {
		super.uninstallListeners();
		// The listener is removed with the UI, so a replaced UI stops reacting to focus.
		getComponent().removeFocusListener(this);
	}

	@Override
	protected void paintPlaceholder(Graphics g) {
		// When hideOnFocus is false, the hint is painted whenever the field is empty.
		if (!hideOnFocus || !getComponent().hasFocus()) {
			super.paintPlaceholder(g);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (hideOnFocus) {
			// Repainting makes the hint vanish or reappear at once on a focus change, not at the
			// next unrelated repaint.
			getComponent().repaint();
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (hideOnFocus) {
			getComponent().repaint();
		}
	}
}
