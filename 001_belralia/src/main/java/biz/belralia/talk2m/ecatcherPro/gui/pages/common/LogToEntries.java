/*
 * Turns raw history log lines into LogEntry objects. convertLines passes each line to convertLine
 * and keeps only the lines that parse. convertLine splits a line into a GMT timestamp, a category
 * and colon-separated parts. Parts with a known three-letter prefix become entities, with names
 * looked up in the model when one is given; the other parts are joined back into the message.
 * logsToString joins raw lines into plain text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.EntityTypeEnum;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogToEntries {
    private static final Logger logger = LogManager.getLogger(LogToEntries.class);

    /**
     * A null or empty list gives an empty result; lines that convertLine rejects are dropped here,
     * and their error has already been logged.
     */
    public static LinkedList<LogEntry> convertLines(IModel model, List<String> loglines) {
        LinkedList<LogEntry> result = new LinkedList<>();
        if (loglines != null && loglines.size() > 0) {
            for (String line : loglines) {
                LogEntry hist = convertLine(model, line);
                if (hist != null) {
                    result.add(hist);
                }
            }
        }
        return result;
    }

    public static LogEntry convertLine(IModel model, String line) {
        try (Scanner scan = new Scanner(line)) {
            // A new formatter is built for each call, so no SimpleDateFormat instance is shared
            // between calls; times are read as GMT.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The timestamp is read with a space delimiter first because its time part contains
            // colons, which the later colon delimiter would split apart.
            scan.useDelimiter(" ");
            // Stays as the current time only when the line has no tokens at all.
            Date date = new Date();
            if (scan.hasNext()) {
                date = sdf.parse(scan.next());
            }
            // From here on, parts are split on colons; the category is the text up to the first
            // colon and is not trimmed.
            scan.useDelimiter(":");
            String category = null;
            if (scan.hasNext()) {
                category = scan.next();
            }
            LogEntry hist = new LogEntry(date, category);
            scan.useDelimiter(":");
            StringBuilder messageBuilder = new StringBuilder();
            while (scan.hasNext()) {
                String entity = scan.next();
                entity = entity.trim();
                Integer entityType = null;
                // Parts shorter than three characters cannot carry a prefix and go straight to the
                // message. Example: after the category, the parts " USR12" and " Session started"
                // give a user entity with id 12 and the message Session started.
                if (entity.length() >= 3) {
                    switch (entity.substring(0, 3)) {
                        case ("DEV"):
                            entityType = EntityTypeEnum.Device;
                            break;
                        case ("USR"):
                            entityType = EntityTypeEnum.User;
                            break;
                        case ("ACC"):
                            entityType = EntityTypeEnum.Account;
                            break;
                        case ("POO"):
                            entityType = EntityTypeEnum.DevicePool;
                            break;
                        case ("GRP"):
                            entityType = EntityTypeEnum.UserGroup;
                            break;
                        default:
                            messageBuilder.append(entity);
                            // Splitting removed the colons, so one is put back between message
                            // parts; trimming has already dropped the spaces around each part.
                            if (scan.hasNext()) {
                                messageBuilder.append(":");
                            }
                            break;
                    }
                } else {
                    messageBuilder.append(entity);
                    if (scan.hasNext()) {
                        messageBuilder.append(":");
                    }
                }
                if (entityType != null) {
                    try {
                        // Everything after the prefix must be an integer. "DEVICE" matches DEV but
                        // fails here, so the whole part is appended to the message, with no colon.
                        Integer entityID = Integer.parseInt(entity.substring(3));
                        // Without a model, both names stay as id: plus the number, e.g. id:12. If
                        // the lookup throws one of the two caught exceptions, whatever was
                        // assigned before the throw is kept.
                        String entityName = "id:" + entityID;
                        String shortname = "id:" + entityID;
                        if (model != null) {
                            try {
                                entityName = model.getName(entityID, entityType);
                                // For users, the short name is the login name and the full name
                                // comes from the user info, replacing the getName result; for
                                // other kinds, both names are the getName result.
                                if (entityType == EntityTypeEnum.User) {
                                    shortname = model.getUserModel().getUserInfo(entityID.intValue()).getUserName();
                                    entityName = model.getUserModel().getUserInfo(entityID.intValue()).getFullName();
                                } else {
                                    shortname = entityName;
                                }
                            } catch (EcatcherFatalException | DisplayableException e) {
                                logger.error("Cannot find name for entity type[" + entityType + "] id[" + entityID + "]");
                            }
                        }
                        hist.addEntity(new LogEntry.LogEntity(entityType, entityID, shortname, entityName));
                    } catch (NumberFormatException e) {
                        messageBuilder.append(entity);
                    }
                }
            }
            // Called after all entities are added, because this call fixes the entry's color from
            // the assembled message.
            hist.addMessage(messageBuilder.toString(), messageBuilder.toString());
            return hist;
        } catch (Exception e) {
            logger.error("cannot display history entry : " + line, e);
            return null;
        }
    }

    /**
     * Joins the lines with the platform line separator, one log line per text line.
     */
    public static String logsToString(List<String> logs) {
        return StringUtils.join(logs, System.lineSeparator());
    }
}
