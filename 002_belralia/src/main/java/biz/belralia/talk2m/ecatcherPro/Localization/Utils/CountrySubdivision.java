/*
 * Represents a subdivision of a country, such as a state, as a code and a name, with equality and
 * hashing on the code. Lists are cached in two levels, first by model and then by country, and
 * filled lazily from the model. getState uses the first two characters of a code to make sure that
 * country's list is loaded, then searches every list cached for the model. If nothing matches, it
 * falls back to US subdivision names.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class CountrySubdivision{
	/**
	 * Outer key is the model, inner key a Country; since Country compares by code, a throwaway new
	 * Country(code, "") finds the same entry.
	 */
	private static HashMap<IModel, HashMap<Country, List<CountrySubdivision>>> stateListMap = new HashMap<>();
	private final static Logger logger = Logger.getLogger(CountrySubdivision.class);
	
	private String name;
	private String code;
	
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

	@Override
	public String toString() {
		return name ;
	}
	
	@Override
	public int hashCode() {
		return code.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof CountrySubdivision)){
			return false;
		}
		CountrySubdivision sub =(CountrySubdivision) obj;
		return sub.code.equals(code);
	}
	
	/**
	 * On a model failure an empty list is cached, so unlike a null entry it is not fetched again
	 * for that model and country.
	 */
	public static List<CountrySubdivision> getList(IModel model, Country country){
		if(stateListMap.get(model)== null){
			HashMap<Country, List<CountrySubdivision>> states = new HashMap<>();
			stateListMap.put(model, states);
		}
		if( stateListMap.get(model).get(country)== null ){
			List<CountrySubdivision> countrySubdivisions = null;
			try {
				countrySubdivisions = model.getCountrySubdivision(country);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Cannot get state from AS");
				countrySubdivisions = new LinkedList<>();
			}
			stateListMap.get(model).put(country, countrySubdivisions);
		}
		return  stateListMap.get(model).get(country);
		
	}
	
	/**
	 * Codes of two characters or fewer give null. For "US-TX" the list for "US" is loaded, but the
	 * search then covers every country already cached for this model, and the whole code must
	 * match ignoring case.
	 */
	public static CountrySubdivision getState(IModel model, String code) {
		
		if(code == null|| code.length() <=2){
			return null;
		}
		//load the subdivisions of the country given by the code prefix if not already done
	 	getList(model,new Country(code.substring(0,2),""));
		CountrySubdivision found =null;
		Iterator<Country> countriesIt = stateListMap.get(model).keySet().iterator();
		while(countriesIt.hasNext() && found == null){
			Country country = countriesIt.next();
			Iterator<CountrySubdivision> it = getList(model, country).iterator();
			while(it.hasNext() && found == null){
				CountrySubdivision element = it.next();
				if(element.code.equalsIgnoreCase(code) ){
					found =element;
				}
			}
		}
		if(found == null){
			// The code is also tried as a US subdivision name, such as "Texas"; this loads the US
			// list if needed.
			found = findByUSStateName(model, code);
		}
		if(found == null){
			// If nothing is found, an empty subdivision is returned rather than null.
			found = new CountrySubdivision("", "");
		}
		return found;
	}

	private static CountrySubdivision findByUSStateName(IModel model, String name) {
		Iterator<CountrySubdivision> it = getList(model, Country.US).iterator();
		CountrySubdivision found =null;
		while(it.hasNext() && found == null){
			CountrySubdivision element = it.next();
			if(element.name.equalsIgnoreCase(name)){
				found =element;
			}
		}
		return found;
	}
}
