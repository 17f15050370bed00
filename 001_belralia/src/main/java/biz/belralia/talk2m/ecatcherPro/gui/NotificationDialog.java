/*
 * Shows a single notification in a dialog titled with the notification's title, with its HTML
 * content in the center and a "do not show again" checkbox beside a close button below. The close
 * button calls onClose, which reads the checkbox created in buildButtonPanel. If the checkbox is
 * visible and ticked, it marks the notification as read on a SwingWorker and disposes the dialog
 * only when that call finishes. Enter presses the close button, while ESC disposes without marking
 * anything read. Activating an internal hyperlink disposes the dialog and tells the controller not
 * to go to the eWON list.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.Controller;
import biz.belralia.talk2m.ecatcherPro.business.UrlHandler;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.AbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.event.HyperlinkEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog showing a single notification
 */
public class NotificationDialog extends AbstractDialog {
private static final Logger logger = LogManager.getLogger(NotificationDialog.class);
/**
 * Created with the field so the constructor can attach its listener before the panels are built.
 */
private JButton closeButton = new JButton(Messages.getString("CommonText.Close"));
private JHtmlPane htmlPane;
private JCheckBox doNotShowAgainCheckBox;
private Controller controller;
private NotificationData notification;
private MainApp mainApp;

public NotificationDialog(MainApp mainApp, Controller controller, final NotificationData notification) {
  super(mainApp);
  setTitle(notification.getTitle());

  this.mainApp = mainApp;
  this.controller = controller;
  this.notification = notification;

  closeButton.addActionListener(e -> onClose());
}

/**
 * Closes the dialog; if the user asked not to see the notification again, it is first marked as read
 */
private void onClose() {
  // The checkbox is hidden when the notification has no id, so only notifications with an id are
  // ever sent to be marked read.
  if (doNotShowAgainCheckBox.isVisible() && doNotShowAgainCheckBox.isSelected()) {
    // Mark this as read:
    final SwingWorker worker = new SwingWorker<Boolean, Void>() {
      @Override
      protected Boolean doInBackground() throws Exception {
        // Runs off the event thread and sends a one-element list holding this notification's id.
        mainApp.getModel().getUserModel().markUserNotificationAsRead(Arrays.asList(new String[] { notification.getNotificationId() }));
        return true;
      }

      @Override
      protected void done() {
        // get() rethrows any failure from doInBackground as an ExecutionException. The dialog is
        // disposed in both branches, so a failed mark is reported and the dialog still closes.
        try {
          get();
          dispose();
        } catch (ExecutionException | InterruptedException e1) {
          ErrorManager.handle(NotificationDialog.this, logger, e1);
          dispose();
        }
      }
    };
    worker.execute();
  } else {
    dispose();
  }
}

protected void buildCenterPanel(JPanel centerPanel) {
  htmlPane = new JHtmlPane(controller, notification.getContent());

  htmlPane.addHyperlinkListener(e -> {
    // Only clicks act here, not the mouse entering or leaving a link.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      try {
        // A relative link or one with an unknown protocol makes the URL constructor throw; it is
        // logged and the click is otherwise ignored.
        URL url = new URL(e.getDescription());
        // Only internal URLs close the dialog; for other URLs this listener does nothing.
        if (UrlHandler.isAnInternalUrl(url)) {
          dispose();
          mainApp.getController().donotGoToeWONList(); // do not open the eWONs list (with notification)
        }
      } catch (MalformedURLException e1) {
        logger.error(e1);
      }

    }
  });
  centerPanel.add(htmlPane);
}

protected void buildButtonPanel(JPanel buttonPanel) {
  buttonPanel.setLayout(new GridBagLayout());

  doNotShowAgainCheckBox = new JCheckBox(Messages.getString("Notification.doNotShowAgain"));

  // A notification-supplied text replaces the default checkbox label.
  if (notification.getCloseButtonText() != null) {
    doNotShowAgainCheckBox.setText(notification.getCloseButtonText());
  }

  // A null or blank id hides the checkbox, which also turns off marking as read in onClose.
  boolean showDoNotDisplayAgainOption = !StringUtils.isBlank(notification.getNotificationId());
  doNotShowAgainCheckBox.setVisible(showDoNotDisplayAgainOption);

  // The checkbox cell takes all spare width, which keeps the close button at the right.
  buttonPanel.add(doNotShowAgainCheckBox, new GBC(0, 0).setFill(GBC.BOTH).setWeight(1, 1).setAnchor(GBC.FIRST_LINE_START));
  buttonPanel.add(closeButton, new GBC(1, 0).setAnchor(GBC.FIRST_LINE_START));

  // Set the button to respond to "Enter":
  getRootPane().setDefaultButton(closeButton);
  // and "ESC":
  getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CANCEL");
  // Unlike the close button, ESC skips the read-marking step entirely.
  getRootPane().getActionMap().put("CANCEL", new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      dispose();
    }
  });

}

}
