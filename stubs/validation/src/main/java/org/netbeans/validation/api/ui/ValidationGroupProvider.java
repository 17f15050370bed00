/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.ui), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api.ui;

/**
 * Something that holds a {@link ValidationGroup}, such as a {@link ValidationPanel}.
 */
public interface ValidationGroupProvider {

	ValidationGroup getValidationGroup();
}
