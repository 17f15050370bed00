/*
 * Builds a top bar as one GridBag row: the new-version notice at the left, an empty filler that
 * stretches, then the logged-user panel, the language combo and a help button. Its public methods
 * only pass listeners and values through to those child components. The layout is set after every
 * child exists, because UserAndnotificationLayout's constructor reads the child fields to register
 * their constraints. If it were created earlier, the constraints would be registered against null
 * fields.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.actions.HelpAction;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UserAndNotificationBar extends JPanel {

private LoggedUserPanel userPanel;
private VersionNotificationPanel notificationPanel;
private JButton helpTool;
private JPanel fillPannel;
private LanguageCombo languageCombo;

public void addLogoutListener(ActionListener actionListener) {
  userPanel.addLogoutListener(actionListener);
}

public void removeLogoutListener(ActionListener actionListener) {
  userPanel.removeLogoutListener(actionListener);
}

public void addDownloadVersionListener(IController.ActionLinkListener actionListener) {
  notificationPanel.addDownloadVersionListener(actionListener);
}

public void removeDownloadVersionListener(IController.ActionLinkListener actionListener) {
  notificationPanel.removeDownloadVersionListener(actionListener);
}

public void addHideVersionListener(ActionListener actionListener) {
  notificationPanel.addHideVersionListener(actionListener);
}

public void removeHideVersionListener(ActionListener actionListener) {
  notificationPanel.removeHideVersionListener(actionListener);
}

/**
 * The components are added in the same left-to-right order as their grid columns, 0 to 4.
 */
public UserAndNotificationBar(HelpAction helpAction) {

  setOpaque(false);
  notificationPanel = new VersionNotificationPanel();
  add(notificationPanel);
  fillPannel = new JPanel();
  fillPannel.setOpaque(false);
  add(fillPannel);
  userPanel = new LoggedUserPanel();
  add(userPanel);
  languageCombo = new LanguageCombo();
  add(languageCombo);
  // The help button shows only the action's icon: its text is cleared and its border removed. It
  // is not focusable, so clicking it does not take keyboard focus.
  helpTool = new JButton(helpAction);
  helpTool.setOpaque(false);
  helpTool.setText("");
  helpTool.setBorder(null);
  helpTool.setFocusable(false);
  add(helpTool);
  // Must stay after every child is created. Otherwise the layout constructor would register
  // constraints for null components.
  setLayout(new UserAndnotificationLayout());
  // Add some air between the icons:
  setBorder(new EmptyBorder(3, 3, 3, 3));
}

public void setUserLoggedIn(String userName, String fullUserName, String account, Date autoDisableDate) {
  userPanel.setUserInfo(userName, fullUserName, account, autoDisableDate);
}

/**
 * An empty string hides the version notice instead of showing it.
 */
public void setNewVersionText(String version) {
  notificationPanel.setNewVersionText(version);
}

/**
 * Not static, so its constructor can read the enclosing bar's child component fields.
 */
public class UserAndnotificationLayout extends GridBagLayout {

  public UserAndnotificationLayout() {
    setConstraints(notificationPanel, new GBC(0, 0).setWeight(0.0, 1.0).setSpan(1, 1).setAnchor(GBC.WEST).setInsets(0, 10, 0, 20));
    // The filler is the only column with horizontal weight, so it absorbs all extra width. This
    // pushes the notice left and the other components right.
    setConstraints(fillPannel, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(1.0, 1.0).setSpan(1, 1));
    // The user panel, language combo and help button are anchored east with right insets of 8,
    // spacing them along the right edge.
    setConstraints(userPanel, new GBC(2, 0).setWeight(0.0, 1.0).setSpan(1, 1).setAnchor(GBC.EAST).setInsets(0, 20, 0, 8));
    setConstraints(languageCombo, new GBC(3, 0).setWeight(0.0, 1.0).setSpan(1, 1).setAnchor(GBC.EAST).setInsets(0, 20, 0, 8));
    setConstraints(helpTool, new GBC(4, 0).setWeight(0.0, 1.0).setSpan(1, 1).setAnchor(GBC.EAST).setInsets(0, 0, 0, 8));
  }

}

public void setUrl(String url) {
  notificationPanel.setUrl(url);
}

public void setChangeLanguageListener(LanguageCombo.ChangeLanguageListener changeLanguageListener) {
  languageCombo.setChangeLanguageListener(changeLanguageListener);
}

public void setClickUserListener(ActionListener actionListener) {
  userPanel.setUserClickListener(actionListener);
}

public void setClickAccountListener(ActionListener actionListener) {
  userPanel.setAccountClickListener(actionListener);
}
}
