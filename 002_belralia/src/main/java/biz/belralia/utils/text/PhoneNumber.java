package biz.belralia.utils.text;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Classe utilitaire pour les numéro de téléphone
 * 
 */
public abstract class PhoneNumber {

	private static final Pattern strictPhoneNumberPattern = Pattern.compile("^(\\+?([0-9]|\\s)+|)$");
	private static final Pattern phoneNumberPattern = Pattern.compile("^\\+?([0-9\\s/\\-\\(\\)\\.])*$");
	
	/**
	 * Retourne le numéro normalisé (ne contenant que les chiffres)
	 */
	public static String normalize(String number){
		if(number == null){
			return null;
		}
		// Keeps only the digit runs, so "+33 (0)1-23" becomes "330123". Leading zeros are stripped
		// next, so "0612" becomes "612".
		Pattern p = Pattern.compile("([0-9]+)");
		Matcher m = p.matcher(number);
		StringBuffer result = new StringBuffer();
		while(m.find()){
			result.append(m.group(0));
		}
		// On retire les 0 devant
		p = Pattern.compile("^0+");
		m = p.matcher(result.toString());
		return m.replaceAll("");
	}

	/**
	 * Indique si deux numéro sont équivalents
	 */
	public static boolean equals(String number1, String number2){
		String n1 = normalize(number1);
		String n2 = normalize(number2);
		// Null, empty and all-zero numbers all normalize to blank. They equal each other and no
		// other number.
		if(StringUtils.isBlank(n1) && StringUtils.isBlank(n2)){
			return true;
		}else if(!StringUtils.isBlank(n1) && !StringUtils.isBlank(n2)){
			return StringUtils.equals(n1, n2);
		}else{
			return false;
		}
	}
	
	/**
	 * Comparateur de numéro de téléphone. Deux numéro différent mais représentat le même sont considérés comme équivalents.
	 */
	public static Comparator<String> getComparator(){
		return new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				if (PhoneNumber.equals(o1,o2)){
					return 0;
				}
				// A null is sorted as empty. The order is by string, not by number, so "9" sorts
				// after "10".
				return PhoneNumber.normalize(o1==null? "" : o1).compareTo(PhoneNumber.normalize(o2==null? "" : o2));
			}
		};
	}

	/**
	 * Indique si le numéro de téléphone est valide
	 */
	public static boolean isValid(String phone, boolean strict){
		if(strict){
			// Strict mode accepts an optional "+" followed by digits and spaces, or the empty
			// string. The lenient mode also accepts / - ( ) . and even a lone "+". A null phone
			// throws.
			return strictPhoneNumberPattern.matcher(phone).matches();
		}else{
			return phoneNumberPattern.matcher(phone).matches();
		}
	}
}
