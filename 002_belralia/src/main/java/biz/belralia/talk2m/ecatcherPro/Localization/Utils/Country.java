/*
 * Represents a country as a code and a display name, with equality and hashing based on the code
 * alone, and keeps one cached country list per model. getList asks the model for its countries
 * once per model. If that throws, it reads a bundled UTF-8 text file of "name;code" lines through
 * buildCountryList, which may append one extra entry depending on two Windows registry values.
 * getCountry and getCountryByName scan that cached list, while the fixed constants back
 * requiresSubdivision and isEUCountry. getDefaultCountryCode prefers a registry value and falls
 * back to the user settings.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.os.UserSettings;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class Country {
	
	/**
	 * Cache of country lists keyed by model, filled lazily by getList; lookups depend on IModel's
	 * own equals and hashCode.
	 */
	private static HashMap<IModel, List<Country>> countryListMap = new HashMap<>();
	private final static Logger logger = Logger.getLogger(Country.class);
	/**
	 * Used only by requiresSubdivision, where the match is by code, so any Country with code "CA"
	 * counts.
	 */
	private final static Country CANANDA = new Country("CA", "Canada");
	final static Country US = new Country("US", "United States");
	
	final private String name;
	final private String code;
	
	//EU countries
	private final static Country AT = new Country("AT", "Austria");
	private final static Country BE = new Country("BE", "Belgium");
	private final static Country BG = new Country("BG", "Bulgaria");
	private final static Country CY = new Country("CY", "Cyprus");
	private final static Country CZ = new Country("CZ", "Czech");
	private final static Country DE = new Country("DE", "Germany");
	private final static Country DK = new Country("DK", "Denmark");
	private final static Country EE = new Country("EE", "Estonia");
	private final static Country EL = new Country("EL", "Greece");
	private final static Country ES = new Country("ES", "Spain");
	private final static Country FI = new Country("FI", "Finland");
	private final static Country FR = new Country("FR", "France");
	private final static Country GB = new Country("GB", "United Kingdom");
	private final static Country HR = new Country("HR", "Croatia");
	private final static Country HU = new Country("HU", "Hungary");
	private final static Country IE = new Country("IE", "Ireland");
	private final static Country IT = new Country("IT", "Italy");
	private final static Country LT = new Country("LT", "Lithuania");
	private final static Country LU = new Country("LU", "Luxembourg");
	private final static Country LV = new Country("LV", "Latvia");
	private final static Country MT = new Country("MT", "Malta");
	private final static Country NL = new Country("NL", "The Netherlands");
	private final static Country PL = new Country("PL", "Poland");
	private final static Country PT = new Country("PT", "Portugal");
	private final static Country RO = new Country("RO", "Romania");
	private final static Country SE = new Country("SE", "Sweden");
	private final static Country SI = new Country("SI", "Slovenia");
	private final static Country SK = new Country("SK", "Slovakia");
	
	/**
	 * Because hashing and equality use the code only, membership is by code: a Country from the
	 * model list with code "DE" is found here whatever its name.
	 */
	private final static Set<Country> euMembers = new HashSet<>(Arrays.asList(Country.AT, Country.BE, Country.BG, Country.CY, Country.CZ, Country.DE, Country.DK, Country.EE, Country.EL, Country.ES, Country.FI, Country.FR, Country.GB, Country.HR, Country.HU, Country.IE, Country.IT, Country.LT, Country.LU, Country.LV, Country.MT, Country.NL, Country.PL, Country.PT, Country.RO, Country.SE, Country.SI, Country.SK));
	
	/**
	 * Has empty name and code, so it is equal to every Country whose code is "", including those
	 * parsed from lines without a single ';'.
	 */
	public final static Country emptyChoice = new Country();
	
	private Country() {
		super();
		this.name = "";
		this.code = "";
	}
	
	public Country(String code, String name) {
		super();
		this.name = name;
		this.code = code;
	}

	/**
	 * Splits on ';': "UNITED STATES;US" gives name "United States" and code "US"; a line with no
	 * ';' or more than one keeps the whole line as the proper-cased name with code "". Any
	 * exception, such as from a null line, leaves the raw line as name and "" as code.
	 */
	public Country(String line) {
		super();
		String _name;
		String _code;
		try {
			String[] splitted = line.split(";");
			if(splitted.length == 2){
				_name = makeProper(splitted[0]);
				_code = splitted[1];
			}else{
				_name = makeProper(line);
				_code = "";
			}
		} catch (Exception e) {
			_name = line;
			_code = "";
		}
		name = _name;
		code = _code;
	}
	
	
	/**
	 * The name is ignored, so two entries with the same code but different names are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Country){
			Country other =(Country) obj;
			return other.code.equals(code);
		}
		return false;
	
	}
	
	@Override
	public int hashCode() {
		return code.hashCode();
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public String getCode(){
		return code;
	}
	
	public String getName(){
		return name;
	}
	
	
	
	/**
	 * Reads one Country per line until end of stream; empty lines become entries with empty name
	 * and code.
	 */
	private static List<Country> buildCountryList(InputStream is) throws IOException{
		BufferedReader in = new BufferedReader( new InputStreamReader(is, "UTF-8"));
		LinkedList<Country> list = new LinkedList<>();
		String str;
		while ((str = in.readLine()) != null) {
		    list.add(new Country(str));
		}
		String fromReg = Country.getDefaultCountryCodeRegistryKey();
		// Adds the vendor entry, proper-cased to "Vendor" with code "EW", when the machine check
		// passes or the registry default is "EW" in any case.
		if(Country.isActlComputer()|| (fromReg != null && fromReg.equalsIgnoreCase("EW"))){
			list.add(new Country("Vendor;EW"));
		}
		return list;
	}
	
	/**
	 * Lowercases everything, then uppercases the first character and each character that follows a
	 * space, quote, parenthesis, dot, slash, backslash or comma: "BOSNIA AND HERZEGOVINA" becomes
	 * "Bosnia And Herzegovina", while an apostrophe is not a break, so "D'IVOIRE" becomes
	 * "D'ivoire".
	 */
	private String makeProper(String theString) throws IOException{
        StringReader in = new StringReader(theString.toLowerCase());
        boolean precededBySpace = true;

        StringBuffer properCase = new StringBuffer();

        while (true) {
	        int i = in.read();
	        if (i == -1)  break;
	        char c = (char)i;
	        if (c==' ' || c=='\"' || c=='(' || c=='.' 
	                      || c=='/' || c=='\\'  || c==',') {
	            precededBySpace  = true;
	            properCase.append( c );
	        } else if (precededBySpace) {
	            precededBySpace = false;
	            properCase.append( Character.toUpperCase( c ) );
	        } else {
	            properCase.append( c );
	        }
    	}

    	return properCase.toString();
    }
	

	
	/**
	 * Order: registry value absent and machine check true gives "EW"; absent or empty gives the
	 * user settings ISO2 code; otherwise the registry value is returned as is.
	 */
	public static String getDefaultCountryCode(){
		String fromReg = getDefaultCountryCodeRegistryKey();
		if(fromReg == null && isActlComputer()){
			return "EW";
		}
		if(fromReg == null || fromReg.isEmpty()){
			return UserSettings.getISO2CountryCode();
		}
		if(!fromReg.isEmpty()){
			return fromReg;
		}else{
			return "";
		}
	}
	
	/**
	 * Any failure reading the value, including a missing key, is swallowed and yields null.
	 */
	private static String getDefaultCountryCodeRegistryKey(){
		String fromReg=  null;
		try{
			fromReg = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\eWON\\eCatcher", "DefaultCountry"); 
		}catch(Exception e){
			
		}
		return fromReg;
	}
	
	
	/**
	 * The comparison is exact and case-sensitive; a missing or unreadable value gives false.
	 */
	private static boolean isActlComputer(){
		String registeredConpany = null;
		try {
			registeredConpany = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\Microsoft\\Windows NT\\CurrentVersion", "RegisteredOrganization");
		} catch (Exception e) {
		}
		return registeredConpany != null && registeredConpany.equals("Example Organization") ;
	}
	
	/**
	 * The model is asked only on the first call for a given model; later calls return the same
	 * cached list.
	 */
	public static List<Country> getList(IModel model){
		
		if(countryListMap.get(model) == null){
			List<Country> countryList = null;
			try {
				countryList = model.getCountries();
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("cannot get country list from AS : " + e.getMessage());
				InputStream is = Country.class.getResourceAsStream("/biz/belralia/talk2M/ecatcherPro/Localization/countries.txt");
				try {
					countryList = buildCountryList(is); 
				} catch (IOException e1) {
					logger.error("cannot get language from file /biz/belralia/talk2M/ecatcherPro/Localization/language.txt : " + e1.getMessage());
				}
			}
			// If both sources fail, null is stored, and since a null entry reads as missing, the
			// next call tries again.
			countryListMap.put(model, countryList);
			
		}
		return countryListMap.get(model);
		
	}
	/**
	 * Returns the first entry whose code matches, ignoring case, or null when none does.
	 */
	public static Country getCountry(IModel model, String code){
		Iterator<Country> it = getList(model).iterator();
		Country found =null;
		while(it.hasNext() && found == null){
			Country element = it.next();
			if(element.code.equalsIgnoreCase(code) ){
				found =element;
			}
		}
		return found;
	}
	
	/**
	 * Matches the stored display name ignoring case, so "united states" finds a proper-cased
	 * "United States"; returns null on no match.
	 */
	public static Country getCountryByName(IModel model, String name){
		Iterator<Country> it = getList(model).iterator();
		Country found =null;
		while(it.hasNext() && found == null){
			Country element = it.next();
			if(element.name.equalsIgnoreCase(name) ){
				found =element;
			}
		}
		return found;
	}
	
	
	/**
	 * A null country gives false rather than an exception.
	 */
	public static boolean requiresSubdivision(Country country) {
		if(country == null){
			return false;
		}
		return (country.equals(US) || country.equals(CANANDA));
	}
	
	public static boolean isEUCountry(Country country) {
		return euMembers.contains(country);
	}
}
