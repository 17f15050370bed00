/*
 * Builds the read-only M2U section of the account page. It shows one label per entry found for ids
 * 1 to 4, a placeholder label when there are none, and a Modify button that runs the caller's
 * listener and is enabled only for a super admin.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AccountPublicInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.M2UData;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;

import org.apache.commons.collections4.CollectionUtils;

public class M2USection extends BasicSectionPane implements SectionPane {
    public M2USection(AccountPublicInfo infoPublic, Collection<M2UData> m2uDatalist, ActionListener editM2UList, boolean isSuperAdmin) {
        super(true, Messages.getString("AccountDetail.m2u"));
        int y = 0;
        setLayout(new GridBagLayout());

        // Ids are visited in order, and y advances only when an entry exists, so missing ids leave
        // no blank rows; for example, entries 1 and 3 fill rows 0 and 1.
        for (int i = 0; i < 4; i++) {
            M2UData hostdata = CollectionUtils.find(m2uDatalist, new M2UList.ByIdPredicate(i + 1));

            if (hostdata != null) {
                JSelectableLabel m2Uinfos = new JSelectableLabel(hostdata.toDisplayString());
                add(m2Uinfos, new GBC(0, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0).setWeight(1, 0));
            }

        }
        // y is still zero only when no id from 1 to 4 matched.
        if (y == 0) {
            JSelectableLabel m2Uinfos = new JSelectableLabel(Messages.getString("AccountDetail.emptyList"));
            add(m2Uinfos, new GBC(0, y).setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0).setWeight(1, 0));
        }

        JButton modify = new JButton(Messages.getString("CommonText.Modify"));
        modify.setEnabled(isSuperAdmin);
        modify.addActionListener(editM2UList);
        addButton(modify);
    }
}
