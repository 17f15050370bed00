/*
 * Read-only, borderless text pane used as a label whose text can still be selected and copied. It
 * becomes focusable only when pressed and loses focusability again on focus loss, so it stays out
 * of keyboard focus traversal. A popup menu offers Copy, enabled only while text is selected.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

public class JSelectableLabel extends JTextPane {


	public JSelectableLabel() {
		init();
	}
	
	public JSelectableLabel(String string) {
		init();
		setText(string);
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Minimum size equals preferred size, so layouts do not shrink the label below its text.
		return super.getPreferredSize();
	}
	
	
	private void init () {
		setEditable(false);
		setFocusable(false);
		setBorder(null);
		
		addMouseListener(new PopClickListener());

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {

				// Focusability is granted only on a mouse press and taken back in focusLost below.
				setFocusable(true);
				requestFocus();
			}
		});
		
		addFocusListener(new FocusListener() {


			@Override
			public void focusLost(FocusEvent e) {
				setFocusable(false);
			}

			@Override
			public void focusGained(FocusEvent e) {
								
			}
		});
		
		// This caret skips adjustVisibility, so moving the caret or selecting text does not scroll
		// an enclosing scroll pane.
		setCaret(new CaretWithNoAdjustVisibility());
		
        // Up and down arrows are mapped to no action, so they do not move the caret between lines.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "none");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),"none");
	}
	
	private class CaretWithNoAdjustVisibility extends DefaultCaret {
		@Override
		protected void adjustVisibility(Rectangle nloc) {
	    }
	}
	
	
	@SuppressWarnings("serial")
	class PopClickListener extends MouseAdapter {

	    private Action copyAction ;
	    private JPopupMenu popup;
	    
	    
	    public PopClickListener() {
	    	popup = new JPopupMenu();
	    	copyAction = new  AbstractAction(Messages.getString("JSelectableLabel.Copy")) {

				@Override
				public void actionPerformed(ActionEvent ae) {
					
					JSelectableLabel.this.copy();
					
				}
			};
	    	
	    	popup.add(copyAction);
		}

	    /**
	     * The popup trigger is checked on both press and release because platforms fire it on
	     * different events.
	     */
	    @Override
	    public void mousePressed(MouseEvent e) {
	        if (e.isPopupTrigger())
	            doPop(e);
	    }

	    @Override
	    public void mouseReleased(MouseEvent e) {
	        if (e.isPopupTrigger())
	            doPop(e);
	    }

	    private void doPop(MouseEvent e) {
	    	
	     if (e.getComponent() instanceof JTextComponent) {
	    	JTextComponent comp = (JTextComponent)  e.getComponent();
	    	// Copy is disabled when nothing, or an empty range, is selected.
	    	if (comp.getSelectedText()==null)  {
	    		copyAction.setEnabled(false);
	    	} else {
	    		copyAction.setEnabled(!comp.getSelectedText().isEmpty());
	    	}
	    	
	     }
	        popup.show(e.getComponent(), e.getX(), e.getY());
	    }
	}

}
