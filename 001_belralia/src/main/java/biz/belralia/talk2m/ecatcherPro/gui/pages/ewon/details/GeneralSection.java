/*
 * Section pane showing a device's name as title, its description, three custom field name/value
 * pairs, its serial number and a modify button. The constructor adds the components and installs a
 * GridBagLayout whose constraints point at the same fields. It then enables the button from the
 * editor and the user's permission, and fills every label through setFields. The notifications
 * link is handed to the base pane as the top-right component.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldNameListType;
import biz.belralia.talk2m.ecatcherPro.Localization.CustomLookAndFeel;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.ShowAllNotificationsLinkLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.UIManager;

public class GeneralSection extends BasicSectionPane {

	private JSelectableLabel description = new JSelectableLabel();
	private JSelectableLabel customField3Edit = new JSelectableLabel();
	private JSelectableLabel customField2Edit = new JSelectableLabel();
	private JSelectableLabel customField1Edit = new JSelectableLabel();

	private JSelectableLabel customField3Label = new JSelectableLabel();
	private JSelectableLabel customField2Label = new JSelectableLabel();
	private JSelectableLabel customField1Label = new JSelectableLabel();

	private JSelectableLabel ewonSerialNumber = new JSelectableLabel();
	private JButton modifyButton = new JButton(Messages.getString("CommonText.Modify"));

	private ShowAllNotificationsLinkLabel showAllNotificationsLinkLabel;

	public GeneralSection(final DeviceData deviceInfo, final IModel model, final GeneralSectionEdit generalSectionEdit,
			ShowAllNotificationsLinkLabel showAllNotificationsLinkLabel)
			throws EcatcherFatalException, DisplayableException {
		super(false);

		this.showAllNotificationsLinkLabel = showAllNotificationsLinkLabel;
		// This link gets no constraints in GeneralSectionLayout; it is also returned by
		// getTopRightComponent.
		add(this.showAllNotificationsLinkLabel);
		// Add components to container
		add(description);
		add(customField1Edit);
		add(customField2Edit);
		add(customField3Edit);
		add(customField1Label);
		add(customField2Label);
		add(customField3Label);
		add(ewonSerialNumber);
		addButton(modifyButton);

		// Set after the components are added; GridBagLayout looks up each component's constraints
		// at layout time, so the order does not matter.
		setLayout(new GeneralSectionLayout());

		PermissionManager pm = model.getPermissionManager();
		// Enabled only with both an edit handler and modification rights; with a null handler the
		// button stays disabled and has no listener.
		modifyButton.setEnabled(generalSectionEdit != null
				&& pm.isDeviceModificationAllowed(model.getController().getCurrentUser(), deviceInfo.getId()));
		if (generalSectionEdit != null) {
			modifyButton.addActionListener(generalSectionEdit);
		}

		// Fill fields with the Ewon's Information
		setFields(deviceInfo, model);

	}

	public class GeneralSectionLayout extends GridBagLayout implements LayoutManager {
		public GeneralSectionLayout() {
			setConstraints(description,
					new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 8, 0).setSpan(1, 1).setWeight(1,
							0));

			setConstraints(customField1Label,
					new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 0));
			setConstraints(customField1Edit,
					new GBC(1, 1).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 0).setSpan(2, 1));

			setConstraints(customField2Label,
					new GBC(0, 2).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 0));
			setConstraints(customField2Edit,
					new GBC(1, 2).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 0).setSpan(2, 1));

			setConstraints(customField3Label,
					new GBC(0, 3).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 0));
			setConstraints(customField3Edit,
					new GBC(1, 3).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(0, 0, 3, 0).setSpan(2, 1));

			setConstraints(ewonSerialNumber,
					new GBC(0, 4).setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setInsets(15, 0, 5, 0).setSpan(2, 1));
		}
	}

	private void setFields(final DeviceData deviceInfo, final IModel model)
			throws EcatcherFatalException, DisplayableException {
		// A null name list from the account is replaced by an empty one, so the loop below needs
		// no null check.
		FieldNameListType customFieldName = model.getAccountModel().getAccountPublicInfo().getDeviceCustomFieldName();

		if (customFieldName == null) {
			customFieldName = new FieldNameListType();
		}
		JSelectableLabel[] customFieldsValueLabel = new JSelectableLabel[] { customField1Edit, customField2Edit,
				customField3Edit };
		JSelectableLabel[] customFieldsNameLabel = new JSelectableLabel[] { customField1Label, customField2Label,
				customField3Label };

		// There are always three name labels; a missing or null name still shows ":". For example,
		// two configured names leave the third label reading ":".
		for (int i = 0; i < customFieldsNameLabel.length; i++) {
			String txt = "";
			if (customFieldName.size() > i) {
				txt = (String) customFieldName.get(i);
			}
			customFieldsNameLabel[i].setText((txt == null ? "" : txt) + ":");
		}

		// A disabled device gets a formatted title and the title style class; an enabled one shows
		// just its name.
		if (deviceInfo.isEnabled()) {
			// Ewon name
			setTitle(deviceInfo.getName());
		} else {
			setTitle(Messages.getFormatedMessage("CommonText.Unit.Disabled", deviceInfo.getName()));
			CustomLookAndFeel.setTitleClass(getTitle());
		}

		// Description
		if (deviceInfo.getDescription().isEmpty()) {
			description.setText(Messages.getString("CommonText.NoDescription"));
			description.setForeground(UIManager.getColor("table.disabledItem"));
			description.setFont(UIManager.getDefaults().getFont("Label.font").deriveFont(Font.ITALIC));
		} else {
			description.setText(deviceInfo.getDescription());
		}

		// Serial Number
		if (deviceInfo.getSn().isEmpty()) {
			ewonSerialNumber.setText(Messages.getString("EwonDetail.NoSn"));
		} else {
			ewonSerialNumber.setText(Messages.getFormatedMessage("EwonDetail.sn", deviceInfo.getSn()));
		}

		// Custom field values
		for (int i = 0; i < customFieldsValueLabel.length; i++) {
			String txt = "";
			if (deviceInfo.getCustomFieldValue().size() > i) {
				txt = (String) deviceInfo.getCustomFieldValue().get(i);
			}
			customFieldsValueLabel[i].setText(txt == null ? "" : txt);
		}
	}

	@Override
	protected ShowAllNotificationsLinkLabel getTopRightComponent() {
		return showAllNotificationsLinkLabel;
	}
}
