/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.ui), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api.ui;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;

import org.netbeans.validation.api.Problem;

/**
 * A panel that shows, in a label, the worst problem of its {@link ValidationGroup}, and tells its change listeners
 * each time that problem changes.
 */
public class ValidationPanel extends JPanel implements ValidationGroupProvider {

	static {
		// the colours of the problems, which the program also reads from these keys
		if (UIManager.getColor("validation.fatal") == null) {
			UIManager.put("validation.fatal", new ColorUIResource(0xC0, 0x00, 0x00));
		}
		if (UIManager.getColor("validation.warning") == null) {
			UIManager.put("validation.warning", new ColorUIResource(0xA0, 0x60, 0x00));
		}
	}

	private final JLabel problemLabel = new JLabel(" ");
	private final ValidationGroup group = new ValidationGroup(this::setProblem);
	private Problem problem;

	public ValidationPanel() {
		super(new BorderLayout());
		add(problemLabel, BorderLayout.CENTER);
	}

	@Override
	public ValidationGroup getValidationGroup() {
		return group;
	}

	/**
	 * @return the worst problem found by the last validation, or null when there is none
	 */
	public Problem getProblem() {
		return problem;
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	/**
	 * Validates the group once the panel is shown (or when called by hand).
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		group.validateAll();
	}

	private void setProblem(Problem newProblem) {
		if (Objects.equals(problem, newProblem)) {
			return;
		}
		problem = newProblem;
		if (problem == null) {
			problemLabel.setText(" ");
		} else {
			problemLabel.setText(problem.getMessage());
			switch (problem.severity()) {
				case FATAL:
					problemLabel.setForeground(UIManager.getColor("validation.fatal"));
					break;
				case WARNING:
					problemLabel.setForeground(UIManager.getColor("validation.warning"));
					break;
				default:
					problemLabel.setForeground(UIManager.getColor("Label.foreground"));
			}
		}
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
