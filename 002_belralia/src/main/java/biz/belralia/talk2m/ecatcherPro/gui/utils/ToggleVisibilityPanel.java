package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A container that can hide or show its content component.
 */
public class ToggleVisibilityPanel extends JPanel {
    //the content component
    private final JComponent content;

    //Card layout for toggling visibility.
    private final CardLayout layout = new CardLayout();
    
    //Current visibility.
    private boolean isVisible=true;
    

    /**
     * 
     * @param content The content component of the panel
     */
    public ToggleVisibilityPanel(JComponent content) {
        // The card names are the strings "true" and "false", matching what setContentVisible
        // passes to CardLayout.show.
        setLayout(layout);
        add(content,Boolean.TRUE.toString());
        // This empty panel is shown when the content is hidden. CardLayout sizes to the largest
        // card, so hiding does not shrink the panel.
        add(new JPanel(),Boolean.FALSE.toString());
        this.content = content;
        setContentVisible(true);        
    }
    
    /**
     * Change the visibility of the content component.
     *
     * @param visible
     */
    public void setContentVisible(boolean visible) {
        layout.show(this, Boolean.valueOf(visible).toString());
        isVisible = visible;
    }

    /**
     * 
     * @return true if the content is visible.
     */
    public boolean isContentVisible() {
        return isVisible;
    }
    /**
     * 
     * @return the content component.
     */
    public JComponent getContent() {
        return content;
    }
}
