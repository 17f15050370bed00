/*
 * Shows which users hold rights on one device, as three labelled lists: modifiers, eCatcher
 * operators and M2Web operators. The constructor creates a label and a tooltip icon for each list,
 * places them in three grid rows, then calls setFields once. setFields walks every user in the
 * controller's user model and puts each user's link into at most one sorted set, picked by the
 * first of the permission values 128, 131072 and 262144 that the user holds on the device. A long
 * list is shortened for the label, and its full text is shown in the tooltip icon.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.pages.user.SectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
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

import org.apache.log4j.Logger;

public class AccessSecuritySection extends BasicSectionPane implements SectionPane {
	/**
	 * Class logger
	 */
	private static final Logger logger = Logger
			.getLogger(AccessSecuritySection.class);
	
	
	/**
	 * Only its id is used, in the permission checks.
	 */
	private final DeviceInfo deviceInfo;

	private final IController controller;

	private final JECatcherMultiClickLabel m2WebOperatorList;
	/**
	 * Each tooltip icon starts hidden in setFields and is shown only when its list had to be
	 * shortened.
	 */
	private JIconToolTip m2WebOperatorToolTip = new JIconToolTip(
			ImageLoader.getIconImage(Icons.getFile("toolTip")));
	
	private final JECatcherMultiClickLabel ecatcherOperatorList;
	private JIconToolTip ecatcherOperatorToolTip = new JIconToolTip(
			ImageLoader.getIconImage(Icons.getFile("toolTip")));
	
	private final JECatcherMultiClickLabel modificatorList;
	private JIconToolTip modificatorToolTip = new JIconToolTip(
			ImageLoader.getIconImage(Icons.getFile("toolTip")));
	

	/**
	 * Constructor
	 * 
	 * @param controller
	 */
	public AccessSecuritySection(DeviceInfo deviceInfo,
			IController controller) {
		super(true, Messages.getString("AccessSecurity.title"));
		this.deviceInfo = deviceInfo;
		this.controller = controller;

		// Operator list
		m2WebOperatorList = new JECatcherMultiClickLabel(controller);
		ecatcherOperatorList = new JECatcherMultiClickLabel(controller);
		modificatorList = new JECatcherMultiClickLabel(controller);

		// Each list is added with its tooltip icon; the layout puts the pair in columns 0 and 1 of
		// the same row.
		add(m2WebOperatorList);
		add(m2WebOperatorToolTip);

		add(ecatcherOperatorList);
		add(ecatcherOperatorToolTip);
		
		add(modificatorList);
		add(modificatorToolTip);

		// The inner layout's constructor reads the three label and tooltip fields, so it must be
		// created after they are assigned.
		setLayout(new AccessSecuritySectionLayout());

		// Users are read only here, so the section shows a snapshot taken when it was built.
		setFields();
	}

	/**
	 * Modifiers go in row 0, eCatcher operators in row 1 and M2Web operators in row 2. Only row 0
	 * has a horizontal weight of 1, but GridBagLayout weights a whole column by its largest cell,
	 * so column 0 takes all the extra width in every row.
	 */
	public class AccessSecuritySectionLayout extends GridBagLayout implements
			LayoutManager {

		public AccessSecuritySectionLayout() {

			// Modificator list
			setConstraints(modificatorList, new GBC(0, 0)
					.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(0, 0, 3, 0).setWeight(1, 0));
			setConstraints(modificatorToolTip, new GBC(1, 0).setAnchor(
					GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));
			
			// eCatcher list
			setConstraints(ecatcherOperatorList, new GBC(0, 1)
					.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(0, 0, 3, 0));
			setConstraints(ecatcherOperatorToolTip, new GBC(1, 1)
					.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));

			// M2Web list
			setConstraints(m2WebOperatorList, new GBC(0, 2)
					.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.HORIZONTAL)
					.setInsets(0, 0, 3, 0));
			setConstraints(m2WebOperatorToolTip, new GBC(1, 2)
					.setAnchor(GridBagConstraints.LINE_START).setFill(GridBagConstraints.NONE).setInsets(0, 2, 3, 0));

		}
	}
	
	/**
	 * Fills the three lists from the user model. The lists are left empty for users who hold none
	 * of the three permission values, and no user is listed twice.
	 */
	private void setFields() {
		m2WebOperatorToolTip.setVisible(false);
		ecatcherOperatorToolTip.setVisible(false);
		modificatorToolTip.setVisible(false);

		
		final IModel model = controller.getModel();

		// Each set sorts user links with a case-insensitive natural comparator, so links that
		// compare equal under it collapse into one entry.
		Set<String> m2WebUser = new TreeSet<String>(
				Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> eCatcherUser = new TreeSet<String>(
				Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> modificatorUser = new TreeSet<String>(
				Strings.getNaturalComparatorIgnoreCaseAscii());
		
		
		IUser userModel = model.getUserModel();

		// If reading the users fails, the error is only logged and the lists keep whatever was
		// collected up to that point, which may be nothing.
		try {
			Iterator<UserData> iterator = userModel.getIterator();
			while (iterator.hasNext()) {
				UserData user = iterator.next();

				// each user lands in the first list whose permission bit it holds
				if (PermissionManager.instance(model)
						.hasPermissionOnDevice(user.getId(), deviceInfo.getId(),
								128)) {
					modificatorUser.add(JECatcherMultiClickLabel.makeUserLink(user));
				} else if (PermissionManager.instance(model).hasPermissionOnDevice(
						user.getId(), deviceInfo.getId(), 131072)) {
					eCatcherUser.add(JECatcherMultiClickLabel.makeUserLink(user));
				} else if (PermissionManager.instance(model).hasPermissionOnDevice(
						user.getId(), deviceInfo.getId(), 262144)) {
					m2WebUser.add(JECatcherMultiClickLabel.makeUserLink(user));
				}
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.error("Cannot get user list : " + e.getMessage());
		}

		// The modifier list stays visible with an "empty" message, while the other two lists are
		// hidden when they are empty.
		if (modificatorUser.isEmpty()) {
			modificatorList.setText(Messages.getString("AccessSecurity.modificatorListEmpty"));
		} else {
			// Shortens the joined list to the limit of 90. When it has to cut, isLimited returns
			// true and the tooltip below receives the full list.
			StringLimiter sl = new StringLimiter(
					modificatorUser,
					90,
					Messages.getString("AccessSecurity.list.moreUsers"),
					Messages.getString("CommonText.XUsers"),
					true);
			modificatorList.setText(Messages.getFormatedMessage(
					"AccessSecurity.modificatorList",
					sl.getLimitedString()));
			if (sl.isLimited()) {
				modificatorToolTip.setVisible(true);
				// Each comma in the full plain list becomes an HTML line break, so the tooltip
				// shows one entry per line.
				modificatorToolTip.setToolTipText("<html>"
						+ sl.getFullPlainString().replace(",", "<br>"));
			}
		}
		
		if (eCatcherUser.isEmpty()) {
			// Hidden instead of showing an empty message; its tooltip icon is already hidden.
			ecatcherOperatorList.setVisible(false);
		} else {
			StringLimiter sl = new StringLimiter(
					eCatcherUser,
					90,
					Messages.getString("AccessSecurity.list.moreUsers"),
					Messages.getString("CommonText.XUsers"),
					true);
			ecatcherOperatorList.setText(Messages.getFormatedMessage(
					"AccessSecurity.eCatcherList",
					sl.getLimitedString()));
			if (sl.isLimited()) {
				ecatcherOperatorToolTip.setVisible(true);
				ecatcherOperatorToolTip.setToolTipText("<html>"
						+ sl.getFullPlainString().replace(",", "<br>"));
			}
		}
		
		if (m2WebUser.isEmpty()) {
			m2WebOperatorList.setVisible(false);
		} else {
			StringLimiter sl = new StringLimiter(
					m2WebUser,
					90,
					Messages.getString("AccessSecurity.list.moreUsers"),
					Messages.getString("CommonText.XUsers"),
					true);
			
			m2WebOperatorList.setText(Messages.getFormatedMessage(
					"AccessSecurity.m2webOperatorList",
					sl.getLimitedString()));
			if (sl.isLimited()) {
				m2WebOperatorToolTip.setVisible(true);
				m2WebOperatorToolTip.setToolTipText("<html>"
						+ sl.getFullPlainString().replace(",", "<br>"));
			}
		}
	}
}
