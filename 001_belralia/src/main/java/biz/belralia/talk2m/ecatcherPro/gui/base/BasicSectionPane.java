package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.model.IListenable;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.beans.PropertyChangeSupport;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Section of a page: a title row, then a content panel with a vertical button column on its right.
 * Child panels are created lazily on first access.
 */
public class BasicSectionPane extends Observable implements SectionPane, IListenable  {
	// tells the listeners (for example the page) that the section changed; the section is the source
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private JPanel contentPanel;
	private JLabel title;
	private JPanel panel;
	private JPanel buttonPanel;
	private boolean advanced;

	public BasicSectionPane(boolean advanced) {
		this(advanced, "");
	}

	public BasicSectionPane(boolean advanced, String title) {
		this.setTitle(title);
		this.advanced = advanced;
	}

	@Override
	public Component getContent() {
		return getPanel();
	}

	@Override
	public PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}

	/**
	 * @return a component shown at the right of the title, or null (the default) for none
	 */
	protected JComponent getTopRightComponent() {
		return null;
	}

	/**
	 * The title spans both columns, unless a top right component takes the second one. The button
	 * column has no horizontal weight, so the content panel takes all extra width.
	 */
	private Component getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new GridBagLayout());

			JComponent topRightComponent = getTopRightComponent();
			if (topRightComponent == null) {
				panel.add(getTitle(), new GBC(0, 0).setFill(GBC.BOTH).setWeight(1, 0).setSpan(2, 1).setAnchor(GBC.FIRST_LINE_START).setInsets(10, 15, 5, 0));
			} else {
				panel.add(getTitle(), new GBC(0, 0).setFill(GBC.BOTH).setWeight(1, 0).setAnchor(GBC.FIRST_LINE_START).setInsets(10, 15, 5, 0));
				panel.add(topRightComponent, new GBC(1, 0).setAnchor(GBC.FIRST_LINE_END).setInsets(10, 5, 5, 10));
			}
			panel.add(getContentPanel(), new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(1.0, 1.0).setAnchor(GBC.FIRST_LINE_START).setInsets(5, 15, 5, 0));
			panel.add(getButtonPanel(), new GBC(1, 1).setWeight(0.0, 1.0).setInsets(0, 5, 5, 10).setAnchor(GBC.LAST_LINE_END));
			panel.setBorder(UIManager.getBorder("Section.border"));
			panel.setOpaque(true);
			panel.setBackground(UIManager.getColor("Section.background"));
		}
		return panel;
	}

	protected JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setOpaque(false);
		}
		return contentPanel;
	}

	protected JLabel getTitle() {
		if (title == null) {
			title = new JLabel();
			title.setFont(UIManager.getFont("Section.title.font"));
			title.setBackground(UIManager.getColor("Section.title.background"));
			title.setForeground(UIManager.getColor("Section.title.foreground"));
			title.setBorder(UIManager.getBorder("Section.title.border"));
			title.setOpaque(true);
			// Turns on anti-aliased text for the title, through the client property Swing reads for
			// it.
			title.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		return title;
	}

	private Container getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
			buttonPanel.setOpaque(false);
		}
		return buttonPanel;
	}

	protected void setTitle(String title) {
		getTitle().setText(title);
	}

	protected void setTitleFont(Font font) {
		getTitle().setFont(font);
	}

	protected Font getTitleFont() {
		return getTitle().getFont();
	}

	/**
	 * Children are made non-opaque so the section background shows through the transparent content
	 * panel.
	 */
	protected Component add(JComponent comp) {
		comp.setOpaque(false);
		this.getContentPanel().add(comp);
		return comp;
	}

	protected Component add(JComponent comp, Object constraints) {
		comp.setOpaque(false);
		this.getContentPanel().add(comp, constraints);
		return comp;
	}

	/**
	 * Applies to the content panel only; the outer panel keeps its GridBagLayout.
	 */
	protected void setLayout(LayoutManager mgr) {
		getContentPanel().setLayout(mgr);
	}
	@Override
	public boolean isAdvanced() {
		return advanced;
	}

	/**
	 * Nothing to do by default when the section is shown.
	 */
	@Override
	public void shown() {
	}

	/**
	 * Nothing to do by default when the section is hidden.
	 */
	@Override
	public void hidden() {
	}

	/**
	 * Sets the background of the whole section.
	 */
	protected void setBackground(Color color) {
		getPanel().setBackground(color);
	}

	/**
	 * Each button is followed by a 5x5 spacer, so the column ends with a trailing gap.
	 */
	protected void addButton(JButton button) {
		button.setAlignmentX(JButton.RIGHT_ALIGNMENT);
		this.getButtonPanel().add(button);
		this.getButtonPanel().add(Box.createRigidArea(new Dimension(5,5)));
	}

	protected void addAction(Action action) {
		addAction(action, null);
	}

	/**
	 * Adds a button for the action to the button column; name is the button's component name.
	 */
	protected void addAction(Action action, String name) {
		JButton button = new JButton(action);
		button.setName(name);
		addButton(button);
	}

	/**
	 * Action of a section button, named "Modify" unless given another name.
	 */
	public abstract static class BasicSectionPaneAction extends AbstractAction {

		public BasicSectionPaneAction() {
			this(Messages.getString("CommonText.Modify")); //$NON-NLS-1$
		}

		public BasicSectionPaneAction(String name) {
			super(name);
		}
	}
}
