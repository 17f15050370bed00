/*
 * Provides a login page base that centres a subclass-supplied content panel and paints a cloud SVG
 * behind it, scaled and placed so a fixed region of the artwork frames that panel. initGUI pulls
 * the content in through getMainPanel, installs the grid-bag layout and loads the artwork. On each
 * paint, the panel bounds are refreshed by a layout pass and mapped onto the artwork's reference
 * region, and the image is drawn there.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.swing.custom.JGradientPanel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.base.PageFrame;
import biz.belralia.talk2m.ecatcherPro.gui.utils.SvgImage;
import biz.belralia.utils.gui.GBC;

import com.kitfox.svg.SVGException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractLoginPage extends PageFrame {

    private static final Logger logger = LogManager.getLogger(AbstractLoginPage.class);

    /**
     * Outer panel holding the subclass content; built lazily by getMainPanel and measured on every
     * paint to place the artwork.
     */
    private JPanel loginPanel;

    private JPanel loginHeaderPanel;

    private JGradientPanel loginHeadertitleBar;
    private JLabel loginHeaderTitleLabel;

    protected MainApp mainApp;

    private JPanel spacer;
    /**
     * Stays null when a URISyntaxException occurs while loading, which makes paintComponent skip
     * the drawing.
     */
    private SvgImage svgImage;

    public AbstractLoginPage(final MainApp mainApp) {
        this.mainApp = mainApp;
    }

    /**
     * Subclasses call this after their content component exists, since getMainPanel asks for it
     * here; the layout set below replaces the plain GridBagLayout that getMainPanel installs.
     */
    protected void initGUI() {
        add(getMainPanel());
        add(getBottomSpacer());

        setLayout(new LoginGBLayout());

        try {
            URL url = getClass().getClassLoader().getResource("biz/belralia/talk2m/ecatcherPro/gui/pages/login/cloud.svg");
            svgImage = new SvgImage(url.toURI());
        } catch (URISyntaxException e) {
            logger.error("Error while drawing the page background", e);
        }
    }

    /**
     * Transparent filler placed after the main panel; created once and reused.
     */
    private Component getBottomSpacer() {
        if (spacer == null) {
            spacer = new JPanel();
            spacer.setOpaque(false);
        }
        return spacer;
    }

    public class LoginGBLayout extends GridBagLayout {

        public LoginGBLayout() {
            // Main panel sits in cell 0,0 at its preferred size (fill NONE), while its vertical
            // weight of 3.0 lets its row take extra height.
            setConstraints(getMainPanel(), new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0.0, 3.0));
        }

    }

    @Override
    protected void paintComponent(Graphics g) {
        // Default painting comes first so the artwork lands over the plain background but under
        // the child panels, which Swing paints afterwards.
        super.paintComponent(g);

        if (svgImage != null) {
            final Rectangle imageBounds = computeImageBounds(g);

            final Graphics2D g2d = (Graphics2D) g;
            // Saved and restored in finally because drawing the SVG may change it, and a changed
            // composite would affect later painting with this Graphics.
            final Composite oldComposite = g2d.getComposite();

            try {
                svgImage.drawImage((Graphics2D) g, imageBounds);
            } catch (SVGException e) {
                logger.error("Error while drawing the page background", e);
            } finally {
                g2d.setComposite(oldComposite);
            }
        }

    }

    private Rectangle computeImageBounds(Graphics g) {
        // Forces a layout pass so the bounds read below are current, since painting can happen
        // before a pending layout has run.
        doLayout();

        final Rectangle containerBounds = getMainPanel().getBounds();
        final Rectangle contentBounds = loginPanel.getBounds();

        /* Stuff to debug positioning */
        drawRectangle(g, contentBounds, Color.red);
        final Rectangle imageBounds = computeImageBounds(g, contentBounds, containerBounds);

        return imageBounds;
    }

    // Debug hook for positioning; draws nothing.
    private static void drawRectangle(Graphics g, Rectangle rect, Color color) {
    }

    /**
     * Scales the artwork so its reference region matches the content size, then shifts it so both
     * centres coincide. Example: content at (100,50) sized 830x280 gives ratios 2.0, an image of
     * 1850x796 and a scaled region at (550,264) with centre (965,404); content centre (515,190)
     * puts the image at (-450,-214), so the region's corner lands at (100,50).
     */
    private static Rectangle computeImageBounds(Graphics g,
            Rectangle contentBounds,
            Rectangle containerBounds) {

        // Native artwork size and the area inside it, in artwork pixels, meant to frame the
        // content.
        final Dimension imageSize = new Dimension(925, 398);
        final Rectangle innerImageBounds = new Rectangle(275, 132, 415, 140);

        drawRectangle(g, contentBounds, Color.yellow);
        drawRectangle(g, containerBounds, Color.pink);

        // Ratios are independent, so the artwork stretches when the content's aspect differs from
        // 415:140; int casts below truncate the results.
        final double ratioX = (double) contentBounds.width / (double) innerImageBounds.width;
        final double ratioY = (double) contentBounds.height / (double) innerImageBounds.height;

        final Dimension newImageSize = new Dimension((int) (ratioX * imageSize.width), (int) (ratioY * imageSize.height));
        final Rectangle newInnerImageBounds = new Rectangle((int) (innerImageBounds.x * ratioX),
                (int) (innerImageBounds.y * ratioY),
                (int) (innerImageBounds.width * ratioX),
                (int) (innerImageBounds.height * ratioY));

        final Point newImagePosition = new Point(
                (int) (contentBounds.getCenterX() - newInnerImageBounds.getCenterX()),
                (int) (contentBounds.getCenterY() - newInnerImageBounds.getCenterY()));

        final Rectangle rectangle = new Rectangle(newImagePosition, newImageSize);

        drawRectangle(g, rectangle, Color.green);
        drawRectangle(g, new Rectangle(new Point(newImagePosition.x + newInnerImageBounds.x,
                newImagePosition.y + newInnerImageBounds.y),
                newInnerImageBounds.getSize()),
                Color.ORANGE);

        return rectangle;
    }

    /**
     * Builds everything on the first call only: adds the panel to this page and places the
     * subclass content in its centre, so getLoginContentPanel must return a ready component by
     * then.
     */
    protected JPanel getMainPanel() {
        if (loginPanel == null) {
            loginPanel = new JPanel();
            loginPanel.setOpaque(false);
            BorderLayout loginPanelLayout = new BorderLayout();
            loginPanel.setLayout(loginPanelLayout);
            add(loginPanel);
            setLayout(new GridBagLayout());
            loginHeaderPanel = new JPanel();
            BorderLayout headerPanelLayout = new BorderLayout();
            loginHeaderPanel.setLayout(headerPanelLayout);
            loginHeaderPanel.setBounds(0, 0, 0, 0);
            loginPanel.add(getLoginContentPanel(), BorderLayout.CENTER);
            {
                loginHeadertitleBar = new JGradientPanel(26);
                loginHeaderPanel.add(loginHeadertitleBar, BorderLayout.NORTH);
                BoxLayout titleLayout = new BoxLayout(loginHeadertitleBar,
                        BoxLayout.X_AXIS);
                loginHeadertitleBar.setBackground(UIManager.getColor("title.gradient.start"));
                loginHeadertitleBar.setLayout(titleLayout);
                loginHeadertitleBar.setBackgroundEnd(UIManager.getColor("title.gradient.end"));
                loginHeadertitleBar.setBorder(BorderFactory.createMatteBorder(0, 0,
                        1, 0, new Color(192, 192, 192)));
                loginHeaderTitleLabel = new JLabel();
                loginHeadertitleBar.add(loginHeaderTitleLabel);
                loginHeaderTitleLabel.setText(Messages.getString("LoginForm.Login"));
                loginHeaderTitleLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
                loginHeaderTitleLabel.setFont(UIManager.getFont("header.font"));
            }
        }
        return loginPanel;
    }

    /**
     * Asked for once, when the main panel is first built.
     */
    public abstract Component getLoginContentPanel();

}
