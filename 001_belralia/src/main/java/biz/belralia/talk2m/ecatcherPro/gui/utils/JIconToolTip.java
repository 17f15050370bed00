package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

/**
 * Label, usually a small icon, that explains something through its tool tip. The tool tip shows
 * at once when the mouse enters the label and stays while the mouse is over it.
 */
@SuppressWarnings("serial")
public class JIconToolTip extends JLabel {

	public JIconToolTip() {
		super();
		init();
	}

	public JIconToolTip(Icon icon) {
		super(icon);
		init();
	}

	/**
	 * The tool tip delays are changed while the mouse is over the label and given back when it
	 * leaves.
	 */
	private void init() {
		addMouseListener(new MouseAdapter() {
			private int initialDelay;
			private int dismissDelay;

			@Override
			public void mouseEntered(MouseEvent e) {
				ToolTipManager manager = ToolTipManager.sharedInstance();
				// The shared manager's delays are saved on entering and restored on leaving, since
				// other components use the same manager.
				initialDelay = manager.getInitialDelay();
				dismissDelay = manager.getDismissDelay();
				manager.setInitialDelay(0);
				// The tool tip stays until the mouse leaves.
				manager.setDismissDelay(Integer.MAX_VALUE);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				ToolTipManager manager = ToolTipManager.sharedInstance();
				manager.setInitialDelay(initialDelay);
				manager.setDismissDelay(dismissDelay);
			}
		});
	}
}
