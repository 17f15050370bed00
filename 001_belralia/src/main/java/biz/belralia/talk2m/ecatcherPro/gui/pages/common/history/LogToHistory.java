/*
 * Turns raw log text into HistoryItems, one for each line that matches the timestamp-and-entity
 * pattern, and resolves names, type names and translations through the model. Lines that do not
 * match are dropped, and lines that fail while being built are logged and dropped, so the result
 * can be shorter than the log or empty.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogToHistory {

    
    public static LinkedList<HistoryItem> convert(IModel model, String log){
        LinkedList<HistoryItem> result = new LinkedList<HistoryItem>();
        // An empty log gives one empty line, which does not match, so the result is empty.
        String[] rawLog = log.split("\n");
        
        if (rawLog != null && rawLog.length > 0){
            // Group 1 is the timestamp, group 2 is USR or DEV, group 3 the id digits and group 4
            // the message. The greedy .* makes the last USR or DEV id followed by a colon win. A
            // line ending in \r never matches, because . excludes line terminators.
            Pattern p = Pattern.compile("([0-9]{4}-[0-9]{1,2}-[0-9]{1,2}T[0-9]{1,2}:[0-9]{2}:[0-9]{2}(?:\\+[0-9]{2}:[0-9]{2})?) .*(USR|DEV)([0-9]+):(.+)");
            
            //Date format from a date formated in GMT
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // parse reads only the leading yyyy-MM-ddTHH:mm:ss, so a +hh:mm suffix is not applied
            // and every time is read as GMT.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            
            for(String line:rawLog){
                Matcher m = p.matcher(line);
                
                // Lines that do not match are ignored
                if (m.matches()){
                    try{
                        Date date = sdf.parse(m.group(1));
                        // An id too large for an int throws here, and the catch below skips the
                        // line.
                        int entityID = Integer.parseInt(m.group(3));
                        // USR maps to 5 and DEV to 3. The pattern admits only these two, so the
                        // starting 1 is always replaced.
                        int entityType = 1;
                        switch(m.group(2)){
                            case "USR":
                                entityType = 5;
                                break;
                            case "DEV":
                                entityType = 3;
                                break;
                            default:
                        }
                        String message = m.group(4);
                        HistoryItem hist = new HistoryItem(date, model.getName(entityID, entityType), message, model.translate(message), model.getTypeName(entityType));
                        result.add(hist);
                    } catch (Exception e){
                        HistoryModel.logger.error("cannot display history entry : " + line, e);
                    }
                } 
            }
        }
        return result;
    }
}
