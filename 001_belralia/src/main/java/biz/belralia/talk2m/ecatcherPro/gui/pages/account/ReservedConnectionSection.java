/*
 * Shows how many connections the account has reserved, out of its total, and for which group, with
 * a button that runs the supplied edit action. The constructor chooses the label text once, from
 * the account info and a group lookup through the model. The inner layout positions the label, and
 * the button is handed to the base section through addButton.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;

public class ReservedConnectionSection extends BasicSectionPane implements SectionPane {

	private JSelectableLabel label = new JSelectableLabel();
	
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));
	
	public ReservedConnectionSection(AccountPublicInfo infoPublic, int totalConnection, IModel model, 
			ReservedConnectionEditAction editReservedConnection) {
		// The section is built with the localized "reserved connection" title; the label and
		// button must be added before the layout sets the label's constraints.
		super(true, Messages.getString("AccountDetail.reservedConnection"));		
		add(label);
		addButton(modifyButton);
		setLayout(new ReservedConnectionSectionLayout());
		
		modifyButton.addActionListener(editReservedConnection);
		
		// A reservation is shown only when the info exists, its count is non-null and positive,
		// and it names a target group; otherwise the "no reserved connection" text is used.
		if((infoPublic != null) && (infoPublic.getNbReservedConnection() != null) 
				&& (infoPublic.getNbReservedConnection() > 0) && (infoPublic.getConnectionReservedFor() != null)){
			// This fallback stays when the lookup fails or finds no group, so the count and total
			// are still displayed.
			String groupName = "unknown";
			try {
				GroupData info = model.getGroupModel().getGroupInfo(infoPublic.getConnectionReservedFor());
				if(info != null){
					groupName = info.getDisplayName();
				}
			} catch (EcatcherFatalException | DisplayableException e) {
				// failed to retrieve the name of the group:
				// still display the number of connections reserved and the limit
			}
			// The message key follows the count: 1 uses the singular text, and 2 or more use the
			// plural text with the same three arguments.
			if(infoPublic.getNbReservedConnection() == 1){
				label.setText(Messages.getFormatedMessage("AccountDetail.hasReservedConnection", 
						infoPublic.getNbReservedConnection(), totalConnection,
						groupName));	
			}else{
				label.setText(Messages.getFormatedMessage("AccountDetail.hasReservedConnections", 
						infoPublic.getNbReservedConnection(), totalConnection,
						groupName));	
			}
		}else{
			label.setText(Messages.getString("AccountDetail.noReservedConnection"));
		}
	}
	
	/**
	 * Only the label gets constraints here: column 0, row 0, stretched horizontally, aligned to
	 * the line start, with a 2-pixel bottom inset.
	 */
	public class ReservedConnectionSectionLayout extends GridBagLayout implements LayoutManager {
		public ReservedConnectionSectionLayout() {
			setConstraints(label, new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0, 0, 2, 0).setWeight(1.0, 0.0));
		}
	}
}
