/*
 * Lists the logged-in user's non-modal notifications as stacked rows and listens to the
 * controller's property changes to stay current. A LoggedInEvent rebuilds the rows from the
 * model's last notifications, and a UserLoggedOutEvent removes them all. Each row is a
 * UserNotificationPanel showing HTML content and a close control. Closing a row marks the
 * notification as read on a SwingWorker, but only when it has a non-blank id. The row is hidden
 * once that work finishes.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JHtmlPane;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.NotificationData;
import biz.belralia.utils.gui.GBC;

import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel listing the non-modal notifications of the logged-in user
 */

public class UserNotificationsPanel extends JPanel implements PropertyChangeListener {

private static final Logger logger = LogManager.getLogger(UserNotificationsPanel.class);

private IController controller;

public UserNotificationsPanel(IController controller) {
  this.controller = controller;
  // Registers this panel in its own constructor, so login and logout events reach propertyChange
  // from then on.
  controller.addPropertyChangeListener(this);
  setLayout(new GridBagLayout());
}

public class UserNotificationPanel extends JPanel {
  /**
   * Pannel for one notification
   *
   * @param notification the notification to show
   */
  public UserNotificationPanel(final NotificationData notification) {
    setOpaque(true);
    // Without a notification color, the row keeps the look-and-feel default background.
    if (notification.getBackground() != null){
      // background is set with defined color:
      setBackground(notification.getBackground());
    }
    setLayout(new GridBagLayout());
    // A one-pixel bottom border acts as the separator between stacked rows.
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Notification.separatorColor")));
    JHtmlPane htmlPane = new JHtmlPane(controller, notification.getContent());
    add(htmlPane, new GBC(0, 0).setWeight(1.0, 0.0).setInsets(5, 10, 5, 5).setAnchor(GBC.LINE_START));

    // The icon label and the text button both run this same close action.
    final Runnable closeAction = () -> {
      final SwingWorker worker = new SwingWorker<Boolean, Void>() {
        @Override
        protected Boolean doInBackground() throws Exception {
          // A notification with a blank id is not sent to the model, but its row is still hidden
          // in done().
          if (!StringUtils.isBlank(notification.getNotificationId())) {
            controller.getModel().getUserModel().markUserNotificationAsRead(Arrays.asList(new String[] { notification.getNotificationId() }));
          }
          return true;
        }

        @Override
        protected void done() {
          try {
            get();
            // The row is only hidden, not removed; it stays in the panel until the next refresh or
            // logout clears it. On failure the error is reported against the main frame and the
            // row stays visible.
            setVisible(false);
          } catch (ExecutionException | InterruptedException e) {
            ErrorManager.handle(controller.getMainFrame(), logger, e);
          }
        }
      };
      worker.execute();
    };

    String closeButtonText = notification.getCloseButtonText();
    // A null close text gives an icon label with a tooltip. Any non-null text, even an empty one,
    // gives a text button instead.
    if (closeButtonText == null) {
      JLabel closeButton = new JLabel();
      closeButton.setToolTipText(Messages.getString("DeviceNotification.Section.Close"));
      closeButton.setIcon(ImageLoader.getIconImage(Icons.getFile("userNotificationClose")));
      closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // The label has no action events, so a mouse click triggers the close action.
      closeButton.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          closeAction.run();
        }
      });

      add(closeButton, new GBC(1, 0).setInsets(5, 5, 5, 10));
    } else {
      JButton closeButton = new JButton(closeButtonText);
      closeButton.addActionListener(e -> closeAction.run());
      closeButton.setOpaque(false);
      add(closeButton, new GBC(1, 0).setInsets(5, 5, 5, 10));
    }


  }


}

@Override
public void propertyChange(PropertyChangeEvent event) {
  // Only the login and logout events act here; all other property changes are ignored.
  if (event instanceof IController.LoggedInEvent) {
    refresh();
  } else if (event instanceof IController.UserLoggedOutEvent) {
    removeAll();
  }
}

private void refresh() {

  // Clearing first keeps a second login from adding duplicate rows.
  removeAll();
  IModel model = controller.getModel();
  // With no model, the panel is left empty.
  if (model != null) {
    List<NotificationData> notifications = model.getLastnotification();
    int row = 0;
    for (NotificationData notification : notifications) {
      if (!notification.isModal()) {
        UserNotificationPanel panel = new UserNotificationPanel(notification);
        // The row index grows only for added panels, so skipped modal notifications leave no gaps.
        // For example, [modal, A, B] places A at row 0 and B at row 1.
        add(panel, new GBC(0, row++).setFill(GBC.HORIZONTAL).setWeight(1, 0.0));
      }
    }
  }
}

}
