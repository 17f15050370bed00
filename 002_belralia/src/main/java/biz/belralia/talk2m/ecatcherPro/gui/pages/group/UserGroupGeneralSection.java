/*
 * Section pane showing a group's description with a modify button bound to the edit action
 * supplied by the caller. An empty description is replaced by a placeholder text in italic with
 * the disabled-item color. The button is enabled only when the current user may modify the group.
 * The inner GridBagLayout places the description label in the first cell, stretched horizontally.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * Group section to display general information
 */
public class UserGroupGeneralSection extends BasicSectionPane {

  private JSelectableLabel description = new JSelectableLabel();
  private JButton modifyButton;

  /**
   * Create the section to display information about an Group
   *
   * @param info Group info
   * @param controller control context
   * @param editAction action to perform to edit the information
   * @throws EcatcherFatalException 
   */
  public UserGroupGeneralSection(final GroupInfo info,
      final IController controller,
      final Action editAction) throws EcatcherFatalException {
    // The group name is passed as the section title.
    super(false, info.getName());
    modifyButton = new JButton(editAction);

    add(description);
    addButton(modifyButton);

    // The layout is built after the label is added. Its constructor registers constraints for the
    // description field, which is already initialized at this point.
    setLayout(new UserGroupGeneralSectionLayout());

    // An empty string shows the placeholder text, colored from the table.disabledItem UI key and
    // set in italic from the default label font.
    if (info.getDescription().isEmpty()) {
      description.setText(Messages.getString("CommonText.NoDescription"));
      description.setForeground(UIManager.getColor("table.disabledItem"));
      description.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.ITALIC));
    }
    else {
      description.setText(info.getDescription());
    }

    PermissionManager pm = PermissionManager.instance(controller.getModel());
    // Only the button's enabled state is set here. The action object is still the same one the
    // caller passed in.
    modifyButton.setEnabled(pm.isGroupModificationAllowed(controller.getCurrentUser(), info.getId()));
  }

  /**
   * Layout of the section
   *
   */
  public class UserGroupGeneralSectionLayout extends GridBagLayout {
    public UserGroupGeneralSectionLayout() {
      super();

      // Grid cell 0,0 with horizontal weight 1 lets the label take the full width, with a 5-pixel
      // bottom inset before the buttons.
      setConstraints(description, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1.0, 0.0));
    }
  }
}
