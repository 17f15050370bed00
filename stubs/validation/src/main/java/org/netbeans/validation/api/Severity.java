/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api), which no registry serves in
 * the form the program uses.
 */
package org.netbeans.validation.api;

/**
 * How bad a {@link Problem} is, from the mildest to the worst. Only a FATAL problem makes the input unusable.
 */
public enum Severity {
	INFO, WARNING, FATAL
}
