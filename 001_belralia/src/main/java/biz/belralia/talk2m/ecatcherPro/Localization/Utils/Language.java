/*
 * Language is a code and display name pair, compared and hashed by code. Its list is cached per
 * model and comes from the model or, when that throws, from the bundled language.txt resource of
 * "name;code" lines. getLanguage looks a code up in that list and falls back to the platform's
 * display language.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Language
{
    private static final Logger logger = LogManager.getLogger(Language.class);
    /**
     * A null list is stored when both sources fail, and the null test in getList makes the next
     * call load again.
     */
    private static HashMap<IModel, List<Language>> langListMap = new HashMap<>();


    private String name, code;

    public Language(String code, String name)
    {
        this.name = name;
        this.code = code;
    }

    public Language(String line)
    {
        try
        {
            // "French;fr" gives the name "French" and the code "fr". Any other shape keeps the
            // whole line as the name and leaves the code null. Unlike Country, names are kept
            // exactly as written.
            String[] splitted = line.split(";");
            if (splitted.length == 2)
            {
                name = splitted[0];
                code = splitted[1];
            }
            else
            {
                name = line;
            }
        }
        catch (Exception e)
        {
            name = line;
        }
    }

    public String getName()
    {
        return name;
    }

    public String getCode()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }

    public int hashCode()
    {
        return code.hashCode();
    }

    public boolean equals(Object l)
    {
        if (!(l instanceof Language)) return false;
        Language lang = (Language) l;
        return lang.code.equals(code);
    }

    private static List<Language> buildLanguageList(InputStream is) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String str;
        LinkedList<Language> list = new LinkedList<>();
        while ((str = in.readLine()) != null)
        {
            list.add(new Language(str));
        }
        return list;
    }

    public static Language getDefaultLanguage()
    {
        Locale format = Locale.getDefault(Locale.Category.DISPLAY);
        // The code and name come from the default display locale, with the name rendered in UK
        // English; a French locale, for example, gives code "fr" and name "French".
        return new Language(format.getLanguage(), format.getDisplayLanguage(Locale.UK));
    }

    public static List<Language> getList(IModel model) {
        if (langListMap.get(model) == null) {
            List<Language> list = null;
            try {
                // Only EcatcherFatalException and DisplayableException trigger the fallback to the
                // bundled file.
                list = model.getLanguages();
            } catch (EcatcherFatalException | DisplayableException e) {
                logger.error("cannot get language list from AS : " + e.getMessage());
                InputStream is = Language.class.getResourceAsStream("/biz/belralia/talk2m/ecatcherPro/Localization/language.txt");
                try {
                    list = Language.buildLanguageList(is);
                } catch (IOException ex) {
                    logger.error("cannot get language from file /biz/belralia/talk2m/ecatcherPro/Localization/language.txt : " + ex.getMessage());
                }
            }
            langListMap.put(model,list);
        }
        return langListMap.get(model);
    }

    public static Language getLanguage(IModel model, String code)
    {
        Iterator<Language> it = getList(model).iterator();
        Language found = null;
        while (it.hasNext() && found == null)
        {
            Language element = it.next();
            // Matching ignores case and stops at the first hit in list order.
            if (element.code.equalsIgnoreCase(code))
            {
                found = element;
            }
        }
        if (found == null)
        {
            // An unknown code yields the platform's default language, so once the list has loaded
            // this method never returns null.
            found = getDefaultLanguage();
        }
        return found;
    }

}
