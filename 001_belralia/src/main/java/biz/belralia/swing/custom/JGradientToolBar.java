package biz.belralia.swing.custom;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * A simple toolbar with a gradient background color.
 * By default the gradient is vertical.
 * 
 */
public class JGradientToolBar extends JToolBar {

    private Color backgroundEnd;

    /**
     * Runs on every look-and-feel change, so both colours are reread from the UIManager and
     * replace values set earlier through the setters.
     */
    @Override
	public void updateUI() {
        super.updateUI();

        try {
            setBackground(UIManager.getColor("JGradientToolBar.background"));
        } catch (NullPointerException ex) {
        }

        try {
            backgroundEnd =
                UIManager.getColor("JGradientToolBar.background.end");
        } catch (NullPointerException ex) {
        	// default value is darker background
            backgroundEnd = getBackground().darker();
        }
    }

    public void setBackgroundEnd(Color color) {
        backgroundEnd = color;
    }

    public Color getBackgroundEnd() {
        // With no end colour from the look and feel, the end is the darker background.
        if (backgroundEnd == null) {
            return getBackground().darker();
        }
        return backgroundEnd;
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
        if (!isOpaque()) {
            super.paintComponent(g);
            return;
        }

        if (g instanceof Graphics2D) {
            int w = getWidth();
            int h = getHeight();

            // Always vertical, from the background at the top to the end colour at the bottom.
            // GradientPaint needs both colours to be non-null.
            GradientPaint gp =
                new GradientPaint(
                    0,
                    0,
                    getBackground(),
                    0,
                    h,
                    getBackgroundEnd());
            Graphics2D g2d = (Graphics2D) g;
            g2d.setPaint(gp);
            g2d.fillRect(0, 0, w, h);
        }

        // Same opaque toggle as in JGradientPanel, so that super does not paint over the gradient.
        setOpaque(false);
        super.paintComponent(g);
        setOpaque(true);
    }
}
