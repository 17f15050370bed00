/*
 * Builds a section pane that lists up to four entries from the given collection, one selectable
 * label row each, and adds a Modify button. The constructor does all the work. It probes the
 * collection with M2UList.byIdPredicate for the values 1 to 4 in order and stacks a row for each
 * match. If nothing matches, it shows a single empty-list row instead. Finally it wires the
 * caller's listener to the button.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;

import org.apache.commons.collections.CollectionUtils;

public class M2USection extends BasicSectionPane implements SectionPane {

	public M2USection(AccountPublicInfo infoPublic,Collection<M2UData> m2uDatalist, ActionListener editM2UList, boolean isSuperAdmin) {
		super(true, Messages.getString("AccountDetail.m2u")); //$NON-NLS-1$
		int y=0;
		
		setLayout(new GridBagLayout());
		// y counts the rows added so far. With matches for 1 and 3 only, they land in rows 0 and 1
		// and y ends at 2, so the empty-list fallback is skipped.
		for (int i=0;i<4;i++){
			M2UData hostdata = (M2UData) CollectionUtils.find(m2uDatalist,new M2UList.byIdPredicate(i+1));
		    if (hostdata!=null){
		    	JSelectableLabel m2Uinfos = new JSelectableLabel(hostdata.toDisplayString());

		    	add(m2Uinfos,new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0,0,2,0).setWeight(1,0));
		    }
		}
		if(y==0){
			JSelectableLabel m2Uinfos = new JSelectableLabel(Messages.getString("AccountDetail.emptyList"));
			add(m2Uinfos,new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.LINE_START).setInsets(0,0,2,0).setWeight(1,0));
		}
		JButton modify= new JButton(Messages.getString("CommonText.Modify"));
		// Only a super admin can press Modify; everyone else still sees the button, disabled.
		modify.setEnabled(isSuperAdmin);
		modify.addActionListener(editM2UList);
		addButton(modify);
	}

}
