/*
 * Shows a warning section for a disabled device, with a description label and an Enable button
 * that runs the page's DisableAction; the inner layout pins the label to the top-left.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.base.WarningSectionPane;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JLabel;

public class DisabledSection extends WarningSectionPane {

	private JLabel description;
	
	public DisabledSection(DeviceData deviceInfo, IModel model, EwonDetailPage.DisableAction disableAction) {
		super(Messages.getString("DisableSection.title"));
		description = new JLabel(Messages.getString("DisableSection.desc"));
		this.add(description);
		
        JButton enableButton = new JButton(Messages.getString("CommonText.Enable"));
        // The page shows this section only for disabled devices, where DisableAction's status is
        // false, so a click enables the device.
        enableButton.addActionListener(disableAction);    
        this.addButton(enableButton);
        // This must run after description is assigned, because the layout's constructor reads that
        // field.
        this.setLayout(new DisabledSectionLayout());
		
	}
	
	public class DisabledSectionLayout extends GridBagLayout implements LayoutManager {

		public DisabledSectionLayout() {
			super();
			// The label spans two columns, takes only spare horizontal space, and keeps an 8-pixel
			// gap below it.
			setConstraints(description, new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setInsets(0,0,8,0).setSpan(2,1).setWeight(1, 0));
		}
	}
}
