/*
 * Shows a new-version notice that stays hidden until setNewVersionText gets a non-empty version.
 * It then shows a localized message with the HTML-escaped version in a multi-click label. Clicked
 * links are dispatched by their URL host: "hide" sends each hide listener an ActionEvent, and
 * "download" hands the stored download URL to each download listener. Other hosts are ignored.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.apache.commons.text.StringEscapeUtils;

public class VersionNotificationPanel extends JPanel {

private JMultiClickLabel versionLabel = new JMultiClickLabel(JMultiClickLabel.LinkVisibilityPolicy.always);
private String url;
private LinkedList<IController.ActionLinkListener> downloadActionListeners = new LinkedList<>();
private LinkedList<ActionListener> hideActionListeners = new LinkedList<>();
private String versionName;


public VersionNotificationPanel() {
  setVisible(false);
  versionLabel.addClickListener(url -> {
    switch (url.getHost()) {
      case "hide":
        for (ActionListener listener : hideActionListeners) {
          // Each hide listener gets an event with id 0 and command "hide", sourced from this
          // panel.
          listener.actionPerformed(new ActionEvent(this, 0, "hide"));
        }
        break;
      case "download":
        for (IController.ActionLinkListener listener : downloadActionListeners) {
          // Passes the url field set through setUrl, not the clicked link, since the lambda
          // parameter shadows the field name. The field stays null until setUrl is called.
          listener.followLink(this.url);
        }
        break;
    }
  });
  setOpaque(false);
  setLayout(new BorderLayout());
  add(versionLabel, BorderLayout.CENTER);
}

public Object getNewVersionText() {
  return versionName;
}

public void setNewVersionText(String version) {
  this.versionName = version;
  // The version must not be null, since isEmpty would throw; an empty string hides the panel.
  if (version.isEmpty()) {
    setVisible(false);
  } else {
    setVisible(true);
    // Escaping keeps characters such as "<" in the version from being read as markup inside the
    // label's message.
    versionLabel.setText(Messages.getFormatedMessage("notification.isavailable", StringEscapeUtils.escapeHtml4(version)));

  }
}

public void addDownloadVersionListener(IController.ActionLinkListener actionListener) {
  downloadActionListeners.add(actionListener);
}

public void removeDownloadVersionListener(IController.ActionLinkListener actionListener) {
  downloadActionListeners.remove(actionListener);
}

public void addHideVersionListener(ActionListener actionListener) {
  hideActionListeners.add(actionListener);
}

public void removeHideVersionListener(ActionListener actionListener) {
  hideActionListeners.remove(actionListener);
}

public void setUrl(String url) {
  this.url = url;
}

}
