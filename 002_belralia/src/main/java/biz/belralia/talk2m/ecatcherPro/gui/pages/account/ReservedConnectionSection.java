/*
 * Shows a one-line summary of the account's reserved connections, with a modify button wired to
 * the given edit action. A reservation is described only when the public info exists, its count is
 * positive and a target group is set; otherwise the no-reservation message is shown. The group
 * name falls back to "unknown" when the lookup returns null or throws. The singular or plural
 * message is chosen by count, and each is formatted with the count, the total and the group name.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;

public class ReservedConnectionSection extends BasicSectionPane implements
		SectionPane {
	private JSelectableLabel label = new JSelectableLabel();
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

	public ReservedConnectionSection(AccountPublicInfo infoPublic, int totalConnection, IModel model,
			ReservedConnectionEditAction editReservedConnection) {
		super(true, Messages.getString("AccountDetail.reservedConnection"));
		add(label);
		addButton(modifyButton);

		setLayout(new ReservedConnectionSectionLayout());
		modifyButton.addActionListener(editReservedConnection);

		if(infoPublic != null && infoPublic.getNbReservedConnection() != null
				&& infoPublic.getNbReservedConnection() > 0
				&& infoPublic.getConnectionReservedFor() != null){
			
			// Stays as the shown name when the group lookup fails, so the summary still appears.
			String groupName = "unknown";
			try {
				GroupData info = model.getGroupModel().getGroupInfo(infoPublic.getConnectionReservedFor());
				if (info != null) {
					groupName = info.getDisplayName();
				}
			} catch (EcatcherFatalException | DisplayableException e) {
			}
			// A count of 1 uses the singular key; 2 or more uses the plural key.
			if (infoPublic.getNbReservedConnection() == 1) {
				label.setText(Messages.getFormatedMessage("AccountDetail.hasReservedConnection",
						infoPublic.getNbReservedConnection(),totalConnection, groupName));
			}else{
				label.setText(Messages.getFormatedMessage("AccountDetail.hasReservedConnections",
						infoPublic.getNbReservedConnection(),totalConnection, groupName));
			}
		}else{
			label.setText(Messages.getString("AccountDetail.noReservedConnection"));
		}
	}



	public class ReservedConnectionSectionLayout extends GridBagLayout implements LayoutManager {
		public ReservedConnectionSectionLayout() {
			// The label fills the row's width so long summaries use the whole section.
			setConstraints(label, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0).setWeight(1,0));
		}
	}

}
