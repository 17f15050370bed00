/*
 * Section pane with a tools panel that explains moving devices into the named account. It contains
 * one explanatory label, formatted with the account name. It also offers a button that hands
 * clicks to the caller's move-device action.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ImportEwonsSection extends BasicSectionPane implements SectionPane
{
    public ImportEwonsSection(ActionListener moveDeviceAction, String accountName) 
    {
        super(true, Messages.getString("moveDevice.sectionTitle")); // We have a tools panel for this section
        setLayout(new GridBagLayout());
        
        // Adds explanation
        JSelectableLabel expl = new JSelectableLabel(
                Messages.getFormatedMessage("moveDevice.sectionExpl", accountName));
        // The label sits in row 0 and stretches horizontally (weight 1) so that long explanation
        // text uses the full section width.
        add(expl , new GBC(0,0)
                        .setFill(GridBagConstraints.HORIZONTAL)
                        .setAnchor(GridBagConstraints.LINE_START)
                        .setInsets(0, 0, 2, 0).setWeight(1, 0));
        
        JButton move = new JButton(Messages.getString("moveDevice.title"));
        move.addActionListener(moveDeviceAction);
        addButton(move);

    }

}
