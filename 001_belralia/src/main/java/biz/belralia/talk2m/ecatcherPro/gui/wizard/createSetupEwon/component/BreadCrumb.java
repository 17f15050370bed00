/*
 * A breadcrumb label that draws a separator icon before itself unless it is its parent's first
 * child. It switches colour and weight through setActive, reading enabled and disabled item
 * colours from the UI defaults.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.createSetupEwon.component;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import lombok.Getter;

public class BreadCrumb extends JLabel {

    @Getter
    private boolean active;

    public BreadCrumb(String name, boolean active) {
        super(name);
        // The constructor only stores the flag and does not call changeStyle, so colour and font
        // stay at the label defaults until setActive is first called.
        this.active = active;
    }

    public BreadCrumb(String name) {
        this(name, false);
    }

    // Every crumb except the first is preceded by a separator icon
    @Override
    public Icon getIcon() {
        // This assumes the label already has a parent, because the test compares this label with
        // the parent's child at index 0.
        if (getParent().getComponent(0) != this) {
            return ImageLoader.getIconImage(Icons.getFile("breadcrumb"));
        }
        return null;
    }

    public void setActive(boolean active) {
        this.active = active;
        changeStyle();
    }

    public void changeStyle() {
        Font f = getFont();
        if (active) {
            setForeground(UIManager.getColor("table.enabledItem"));
            // XOR flips the bold bit. Starting from plain, setActive(false) makes the font bold
            // (0|1), and a later setActive(true) turns it plain again (1^1).
            setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));
        } else {
            setForeground(UIManager.getColor("table.disabledItem"));
            setFont(f.deriveFont(f.getStyle() | Font.BOLD));
        }
        repaint();
    }

}
