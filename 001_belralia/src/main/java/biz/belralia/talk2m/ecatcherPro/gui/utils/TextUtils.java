package biz.belralia.talk2m.ecatcherPro.gui.utils;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Formatting of texts shown to the user.
 */
public class TextUtils {

	private TextUtils() {
	}

	/**
	 * Formats an amount in the user's locale with the given currency, for example 12.5 and "EUR"
	 * give "€12.50" in an English locale. A currency that is not an ISO 4217 code is written
	 * after the amount, as in "12.50 credits".
	 * 
	 * @param amount the amount
	 * @param currency the currency code of the account
	 * @return the formatted amount
	 */
	public static String formatCurrency(double amount, String currency) {
		try {
			NumberFormat format = NumberFormat.getCurrencyInstance();
			// A code that is not ISO 4217 throws IllegalArgumentException, and a null one
			// NullPointerException. Both fall back to a plain two-decimal number.
			format.setCurrency(Currency.getInstance(currency));
			return format.format(amount);
		} catch (IllegalArgumentException | NullPointerException e) {
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);
			// With a null currency the amount is shown alone, for example "12.50".
			return currency == null ? format.format(amount) : format.format(amount) + " " + currency;
		}
	}
}
