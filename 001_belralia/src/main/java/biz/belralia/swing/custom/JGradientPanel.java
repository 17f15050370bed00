package biz.belralia.swing.custom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Simple panel with a gradient background color. 
 * By default the gradient is vetical.
 */
public class JGradientPanel extends JPanel {

	private Boolean verticalGradient = true;
    private Color backgroundEnd;
    /**
     * A value of -1 means no fixed thickness, so the layout's preferred size is kept unchanged.
     */
    private int preferedThickness = -1;
    
    public JGradientPanel() {
    	super();
	}
    
    public JGradientPanel(int preferedThickness) {
    	super();
    	this.preferedThickness = preferedThickness;
	}

	public void setBackgroundEnd(Color color) {
        backgroundEnd = color;
    }

    public Color getBackgroundEnd() {
        // With no explicit end colour, the end is derived from the current background, so changing
        // the background also moves the end colour.
        if (backgroundEnd == null) {
            return getBackground().darker();
        }

        return backgroundEnd;
    }

    /**
     * Set if the gradient is vertical or horizontal
     *
     * @param verticalGradient
     */
    public void setVerticalGradient(Boolean verticalGradient) {
        this.verticalGradient = verticalGradient;
    }

    /**
     * Must not be null: the value is unboxed in getPreferredSize and paintComponent.
     */
    public Boolean getVerticalGradient() {
        return verticalGradient;
    }
    
    @Override
    public Dimension getPreferredSize() {
    	Dimension dim =super.getPreferredSize();
    	if (preferedThickness>-1){
			// The thickness is measured along the gradient: a vertical gradient fixes the height
			// and a horizontal one fixes the width.
			if (verticalGradient){
				dim.height=preferedThickness;
			}else{
				dim.width = preferedThickness;
			}
		}
    	return dim;
    }

    /**
     * Add the gradient background on the panel.
     * This will also temporarily set the opaque property to false
     * so that the gradient background can be rendered.
     *
     * @param g graphics object
     */
    @Override
    protected void paintComponent(Graphics g) {
        // A transparent panel gets plain painting with no gradient.
        if (!isOpaque()) {
            super.paintComponent(g);
            return;
        }

        int w = getWidth();
        int h = getHeight();

        GradientPaint gp;

        if (getVerticalGradient()) {
            gp = new GradientPaint(
                0,
                0,
                getBackground(),
                0,
                h,
                getBackgroundEnd());
        } else {
            gp = new GradientPaint(
                0,
                0,
                getBackground(),
                w,
                0,
                getBackgroundEnd());
        }

        if (g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(gp);
            g2d.fillRect(0, 0, w, h);
        }

        // Clearing opaque stops JPanel from filling over the gradient with a flat background. It
        // is restored afterwards so the panel still reports itself opaque.
        setOpaque(false);
        super.paintComponent(g);
        setOpaque(true);
    }
}
