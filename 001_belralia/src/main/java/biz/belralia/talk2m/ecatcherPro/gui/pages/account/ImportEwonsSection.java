/*
 * Builds a section with an explanation label, formatted with the account name, that spans the full
 * width of its single grid row, plus a button that runs the caller's move-device action and is
 * added through addButton rather than the grid.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ImportEwonsSection extends BasicSectionPane implements SectionPane {

	public ImportEwonsSection(ActionListener moveDeviceAction, String accountName) {
		super(true, Messages.getString("moveDevice.sectionTitle"));

		// The layout must be set before the add call, because add hands its GBC constraints to
		// whichever layout manager is installed at that moment.
		setLayout(new GridBagLayout());
		JSelectableLabel expl = new JSelectableLabel( //
				Messages.getFormatedMessage("moveDevice.sectionExpl", accountName));
		add(expl, new GBC(0, 0) //
				.setFill(GridBagConstraints.HORIZONTAL) //
				.setAnchor(GridBagConstraints.LINE_START) //
				.setInsets(0, 0, 2, 0) //
				.setWeight(1, 0));

		JButton move = new JButton(Messages.getString("moveDevice.title"));
		move.addActionListener(moveDeviceAction);
		addButton(move);
	}

}
