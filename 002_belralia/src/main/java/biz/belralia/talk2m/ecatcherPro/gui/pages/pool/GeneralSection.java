/*
 * Section pane for a device pool: the pool name is its title, and it shows the description and a
 * Modify button wired to the given GeneralEditAction. An empty description is replaced by a
 * placeholder in italics and in the table's disabled-item color. The button is enabled only when
 * the permission manager allows account changes for the current user.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.UIManager;

public class GeneralSection extends BasicSectionPane implements SectionPane {

	private JSelectableLabel description = new JSelectableLabel();
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

	
	public GeneralSection(DevicePoolInfo info, IController controller, GeneralEditAction generalEditAction) {
		super(false, info.getName());
		add(description);
		addButton(modifyButton);
		
		this.setLayout(new GeneralSectionLayout());
		
		// The description must be non-null here; only an empty string gets the placeholder.
		if (info.getDescription().isEmpty()) {
			description.setText(Messages.getString("CommonText.NoDescription"));
			description.setForeground(UIManager.getColor("table.disabledItem"));
			description.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.ITALIC));
		} else {
			description.setText(info.getDescription());
		}
	
		modifyButton.addActionListener(generalEditAction);
		
		PermissionManager pm = PermissionManager.instance(controller.getModel());
		// Permission is checked once, when the section is built; later permission changes need the
		// section to be rebuilt.
		modifyButton.setEnabled(pm.isAccountModificationAllowed(controller.getCurrentUser()));
	}
		
	public class GeneralSectionLayout extends GridBagLayout {
		public GeneralSectionLayout() {
			// The description fills the row horizontally and takes all extra width, with 5 pixels
			// below it.
			setConstraints(description,new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setInsets(0, 0, 5, 0).setWeight(1, 0));
		}
	}

}
