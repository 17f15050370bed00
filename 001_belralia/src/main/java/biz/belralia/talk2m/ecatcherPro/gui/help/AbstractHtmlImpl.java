/*
 * Binds the F1 key on Swing components and menu items to an action that shows help for a given
 * help id. The action holds the id, and when fired it calls the abstract showTopic, which a
 * subclass implements. Subclasses use getTopic to map the id to a topic string through a Topic
 * resource bundle. configure must therefore supply the bundle name before any help request runs.
 * The window-geometry methods are inert defaults: the getters return a zero point and the setters
 * do nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.help;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

// -----------------------------------------------------------------------------
/**
 * Abstract class defining common methods for embedded/web html help..
 */
public abstract class AbstractHtmlImpl implements IHelp 
{
	// ---------------------------------
	/**
	 * AbstractHtmlHelpActionListener.
	 */
	private class AbstractHtmlImplActionListener extends AbstractAction
	{
		/**
		 * Holds the raw help id given to enableHelp or enableHelpKey, not a resolved topic.
		 * showTopic does the lookup itself each time the key is pressed.
		 */
		private String topic;
		
		// ---------------------------------
		/**
		 * @param topic the topic to be resolved.
		 */
		public AbstractHtmlImplActionListener(String topic)
		{
			this.topic = topic;						
		}
		// ---------------------------------
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Display help topic from within the event handler thread
			showTopic(topic);
		}		
	}
	
	/** Help topics. */
	protected String helpTopicPropertyBundle;

	/** Key under which the help id is registered on components and in the action map. */
	protected static final String HELP_ID = "HelpId";
	
	// -------------------------------------------------------------------------
	/**
	 * Configure the help with the given resourceBundle name
	 */
	
	public void configure(String helpTopicPropertyBundle)
	{
		// Stores the bundle name that getTopic passes to Topic.getInstance. Until this runs the
		// field is null, and help lookups cannot resolve any topic.
		this.helpTopicPropertyBundle = helpTopicPropertyBundle;
	}
	
	// ---------------------------------
	/**
	 * @param helpId the help id.
	 * @return the associated topic.
	 */
	protected String getTopic(String helpId)
	{
		// Topic caches one instance per bundle name. getString returns null for a key that is not
		// in the bundle, so callers must treat null as "no topic defined" and not as an error
		// thrown here.
		return Topic.getInstance(helpTopicPropertyBundle).getString(helpId);
	}
	
	// ---------------------------------
	/**
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#dispose()
	 */
	@Override
    public void dispose() 
	{
	}

	// -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelp(javax.swing.JComponent, java.lang.String)
	 */
	@Override
    public void enableHelp(JComponent control, String helpId)
	{
		// A null component fails at once with NullPointerException, unlike enableHelpKey, which
		// quietly ignores a null component.
		if(control==null)
		{
			throw new NullPointerException();
		}
		// Register action = F1 :
		control.registerKeyboardAction(
				new AbstractHtmlImplActionListener(helpId),
				null,
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
				JComponent.WHEN_FOCUSED);
	}

	 // -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelp(javax.swing.JMenuItem, java.lang.String)
	 */
	@Override
    public void enableHelp(JMenuItem item, String helpId)
	{
		if(item==null)
		{
			throw new NullPointerException();
		}

		// The help id is also stored as a client property under HELP_ID, so code holding only the
		// menu item can later read back which help id it carries.
		item.putClientProperty(HELP_ID, helpId);

		// WHEN_FOCUSED means F1 triggers help only while this item itself has keyboard focus.
		item.registerKeyboardAction(
				new AbstractHtmlImplActionListener(helpId),
				null,
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
				JComponent.WHEN_FOCUSED);
	}

	 // -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelpKey(javax.swing.JComponent, java.lang.String)
	 */
	@Override
    public void enableHelpKey(JComponent jc, String id)
	{
		// A null component or id is silently ignored, so callers may pass either without checking.
		if (jc==null || id==null)
		{
			return;
		}
		
		if (jc instanceof JPanel)
		{
			// Panels use the ancestor-of-focused input map, so pressing F1 on any focused child
			// inside the panel reaches this binding. Components without their own F1 binding fall
			// through to it.
			InputMap input = ((JPanel)jc).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_F1,0);
			String mapName = HELP_ID;
			input.put(key,mapName);
			ActionMap actionMap = ((JPanel)jc).getActionMap();

			Action aListener = new AbstractHtmlImplActionListener(id);
			// The input map and action map both use HELP_ID as the key. Calling this again on the
			// same panel replaces the earlier action instead of adding a second one.
			actionMap.put(mapName,aListener);
			jc.putClientProperty(HELP_ID,id);
		}
		else
		{
			// Non-panel components get a focus-only binding through enableHelp, and no client
			// property is set on them.
			enableHelp(jc,id);
		}
	}

	// -------------------------------------------------------------------------
	/**
	 * method enableHelpOnButton
	 *
	 * @param c javax.swing.JButton
	 * @param id java.lang.String
	 */
	@Override
    public void enableHelpOnButton(JButton c, String id)
	{
		enableHelp(c,id);
	}
	
	 // -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#enableHelpOnButton(javax.swing.JMenuItem, java.lang.String)
	 */
	@Override
    public void enableHelpOnButton(JMenuItem c, String id)
	{
		enableHelp(c,id);
	}

	// -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#getLocation()
	 */
	@Override
    public Point getLocation() throws UnsupportedOperationException
	{
		// A new zero point is returned on each call, so callers may change it without affecting
		// later calls.
		return new Point(0, 0);
	}

	// -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#getSize()
	 */
	@Override
    public Point getSize() throws UnsupportedOperationException
	{
		return new Point (0, 0);
	}

	// -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#setLocation(java.awt.Point)
	 */
	@Override
    public void setLocation(Point point)
	    throws UnsupportedOperationException
	{
	}

	// -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#setSize(java.awt.Point)
	 */
	@Override
    public void setSize(Point d) throws UnsupportedOperationException
	{
	}

	// -------------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see biz.belralia.talk2m.ecatcherPro.gui.help.IHelp#showTopic(java.lang.String)
	 */
	@Override
    public abstract void showTopic(String id);
}
