/*
 * A label that shows an Action's small icon and fires that Action on mouse click, so it works as a
 * compact button.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;

public class TinyButton extends JLabel {

	public TinyButton(final Action action) {
		super();
		setIcon((Icon)action.getValue(Action.SMALL_ICON));
		addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) {
				// The event has this label as its source, id 0 and an empty command string.
				action.actionPerformed(new ActionEvent(TinyButton.this, 0, "") );
			}
			
		});

	}

}
