package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This panel shows its content or a no-content JPanel. Both are added once as cards, so toggling only swaps the
 * visible card instead of removing/re-adding the content.
 */
public class ToggleVisibilityPanel<T extends JComponent> extends JPanel {
	private final T content;
	private final CardLayout layout = new CardLayout();
	private boolean isVisible = true;


	public ToggleVisibilityPanel(T content) {
		setLayout(layout);
		// The card names are the strings "true" and "false", so setContentVisible can show a card
		// from Boolean.valueOf(visible).toString() directly.
		add(content, Boolean.TRUE.toString());
		add(new JPanel(), Boolean.FALSE.toString());
		this.content = content;
		setContentVisible(true);
	}


	public void setContentVisible(boolean visible) {
		layout.show(this, Boolean.valueOf(visible).toString());
		isVisible = visible;
	}


	/**
	 * Returns the last value passed to setContentVisible, not the Swing visibility of the content
	 * component.
	 */
	public boolean isContentVisible() {
		return isVisible;
	}


	public T getContent() {
		return content;
	}
}
