/*
 * Draws an SVG diagram, loaded once by URI through the shared SVGCache universe, stretched to fill
 * a given rectangle with antialiasing on. The graphics context's transform and antialias hint are
 * put back afterwards, even if rendering throws.
 */
package biz.belralia.talk2m.ecatcherPro.gui.utils;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;
import com.kitfox.svg.SVGUniverse;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.net.URI;

public class SvgImage {

    private final SVGDiagram diagram;
    private SVGUniverse svgUniverse= SVGCache.getSVGUniverse();

    public SvgImage(URI svgURI){
       diagram = svgUniverse.getDiagram(svgURI);
    }

    public void drawImage(Graphics2D g, Rectangle bounds) throws SVGException{
        //hints for antialising
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        double diaWidth = diagram.getWidth();
        double diaHeight = diagram.getHeight();

        // Width and height scale independently, so the aspect ratio is not kept: a 100x50 diagram
        // drawn into a 200x200 box gets scaleW 2 and scaleH 4.
        double scaleW = bounds.getWidth() / diaWidth;
        double scaleH = bounds.getHeight()/ diaHeight;

        //change the graphics transform
        AffineTransform transform;
        // Translating first and then concatenating the scale means diagram coordinates are scaled
        // before being shifted to the box's top-left corner.
        transform = AffineTransform.getTranslateInstance(bounds.x, bounds.y);
        transform.concatenate(AffineTransform.getScaleInstance(scaleW, scaleH));


        AffineTransform oldXTransform = g.getTransform();
        g.transform(transform);
        try{
            diagram.render(g);
        }finally{
            g.setTransform(oldXTransform);
            //replace hints as they were before
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,oldHint);
        }

    }
}
