package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 *
 * This panel display a JSpinner insert in a text.
 * 
 * It contains : 
 * <ul>
 * 	<li> A part 1 : text before the spinner </li>
 * 	<li> The spinner </li>
 * 	<li> A part 2 : text after the spinner </li>
 * </ul>
 */
public class JSpinnerInText extends JPanel{

	/**
	 * A regular expression, because split interprets its argument as a regex; the braces are
	 * escaped to match a literal "{0}".
	 */
	private static final String SEPARATOR = "\\{0}";
	
	protected JLabel part1 = new JLabel();
	protected JSpinner spinn = new JSpinner();
	protected JLabel part2 = new JLabel();
	
	/**
	 * Construcor
	 */
	public JSpinnerInText() {
		addComponent();
	}
	
	/**
	 * Construcor
	 * 
	 * @param text Text before and after the half remplacement string
	 * @param model ModelSpinner
	 */
	public JSpinnerInText(String text, SpinnerModel model) {
		setModel(model);
		setText(text);
		addComponent();
	}
	
	/**
	 * Construcor
	 * 
	 * @param text Text before and after the half remplacement string
	 */
	public JSpinnerInText(String text) {
		setText(text);
		addComponent();
	}
	
	/**
	 * Construcor
	 * 
	 * @param model Spinner model
	 */
	public JSpinnerInText(SpinnerModel model) {
		setModel(model);
		addComponent();
	}
	
	private void addComponent() {
		this.add(part1);
		this.add(spinn);
		this.add(part2);
		
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
	}

	/**
	 * Define the spinner's model
	 * @param model ModelSpinner
	 */
	public void setModel(SpinnerModel model) {
		spinn.setModel(model);
	}
	
	/**
	 * Define the panel's text. This string is scline to separte to text before and after the spinner.
	 * All characters after the separator are concidered as the text after the spinner.
	 * 
	 * The separator is {0}
	 * 
	 * @param text All the text
	 */
	public void setText(String text) {
		String[] parts= text.split(SEPARATOR);
		part1.setText(parts[0]);
		if(parts.length > 1) part2.setText(parts[1]);
	}
	
	/**
	 * Get the panel's text.
	 * @return The panel's text (separator: '{0}')
	 */
	public String getText() {
		// SEPARATOR is a regex; the plain separator is "{0}"
		return part1.getText() + "{0}" + part2.getText();
	}
	
	/**
	 * Get the spinner's model
	 * @return Spinner's model.
	 */
	public SpinnerModel getModel() {
		return spinn.getModel();
	}

	/**
	 * Get the spinner's value
	 * @return Spinner's value.
	 */
	public Object getValue() {
		return spinn.getValue();
	}

	/**
	 * Enables or disables the child components only; the panel's own enabled state is left
	 * unchanged.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		for (Component comp: getComponents()) {
			comp.setEnabled(enabled);
		}
	}
	
	
}
