/*
 * Builds a section card that holds a title with a severity icon, a content panel for subclass
 * components and a column for small action labels, all inside one bordered panel that getContent
 * returns. The constructor maps the severity to an icon and decides whether addButton will accept
 * buttons. The class is not a Swing component, so its add and setLayout methods go to the content
 * panel, and setBackground goes to the outer panel and the title. Components are created lazily on
 * first access, and shown and hidden do nothing here.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.SeverityEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.IListenable;
import biz.belralia.utils.gui.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeSupport;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import lombok.Getter;

/**
 * Section pane displaying a notification with a severity icon.<br>
 * Subclasses need add their content. 
 */
public class NotificationSectionPane implements SectionPane, IListenable
{
    private JPanel contentPanel;
    private JLabel title;
    private JPanel panel;
    private JPanel buttonPanel;
    private boolean advanced;
	private boolean buttonVisible;
    @Getter
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this) ;

    public NotificationSectionPane(boolean advanced, int severity)
    {
        // The pane has an empty title; the severity selects the icon and button visibility.
        this(advanced, "", severity) ;
    }

    public NotificationSectionPane(boolean advanced, String title, int severity)
    {
    	Icon icon = null ;
    	// Info and Warning allow buttons and Critical does not. Any other value leaves the icon
    	// null and buttonVisible false, so the title gets no icon.
    	switch (severity)
		{
			case SeverityEnum.Info:
				icon = ImageLoader.getIconImage(Icons.getFile("deviceNotificationInfoMedium")) ;
				buttonVisible = true ;
				break;
			case SeverityEnum.Warning:
				icon = ImageLoader.getIconImage(Icons.getFile("deviceNotificationWarningMedium")) ;
				buttonVisible = true ;
				break ;
			case SeverityEnum.Critical:
				icon = ImageLoader.getIconImage(Icons.getFile("deviceNotificationCriticalMedium")) ;
				buttonVisible = false ;
				break;
		}
    	// Creating the title label happens here, as a side effect.
    	setTitle(title, icon);
        this.advanced = advanced;
		// getPanel builds the outer panel here with the section background, and this call then
		// replaces it with the tip background.
		setBackground(UIManager.getColor("tip.background"));
		// Makes bold whatever font the subtitle styling left on the label.
		setTitleFont(getTitleFont().deriveFont(Font.BOLD));
	}

    @Override
    public boolean isAdvanced()
    {
        return advanced;
    }

    @Override
    public Component getContent()
    {
        return getPanel();
    }

    private Component getPanel()
    {
    	if (panel == null)
    	{
    		panel = new JPanel();
		    panel.setLayout(new GridBagLayout()) ;
		    // The title goes in row 0 and the content in row 1, both in column 0. The button
		    // column is placed at column 2, row 0, and anchored to its bottom right.
		    panel.add(getTitle()
				    , new GBC(0, 0).setFill(GBC.BOTH).setWeight(1, 0).setSpan(1,1).setAnchor(GBC.FIRST_LINE_START).setInsets(10, 15, 5, 0)) ;
		    panel.add(getContentPanel()
				    , new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(2, 1).setAnchor(GBC.FIRST_LINE_END).setInsets(5, 15, 5, 0)) ;
			panel.add(getButtonPanel()
						, new GBC(2, 0).setWeight(0, 1).setInsets(0, 5, 5, 10).setAnchor(GBC.LAST_LINE_END)) ;
			panel.setBorder(UIManager.getBorder("Section.border"));
            panel.setOpaque(true) ;
            panel.setBackground(UIManager.getColor("DetailsPage.Section.background"));
	    }
	    return panel;
	}

    protected JPanel getContentPanel() {
	    if(contentPanel == null) {
		    contentPanel = new JPanel();
		    contentPanel.setOpaque(false) ;
	    }
        return contentPanel;
    }

    protected JLabel getTitle()
    {
        if(title == null) {
            title = new JLabel();
	        CustomLookAndFeel.setSubtitleClass(title) ;
        }
        return title;
    }

	private Container getButtonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new JPanel() ;
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS)) ;
			buttonPanel.setOpaque(false) ;
		}
		return buttonPanel ;
	}

	protected void setTitle(String title, Icon icon)
    {
		getTitle().setText(title);
		// A null icon leaves any earlier icon and text position unchanged.
		if (icon != null)
		{
			getTitle().setHorizontalTextPosition(JLabel.TRAILING);
			getTitle().setIcon(icon);
		}
	}

    protected void setTitleFont(Font font)
    {
	    getTitle().setFont(font);
    }
	protected Font getTitleFont()
	{
		return getTitle().getFont() ;
	}

    /**
     * Colors the outer panel and the title but not the content panel, which stays transparent.
     */
    protected void setBackground(Color bg)
    {
        getPanel().setBackground(bg);
        getTitle().setBackground(bg);
    }
    protected Component add(JComponent comp)
    {
    	// Made transparent so the section background shows through.
    	comp.setOpaque(false);
        getContentPanel().add(comp);
	    return comp;
    }
	protected Component add(JComponent comp, Object constraints)
	{
		comp.setOpaque(false);
		getContentPanel().add(comp, constraints);
		return comp;
	}

	protected void setLayout(LayoutManager mgr)
	{
		getContentPanel().setLayout(mgr);
	}

	@Override
	public void shown()
	{
	}

	@Override
	public void hidden()
	{
	}

	protected void addButton(JLabel closeButton)
	{
		// Buttons are ignored entirely for Critical or unrecognised severities.
		if (buttonVisible)
		{
			closeButton.setAlignmentX(1.0F);
			getButtonPanel().add(closeButton) ;
			// A 5 by 5 spacer follows only a visible button; an invisible one gets no gap.
			if (closeButton.isVisible())
				getButtonPanel().add(Box.createRigidArea(new Dimension(5,5))) ;
		}
	}
}
