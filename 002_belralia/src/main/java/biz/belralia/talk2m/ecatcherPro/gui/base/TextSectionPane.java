/*
 * A SectionPane that shows a block of text in a JLabel inside a panel and reports the advanced
 * flag it was built with.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TextSectionPane implements SectionPane {
    private JPanel contentPanel;
    private JLabel textArea;
    private final boolean advanced;

    public TextSectionPane(String text, boolean advanced) {
        this.advanced = advanced;
        contentPanel = new JPanel();
        textArea = new JLabel();
        // Wrapping in html makes the label render HTML and wrap long lines; text goes in as is, so
        // any markup it holds is interpreted.
        textArea.setText("<html>" + text + "</html>");
        build();
    }
    
    private final void build() {
        contentPanel.setLayout(new BorderLayout());
        textArea.setBorder(BorderFactory.createEmptyBorder(5, 20, 0, 0));
        contentPanel.add(textArea, BorderLayout.CENTER);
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
