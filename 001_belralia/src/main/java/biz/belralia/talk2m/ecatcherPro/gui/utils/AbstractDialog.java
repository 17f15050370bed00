package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.gui.help.HelpFactory;
import biz.belralia.talk2m.ecatcherPro.gui.help.IHelp;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the application dialogs: a center panel above (or beside) a button panel, both filled by
 * the subclass. The dialog is built the first time it is packed or shown, so a subclass can set
 * its own fields in its constructor before its panels are built. When shown, the dialog is
 * centered on its owner, and the F1 key opens the help topic given by {@link #getHelpId()}.
 */
@SuppressWarnings("serial")
public abstract class AbstractDialog extends JDialog {

	/**
	 * Made on first use by getCenterPanel, so a subclass can reach the panel before the dialog is
	 * built.
	 */
	private JPanel centerPanel;
	private JPanel buttonPanel;
	/**
	 * Set once and never cleared: the panels are built at most once, so a later change of button
	 * position or help id has no effect.
	 */
	private boolean built = false;
	private String buttonPanelPosition = BorderLayout.SOUTH;

	public AbstractDialog() {
		init();
	}

	public AbstractDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public AbstractDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		init();
	}

	public AbstractDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	public AbstractDialog(Dialog owner, String title) {
		super(owner, title);
		init();
	}

	public AbstractDialog(Dialog owner) {
		super(owner);
		init();
	}

	public AbstractDialog(Frame owner, boolean modal) {
		super(owner, modal);
		init();
	}

	public AbstractDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		init();
	}

	public AbstractDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init();
	}

	public AbstractDialog(Frame owner, String title) {
		super(owner, title);
		init();
	}

	public AbstractDialog(Frame owner) {
		super(owner);
		init();
	}

	public AbstractDialog(Window owner, Dialog.ModalityType modalityType) {
		super(owner, modalityType);
		init();
	}

	public AbstractDialog(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
		init();
	}

	public AbstractDialog(Window owner, String title, Dialog.ModalityType modalityType) {
		super(owner, title, modalityType);
		init();
	}

	public AbstractDialog(Window owner, String title) {
		super(owner, title);
		init();
	}

	public AbstractDialog(Window owner) {
		super(owner);
		init();
	}

	private void init() {
		// Closing from the window frame disposes the dialog; showing it again keeps the panels
		// already built.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Fills the center panel with the content of the dialog.
	 */
	protected abstract void buildCenterPanel(JPanel centerPanel);

	/**
	 * Fills the button panel, placed at {@link #getButtonPanelPosition()}.
	 */
	protected abstract void buildButtonPanel(JPanel buttonPanel);

	/**
	 * @return the help topic opened by F1 in this dialog, or null for none
	 */
	protected String getHelpId() {
		return null;
	}

	/**
	 * @return where the button panel is placed, as a BorderLayout position ("South" by default)
	 */
	protected String getButtonPanelPosition() {
		return buttonPanelPosition;
	}

	/**
	 * Sets where the button panel is placed; must be called before the dialog is built.
	 * 
	 * @param buttonPanelPosition a BorderLayout position, "South" or "East"
	 */
	protected void setButtonPanelPosition(String buttonPanelPosition) {
		this.buttonPanelPosition = buttonPanelPosition;
	}

	/**
	 * @return the panel given to {@link #buildCenterPanel(JPanel)}
	 */
	protected JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
		}
		return centerPanel;
	}

	/**
	 * Builds the panels once; the flag is set first so a pack() called while building does not
	 * build again.
	 */
	private void buildDialog() {
		if (built) {
			return;
		}
		built = true;
		buttonPanel = new JPanel();
		// The center panel is filled before the button panel.
		buildCenterPanel(getCenterPanel());
		buildButtonPanel(buttonPanel);
		// Only a button panel at the bottom gets a margin: 5 px above, 10 px left, bottom and
		// right. An east panel gets none.
		if (BorderLayout.SOUTH.equalsIgnoreCase(buttonPanelPosition)) {
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		}
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(getCenterPanel(), BorderLayout.CENTER);
		contentPanel.add(buttonPanel, buttonPanelPosition);
		setContentPane(contentPanel);

		// The help id is read once, when the dialog is built. A null or empty id, or no help
		// available, leaves F1 unbound.
		String helpId = getHelpId();
		IHelp help = HelpFactory.getHelp();
		if (helpId != null && !helpId.isEmpty() && help != null) {
			help.enableHelpKey(getRootPane(), helpId);
		}
	}

	@Override
	public void pack() {
		// The panels must exist before packing, or the packed size would not include the subclass
		// content.
		buildDialog();
		super.pack();
	}

	/**
	 * Showing the dialog builds and packs it the first time, and centers it on its owner.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Packed only on the first showing, so a later showing keeps the size the dialog
			// already has.
			if (!built) {
				buildDialog();
				pack();
			}
			// Runs at every showing, so a moved dialog comes back centered when shown again.
			centerOnParent(this);
		}
		super.setVisible(b);
	}

	/**
	 * Centers a window on its owner, or on the screen when it has no visible owner.
	 */
	public static void centerOnParent(Window window) {
		Window owner = window.getOwner();
		// An owner that exists but is not showing counts as none, so the window is centered on the
		// screen.
		window.setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
	}

	/**
	 * Gives all the components the size of the largest of them (the largest width and the largest
	 * height), so for example buttons with labels of different lengths line up.
	 */
	public static void equalizeSizes(List<? extends JComponent> components) {
		int width = 0;
		int height = 0;
		for (JComponent component : components) {
			// the preferred size set by an earlier call is cleared so a changed label is measured
			component.setPreferredSize(null);
			Dimension size = component.getPreferredSize();
			width = Math.max(width, size.width);
			height = Math.max(height, size.height);
		}
		// For example, buttons of 60x24 and 85x26 both become 85x26.
		Dimension size = new Dimension(width, height);
		for (JComponent component : components) {
			component.setPreferredSize(size);
			// Minimum and maximum are set too, so layouts that honor them, such as BoxLayout,
			// neither stretch nor shrink the components.
			component.setMinimumSize(size);
			component.setMaximumSize(size);
		}
	}
}
