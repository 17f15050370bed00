/*
 * A base for help implementations that routes F1 presses to showTopic, which subclasses supply.
 * The enable methods register an inner action holding a help id that calls showTopic with it.
 * getTopic turns an id into a topic through the Topic bundle named by configure, so configure must
 * run first. Window location and size are not managed: setters do nothing and getters report
 * (0,0).
 */
package biz.belralia.talk2m.ecatcherPro.gui.help;

import biz.belralia.talk2m.ecatcherPro.gui.help.javaHelp.Topic;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public abstract class AbstractHtmlImpl implements IHelp {
	private static final Logger logger = Logger.getLogger(AbstractHtmlImpl.class);
	
    /**
     * A Swing action that carries one help id and passes it to showTopic when fired; each enable
     * call creates its own instance.
     */
    private class AbstractHtmlImplActionListener extends AbstractAction {
    	private String topic;
     
		public AbstractHtmlImplActionListener(String topic) {
			this.topic = topic;
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			showTopic(topic);
		}
    	
    }
    
	/**
	 * HelpId
	 */
	protected static final String HELP_ID = "HelpId";

	protected String helpTopicPropertyBundle;
	
	public void configure(String helpTopicPropertyBundle) {
		this.helpTopicPropertyBundle = helpTopicPropertyBundle;
	}
	
	/**
	 * Looks the id up in the Topic instance for the configured bundle; before configure is called
	 * the bundle name is null.
	 */
	protected String getTopic(String helpId) {
		return Topic.getInstance(helpTopicPropertyBundle).getString(helpId);
	}
	
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#dispose()
	 */
	@Override
	public void dispose() {
	}

    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelp(javax.swing.JComponent, java.lang.String)
	 */
	@Override
	public void enableHelp(JComponent comp, String helpID) {
		if (comp==null) throw new NullPointerException();
	    // WHEN_FOCUSED means F1 opens help only while this component itself has focus; the null
	    // action command is not used by the action.
	    comp.registerKeyboardAction(new AbstractHtmlImplActionListener(helpID),
                null, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_FOCUSED);	
	}
	
    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelp(javax.swing.JMenuItem, java.lang.String)
	 */
	@Override
	public void enableHelp(JMenuItem comp, String helpID) {
		if (comp==null) throw new NullPointerException();    
	    // Unlike the JComponent overload, this also stores the id as a client property under
	    // HELP_ID.
	    comp.putClientProperty(HELP_ID, helpID);
	    comp.registerKeyboardAction(new AbstractHtmlImplActionListener(helpID),
                null, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_FOCUSED);
	}

    /* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelpKey(javax.swing.JComponent, java.lang.String)
	 */
	@Override
	public void enableHelpKey(JComponent comp, String helpID) {
		if (comp!=null && comp instanceof JPanel) {
			// For a panel the binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so F1 works while
			// any component inside the panel has focus.
			comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ID);
			comp.getActionMap().put(HELP_ID, new AbstractHtmlImplActionListener(helpID));
			comp.putClientProperty(HELP_ID, helpID);
		} else {
			// comp has static type JComponent here, so Java picks the JComponent overload even for
			// a JMenuItem; a null comp also lands here and throws NullPointerException.
			enableHelp(comp, helpID);
		}
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelpOnButton(javax.swing.JButton, java.lang.String)
	 */
	@Override
	public void enableHelpOnButton(JButton button, String helpID) {
		// This binds F1 while the button is focused; it adds no click listener.
		enableHelp(button, helpID);
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelpOnButton(javax.swing.JMenuItem, java.lang.String)
	 */
	@Override
	public void enableHelpOnButton(JMenuItem comp, String helpID) {
		enableHelp(comp, helpID);
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#getLocation()
	 */
	@Override
	public Point getLocation() throws UnsupportedOperationException {
		// A new Point on each call, so callers may change it freely.
		return new Point(0,0);
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#getSize()
	 */
	@Override
	public Point getSize() throws UnsupportedOperationException {
		return new Point(0,0);
	}


	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#setLocation(java.awt.Point)
	 */
	@Override
	public void setLocation(Point topleft) throws UnsupportedOperationException {
	}
	
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#setSize(java.awt.Point)
	 */
	@Override
	public void setSize(Point size) throws UnsupportedOperationException {
	}

	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#showTopic(java.lang.String)
	 */
	@Override
	public abstract void showTopic(String topic);

}
