/*
 * Holds one parsed log line for the history table: date, entity name, type name and translated
 * text. Its icon and color are derived from the untranslated message rather than from the shown
 * text.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.common.history;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;

import java.awt.Color;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class HistoryItem{
    public final Date date;
    public final String name;
    public final String typeName;
    public final String text;    
    public final ImageIcon icon;
    public final Color color;
    
    public HistoryItem(Date date, String name, String message, String translatedMessage, String typeName) {
        super();
        this.date = date;
        this.name = name;
        this.typeName = typeName;
        this.text = translatedMessage;
        this.icon = getEventIcon(message);
        this.color = getEventColor(message);
    }
    
    ///connect/host/username:Connected, service=ADMIN, client_id=localhost, encrypted=yes, Comm Used=BULL, Platform=WINDOWS
    //WS_API/: Session started: username=x, client_id=y
    //WS_API/: Session closed: username=x, client_id=y, online=44s, connection_status=OK,
    private Color getEventColor(String message){
        // Session lines are tested first and case-sensitively, so "Session closed: ... error"
        // keeps the session color. The later tests ignore case and run in the order error,
        // warning, connected: a line with both ERROR and WARNING is colored as an error, and
        // "DISCONNECTED" contains CONNECTED, so it gets the connection color.
        if (message.contains("Session started") || message.contains("Session closed")){
            return UIManager.getColor("history.sessionstarted");
        }
        if (message.toUpperCase().contains("ERROR")){
            return UIManager.getColor("history.error");
        }
        if (message.toUpperCase().contains("WARNING")){
            return UIManager.getColor("history.warning");
        }
        if (message.toUpperCase().contains("CONNECTED")){
            return UIManager.getColor("history.connection");
        }        
        // UIManager.getColor returns null when a key is not set in the look and feel.
        return UIManager.getColor("history.regular");
    }
    
    /**
     * Only session start and close lines get an icon. Every other event gets null, and the
     * renderer then sets no icon.
     */
    private ImageIcon getEventIcon(String message){
        if (message.contains("Session started")){
            return ImageLoader.getIconImage(Icons.getFile("log.sessionIn"));
        } else if (message.contains("Session closed")){
            return ImageLoader.getIconImage(Icons.getFile("log.sessionOut"));
        }
        return null;
    }
}
