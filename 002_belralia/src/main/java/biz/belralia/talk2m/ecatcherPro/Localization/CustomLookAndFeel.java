/*
 * Registers custom colors, borders and fonts as named entries in the Swing UIManager defaults,
 * where other components look them up by key. Font sizes are scaled from the current Label.font,
 * and the Label.modified entries copy the current label colors, so these entries follow whichever
 * look and feel is active at call time. A look and feel that supplies Label.font must be installed
 * before installColors runs, because its size is read without a null check.
 */
package biz.belralia.talk2m.ecatcherPro.Localization;

import biz.belralia.talk2m.ecatcherPro.gui.utils.ColorLoader;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Use that class if you want to add some custom colors/fonts to the UIManager
 */
public class CustomLookAndFeel {


    /**
     * Each entry is written with UIManager.put, so a second call overwrites the same keys with
     * freshly computed values, including fonts rescaled from the Label.font current at that
     * moment.
     */
    public static void installColors(){

        // Scale factor relative to the default 11pt label font
        int rescalePercent = (int) (UIManager.getFont("Label.font").getSize()/11d*100);
        // Integer percent, truncated by the cast: a 12pt label font gives 12/11*100 = 109.09,
        // stored as 109, while an 11pt font gives exactly 100. It is stored as an Integer entry
        // that other code can read with UIManager.getInt.
        UIManager.put("rescalePercent", rescalePercent);

        // Link color
        UIManager.put("link",new ColorUIResource(ColorLoader.getColor("#0000FF")));

        // WindowBase
        UIManager.put("Panel.background", new ColorUIResource(Color.white));

        // WindowBase disabled
        UIManager.put("DisabledPanel.background", new ColorUIResource(ColorLoader.getColor("#D0D0D0")));

        // CheckBox
        UIManager.put("CheckBox.background", new ColorUIResource(Color.white));

        // ComboBox
        UIManager.put("ComboBox.background", new ColorUIResource(Color.white));

        // ComboBox menu inside
        UIManager.put("ComboBox.buttonBackground", new ColorUIResource(Color.white));

        // OptionPane
        UIManager.put("OptionPane.background", new ColorUIResource(Color.white));

        // Viewport
        UIManager.put("Viewport.background",new ColorUIResource(Color.white));

        // Linear gradient start/end colors of the shadow
        UIManager.put("shadow.gradient.start", new ColorUIResource(ColorLoader.getColor("#787880")));
        UIManager.put("shadow.gradient.end", new ColorUIResource(ColorLoader.getColor("#FDFDFF00")));
        UIManager.put("title.gradient.start", new ColorUIResource(ColorLoader.getColor("#F8F8F8")));
        UIManager.put("title.gradient.end", new ColorUIResource(ColorLoader.getColor("#F9F9F9")));
        UIManager.put("title.border", new ColorUIResource(Color.lightGray));

        // Toolbar gradient given as decimal RGB, running from a light gray of 248 down to a darker
        // 221.
        UIManager.put("JGradientToolBar.background", new ColorUIResource(new Color(248,248,248)));
        UIManager.put("JGradientToolBar.background.end", new ColorUIResource(new Color(221,221,221)));

        // ContainerIdConfigurator
        UIManager.put("ContainerIdConfigurator.title", new ColorUIResource(ColorLoader.getColor("#006B90")));

        // Text colors for history entries, with one key for each entry kind.
        UIManager.put("history.sessionstarted", new ColorUIResource(ColorLoader.getColor("#808080")));
        UIManager.put("history.connection", new ColorUIResource(ColorLoader.getColor("#00255D")));
        UIManager.put("history.regular", new ColorUIResource(ColorLoader.getColor("#000000")));
        UIManager.put("history.error", new ColorUIResource(ColorLoader.getColor("#FF0000")));
        UIManager.put("history.warning", new ColorUIResource(ColorLoader.getColor("#F58466")));

        UIManager.put("activeConnection.warning", new ColorUIResource(ColorLoader.getColor("#FF8000")));

        // Notification
        UIManager.put("notification.warning", new ColorUIResource(ColorLoader.getColor("#AA7700")));

        // CustomTable
        UIManager.put("table.disabledItem", new ColorUIResource(ColorLoader.getColor("#808080")));
        UIManager.put("table.enabledItem", new ColorUIResource(ColorLoader.getColor("#000000")));
        UIManager.put("table.settings.hoveredItem.background", new ColorUIResource(ColorLoader.getColor("#EFEFEF")));
        UIManager.put("table.ligthBorder",new ColorUIResource(ColorLoader.getColor("#AAAAAA")));

        // Wizard
        UIManager.put("edit.section.title",new ColorUIResource(ColorLoader.getColor("#006B90")));
        UIManager.put("edit.label",new ColorUIResource(ColorLoader.getColor("#000000")));
        UIManager.put("edit.separator",new ColorUIResource(ColorLoader.getColor("#CCCCCC")));
        UIManager.put("wizard.title",new ColorUIResource(ColorLoader.getColor("#00255D")));
        UIManager.put("wizard.explanation",new ColorUIResource(ColorLoader.getColor("#A0A0A0")));
        UIManager.put("wizard.disabled",new ColorUIResource(ColorLoader.getColor("#A0A0A0")));


        // Header gradient pair plus the header text color, all under the table.header prefix.
        UIManager.put("table.header.background",new ColorUIResource(ColorLoader.getColor("#00255D")));
        UIManager.put("table.header.backgroundEnd",new ColorUIResource(ColorLoader.getColor("#000000")));
        UIManager.put("table.header.foreground",new ColorUIResource(ColorLoader.getColor("#FFFFFF")));

        // MatteBorder insets are top, left, bottom, right, so this draws a 1-pixel light gray line
        // along the top edge only.
        UIManager.put("ConnectionPanel.border", new BorderUIResource(new MatteBorder(1,0,0,0,Color.lightGray)));

        // Menu background color
        UIManager.put("main.menu.background", new ColorUIResource(ColorLoader.getColor("#EDEDEF")));
        // Empty border with zero insets, so anything using this key gets no frame.
        UIManager.put("Main.Card.border",new BorderUIResource(BorderFactory.createEmptyBorder()));

        // Built once and shared, so the menu's right edge and the status bar's top edge use the
        // same color. The status bar wraps it in a second ColorUIResource of equal value.
        ColorUIResource toolbarBorderColor = new ColorUIResource(ColorLoader.getColor("#787880"));
        // Menu Border
        UIManager.put("main.menu.border", new BorderUIResource(BorderFactory.createMatteBorder(0,0,0,1, toolbarBorderColor)));

        // BottomStatusBar border
        UIManager.put("BottomStatusBar.border", new BorderUIResource(BorderFactory.createMatteBorder(1, 0, 0, 0, new ColorUIResource(toolbarBorderColor))));
        UIManager.put("BottomStatusBar.background.error", new ColorUIResource(ColorLoader.getColor("#FF5040")));




        UIManager.put("validation.fatal", new ColorUIResource(ColorLoader.getColor("#FF0000")));
        UIManager.put("validation.warning", new ColorUIResource(ColorLoader.getColor("#FFFF00")));
        UIManager.put("validation.info", new ColorUIResource(ColorLoader.getColor("#0000FF")));

        UIManager.put("Label.warning.foreground", new ColorUIResource(ColorLoader.getColor("#E09E2B")));
        UIManager.put("Label.disabled", new ColorUIResource(ColorLoader.getColor("#A0A0A0")));

        UIManager.put("tip.background", new ColorUIResource(ColorLoader.getColor("#FFFFDD")));

        // Header font
        UIManager.put("header.font", new FontUIResource(UIManager.getFont("Label.font").deriveFont(Math.round(17* rescalePercent/100d))));
        UIManager.put("header.foreground", new ColorUIResource(ColorLoader.getColor("#302020")));

        // Bold copy of the label font scaled from an 11pt base, which lands back near the label's
        // own size: a 12pt label gives 109, then round(11*109/100.0) = round(11.99) = 12. The long
        // returned by Math.round widens to float, so deriveFont(float) sets the size rather than
        // the style. The header font above scales a 17pt base the same way, giving round(18.53) =
        // 19 at 109.
        UIManager.put("information.label.font", new FontUIResource(UIManager.getFont("Label.font").deriveFont(Font.BOLD).deriveFont(Math.round(11* rescalePercent/100d))));

        // Bold variant of the current label font, while foreground and background copy the current
        // label colors, so a modified label differs from a normal one only by weight.
        UIManager.put("Label.modified.font", UIManager.getFont("Label.font").deriveFont(Font.BOLD));
        UIManager.put("Label.modified.foreground",UIManager.getColor("Label.foreground"));
        UIManager.put("Label.modified.background",UIManager.getColor("Label.background"));


        // Outer 1-pixel light gray line around inner padding of 5 pixels top and bottom and 10
        // pixels left and right.
        UIManager.put("HighlightBox.border",BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.lightGray, 1),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        UIManager.put("HighlightBox.background",new Color(235,235,235));

        // Bottom separator line plus a 10-pixel left inset for the toolbar content.
        UIManager.put("Page.Toolbar.border", new BorderUIResource(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
                BorderFactory.createEmptyBorder(0, 10, 0, 0))));

        UIManager.put("Page.MenuFrame.border", BorderFactory.createMatteBorder(1, 0, 0, 0,Color.lightGray));
        UIManager.put("Page.MenuFrame.Scroll.ViewPort.background",new ColorUIResource(245, 245, 246));
        // Lines on the top and bottom edges only.
        UIManager.put("Page.List.border", new BorderUIResource(new MatteBorder(1, 0, 1, 0, Color.lightGray)));

        // Same scaling from a 16pt base: at 109 percent, round(16*109/100.0) = round(17.44) = 17,
        // and at 100 percent it stays 16.
        UIManager.put("Section.title.font", new FontUIResource(UIManager.getFont("Label.font").deriveFont(Math.round(16* rescalePercent/100d))));
        UIManager.put("Section.title.background", new ColorUIResource(255, 255, 255));
        UIManager.put("Section.title.foreground", new ColorUIResource(ColorLoader.getColor("#201010")));
        UIManager.put("Section.title.border", new BorderUIResource(BorderFactory.createEmptyBorder()));
        // 1 pixel on the top, left and right edges and 2 pixels along the bottom.
        UIManager.put("Section.border", new BorderUIResource(BorderFactory.createMatteBorder(1,1,2,1,new Color(216, 216, 219))));
        UIManager.put("Section.background", new ColorUIResource(255, 255, 255));

    }
}
