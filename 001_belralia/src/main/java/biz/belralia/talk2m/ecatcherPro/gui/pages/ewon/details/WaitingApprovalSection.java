/*
 * Builds a warning pane that asks the user to approve or reject a device, with a formatted
 * description label and two buttons driven by the given actions. Each button only takes its action
 * as a listener, so its enabled state is copied once at construction, and later changes to the
 * action do not reach it. The layout is replaced last with a GridBagLayout that puts the
 * description in the top-left cell, spanning two columns.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.WarningSectionPane;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.utils.gui.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;

public class WaitingApprovalSection extends WarningSectionPane {

	private JLabel description;

	public WaitingApprovalSection(DeviceData deviceInfo, Action approveAction, Action rejectAction) {
		super(Messages.getString("WaitingApproval.title")); //$NON-NLS-1$

		description = new JLabel(Messages.getFormatedMessage("WaitingApproval.desc", deviceInfo.getDescription())); //$NON-NLS-1$
		add(description, BorderLayout.BEFORE_LINE_BEGINS);

		JButton approveButton = new JButton(Messages.getString("EwonListPanel.approve")); //$NON-NLS-1$
		approveButton.addActionListener(approveAction);
		approveButton.setEnabled(approveAction.isEnabled());
		addButton(approveButton);

		JButton rejectButton = new JButton(Messages.getString("EwonListPanel.reject")); //$NON-NLS-1$
		rejectButton.addActionListener(rejectAction);
		rejectButton.setEnabled(rejectAction.isEnabled());
		addButton(rejectButton);

		setLayout(new WaitingApprovalLayout());
	}

	/**
	 * Non-static so its constructor can reach the enclosing description label, which must already
	 * be assigned when this layout is built, because the constraints are keyed to that component.
	 */
	public class WaitingApprovalLayout extends GridBagLayout implements LayoutManager {
		public WaitingApprovalLayout() {
			setConstraints(
				description,
				new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0, 0, 8, 0).setSpan(2, 1)
					.setWeight(1d, 0d));
		}
	}
}
