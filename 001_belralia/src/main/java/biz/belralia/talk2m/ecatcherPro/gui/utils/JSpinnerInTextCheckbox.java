package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SpinnerModel;

public class JSpinnerInTextCheckbox extends JSpinnerInText {

    protected JCheckBox cb = new JCheckBox();

    /**
     * This constructor does not call addComponent, so it adds neither the checkbox nor the spinner
     * parts.
     */
    public JSpinnerInTextCheckbox() {

    }

    /**
     * Creates a usable spinner with the given text before and after it.
     *
     * @param text
     * @param model
     */
    public JSpinnerInTextCheckbox(String text, SpinnerModel model) {
        setModel(model);
        setText(text);
        addComponent();
    }

    /**
     * Creates a usable spinner with the given label prefix and text suffix.
     *
     * @param text
     */
    public JSpinnerInTextCheckbox(String text) {
        setText(text);
        addComponent();
    }

    public JSpinnerInTextCheckbox(SpinnerModel model) {
        setModel(model);
        addComponent();
    }

    public boolean isSelected() {
        return cb.isSelected();
    }

    public void setSelected(boolean state) {
        cb.setSelected(state);
    }

    /**
     * Listeners receive the checkbox's action events only, not changes to the spinner value.
     */
    public void addActionListener(ActionListener l) {
        cb.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        cb.removeActionListener(l);
    }

    /**
     * The checkbox goes first, then part1, the spinner and part2, laid out left to right with no
     * gaps.
     */
    private void addComponent() {
        add(cb);
        add(part1);
        add(spinn);
        add(part2);
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    }

}
