/*
 * A section pane holding only a heading label, styled with the subtitle look and placed at the top
 * of a panel with 10 pixels of space above it. The advanced flag is fixed at construction, and the
 * shown and hidden callbacks do nothing, so the pane has no state to refresh.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * basic class to display a basic section with only a title.
 */
public class TextTitleSectionPane implements SectionPane {

    // components
    private JPanel contentPanel;
    private JLabel titleLabel;

    private final boolean advanced;

    public TextTitleSectionPane(String title, boolean advanced) {
        this.contentPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.advanced = advanced;
        titleLabel.setText(title);
        build();
    }

    private final void build() {
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        contentPanel.setLayout(new BorderLayout());
        CustomLookAndFeel.setSubtitleClass(titleLabel);
        // PAGE_START keeps the title at its preferred height at the top, whatever the panel's
        // height.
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

    @Override
    public void shown() {
    }

    @Override
    public void hidden() {
    }
}
