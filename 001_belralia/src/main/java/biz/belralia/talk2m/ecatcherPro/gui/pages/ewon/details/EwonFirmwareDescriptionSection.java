/*
 * Section pane titled as the firmware description, showing the given description in a multi-click
 * label with links always visible. When upgrade support is true, it also adds a button bound to
 * the supplied firmware update action.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.JButton;

import org.apache.commons.lang3.BooleanUtils;

public class EwonFirmwareDescriptionSection extends BasicSectionPane {

	private final IController controller;
	private JECatcherMultiClickLabel detailsLabel;
	private JButton firmwareUpdateButton = new JButton();

	/**
	 * Constructs the Description section pane.
	 */
	public EwonFirmwareDescriptionSection(final IController controller, String description, Action firmwareUpdateAction,
			Boolean upgradeSupported) {
		super(false, Messages.getString("EwonDetail.firmwareDescription.title"));
		this.controller = controller;

		// Content
		detailsLabel = new JECatcherMultiClickLabel(controller, JMultiClickLabel.LinkVisibilityPolicy.always);
		detailsLabel.setText(description);

		setLayout(new EwonFirmwareDescriptionLayout());
		add(detailsLabel);

		// BooleanUtils.isTrue treats null as false, so a null upgradeSupported hides the button
		// just as false does.
		if (BooleanUtils.isTrue(upgradeSupported)) {
			addButton(firmwareUpdateButton);
			// setAction also takes the button's text and enabled state from the action, so the
			// button carries no text of its own.
			firmwareUpdateButton.setAction(firmwareUpdateAction);
		}
	}

	/**
	 * The inner class reads the detailsLabel field, so it must be constructed after that label
	 * exists, as the constructor does.
	 */
	public class EwonFirmwareDescriptionLayout extends GridBagLayout {

		public EwonFirmwareDescriptionLayout() {
			setConstraints(detailsLabel, new GBC(0, 5).setFill(GBC.HORIZONTAL).setWeight(1, 1).setAnchor(GBC.LINE_START)
					.setInsets(0, 0, 5, 0).setSpan(3, 1));

		}
	}
}
