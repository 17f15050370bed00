/*
 * Builds HTML anchors for in-application and outside links, and dispatches clicked URLs. follow
 * sends URLs whose protocol is ecatcher, in any case, to followInternalLink. That method reads the
 * host as the kind of target and the path as a numeric id, then calls the matching controller
 * view. Every other URL goes to the system browser. The controller passed at construction is the
 * only instance state, and internal links are dropped when it is null.
 */
package biz.belralia.talk2m.ecatcherPro.business;

import java.awt.Desktop;
import java.net.URL;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UrlHandler {
    public static final String ECATCHER = "ecatcher";
    public static final String GROUP_URL_HOST = "group";
    public static final String POOL_URL_HOST = "pool";
    public static final String USER_URL_HOST = "user";
    public static final String DEVICE_URL_HOST = "device";
    public static final String ACCOUNT_URL_HOST = "account";
    public static final String PRO_REQUEST_WIZARD_URL_HOST = "pro-request-wizard";
    public static final String ACCOUNT_REPORTS = "reports";
    public static final String ACCOUNT_PAYMENTS = "payments";

    private static final Logger logger = LogManager.getLogger(UrlHandler.class);

    private IController controller;


    public static boolean isAnInternalUrl( URL url ) {
        return url.getProtocol().equalsIgnoreCase(ECATCHER);
    }

    public static String makeLink( int id, String nickname, String host ) {
        return "<a href='" + ECATCHER + "://" + host + "/" + id + "'>" + StringEscapeUtils.escapeHtml4(nickname) + "</a>";
    }

    /**
     * A link to an outside page, opened in the system browser by {@link #follow(URL)}.
     */
    public static String makeLink( String url, String text ) {
        return "<a href='" + url + "'>" + StringEscapeUtils.escapeHtml4(text) + "</a>";
    }

    public UrlHandler( IController controller ) {
        this.controller = controller;
    }

    public void follow(URL url) {
        if( isAnInternalUrl(url) )
            followInternalLink(url);
        else
            followHttpLink(url);
    }

    public void followInternalLink( URL url ) {
        if(controller == null)
            return;

        try {
            String host = url.getHost();
            String path = url.getPath();

            // Account is checked before any id is parsed because its path is a page name, not a
            // number; this check ignores case, while the switch below matches hosts exactly.
            if(ACCOUNT_URL_HOST.equalsIgnoreCase(host)) {
                viewAccount(path);
                return;
            }

            if(path.startsWith("/"))
                path = path.substring(1);
            // Parsing happens before the host switch, so even a pro-request-wizard link needs a
            // numeric path; a bad number is logged and nothing is opened, and an unknown host is
            // ignored silently.
            int id = Integer.parseInt(path);

            switch(host) {
                case GROUP_URL_HOST : controller.viewGroupDetail(id); break;
                case USER_URL_HOST : controller.viewUserDetail(id); break;
                case POOL_URL_HOST : controller.viewPoolDetail(id); break;
                case DEVICE_URL_HOST : controller.viewEwonDetail(id); break;
                case PRO_REQUEST_WIZARD_URL_HOST : controller.displayProRequestWizard(); break;
            }
        }
        catch(NumberFormatException nfe) {
            logger.error("Error decoding id in URL " + url.toExternalForm());
        }
    }

    private void viewAccount(String path) {
        if(path.startsWith("/"))
            path = path.substring(1);
        // For example, /reports opens reports and /payments opens payments, while an empty or any
        // other path opens the main account page.
        switch(path) {
            case ACCOUNT_REPORTS : controller.viewReports(); break;
            case ACCOUNT_PAYMENTS : controller.viewPayments(); break;
            default : controller.viewAccountPage(); break;
        }
    }

    public void followHttpLink( URL url ) {
        // Without desktop support nothing happens; a failed URI conversion or browse is only
        // logged as a warning.
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(url.toURI());
            } catch (Exception ex) {
                logger.warn("Cannot open browser to display : " + url);
            }
        }
    }
}
