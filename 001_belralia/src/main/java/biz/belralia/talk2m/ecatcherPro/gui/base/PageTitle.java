/*
 * An opaque page-title label whose border, background and text colour come from the Page.title
 * look-and-feel keys, with an inner padding of 10 left and 3 below. The styling sits in updateUI
 * so it is applied again after super.updateUI resets it on a look-and-feel change.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * a label used to display the title of a page.
 */
public class PageTitle extends JLabel {

    public PageTitle(String text) {
        super(text);
        setOpaque(true);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("Page.title.border"),
                 BorderFactory.createEmptyBorder(0, 10, 3, 0)));
        setBackground(UIManager.getColor("Page.title.background"));
        setForeground(UIManager.getColor("Page.title.color"));
        CustomLookAndFeel.setTitleClass(this);
    }

}
