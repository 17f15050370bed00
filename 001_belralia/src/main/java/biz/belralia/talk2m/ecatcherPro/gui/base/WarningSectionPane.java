package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * handle information with warnings
 */
public class WarningSectionPane extends BasicSectionPane {

    public WarningSectionPane(String title) {
        // False is passed as the first argument, so a warning section is never advanced; the title
        // is bolded over the base font.
        super(false, title);
        // set tip background and a bolded title
        setBackground(UIManager.getColor("tip.background"));
        setTitleFont(getTitleFont().deriveFont(Font.BOLD));
    }
}
