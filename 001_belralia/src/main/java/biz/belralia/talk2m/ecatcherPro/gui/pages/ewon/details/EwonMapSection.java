/*
 * Wraps EwonDetailsMap in a titled section pane and hides the section's title. The section's
 * content is hidden when the device has no location at all and the user cannot set one, since
 * there would be nothing to show or do.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;

/**
 * This class displays the eWon's map section of Ewon detail page.
 * 
 */

public class EwonMapSection extends BasicSectionPane implements SectionPane {

	public EwonMapSection(final DeviceData deviceInfo, final IModel model)
			throws EcatcherFatalException, DisplayableException {
		super(false, Messages.getString("EwonDetail.map.title"));

		setLayout(new GridBagLayout());

		EwonDetailsMap map = new EwonDetailsMap(deviceInfo, model);

		// The top inset of 10 separates the map from the section header, because the title is
		// hidden just after this.
		add(map, new GBC(0, 0).setFill(GBC.BOTH).setWeight(1.0, 1.0).setInsets(10, 0, 0, 0));
		getTitle().setVisible(false);

		Geolocation locationAuto = deviceInfo.getLocation();
		Geolocation locationUser = deviceInfo.getLocationUserDefined();
		// Both location checks mirror positionMarker's empty case; the permission check comes
		// last, so it runs only when neither location exists.
		if (locationAuto == null && locationUser == null && !map.isDeviceModificationAllowed()) {
			getContent().setVisible(false);
		}
	}
}
