/*
 * Stands in for the old simple-validation API (org.netbeans.validation.api.builtin), which no registry serves
 * in the form the program uses.
 */
package org.netbeans.validation.api.builtin;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.netbeans.validation.api.Problems;
import org.netbeans.validation.api.Severity;
import org.netbeans.validation.api.Validator;

/**
 * Ready-made validators and ways to combine validators.
 */
public final class Validators {

	private Validators() {
	}

	/**
	 * Runs every validator in turn, whatever the others found.
	 *
	 * @return a validator that passes only when all of them pass
	 */
	@SafeVarargs
	public static <T> Validator<T> merge(Validator<T>... validators) {
		return merge(false, validators);
	}

	/**
	 * Runs the validators in the order given.
	 *
	 * @param stopOnFirstFailure when true, the validators after the first that fails are not run, so only its
	 *            problem is reported; when false, every validator runs
	 * @return a validator that passes only when all the validators run pass
	 */
	@SafeVarargs
	public static <T> Validator<T> merge(boolean stopOnFirstFailure, Validator<T>... validators) {
		final List<Validator<T>> list = Arrays.asList(validators.clone());
		return (problems, compName, model) -> {
			boolean result = true;
			for (Validator<T> validator : list) {
				if (!validator.validate(problems, compName, model)) {
					result = false;
					if (stopOnFirstFailure) {
						break;
					}
				}
			}
			return result;
		};
	}

	/**
	 * @return a validator that hands the value, without its leading and trailing white space, to the given one
	 */
	public static Validator<String> trimString(final Validator<String> validator) {
		return (problems, compName, model) -> validator.validate(problems, compName, model == null ? null : model.trim());
	}

	/**
	 * @param regexp the regular expression the value must match
	 * @param message the message of the fatal problem reported when it does not
	 * @param acceptPartialMatches when true, a match of part of the value is enough; when false, the whole value
	 *            must match
	 */
	public static Validator<String> regexp(String regexp, final String message, final boolean acceptPartialMatches) {
		final Pattern pattern = Pattern.compile(regexp);
		return (Problems problems, String compName, String model) -> {
			String value = model == null ? "" : model;
			boolean result = acceptPartialMatches ? pattern.matcher(value).find() : pattern.matcher(value).matches();
			if (!result) {
				problems.add(message, Severity.FATAL);
			}
			return result;
		};
	}
}
