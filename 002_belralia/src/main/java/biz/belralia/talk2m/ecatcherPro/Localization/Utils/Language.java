/*
 * Represents a language as a code and a name, with equality and hashing on the code, and keeps one
 * cached language list per model. getList asks the model once per model and, if that throws, reads
 * a bundled UTF-8 file of "name;code" lines. getLanguage scans that list by code and falls back to
 * a Language built from the default display locale, so it does not return null for a missing code.
 */
package biz.belralia.talk2m.ecatcherPro.Localization.Utils;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class Language {
	private final static Logger logger = Logger.getLogger(Language.class);
	
	/**
	 * Cache of language lists keyed by model; a null entry counts as absent, so getList retries
	 * it.
	 */
	private static HashMap<IModel, List<Language>> langListMap = new HashMap<>();
	
	private String name;
	private String code;


	public Language(String code, String name) {
		super();
		this.name = name;
		this.code = code;
	}

	/**
	 * "Français;fr" gives name "Français" and code "fr". A line that does not split into exactly
	 * two parts keeps the whole line as the name and leaves the code null, and the name is not
	 * re-cased.
	 */
	public Language(String line) {
		try {
			String[] splitted = line.split(";");
			if(splitted.length == 2){
				name = splitted[0];
				code = splitted[1];
			}else{
				name = line;
			}
		} catch (Exception e) {
			name = line;
		}
	}

	public String getName() {
		return name ;
	}
	public String getCode() {
		return code ;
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
		if(!(obj instanceof Language)){
			return false;
		}
		Language lang =(Language) obj;
		return lang.code.equals(code);
	}
	
	/**
	 * Produces one Language per line, decoding the stream as UTF-8.
	 */
	private static List<Language> buildLanguageList(InputStream is) throws IOException{
		BufferedReader in = new BufferedReader( new InputStreamReader(is, "UTF-8"));
		LinkedList<Language> list = new LinkedList<>();
		String str;
		while ((str = in.readLine()) != null) {
		    list.add(new Language(str));
		}
		return list;
	}
	
	/**
	 * Uses the display locale: for a French display locale this gives code "fr" and the English
	 * display name "French".
	 */
	public static Language getDefaultLanguage(){
		Locale locale = Locale.getDefault(Locale.Category.DISPLAY);
		return new Language(locale.getLanguage(),locale.getDisplayLanguage(Locale.UK) );
	}

	public static List<Language> getList(IModel model){
		
		if(langListMap.get(model) == null){
			List<Language> list = null;
			try {
				list = model.getLanguages();
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("cannot get language list from AS : " + e.getMessage());
				InputStream is = Language.class.getResourceAsStream("/biz/belralia/talk2M/ecatcherPro/Localization/language.txt");
				try {
					list = buildLanguageList(is);
				} catch (IOException e1) {
					logger.error("cannot get language from file /biz/belralia/talk2M/ecatcherPro/Localization/language.txt : " + e.getMessage());
				}
			}
			// Whatever was obtained is cached, including null when both sources fail.
			langListMap.put(model, list);
		}	
		return langListMap.get(model);
	}

	/**
	 * The first case-insensitive code match wins; with no match, the result is a new
	 * default-locale Language that may not be an element of the list.
	 */
	public static Language getLanguage(IModel model, String code){
		Iterator<Language> it = getList(model).iterator();
		Language found =null;
		while(it.hasNext() && found == null){
			Language element = it.next();
			if(element.code.equalsIgnoreCase(code) ){
				found =element;
			}
		}
		if(found == null){
			found = getDefaultLanguage();
		}
		return found;
	}


}
