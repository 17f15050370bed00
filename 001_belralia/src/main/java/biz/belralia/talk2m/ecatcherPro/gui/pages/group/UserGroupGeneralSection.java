/*
 * Shows a group's description and administrators, with a Modify button bound to the edit action it
 * is given. When the description is empty it shows an italic placeholder in the disabled-item
 * color. The button is enabled only if the current user may modify the group, and a grid-bag
 * layout puts the description above the administrators. UserGroupDetailPage registers the section
 * on the members section; on any property change it recomputes the administrator set and updates
 * the label.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.group;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.pool.AdministratorsListLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserGroupGeneralSection extends BasicSectionPane implements
        PropertyChangeListener {
    private static final Logger logger = LogManager
            .getLogger(UserGroupGeneralSection.class);

    private JSelectableLabel description = new JSelectableLabel();
    private JButton modifyButton;
    private final AdministratorsListLabel administratorLabel;
    private IController controller;
    /**
     * Group shown; propertyChange uses its id to recompute the administrators.
     */
    private GroupInfo info;

    public UserGroupGeneralSection(final GroupInfo info,
            final IController controller,
            final Set<UserData> administrators, Action editAction) throws EcatcherFatalException {
        super(false, info.getName());
        this.info = info;
        this.controller = controller;
        modifyButton = new JButton(editAction);
        administratorLabel = new AdministratorsListLabel(
                "GroupDetail.Administrators",
                administrators, controller);
        add(administratorLabel);
        add(description);
        addButton(modifyButton);

        // The layout is installed after description and administratorLabel are assigned, because
        // its constructor registers constraints for both; built earlier, it would receive a null
        // label.
        setLayout(new UserGroupGeneralSectionLayout());

        // An empty description shows the localized placeholder in italics derived from the default
        // label font, colored with the table's disabled-item color.
        if (info.getDescription().isEmpty()) {
            description
                    .setText(Messages.getString("CommonText.NoDescription"));
            description.setForeground(UIManager
                    .getColor("table.disabledItem"));
            description.setFont(UIManager.getDefaults().getFont("Label.font")
                    .deriveFont(Font.ITALIC));
        } else {
            description.setText(info.getDescription());
        }

        PermissionManager pm = controller.getModel().getPermissionManager();
        modifyButton.setEnabled(pm.isGroupModificationAllowed(
                controller.getCurrentUser(), info.getId()));

    }

    /**
     * Non-static because it reads the enclosing section's components. The description sits at row
     * 0 and fills horizontally, and the administrators label sits at row 1 at its own size; both
     * are left-aligned.
     */
    public class UserGroupGeneralSectionLayout extends GridBagLayout {
        public UserGroupGeneralSectionLayout() {
            super();
            setConstraints(description,
                    new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
                            .setAnchor(GridBagConstraints.LINE_START)
                            .setInsets(0, 0, 5, 0).setWeight(1d, 0d));
            setConstraints(administratorLabel, new GBC(0, 1)
                    .setFill(GridBagConstraints.NONE)
                    .setAnchor(GridBagConstraints.LINE_START)
                    .setInsets(5, 0, 5, 0).setWeight(1d, 0d));

        }

    }

    /**
     * Any event triggers a full recomputation through the prefetcher's static helper; on failure
     * the error is logged and the label keeps its previous content.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        try {
            HashSet<UserData> administrators = UserGroupDetailPagePrefetcher
                    .computeGroupAdministrators(controller.getModel(),
                            info.getId());
            administratorLabel.updateLabel(administrators);
        } catch (EcatcherFatalException | DisplayableException e) {
            logger.error("Error while computing group administrators", e);
        }
    }
}
