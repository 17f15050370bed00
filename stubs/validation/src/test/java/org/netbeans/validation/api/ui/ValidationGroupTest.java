/*
 * Tests the stand-in for the old simple-validation API (org.netbeans.validation.api).
 */
package org.netbeans.validation.api.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;

/**
 * Checks that an empty required field gives the panel a fatal problem, cleared as soon as text is
 * set.
 */
class ValidationGroupTest {

	@Test
	void requiredFieldIsFatalWhileEmpty() {
		Validator<String> required = (Problems problems, String compName, String model) -> {
			if (model.isEmpty()) {
				problems.add(compName + " is required", Severity.FATAL);
				return false;
			}
			return true;
		};
		ValidationPanel panel = new ValidationPanel();
		JTextField field = new JTextField();
		field.setName("Name");
		panel.getValidationGroup().add(field, required);

		panel.getValidationGroup().validateAll();
		assertNotNull(panel.getProblem());
		assertTrue(panel.getProblem().isFatal());

		field.setText("filled");
		assertNull(panel.getProblem());
	}
}
