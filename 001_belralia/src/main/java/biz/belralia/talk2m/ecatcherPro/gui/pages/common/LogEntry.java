/*
 * Holds one parsed history line: a timestamp, a category, the entities named in the line and the
 * message text, plus a display color chosen from that text. Entities are appended one at a time
 * with addEntity, and the message is set last through addMessage, which is also when the color is
 * chosen. The table models and the renderer then read the date, the first entity or first user,
 * the message and the color.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.EntityTypeEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import java.awt.Color;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;

public class LogEntry {
    /**
     * One entity referenced by a log line; type holds an EntityTypeEnum constant, and any other
     * value is shown as unknown.
     */
    public static class LogEntity {
        private final int type;
        private final int id;
        private final String name;
        private String fullname;

        /**
         * username becomes the short name used by toString and getUserName; fullname is what the
         * full history table shows in its name column.
         */
        public LogEntity(int type, int id, String username, String fullname) {
            this.type = type;
            this.id = id;
            this.name = username;
            this.fullname = fullname;
        }

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getFullName() {
            return fullname;
        }

        public String getUserName() {
            return name;
        }

        /**
         * Maps the type code to a localized label; codes outside the five known kinds get the
         * Model.Unknown text rather than failing.
         */
        public String getTypeName() {
            switch (type) {
                case EntityTypeEnum.Account:
                    return Messages.getString("CommonText.Account");
                case EntityTypeEnum.DevicePool:
                    return Messages.getString("CommonText.Pool");
                case EntityTypeEnum.Device:
                    return Messages.getString("Model.Device");
                case EntityTypeEnum.UserGroup:
                    return Messages.getString("Model.Group");
                case EntityTypeEnum.User:
                    return Messages.getString("CommonText.User");
                default:
                    return Messages.getString("Model.Unknown");
            }
        }

        @Override
        public String toString() {
            // A blank short name falls back to the numeric id. For example, a user with id 42 and
            // no name prints as the localized user label followed by [42]; otherwise the output is
            // label, space, name.
            if (StringUtils.isBlank(name)) {
                return getTypeName() + "[" + id + "]";
            }
            return getTypeName() + " " + name;
        }
    }

    private Date date;

    public Date getDate() {
        return date;
    }

    public List<LogEntity> getEntities() {
        return entities;
    }

    public Color getColor() {
        return color;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Kept in the order the parser found them; HistoryModel shows only the first, and getFirstUser
     * scans them for the first user.
     */
    private List<LogEntity> entities = new LinkedList<>();

    /**
     * Set only by addMessage, so it stays null until a message has been added.
     */
    private Color color;

    private String message;
    private String category;

    public LogEntry(Date date, String category) {
        this.date = date;
        this.category = category;
    }

    /**
     * Joins the date, the category, each entity and the message with " : "; a null category prints
     * as CAT??.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(date);
        builder.append(" : ");
        if (category == null) {
            builder.append("CAT??");
        } else {
            builder.append(category);
        }
        builder.append(" : ");
        for (LogEntity entity : this.entities) {
            builder.append(entity);
            builder.append(" : ");
        }
        builder.append(message);
        return builder.toString();
    }

    /**
     * Sets the message and derives the color from it straight away; the color is not recomputed
     * later, and calling this again replaces both.
     */
    public void addMessage(String message, String translatedMessage) {
        this.message = message;
        this.color = getEventColor();
    }

    public void addEntity(LogEntity entity) {
        this.entities.add(entity);
    }

    /**
     * Checks run in a fixed order and the first match wins. A message containing both Session
     * started and ERROR gets the session color, and one containing connected to and WARNING gets
     * the warning color. ERROR and WARNING match in any letter case; the other tests are
     * case-sensitive.
     */
    private Color getEventColor() {
        if (isECatcherSession()) {
            return UIManager.getColor("history.sessionstarted");
        }
        if (message.toUpperCase().contains("ERROR")) {
            return UIManager.getColor("history.error");
        }
        if (message.toUpperCase().contains("WARNING")) {
            return UIManager.getColor("history.warning");
        }
        if (isECatcherConnection()) {
            return UIManager.getColor("history.connection");
        }
        if (isM2WebConnection()) {
            return UIManager.getColor("history.webConnection");
        }
        return UIManager.getColor("history.regular");
    }

    public boolean isECatcherSession() {
        return message != null && (message.contains("Session started") || message.contains("Session closed"));
    }

    public boolean isECatcherConnection() {
        return message != null && (message.contains("connected to ") || message.contains("disconnected from "));
    }

    public boolean isM2WebConnection() {
        return message != null && message.contains("M2Web connection");
    }

    public boolean isALogbookEntry() {
        return message != null && message.startsWith("LOG>");
    }

    public boolean isOnlineStatus() {
        return message != null && message.contains("eWON Status");
    }

    /**
     * Returns the earliest user entity in insertion order, or null when the line named no user;
     * HistoryModelShort turns that null into an empty cell.
     */
    public LogEntity getFirstUser() {
        for (LogEntity entity : entities) {
            if (entity.getType() == EntityTypeEnum.User) {
                return entity;
            }
        }
        return null;
    }
}
