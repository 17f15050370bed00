package biz.belralia.talk2m.ecatcherPro.model;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

/**
 * One notification page, parsed from a string that holds one or more HTML documents.
 */
public class NotificationData {

    private final String content;
    private final String notificationId;
    private final String title;
    private final String closeButtonText;
    private final Color background;
    private final boolean modal;

    public static List<NotificationData> split(String notifications){
        List<NotificationData> result = new LinkedList<>();

        if (notifications == null) {
            return result;
        }
        
        // Splitting on the closing tag removes it from each piece, so each part keeps only its
        // opening html tag.
        String[] splitString = notifications.split("</html>");
        for (String s : splitString) {
           final NotificationData nd = new NotificationData(s);
           // Drops pieces without an opening html tag, such as the trailing text after the last
           // document.
           if(nd.isValid()){
               result.add(new NotificationData(s));                       
           }
        }        
        
        return result;
    }
               
    private boolean isValid(){
        return content.contains("<html>");        
    }
    
    
    public String getNotificationId() {
        return notificationId;
    }
    
    /**
     * The id and title are read once, when the object is built.
     */
    private NotificationData(String html){
        this.content=html;
        this.notificationId = getNotificationId(getContent());
        this.title = getTitle(getContent());
        // The display options come, like the id, from meta elements of the page.
        this.closeButtonText = getMetaContent(getContent(), "closebuttontext");
        String backgroundColor = getMetaContent(getContent(), "background");
        this.background = backgroundColor == null ? null : Color.decode(backgroundColor);
        this.modal = Boolean.parseBoolean(getMetaContent(getContent(), "modal"));
    }

    /**
     * @return the content of the first meta element of that name (in any letter case), or null
     */
    private String getMetaContent(String htmlContent, String name) {
        for (Element e : new Source(htmlContent).getAllElements("meta")) {
            if (name.equalsIgnoreCase(e.getAttributeValue("NAME"))) {
                return e.getAttributeValue("CONTENT");
            }
        }
        return null;
    }
    
    private String getNotificationId(String htmlContent) {
        Source source = new Source(htmlContent);
        List<Element> metaElements = source.getAllElements("meta");
        for (Element e : metaElements) {
            if ("notificationid".equalsIgnoreCase(e.getAttributeValue("NAME"))) {
                return e.getAttributeValue("CONTENT");
            }
        }
        // Returns an empty string when no meta element named notificationid (in any letter case)
        // exists.
        return "";
    }

    private String getTitle(String htmlContent) {
        Source source = new Source(htmlContent);
        List<Element> titleElement = source.getAllElements("title");
        for (Element title : titleElement) {
            // Only the first title element is used.
            return title.getContent().toString();
        }
        return "";
    }
    
    public String getContent(){
        return this.content;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the text of the button closing the notification, or null for the default close
     *         control
     */
    public String getCloseButtonText() {
        return closeButtonText;
    }

    /**
     * @return the background color of the notification (meta "background", as #rrggbb), or null
     *         for the default one
     */
    public Color getBackground() {
        return background;
    }

    /**
     * @return true when the notification is shown in its own dialog rather than in the list
     */
    public boolean isModal() {
        return modal;
    }
}
