/*
 * A SectionPane that shows a bold one-line title at the top of a panel and reports the advanced
 * flag it was built with.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class TextTitleSectionPane implements SectionPane {
    private JPanel contentPanel;
    private JLabel titleLabel;
    private final boolean advanced;

    public TextTitleSectionPane(String title, boolean advanced) {
        this.advanced = advanced;
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        titleLabel.setText(title);
        build();
    }
    
    private final void build() {
        // Leaves 10 pixels of empty space above the title.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        contentPanel.setLayout(new BorderLayout());
        // Deriving from the look and feel's Label.font keeps the default label size and family and
        // only adds bold.
        titleLabel.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.BOLD));
        // PAGE_START gives the label only its preferred height, keeping it at the top even if the
        // panel is stretched.
        contentPanel.add(titleLabel, BorderLayout.PAGE_START);
    }

    @Override
    public Component getContent() {
        return contentPanel;
    }

    @Override
    public boolean isAdvanced() {
        return advanced;
    }

}
