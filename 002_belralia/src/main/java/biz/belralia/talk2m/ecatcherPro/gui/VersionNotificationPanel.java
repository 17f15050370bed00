/*
 * Shows a clickable new-version notice and turns clicks on its links into listener calls.
 * setNewVersionText shows the panel with a localized message around the HTML-escaped version name,
 * or hides it for empty text. A link whose URL host is "hide" sends each hide listener an
 * ActionEvent with command "hide". Host "download" hands the url stored by setUrl to each download
 * listener.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.apache.commons.lang.StringEscapeUtils;

public class VersionNotificationPanel extends JPanel {

        private JMultiClickLabel versionLabel = new JMultiClickLabel(JMultiClickLabel.LinkVisibilityPolicy.always);
        private String url;
        /**
         * Plain lists: adding a listener twice makes it fire twice, and remove drops one
         * occurrence.
         */
        private LinkedList<IController.ActionLinkListener> downloadActionListeners = new LinkedList<>();
        private LinkedList<ActionListener> hideActionListeners = new LinkedList<>();
        private String versionName;

        public VersionNotificationPanel() {

            setVisible(false);
            versionLabel.addClickListener(new JMultiClickLabel.ClickListener() {
                @Override
                public void onLinkClicked(URL url) {
                    // Links are told apart only by their host; any other host is ignored.
                    switch (url.getHost()){
                        case "hide":
                            for (ActionListener listener : hideActionListeners){
                                listener.actionPerformed(new ActionEvent(VersionNotificationPanel.this, 0, "hide"));
                            }
                            break;
                        case "download":
                            for (IController.ActionLinkListener listener : downloadActionListeners){
                                // Uses the field set by setUrl, not the clicked link's URL, which
                                // the parameter shadows; before setUrl is called it passes null.
                                listener.followLink(VersionNotificationPanel.this.url);
                            }
                            break;
                        default: break;
                    }
                }
            });
            setOpaque(false);
            add(versionLabel);

        }

        public Object getNewVersionText() {
            return versionName;
        }

        public void setNewVersionText(String versionName) {

            this.versionName = versionName;

            // Null is not accepted, since isEmpty is called on it directly; an empty string hides
            // the whole panel.
            if (versionName.isEmpty()) {
                setVisible(false);
            } else {
                setVisible(true);
                // Escaping keeps characters such as < or & in the name shown as text instead of
                // read as label markup.
                versionLabel.setText(Messages.getFormatedMessage("notification.isavailable", StringEscapeUtils.escapeHtml(versionName)));
            }
        }

        public void addDownloadVersionListener(IController.ActionLinkListener actionListener){
            downloadActionListeners.add(actionListener);
        }

        public void removeDownloadVersionListener(IController.ActionLinkListener actionListener){
            downloadActionListeners.remove(actionListener);
        }

        public void addHideVersionListener(ActionListener actionListener){
            hideActionListeners.add(actionListener);
        }

        public void removeHideVersionListener(ActionListener actionListener){
            hideActionListeners.remove(actionListener);
        }

        public void setUrl(String url){
            this.url = url;
        }

    }
