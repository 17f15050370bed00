/*
 * Lays out a vertical list of SectionPane objects below the menu header, inside a scroll pane. The
 * scroll pane's inner panel stacks a section panel and a link that expands or collapses advanced
 * sections. Subclasses register sections with addToSections and call validateSection, which
 * rebuilds the section panel from the sections that must be displayed and keeps advanced ones
 * hidden until the link is expanded. Sections are told through shown and hidden when they enter or
 * leave the display, both on rebuild and on navigation. The frame background can switch between
 * the active and disabled colors from the look and feel.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.swing.custom.VerticalScrollablePanel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lombok.Getter;

/**
 * Very basic menu & panel, with very basic vertical layout to display one or more
 * section panels.
 * @see SectionPane
 */
public abstract class MenuSectionedFrame extends MenuFrame{
    private JScrollPane jSectionScrollPane;
    private JPanel sectionPanel ;
    private VerticalScrollablePanel innerPanel ;
    
	@Getter
    private ArrayList<SectionPane> sections = new ArrayList<SectionPane>();
    /**
     * getAdvancedLink creates this during construction; validateSection and navigateIn depend on
     * it being present.
     */
    private AdvancedLinkLabel advancedLinkLabel = null;

    public MenuSectionedFrame(String titleStr) {
        super(titleStr);
        // Building the scroll pane also builds the inner panel, the section panel and the advanced
        // link.
        add(getScrollPane(),BorderLayout.CENTER);
    }

    /**
     * Get a JScrollPane
     * @return
     */
    private JComponent getScrollPane()
    {
        if(this.jSectionScrollPane == null)
        {
            // The field is assigned before setViewportView calls getInnerPannel, because that
            // method's setFrameEnabled call reads it.
            this.jSectionScrollPane = new JScrollPane();	
            jSectionScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            jSectionScrollPane.setViewportView(getInnerPannel());
            jSectionScrollPane.getVerticalScrollBar().setUnitIncrement(16);
            jSectionScrollPane.getViewport().setBackground(getActiveFrameBackground());            
        }
        return this.jSectionScrollPane ;
    }

	private Component getInnerPannel()
	{
		if(this.innerPanel == null)
		{
		    this.innerPanel = new VerticalScrollablePanel(new GridBagLayout()) ;
			
            // Row 0 takes all extra space, which pushes the link in row 1 to the bottom.
            this.innerPanel.add(getSectionPanel() , new GBC(0,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.FIRST_LINE_START).setWeight(1D, 1D).setInsets(0,0,0,0));
            this.innerPanel.add(getAdvancedLink(), new GBC(0,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.LAST_LINE_START).setInsets(0,0,5,0));
			this.innerPanel.setBorder(BorderFactory.createEmptyBorder(18,20,10,17));
            this.innerPanel.setTrackViewPortWidth(true);
			this.innerPanel.setOpaque(true) ;
            // Applies the active background to the viewport, the inner panel and the section
            // panel, so it needs jSectionScrollPane and innerPanel to be assigned already.
            setFrameEnabled(true);
		}
		return this.innerPanel ;
	}

	private Component getAdvancedLink()
	{
		if(this.advancedLinkLabel == null)
		{
		    this.advancedLinkLabel = new AdvancedLinkLabel() ;
		}
		return this.advancedLinkLabel;
	}
	private class AdvancedLinkLabel extends JActionLinkLabel
	{
		private boolean showAdvanced = false;
		
		public AdvancedLinkLabel()
		{
		    // A click flips the state, swaps the link's text and name, and rebuilds the sections
		    // so advanced ones appear or disappear.
		    addActionListener(e -> {
		        showAdvanced = !showAdvanced;
		        setAdvancedLinkText();
		        validateSection();
		    }
		            );
			setAdvancedLinkText();
		}
	
		private void setAdvancedLinkText()
		{
			if (showAdvanced)
			{
				this.setText(Messages.getString("MenuSectionnedFrame.hideAdvanced"));
				this.setName("hideAdvancedOptionsLink");
			}
			else
			{
				this.setText(Messages.getString("CommonText.ShowAdvSettings"));
				this.setName("showAdvancedOptionsLink");
			}
		}
		
		public boolean isAdvancedShown()
		{
			return this.showAdvanced;
		}
	}
    /**
     * Panel holding the displayed sections.
     * Sections are registered with addToSections and laid out by validateSection.
     * Grid bag layout is used
     * @return
     */
    private JPanel getSectionPanel()
    {
        if (this.sectionPanel == null)
        {
            this.sectionPanel = new JPanel() ;
            this.sectionPanel.setOpaque(true) ;
            this.sectionPanel.setLayout(new GridBagLayout()) ;
        }
        return this.sectionPanel ;
    }
    
    protected void addToSections(SectionPane section )
    {
        this.sections.add(section);
    }

    protected void clearSection() {
        sections.clear();
    }
    
    public void validateSection()
    {
        // Rebuilds from scratch: every section is first told it is hidden, and then only the
        // sections added back are told they are shown.
        sectionPanel.removeAll();
        
        for (SectionPane section  : sections)
            section.hidden();
        
        boolean displayAdvancedLinkSection = false ; 
        for (SectionPane section  : sections)
        {
            if (section.mustBeDisplayed())
            {
                // A displayed section is added when it is not advanced, or when advanced sections
                // are expanded. Otherwise it only marks that the link is needed.
                if(!section.isAdvanced() || advancedLinkLabel.isAdvancedShown())
                {
                    Component content = section.getContent();
                    // The row index is the current component count, so sections stack in list
                    // order; for example, two visible sections take rows 0 and 1.
                    sectionPanel.add(new SectionPaneWrapper(content), 
                            new GBC(0,sectionPanel.getComponentCount()).setFill(GBC.BOTH).setAnchor(GBC.FIRST_LINE_START).setWeight(1D,0D));
                    section.shown(); 
                }
                else if(section.isAdvanced())
                    displayAdvancedLinkSection = true ;
            }
        }
        // The link is visible while an advanced section is waiting to be shown, or while advanced
        // sections are expanded, so they can be collapsed again. For example, with one normal and
        // one collapsed advanced section, only the normal one appears and the link offers to show
        // the advanced settings.
        advancedLinkLabel.setVisible(displayAdvancedLinkSection || advancedLinkLabel.isAdvancedShown());
        sectionPanel.revalidate();
        innerPanel.repaint() ;
    }  
    
    @Override
    public void navigateIn() 
    {
        super.navigateIn();
        // Reset the scroll position once pending layout events are processed
        SwingUtilities.invokeLater(() -> jSectionScrollPane.getVerticalScrollBar().setValue(0));

        // Unlike validateSection, this checks only the advanced state, not mustBeDisplayed.
        for (SectionPane section  : sections)
        {
            if (!section.isAdvanced() || advancedLinkLabel.isAdvancedShown())
                section.shown(); 
        }
    }
    
    @Override
    public void navigateOut()
    {
        super.navigateOut();
        // Every registered section is told it is hidden, whether or not it was displayed.
        for (SectionPane section  : sections)
            section.hidden();
    }
    /**
     * Passes the flag to the inner panel, which exists from construction onward.
     */
    public void setTrackViewPortWidth(boolean b)
    {
        this.innerPanel.setTrackViewPortWidth(b);
    }
    
    public void setFrameEnabled(boolean frameEnabled) {
        if(frameEnabled) {
            setFrameBackgroundColor(getActiveFrameBackground());
        } else {
            setFrameBackgroundColor(getDisabledFrameBackground());
        }
    }
    
    private static Color getDisabledFrameBackground() {
        return UIManager.getColor("DetailsPage.disabled.background");
    }
    
    private static Color getActiveFrameBackground() {
        return UIManager.getColor("DetailsPage.background");
    }
    
    /**
     * Needs the scroll pane and the inner panel, both of which the constructor builds.
     */
    protected void setFrameBackgroundColor(Color menuPanelBackgroundColor) {
        jSectionScrollPane.getViewport().setBackground( menuPanelBackgroundColor);
        innerPanel.setBackground(menuPanelBackgroundColor);
        getSectionPanel().setBackground(menuPanelBackgroundColor);
    }
    
    /**
     * Each section sits in a transparent wrapper with a 16 pixel strut below it, which spaces it
     * from the next section.
     */
    private static class SectionPaneWrapper extends JPanel {
        public SectionPaneWrapper(Component sectionPane) {
            super(new BorderLayout());
            add(sectionPane, BorderLayout.CENTER);
            add(Box.createVerticalStrut(16), BorderLayout.SOUTH);
            setOpaque(false);
        }
    }
}
