package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.swing.custom.VerticalScrollablePanel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JActionLinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Extension of MenuFrame.
 * This page is composed of several sections, each screen section stacked one on 
 * the other. 
 */
public abstract class MenuSectionedFrame extends MenuFrame {

    private JScrollPane jSectionScrollPane;
    private VerticalScrollablePanel jInnerPane;

	/**
	 * Special widget to show advanced section
	 */
	private class AdvancedLinkLabel extends JActionLinkLabel {
		private boolean showAdvanced = false;
		public AdvancedLinkLabel() {
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showAdvanced = !showAdvanced;
					setAdvancedLinkText();
					validateSection();
				}
			});
			setAdvancedLinkText();
		}
		
		private void setAdvancedLinkText() {
			if (showAdvanced)
				setText(Messages.getString("MenuSectionnedFrame.hideAdvanced"));
			else
				setText(Messages.getString("CommonText.ShowAdvSettings"));
		}
		
		public boolean isAdvancedShown() {
			return showAdvanced;
		}
	}
	
	/**
	 * Wrapper Panel used to display section Pannel nicely
	 */
	private static class SectionPaneWrapper extends JPanel {
		public SectionPaneWrapper(Component sectionPane) {
			super (new BorderLayout());
			add(sectionPane, BorderLayout.CENTER);
			add(Box.createVerticalStrut(16), BorderLayout.SOUTH);
			setOpaque(false);
		}
	}
	
	
	/** SectionPane list (displayed in order) */
	private ArrayList<SectionPane> sections = new ArrayList<SectionPane>();
	
	/** Advancedlink label */
	private AdvancedLinkLabel advancedLinkLabel = null;
	
	/** set MenuFrame default Background color (from UIManager)  */
	protected Color enabledBackgroundColor = UIManager.getColor("Page.MenuFrame.Scroll.ViewPort.background");
	protected Color disabledBackgroundColor = UIManager.getColor("DisabledPanel.background");

	/**
	 * Constructor
	 */
	public MenuSectionedFrame(String menuTitle) {
		super (menuTitle);
		// The scroll pane is built here, so every lazy getter below, and setFrameEnabled, runs
		// during construction, before any subclass field initializer.
		add(getScrollPane(), BorderLayout.CENTER);
	}
	
    /**
     * This method initializes javax.swing.JScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JComponent getScrollPane() {
        if (jSectionScrollPane == null) {
 
        	// Created once and reused by getScrollPane, setFrameEnabled and navigateIn, which all
        	// expect it to be non-null.
        	jSectionScrollPane = new JScrollPane();
        	jSectionScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        	jSectionScrollPane.setViewportView(getInnerPannel());
        	// Sixteen pixels per wheel or arrow step, the same as the strut placed under each
        	// section.
        	jSectionScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        	jSectionScrollPane.getViewport().setBackground(getMenuPanelBackgroundColor());
        }
        return jSectionScrollPane;
    }

	
    /**
     * 
     * This method initializes jInnerPane
     *	
     * @return javax.swing.JPannel	
     */
    private Component getInnerPannel() {
    	if (jInnerPane == null) {
    		// Row 0 holds the sections and takes all the vertical weight; row 1 holds the advanced
    		// link, so the link stays pinned below the last section.
    		jInnerPane = new VerticalScrollablePanel(new GridBagLayout());
    		jInnerPane.add(getSectionPanel(), 
    				new GBC(0,0).
    					setFill(GBC.HORIZONTAL).
    					setAnchor(GBC.FIRST_LINE_START).
    					setWeight(1, 1).
    					setInsets(0, 0, 0, 0));
    		jInnerPane.add(getAdvancedLink(), 
    				new GBC(0,1).
    					setFill(GBC.HORIZONTAL).
    					setAnchor(GBC.LAST_LINE_START).
    					setInsets(0, 0, 5, 0));
    		
    		// Move inside this componetn so that every thing looks good
    		 jInnerPane.setBorder(BorderFactory.createEmptyBorder(18,20,10,17));
    		 jInnerPane.setTrackViewPortWidth(true);
    		 jInnerPane.setOpaque(true);
    		 // Needs jSectionScrollPane already assigned, which holds because getScrollPane
    		 // assigns it before it calls this method.
    		 setFrameEnabled(true);
    	}
    	return jInnerPane;
    }

	
	/**
	 * @return the advanced settings link, created on first call
	 */
	private Component getAdvancedLink() {
		if (advancedLinkLabel == null) {
			advancedLinkLabel =  new AdvancedLinkLabel();
		}
		return advancedLinkLabel;
	}

    /**
     * This method initializes sectionPanel	
     * 	
     * @return javax.swing.JPanel	
     */
    private JPanel getSectionPanel() {
        if (sectionPanel == null) {
        	sectionPanel = new JPanel();
        	sectionPanel.setOpaque(true);
        	sectionPanel.setLayout(new GridBagLayout());
        }
        return sectionPanel;
    }

    /** Displayed section Panel */
    private JPanel sectionPanel; 
	
	/**
	 * add an new section pane to the end of the section Pannel
	 * @param section
	 */
	protected void addToSections(SectionPane section) {
		sections.add(section);
	}

	/**
	 * clear all sections
	 */
	protected void clearSection() {
		sections.clear();
	}
	
	/**
	 * each section knows if it is visible and if it should be displayed each time
	 * This method compute the real visible list of sections and display it in the 
	 * frame (sorted according to the order given)
	 * validateSection must be called each time you think something has 
	 * changed in therms of section visibility.
	 */
	protected void validateSection() {
		// The panel is rebuilt from scratch on every call, so sections added with addToSections
		// show up only after this runs.
		sectionPanel.removeAll();
		boolean displayAdvancedLinkSection = false;
		int componentCount = 0;
		// Sections keep the order they were added in; hidden advanced sections leave no gap in the
		// grid rows.
		for (SectionPane section : sections) {
			if (section.isAdvanced() && ! advancedLinkLabel.isAdvancedShown()) {
				// This inner test is always true here, so any hidden advanced section is enough to
				// show the link.
				if (section.isAdvanced())
					displayAdvancedLinkSection = true;
			} else {
				Component content = section.getContent();
				// extra space after each section
				sectionPanel.add(new SectionPaneWrapper(content), 
						new GBC(0, componentCount).
							setFill(GBC.BOTH).
							setAnchor(GBC.FIRST_LINE_START).
							setWeight(1, 0)
				);
				componentCount++;
			}
		}
		// The link stays visible while advanced sections are expanded, so the user can collapse
		// them again, even when none are advanced.
		advancedLinkLabel.setVisible(displayAdvancedLinkSection || advancedLinkLabel.isAdvancedShown());
		sectionPanel.revalidate();
		// Needs getInnerPannel to have run, which the constructor ensures; before that,
		// sectionPanel and jInnerPane are null.
		jInnerPane.repaint();
	}

	/**
	 * This method scroll to the top of the page and calls super()
	 * @see PageFrame#navigateIn()
	 */
	@Override
	public void navigateIn() {
		super.navigateIn();
		// Scroll single elements to top (Each time the user enter it page):
		jSectionScrollPane.getViewport().setViewPosition(new Point(0,0));
	}
	
	/**
	 * Configure the inner panel with TrackViewPortWidth param it 
	 * must be true if the upper centainer scrolls in X 
	 * @param trackViewPortWidth new value
	 */
	public void setTrackViewPortWidth(boolean trackViewPortWidth) {
		// Throws if called before the constructor has built the inner panel.
		jInnerPane.setTrackViewPortWidth(trackViewPortWidth);
	}
	
	/**
	 * Enable or disable the frame by color
	 * @param frameEnabled	False allows to turn the frame disabled by color
	 */
	public void setFrameEnabled(boolean frameEnabled) {
		if (frameEnabled) {
			Color menuPanelBackgroundColor = getMenuPanelBackgroundColor();
			jSectionScrollPane.getViewport().setBackground(menuPanelBackgroundColor);
			jInnerPane.setBackground(menuPanelBackgroundColor);
			// getSectionPanel is used instead of the field so it still works if the panel has not
			// been created yet.
			getSectionPanel().setBackground(menuPanelBackgroundColor);
		} else {
			jSectionScrollPane.getViewport().setBackground(disabledBackgroundColor);
			jInnerPane.setBackground(disabledBackgroundColor);
			getSectionPanel().setBackground(disabledBackgroundColor);
		}
		
	}

    /**
     * get background color (used for disabled status and normal mode)
     * @return the enabled background color
     */
    protected Color getMenuPanelBackgroundColor() {
    	// Overridable, and called while the constructor is still running, so an override must not
    	// rely on subclass fields.
    	return enabledBackgroundColor;
    }

}
