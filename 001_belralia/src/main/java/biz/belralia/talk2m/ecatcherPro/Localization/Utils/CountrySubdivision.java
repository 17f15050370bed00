/*
 * CountrySubdivision is a code and name pair, compared and hashed by code only. Its lists are
 * fetched from the model per country and cached in a two-level map keyed first by model and then
 * by country. Unlike Country and Language, a failed fetch caches an empty list, so the model is
 * not asked again for that country. getState searches every cached country's list for a matching
 * code and then falls back to matching US subdivision names.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CountrySubdivision {
    /**
     * The outer key is the model object and the inner key is the Country. Country matches on code
     * only, so Country("US", "") finds the list stored under any other "US" instance.
     */
    private static HashMap<IModel, HashMap<Country, List<CountrySubdivision>>> stateListMap = new HashMap<>();

    private static final Logger logger = LogManager.getLogger(CountrySubdivision.class);

    private String name, code;
    public CountrySubdivision(String code, String name) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String toString() {
        return name;
    }

    public int hashCode() {
        return code.hashCode();
    }

    public boolean equals(Object l) {
        if (!(l instanceof CountrySubdivision)) return false;
        CountrySubdivision sub = (CountrySubdivision) l;
        return sub.code.equals(code);
    }

    public static List<CountrySubdivision> getList(IModel model, Country country) {
        // The inner map is created the first time each model is used.
        if (stateListMap.get(model) == null) {
            HashMap<Country, List<CountrySubdivision>> states = new HashMap<>();
            stateListMap.put(model,states);
        }
        if (stateListMap.get(model).get(country) == null) {
            List<CountrySubdivision> countrySubdivisions = null;
            try {
                countrySubdivisions = model.getCountrySubdivision(country);
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("Cannot get state from AS");
                countrySubdivisions = new LinkedList<>();
            }
            stateListMap.get(model).put(country, countrySubdivisions);
        }
        return stateListMap.get(model).get(country);
    }

    /**
     * Looks up a subdivision by its code among the loaded countries, then by US state name.
     * @param model
     * @param code
     * @return the subdivision found, an empty one if none matches, or null for a code of two characters or less
     */
    @CheckForNull
    public static CountrySubdivision getState(IModel model, String code) {
        // A null code, or one of two characters or fewer, returns null without touching the cache.
        if (code == null || code.length() <= 2) return null;

        // The first two characters are taken as a country code and that country's list is loaded;
        // for example, "CA-QC" loads the list for "CA". This guarantees the loop below has at
        // least that list to search.
        getList(model, new Country(code.substring(0, 2), ""));
        CountrySubdivision found = null;

        // Every country already cached for this model is searched, not only the prefix country, in
        // the map's unspecified order. The inner getList calls are served from the cache.
        Iterator<Country> countriesIt = stateListMap.get(model).keySet().iterator();
        while (countriesIt.hasNext() && found == null) {
            Country country = countriesIt.next();
            Iterator<CountrySubdivision> it = getList(model, country).iterator();
            while (it.hasNext() && found == null) {
                CountrySubdivision element = it.next();
                if (element.code.equalsIgnoreCase(code)) {
                    found = element;
                }
            }
        }

        if (found == null) {
            // A value that matched no code is retried as a US subdivision name, such as "Texas",
            // which also loads the US list if it is missing.
            found = findByUSStateName(model, code);
        }
        if (found == null) {
            // When nothing matches, an empty subdivision is returned instead of null.
            found = new CountrySubdivision("", "");
        }
        return found;
    }

    private static CountrySubdivision findByUSStateName(IModel model, String name)
    {
        Iterator<CountrySubdivision> it = getList(model, Country.US).iterator();
        CountrySubdivision found = null;
        while (it.hasNext() && found == null)
        {
            CountrySubdivision element = it.next();
            if (element.name.equalsIgnoreCase(name))
            {
                found = element;
            }
        }
        return found;
    }

}
