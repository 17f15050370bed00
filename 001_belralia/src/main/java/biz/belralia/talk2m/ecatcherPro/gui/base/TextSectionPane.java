/*
 * A section pane that shows one block of text, indented, with no controls; the caller fixes the
 * advanced flag at construction. The text is wrapped in html tags, so any markup inside it is
 * rendered by the label. shown and hidden do nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui.base;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * class to display just a text zone with no option panes.
 */
public class TextSectionPane implements SectionPane {

    // components
    private JPanel contentPanel;
    private JLabel textArea;

    private final boolean advanced;

    public TextSectionPane(String text, boolean advanced) {
        this.contentPanel = new JPanel();
        this.textArea = new JLabel();
        this.advanced = advanced;
        textArea.setText("<html>" + text + "</html>");
        build();
    }

    private final void build() {
        contentPanel.setLayout(new BorderLayout());
        // 5 pixels of empty space above and 20 on the left set the text off from the section edge.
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

    @Override
    public void shown() {
    }

    @Override
    public void hidden() {
    }
}
