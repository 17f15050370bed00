/*
 * Installs the Swing look and feel named in the configuration, with the light FlatLaf theme as the
 * default, then applies the configured default font size and two custom borders before refreshing
 * every open window. When the configuration enables them, keyboard shortcuts on the main frame
 * switch the theme or step the font size. Each such change is written back to the configuration
 * and saved, so it survives a restart. The remaining static helpers tag components with FlatLaf
 * client properties: style classes, a reveal button, and outline colors with a trailing icon sized
 * from the current default font.
 */
package biz.belralia.talk2m.ecatcherPro.Localization;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;

import com.formdev.flatlaf.FlatClientProperties;
import com.formdev.flatlaf.FlatDarculaLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.extras.FlatSVGIcon;

import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.configuration2.Configuration;

@Slf4j
public class CustomLookAndFeel {

    public static void install(Configuration config) {
        // With no "gui.theme" entry, the light FlatLaf theme class name is used.
        install(config, config.getString("gui.theme", FlatLightLaf.class.getName()));
    }

    public static void install(Configuration config, String laf) {
        // The custom defaults package is registered before the look and feel is set, because
        // FlatLaf reads those property files while a theme is being installed.
        FlatLaf.registerCustomDefaultsSource("biz.belralia.talk2m.ecatcherPro.themes");

        try {
            // A failing class name is only logged, so the previous look and feel stays active and
            // the steps below still run.
            UIManager.setLookAndFeel(laf);
        } catch (Exception e) {
            log.error("Failed to set look and feel", e);
        }

        if (config != null && UIManager.getFont("defaultFont") != null) {
            // Retrieve the default font and adjust its size based on the configuration
            // Set the default font size of FlatLaf if present in the configuration
            Font font = UIManager.getFont("defaultFont");
            // The configured size wins over the theme's size, and with no entry the current size
            // is kept. For example, a 13 pt theme font with "gui.defaultFont.size" set to 15 gives
            // 15 pt.
            Font newFont = font.deriveFont((float) config.getInt("gui.defaultFont.size", font.getSize()));
            UIManager.put("defaultFont", newFont);
        }

        // Customize the appearance of the page title border
        UIManager.put("Page.title.border",
                BorderFactory.createMatteBorder(1, 0, 1, 0, UIManager.getColor("Page.List.border.color")));
        // Customize the appearance of sections by adjusting their bottom border
        // Customize the appearance of the section borders
        UIManager.put("Section.border",
                new BorderUIResource(BorderFactory.createMatteBorder(1, 1, 2, 1, UIManager.getColor("Section.border.color"))));

        // The border colors above are read after the look and feel was set, so they come from the
        // new theme. This refresh runs last so that existing components pick up the theme, the
        // font and the borders together.
        FlatLaf.updateUI();
    }

    public static void registerShortcuts(MainApp frame) {
        // Shortcuts are bound to the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they
        // fire whenever focus is anywhere inside the frame's content.
        if (Model.getConfig().getBoolean("ActivateLafShortcuts", false)) {
            JComponent contentPane = (JComponent) frame.getContentPane();
            // Ctrl+Shift+F9 selects the light theme and Ctrl+Shift+F10 the Darcula theme.
            // Ctrl+Shift+F11 and Ctrl+Shift+F12 below shrink and grow the font.
            registerSwitchToLookAndFeel(contentPane, KeyEvent.VK_F9, FlatLightLaf.class.getName());
            registerSwitchToLookAndFeel(contentPane, KeyEvent.VK_F10, FlatDarculaLaf.class.getName());
            contentPane.registerKeyboardAction(e -> decrementFontSize(), KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            contentPane.registerKeyboardAction(e -> incrementFontSize(), KeyStroke.getKeyStroke(KeyEvent.VK_F12, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    private static void registerSwitchToLookAndFeel(JComponent contentPane, int keyEvent, String lightLightLaf) {
        contentPane.registerKeyboardAction(e -> {
            // The theme is stored and saved before it is installed, so the next start through
            // install(Configuration) uses the same theme.
            Model.getConfig().setProperty("gui.theme", lightLightLaf);
            Model.saveConfig();
            CustomLookAndFeel.install(Model.getConfig(), lightLightLaf);
            FlatLaf.updateUI();
        }, KeyStroke.getKeyStroke(keyEvent, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private static void incrementFontSize() {
        Font font = UIManager.getFont("defaultFont");
        // Steps up one point from the current integer size, for example from 13 to 14, with no
        // upper limit.
        Font newFont = font.deriveFont((float) (font.getSize() + 1));
        changeFont(newFont);
    }

    private static void decrementFontSize() {
        Font font = UIManager.getFont("defaultFont");
        // Steps down one point but never below 10, so a size of 10 stays 10.
        Font newFont = font.deriveFont((float) Math.max(font.getSize() - 1, 10));
        changeFont(newFont);
    }

    private static void changeFont(Font newFont) {
        // The font goes into UIManager first. Its size is then persisted under the key that
        // install reads at start-up, and updateUI repaints existing components.
        UIManager.put("defaultFont", newFont);
        Model.getConfig().setProperty("gui.defaultFont.size", newFont.getSize());
        Model.saveConfig();
        FlatLaf.updateUI();
    }

    public static int getRescalePercent() {
        // Always returns 100, whatever the theme or the font size.
        return 100;
    }

    public static void setTitleClass(JComponent component) {
        component.putClientProperty(FlatClientProperties.STYLE_CLASS, "h2");
    }

    public static void setSubtitleClass(JComponent component) {
        component.putClientProperty(FlatClientProperties.STYLE_CLASS, "h3");
    }

    public static void setLargeClass(JComponent component) {
        component.putClientProperty(FlatClientProperties.STYLE_CLASS, "large");
    }

    public static void setBoldClass(JComponent component) {
        component.putClientProperty(FlatClientProperties.STYLE_CLASS, "font: semibold $default.regular.font");
    }

    public static void showPasswordRevealButton(JPasswordField passwordField) {
        passwordField.putClientProperty(FlatClientProperties.STYLE, "showRevealButton: true");
    }

    public static void setErrorStyle(JComponent component) {
        component.putClientProperty(FlatClientProperties.OUTLINE, FlatClientProperties.OUTLINE_ERROR);
        // The icon edge is 1.2 times the current font size, truncated, so a font size of 13 gives
        // 15 pixels.
        component.putClientProperty(FlatClientProperties.TEXT_FIELD_TRAILING_ICON, getErrorIcon((int) (getFontSize() * 1.2)));
    }

    public static void setWarningStyle(JComponent component) {
        component.putClientProperty(FlatClientProperties.OUTLINE, FlatClientProperties.OUTLINE_WARNING);
        component.putClientProperty(FlatClientProperties.TEXT_FIELD_TRAILING_ICON, getWarningIcon((int) (getFontSize() * 1.2)));
    }

    public static void setInfoStyle(JComponent component) {
        // Unlike the error and warning styles, no outline color is set here; only the trailing
        // icon changes.
        component.putClientProperty(FlatClientProperties.TEXT_FIELD_TRAILING_ICON, getInformationIcon((int) (getFontSize() * 1.2)));
    }

    public static Icon getErrorIcon(int size) {
        // Each call loads the SVG through Icons.getFile and builds a new icon scaled to a square
        // of the given size.
        return new FlatSVGIcon(Icons.getFile("error.svg"), size, size);
    }

    public static Icon getWarningIcon(int size) {
        return new FlatSVGIcon(Icons.getFile("warning.svg"), size, size);
    }

    public static Icon getInformationIcon(int size) {
        return new FlatSVGIcon(Icons.getFile("information.svg"), size, size);
    }

    public static void removeErrorStyles(JComponent component) {
        // Clearing both properties undoes the error, warning and info styles.
        component.putClientProperty(FlatClientProperties.OUTLINE, null);
        component.putClientProperty(FlatClientProperties.TEXT_FIELD_TRAILING_ICON, null);
    }

    public static int getFontSize() {
        // Without a FlatLaf theme there is no default font, so the label font gives the size.
        Font font = UIManager.getFont("defaultFont");
        return (font != null ? font : UIManager.getFont("Label.font")).getSize();
    }
}
