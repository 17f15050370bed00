/*
 * Section pane titled with the pool name that shows the pool description, the administrators line
 * and a Modify button. The button runs the GeneralEditAction passed in. It is enabled only when
 * the permission manager allows account modification for the current user, and that permission is
 * read once, when the section is built.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.UIManager;

public class GeneralSection extends BasicSectionPane implements SectionPane {

    private JSelectableLabel description = new JSelectableLabel();
    private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));
    private final AdministratorsListLabel administratorLabel;

    public GeneralSection(DevicePoolInfo info, IController controller, Set<UserData> administrators,
        GeneralEditAction generalEditAction) {
        super(false, info.getName());

        administratorLabel =
            new AdministratorsListLabel("PoolDetail.Administrators",
                administrators, controller);
        this.add(description);
        this.add(administratorLabel);
        this.addButton(modifyButton);
        setLayout(new GeneralSectionLayout());

        // An empty description is replaced by a placeholder in italic, drawn in the look and
        // feel's table.disabledItem color, so the row never appears blank.
        if (info.getDescription().isEmpty()) {
            description.setText(Messages.getString("CommonText.NoDescription"));
            description.setForeground(UIManager.getColor("table.disabledItem"));
            description.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.ITALIC));
        } else {
            description.setText(info.getDescription());
        }
        modifyButton.addActionListener(generalEditAction);
        PermissionManager pm = controller.getModel().getPermissionManager();
        modifyButton.setEnabled(pm.isAccountModificationAllowed(controller.getCurrentUser()));
    }

    /**
     * The description takes row 0 and fills its width; the administrators line sits in row 1 at
     * its natural size. The Modify button gets no constraints here, since it is added through
     * addButton.
     */
    public class GeneralSectionLayout extends GridBagLayout {

        public GeneralSectionLayout() {
            setConstraints(description,
                new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
            setConstraints(administratorLabel,
                new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.LINE_START).setInsets(0, 0, 5, 0).setWeight(1, 0));
        }
    }

}
