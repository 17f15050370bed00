/*
 * Builds a section that lists which users may work with one device, grouped by permission level.
 * setFields runs once from the constructor: it walks all users from the model, puts each into one
 * of three sorted sets, and writes each set into a clickable label. A list longer than the 90
 * limit passed to StringLimiter is shortened, and a tooltip icon beside it shows the full list,
 * one user per line. Rows run top to bottom as modification, VPN connection and web connection.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.base.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.IUser;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AccessSecuritySection extends BasicSectionPane implements SectionPane {

	private static final Logger logger = LogManager.getLogger(AccessSecuritySection.class);

	/**
	 * Only its id is used, as the device argument to the permission checks.
	 */
	private final DeviceData deviceInfo;
	private final IController controller;

	/**
	 * Each list label is paired with a tooltip icon in the same row; the icon appears only when
	 * that list was shortened.
	 */
	private final JECatcherMultiClickLabel m2WebOperatorList;
	private JIconToolTip m2WebOperatorToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
	private final JECatcherMultiClickLabel ecatcherOperatorList;
	private JIconToolTip ecatcherOperatorToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));
	private final JECatcherMultiClickLabel modificatorList;
	private JIconToolTip modificatorToolTip = new JIconToolTip(ImageLoader.getIconImage(Icons.getFile("toolTip")));

	public AccessSecuritySection(DeviceData deviceInfo, IController controller) {
		super(true, Messages.getString("AccessSecurity.title")); // $NON-NLS-1$
		this.deviceInfo = deviceInfo;
		this.controller = controller;
		this.m2WebOperatorList = new JECatcherMultiClickLabel(controller);
		this.ecatcherOperatorList = new JECatcherMultiClickLabel(controller);
		this.modificatorList = new JECatcherMultiClickLabel(controller);
		add(m2WebOperatorList);
		add(m2WebOperatorToolTip);
		add(ecatcherOperatorList);
		add(ecatcherOperatorToolTip);
		add(modificatorList);
		add(modificatorToolTip);
		// The layout is set after the fields are assigned, because its constructor keys
		// constraints by these component references.
		setLayout(new AccessSecuritySectionLayout());
		// The labels are filled only here, so changes to users or permissions after construction
		// are not reflected in this section.
		setFields();
	}

	public class AccessSecuritySectionLayout extends GridBagLayout implements LayoutManager {
		public AccessSecuritySectionLayout() {
			super();
			// Only this row sets horizontal weight, and that weight applies to the whole column 0,
			// so all three list labels share the extra width.
			setConstraints(modificatorList, new GBC(0, 0).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0).setWeight(1.0, 0));
			setConstraints(modificatorToolTip, new GBC(1, 0).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));

			setConstraints(ecatcherOperatorList, new GBC(0, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0));
			setConstraints(ecatcherOperatorToolTip, new GBC(1, 1).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));

			setConstraints(m2WebOperatorList, new GBC(0, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 3, 0));
			setConstraints(m2WebOperatorToolTip, new GBC(1, 2).setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));
		}
	}

	private void setFields() {

		// Every tooltip starts hidden; each is made visible only where its list is shortened.
		this.m2WebOperatorToolTip.setVisible(false);
		this.ecatcherOperatorToolTip.setVisible(false);
		this.modificatorToolTip.setVisible(false);
		IModel model = this.controller.getModel();
		// Each TreeSet keeps its links sorted by the shared comparator, and links that the
		// comparator rates equal are stored only once.
		Set<String> m2WebUser = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> eCatcherUser = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> modificatorUser = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());

		IUser userModel = model.getUserModel();
		try {
			Iterator<UserData> iterator = userModel.getIterator();
			while (iterator.hasNext()) {
				UserData user = iterator.next();
				// each user is listed once, under the highest of the three permission bits he holds
				if (model.getPermissionManager().hasPermissionOnDevice(user.getId(), this.deviceInfo.getId(), PermissionEnum.DEVICE_MODIFICATION)) {
					modificatorUser.add(JECatcherMultiClickLabel.makeUserLink(user));
				} else if (model.getPermissionManager().hasPermissionOnDevice(user.getId(), this.deviceInfo.getId(), PermissionEnum.DEVICE_VPN_CONNECTION)) {
					eCatcherUser.add(JECatcherMultiClickLabel.makeUserLink(user));
				} else if (model.getPermissionManager().hasPermissionOnDevice(user.getId(), this.deviceInfo.getId(), PermissionEnum.DEVICE_WEB_CONNECTION)) {
					m2WebUser.add(JECatcherMultiClickLabel.makeUserLink(user));
				}
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			// On failure the error is logged and the lists are shown with whatever users were
			// collected before the failure.
			logger.error("Cannot get user list : " + e.getMessage());
		}

		// An empty modification list still shows an explicit message, while the other two rows are
		// hidden when they are empty.
		if (modificatorUser.isEmpty()) {
			this.modificatorList.setText(Messages.getString("AccessSecurity.modificatorListEmpty"));
		} else {
			// The set, limit and localized "more users" texts go into StringLimiter; isLimited
			// then reports whether the shown string was shortened.
			StringLimiter sl = new StringLimiter(modificatorUser, 90, Messages.getString("AccessSecurity.list.moreUsers"), Messages.getString("CommonText.XUsers"), true);
			this.modificatorList.setText(Messages.getFormatedMessage("AccessSecurity.modificatorList", sl.getLimitedString()));
			if (sl.isLimited()) {
				this.modificatorToolTip.setVisible(true);
				// The leading "<html>" makes Swing render the tooltip as HTML, and each comma of
				// the full list becomes a line break.
				this.modificatorToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
			}
		}
		if (eCatcherUser.isEmpty()) {
			// The label is hidden and its tooltip stays hidden from the start of setFields, so the
			// row takes no visible space.
			this.ecatcherOperatorList.setVisible(false);
		} else {
			StringLimiter sl = new StringLimiter(eCatcherUser, 90, Messages.getString("AccessSecurity.list.moreUsers"), Messages.getString("CommonText.XUsers"), true);
			this.ecatcherOperatorList.setText(Messages.getFormatedMessage("AccessSecurity.ecatcherList", sl.getLimitedString()));
			if (sl.isLimited()) {
				this.ecatcherOperatorToolTip.setVisible(true);
				this.ecatcherOperatorToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
			}
		}
		if (m2WebUser.isEmpty()) {
			this.m2WebOperatorList.setVisible(false);
		} else {
			StringLimiter sl = new StringLimiter(m2WebUser, 90, Messages.getString("AccessSecurity.list.moreUsers"), Messages.getString("CommonText.XUsers"), true);
			this.m2WebOperatorList.setText(Messages.getFormatedMessage("AccessSecurity.m2webOperatorList", sl.getLimitedString()));
			if (sl.isLimited()) {
				this.m2WebOperatorToolTip.setVisible(true);
				this.m2WebOperatorToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
			}
		}
	}

}
