/*
 * Country is a value holding a code and a display name, and its equality and hash use the code
 * alone, so lookups and set membership ignore the name. The country list is fetched from the model
 * once per model object and then cached. If the model throws, the bundled countries.txt resource
 * of "name;code" lines is parsed instead. The default country code comes from the Windows registry
 * or, on other systems, from LinuxConfig, with the operating system's user setting as the
 * fallback. Fixed instances back two checks: whether a country needs a subdivision, and whether it
 * is in the EU member set.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.utils.os.OSValidator;
import biz.belralia.talk2m.ecatcherPro.utils.os.UserSettings;
import biz.belralia.talk2m.ecatcherPro.utils.os.linux.LinuxConfig;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Country
{
    /**
     * Holds one country list per model object. A null list is stored when both sources fail, and
     * because getList tests for null, the load is tried again on the next call.
     */
    private static HashMap<IModel, List<Country>> countryListMap = new HashMap<>();

    private static final Logger logger = LogManager.getLogger(Country.class);

    private final static Country CANANDA = new Country("CA", "Canada");
    final static Country US = new Country("US", "United States");

    // EU member countries
    private final static Country AT = new Country("AT", "Austria"); // Austria
    private final static Country BE = new Country("BE", "Belgium"); // Belgium
    private final static Country BG = new Country("BG", "Bulgaria"); // Bulgaria
    private final static Country CY = new Country("CY", "Cyprus"); // Cyprus
    private final static Country CZ = new Country("CZ", "Czech"); // Czech Republic
    private final static Country DE = new Country("DE", "Germany"); // Germany
    private final static Country DK = new Country("DK", "Denmark"); // Denmark
    private final static Country EE = new Country("EE", "Estonia"); // Estonia
    private final static Country EL = new Country("EL", "Greece"); // Greece
    private final static Country ES = new Country("ES", "Spain"); // Spain
    private final static Country FI = new Country("FI", "Finland"); // Finland
    private final static Country FR = new Country("FR", "France"); // France
    private final static Country GB = new Country("GB", "United Kingdom"); // United Kingdom
    private final static Country HR = new Country("HR", "Croatia"); // Croatia
    private final static Country HU = new Country("HU", "Hungary"); // Hungary
    private final static Country IE = new Country("IE", "Ireland"); // Ireland
    private final static Country IT = new Country("IT", "Italy"); // Italy
    private final static Country LT = new Country("LT", "Lithuania"); // Lithuania
    private final static Country LU = new Country("LU", "Luxembourg"); // Luxembourg
    private final static Country LV = new Country("LV", "Latvia"); // Latvia
    private final static Country MT = new Country("MT", "Malta"); // Malta
    private final static Country NL = new Country("NL", "The Netherlands"); // The Netherlands
    private final static Country PL = new Country("PL", "Poland"); // Poland
    private final static Country PT = new Country("PT", "Portugal"); // Portugal
    private final static Country RO = new Country("RO", "Romania"); // Romania
    private final static Country SE = new Country("SE", "Sweden"); // Sweden
    private final static Country SI = new Country("SI", "Slovenia"); // Slovenia
    private final static Country SK = new Country("SK", "Slovakia"); // Slovakia
    /**
     * Set lookup relies on equals and hashCode, which use only the code, so any Country with one
     * of these codes counts, whatever its name.
     */
    private final static Set<Country> euMembers = new HashSet<>(Arrays.asList(AT, BE, BG, CY, CZ, DE, DK, EE, EL, ES, FI, FR, GB, HR, HU, IE, IT, LT, LU, LV, MT, NL, PL, PT, RO, SE, SI, SK));

    final String code;
    /**
     * A placeholder whose code and name are both empty, built through the private no-argument
     * constructor.
     */
    public static final Country emptyChoice = new Country();

    private Country() {
        this.name = "";
        this.code = "";
    }

    final String name;

    public Country(String code, String name)
    {
        this.name = name;
        this.code = code;
    }

    public Country(String line)
    {
        String _name;
        String _code;
        try
        {
            // A line such as "FRANCE;FR" yields the name "France" and the code "FR". A line with
            // no semicolon, or with more than one, keeps the whole line, proper-cased, as the name
            // and leaves the code empty.
            String[] splitted = line.split(";");
            if (splitted.length == 2)
            {
                _name = makeProper(splitted[0]);
                _code = splitted[1];
            }
            else
            {
                _name = makeProper(line);
                _code = "";
            }
        }
        catch (Exception e)
        {
            // If parsing throws, the raw line becomes the name unchanged.
            _name = line;
            _code = "";
        }
        name = _name;
        code = _code;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof Country))
        {
            return false;
        }
        Country other = (Country) obj;
        // Only the codes are compared; the names are ignored.
        return other.code.equals(this.code);
    }

    public int hashCode()
    {
        return code.hashCode();
    }

    public String toString()
    {
        return name;
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    private static List<Country> buildCountryList(InputStream is) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String str;
        LinkedList<Country> list = new LinkedList<>();
        while ((str = in.readLine()) != null)
        {
            list.add(new Country(str));
        }
        // An extra entry with code "EW" is appended after the file entries in two cases: the
        // registered organization matches isActlComputer's check, or the stored default country is
        // "EW" in any letter case.
        String fromReg = getDefaultCountryCodeRegistryKey();
        if (isActlComputer() || (fromReg != null && fromReg.equalsIgnoreCase("EW")))
        {
            list.add(new Country("EWON;EW"));
        }
        return list;
    }

    private String makeProper(String theString) throws IOException
    {
        // Lower-cases the whole string, then upper-cases the first character and each character
        // that follows a space, double quote, opening parenthesis, period, slash, backslash or
        // comma. For example, "BOSNIA/HERZEGOVINA" becomes "Bosnia/Herzegovina", while an
        // apostrophe does not start a new word.
        StringReader in = new StringReader(theString.toLowerCase());
        boolean precededBySpace = true;
        int i;
        StringBuffer properCase = new StringBuffer();
        while ((i = in.read()) != -1)
        {
            char c = (char) i;
            if (c == ' ' || c == '\"' || c == '(' || c == '.' || c == '/' || c == '\\' || c == ',')
            {
                properCase.append(c);
                precededBySpace = true;
            }
            else if (precededBySpace)
            {
                properCase.append(Character.toUpperCase(c));
                precededBySpace = false;
            }
            else
            {
                properCase.append(c);
            }
        }
        return properCase.toString();
    }

    public static String getDefaultCountryCode()
    {
        String fromReg = getDefaultCountryCodeRegistryKey();
        // The checks run in order. No stored value on a machine that passes isActlComputer gives
        // "EW". A missing or empty stored value falls back to the OS user setting. Otherwise the
        // stored value is returned unchanged, so "be" stays lower case.
        if (fromReg == null && isActlComputer())
        {
            return "EW";
        }
        if (fromReg == null || fromReg.isEmpty())
        {
            return UserSettings.getISO2CountryCode();
        }
        else if (!fromReg.isEmpty())
        {
            return fromReg;
        }
        else
        {
            return "";
        }
    }

    private static String getDefaultCountryCodeRegistryKey()
    {
        String fromReg = null;
        try
        {
            // On Windows, the DefaultCountry value is read from a key under the current user's
            // registry hive; other systems read the same name through LinuxConfig.
            if (OSValidator.isWindows())
            {
                fromReg = Advapi32Util.registryGetStringValue(
                    WinReg.HKEY_CURRENT_USER,
                    "Software\\eWON\\eCatcher",
                    "DefaultCountry"
                );
            }
            else
            {
                fromReg = LinuxConfig.readfromfile("DefaultCountry");
            }
        }
        catch (Exception e)
        {}
        // Any exception, such as a missing key, is swallowed and leaves null, which callers treat
        // as not set.
        return fromReg;
    }

    private static boolean isActlComputer()
    {
        String registeredConpany = null;
        try {
            if (OSValidator.isWindows()) {
                registeredConpany = Advapi32Util.registryGetStringValue(
                    WinReg.HKEY_LOCAL_MACHINE,
                    "Software\\Microsoft\\Windows NT\\CurrentVersion",
                    "RegisteredOrganization"
                );
            } else {
                registeredConpany = LinuxConfig.readfromfile("RegisteredOrganization");
            }
        } catch (Exception e) {

        }
        // The registered organization must equal the fixed string exactly, including case, and a
        // read failure counts as no match.
        return registeredConpany != null && registeredConpany.equals("ACT'L sa");
    }

    public static List<Country> getList(IModel model)
    {
        // The first call for a model asks the model. Only EcatcherFatalException or
        // DisplayableException switch to the bundled file; other runtime exceptions propagate.
        if (countryListMap.get(model) == null) {
            List<Country> countryList = null;
            try {
                countryList = model.getCountries();
            } catch (EcatcherFatalException | DisplayableException e1) {
                logger.error("cannot get country list from AS : " + e1.getMessage());
                InputStream is = Country.class.getResourceAsStream("/biz/belralia/talk2m/ecatcherPro/Localization/countries.txt");
                try {
                    countryList = Country.buildCountryList(is);
                } catch (IOException e) {
                    logger.error("cannot get country from file /biz/belralia/talk2m/ecatcherPro/Localization/countries.txt : " + e.getMessage());
                }
            }
            countryListMap.put(model,countryList);
        }
        return countryListMap.get(model);
    }

    public static Country getCountry(IModel model, String code)
    {
        Iterator<Country> it = getList(model).iterator();
        Country found = null;
        // Returns the first entry in list order whose code matches, ignoring case, or null when
        // none matches.
        while (it.hasNext() && found == null)
        {
            Country element = it.next();
            if (element.code.equalsIgnoreCase(code))
            {
                found = element;
            }
        }
        return found;
    }

    public static Country getCountryByName(IModel model, String name)
    {
        Iterator<Country> it = getList(model).iterator();
        Country found = null;
        while (it.hasNext() && found == null)
        {
            Country element = it.next();
            // Names read from the file are proper-cased, but the case-insensitive comparison makes
            // the case of the query irrelevant.
            if (element.name.equalsIgnoreCase(name))
            {
                found = element;
            }
        }
        return found;
    }

    public static boolean requiresSubdivision(Country country)
    {
        if (country == null) {
            return false;
        }
        // Because equality is by code, any Country with code "US" or "CA" qualifies, including
        // entries parsed from the file.
        return country.equals(US) || country.equals(CANANDA);
    }

    /**
     * Checks if a given country is a member of the European Union (EU).
     *
     * @param country The Country object representing the country to check.
     * @return true if the given country is an EU member, false otherwise.
     */
    public static boolean isEUCountry(Country country) {
        // A null country gives false, since the set holds no null element.
        return euMembers.contains(country);
    }
}
