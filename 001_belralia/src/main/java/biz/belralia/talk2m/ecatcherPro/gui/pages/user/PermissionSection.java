/*
 * Builds a Swing section that shows what one user may do: whether they can edit parameters and
 * change their password, whether their profile is public, which groups they belong to and, in pro
 * mode, which devices they can modify, reach by VPN, reach over the web or see under fleet
 * management. All text is computed once in the constructor from the UserData and the controller's
 * model. The constructor adds the components, installs the inner GridBagLayout, fills the labels
 * and then decides whether the modify button is enabled. Each list label has an icon tooltip that
 * starts hidden and is shown only when the list text was shortened; the tooltip then carries the
 * full list, one entry per line. Several components come from lazy getters, so the constructor and
 * the layout's constraints refer to the same instances.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.GroupDataComplete;
import biz.belralia.talk2m.ecatcherPro.model.IEwon;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PermissionSection extends BasicSectionPane {

	/**
	 * Created on first call to getMembershipLabel; its text is the group-link string from
	 * buildMemberShipString.
	 */
	private JECatcherMultiClickLabel membershipLabel;
	// Tooltip to indicate that some groups are not visible.
	private JIconToolTip membershipToolTip = new JIconToolTip(ImageLoader
			.getIconImage(Icons.getFile("toolTip")));
	private JSelectableLabel nameVisibilityLabel;
	private JSelectableLabel editPasswordLabel;
	private JSelectableLabel eWONVisibilityTitle;

	// Identify WEB and eCatcher access.
	private final JECatcherMultiClickLabel m2WebOperatorList;
	// Tooltip to indicate that some eWONs are not visible.
	private JIconToolTip m2WebOperatorToolTip = new JIconToolTip(
			ImageLoader.getIconImage(Icons.getFile("toolTip")));

	/**
	 * Holds devices where the user has FLEET_MANAGEMENT. It is filled independently of the other
	 * three lists, so a device can appear both here and in one of them.
	 */
	private final JECatcherMultiClickLabel fleetOperatorList;
	private JIconToolTip fleetOperatorToolTip = new JIconToolTip(
			ImageLoader.getIconImage(Icons.getFile("toolTip")));

	private final JECatcherMultiClickLabel ecatcherOperatorList;
	// Tooltip to indicate that some eWONs are not visible.
	private JIconToolTip ecatcherOperatorToolTip = new JIconToolTip(
			ImageLoader.getIconImage(Icons.getFile("toolTip")));

	/**
	 * Holds devices where the user has DEVICE_MODIFICATION. This check runs first, so those
	 * devices never also appear in the eCatcher or web lists.
	 */
	private final JECatcherMultiClickLabel modificatorList;
	// Tooltip to indicate that some eWONs are not visible.
	private JIconToolTip modificatorToolTip = new JIconToolTip(ImageLoader
			.getIconImage(Icons.getFile("toolTip")));
	/**
	 * Created lazily. Its enabled state is decided at the end of the constructor from the
	 * user-management permission.
	 */
	private JButton modifyButton;

	private static Logger logger = LogManager.getLogger(PermissionSection.class);

	/**
	 * Must be assigned before any lazy getter runs, because getMembershipLabel passes it to the
	 * new label.
	 */
	private IController controller;

	/**
	 * Construct a PermissionSection from a UserInfo object.
	 * 
	 * @param userData
	 *            the userInfo
	 * @param controller
	 *            the controler
	 */
	public PermissionSection(UserData userData, IController controller,
			PermissionEditAction editPermissionAction) {
		// Pro mode uses a title that mentions groups as well as permissions.
		super(false,
				controller.isPro() ? Messages
						.getString("UserDetail.permissionAndGroups")
						: Messages.getString("UserDetail.permissions"));
		// This has to come before getMembershipLabel is first called a few lines below; otherwise
		// that label would be built with a null controller.
		this.controller = controller;
		modificatorList = new JECatcherMultiClickLabel(
				controller);
		ecatcherOperatorList = new JECatcherMultiClickLabel(
				controller);
		m2WebOperatorList = new JECatcherMultiClickLabel(controller);
		fleetOperatorList = new JECatcherMultiClickLabel(controller);
		add(getEditPasswordLabel());
		add(getNameVisibilityLabel());
		add(getMembershipLabel());
		add(membershipToolTip);
		add(getEWONVisibilityTitle());
		add(m2WebOperatorList);
		add(m2WebOperatorToolTip);
		add(ecatcherOperatorList);
		add(ecatcherOperatorToolTip);
		add(modificatorList);
		add(modificatorToolTip);
		add(fleetOperatorList);
		add(fleetOperatorToolTip);
		// Installed after the four final list fields are assigned, because the layout's
		// constructor registers constraints on those exact instances.
		setLayout(new PermissionSectionLayout());
		addButton(getModifyButton());
		getModifyButton().addActionListener(editPermissionAction);

		// reset tooltip list.
		membershipToolTip.setVisible(false);
		// All tooltips are hidden before the texts are built below, because the builders switch a
		// tooltip back on when its list is truncated. Running this after them would hide those
		// tooltips again.
		m2WebOperatorToolTip.setVisible(false);
		ecatcherOperatorToolTip.setVisible(false);
		modificatorToolTip.setVisible(false);
		fleetOperatorToolTip.setVisible(false);

		// Both flags must be non-null, since buildEditPasswordString unboxes them in its boolean
		// tests.
		getEditPasswordLabel().setText(
				buildEditPasswordString(userData.getCanModifyParam(),
						userData.getCanChangePassword()));
		// Unboxes the public-profile flag to choose between the public and private explanation
		// texts.
		getNameVisibilityLabel().setText(
				userData.getPublicProfile().booleanValue() ? Messages
						.getString("UserDetail.publicProfileExplaination")
						: Messages
								.getString("UserDetail.privateProfileExplaination"));
		// Besides returning the text, the builder may make membershipToolTip visible.
		getMembershipLabel().setText(buildMemberShipString(userData, controller));
		// Device lists are filled only in pro mode; otherwise only the title is hidden and the
		// list labels get no text.
		if (controller.isPro()) {
			setEwonVisibility(userData, controller);
		} else {
			getEWONVisibilityTitle().setVisible(false);
		}

		// Starts false, so a failed permission lookup falls through to the own-account check
		// below.
		boolean hasUserManagementForAllUsers = false;
		try {
			PermissionManager permissionManager = controller.getModel()
					.getPermissionManager();
			// Asks whether the logged-in user may manage the displayed user, identified by id.
			hasUserManagementForAllUsers = permissionManager
					.isUserManagementAllowed(controller.getCurrentUser(),
							userData.getId());
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.warn("Cannot get permission on user " + userData.getId(), e);
		}

		// User management permission
		if (hasUserManagementForAllUsers) {
			// Passes the flag, which is true on this branch.
			getModifyButton().setEnabled(hasUserManagementForAllUsers);
		} else {
			try {
				// Without full management rights, the button is enabled only when the displayed
				// user is the logged-in user and canModifyParam is true.
				boolean isCurrentUser = controller.getModel().getUserModel()
						.isCurrentUser(userData.getId());
				getModifyButton().setEnabled(
						isCurrentUser && userData.getCanModifyParam());
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.warn(
						"Cannot deternume if user " + userData.getId()
								+ " is the current user", e);
			}
		}

	}

	/**
	 * Build member ship
	 * 
	 * @param info
	 * @param controller
	 * @return the member ship string
	 */
	private String buildMemberShipString(UserInfo info, IController controller) {
		// Fallback text, returned if the group lookup throws. In non-pro mode it is also returned
		// when there are no groups or the first group could not be loaded.
		String membership = Messages
				.getString("PermissionSection.UnableToGetGroups");
		IModel model = controller.getModel();
		try {
			// The ids are copied into a HashSet before being passed to the group model.
			Set<GroupData> groupInfos = model.getGroupModel().getGroupInfo(
					new HashSet<Integer>(info.getGroupIds()));
			// Groups whose complete data cannot be fetched are marked unknown
			Collection<GroupDataComplete> completeGroupData = CollectionUtils
					.collect(groupInfos,
							group -> {
								// Each group is resolved separately, so one failing group does not
								// abort the whole list.
								try {
									return controller.getModel()
											.getGroupModel()
											.getCompleteGroupData(group);
								} catch (EcatcherFatalException
										| DisplayableException e) {
									// Stands in for the failed group while keeping its id. The pro
									// branch skips entries whose isUnknown is true, and the
									// non-pro branch falls back to the default text.
									return new GroupDataComplete(
											new GroupData(group.getId(), true));
								}
							});

			// In pro mode every known group becomes a link. The TreeSet sorts the links in
			// natural, case-insensitive order and drops exact duplicates.
			if (controller.isPro()) {
				Set<String> groupsName = new TreeSet<>(
						Strings.getNaturalComparatorIgnoreCaseAscii());
				for (GroupData groupInfo : completeGroupData) {
					if (!groupInfo.isUnknown()) {
						groupsName.add(JECatcherMultiClickLabel
								.makeGroupLink(groupInfo));
					}
				}
				// The limiter gets the sorted links, the bound 50 and two message texts. Its
				// limited string goes into the label, and its full plain string is used for the
				// tooltip.
				StringLimiter limiter = new StringLimiter(groupsName, 50,
						Messages.getString("UserDetail.list.moreGroup"),
						Messages.getString("CommonText.XGroups"), true);
				membership = Messages
						.getFormatedMessage("UserDetail.members", model
								.getUserModel().getDisplayName(info),
								limiter.getLimitedString());
				if (limiter.isLimited()) {
					membershipToolTip.setVisible(true);
					// The "<html>" prefix makes Swing render the tooltip as HTML. Replacing each
					// comma with <br> puts every group on its own line.
					membershipToolTip.setToolTipText("<html>"
							+ limiter.getFullPlainString().replace(",", "<br>"));
				}
			} else if (!completeGroupData.isEmpty()
					&& !completeGroupData.iterator().next().isUnknown()) {
				switch (completeGroupData.iterator().next().asType()) {
				case ADMINISTRATOR_TYPE:
					membership = Messages
							.getFormatedMessage("UserDetail.type.admin", model
									.getUserModel().getDisplayName(info));
					break;
				case USER_TYPE:
					membership = Messages
							.getFormatedMessage("UserDetail.type.user", model
									.getUserModel().getDisplayName(info));
					break;
				default:
					// Any type other than administrator or user leaves the membership text empty.
					membership = "";
					break;
				}
			}
		} catch (EcatcherFatalException | DisplayableException e) {
			// Unable to get groups for user
			logger.warn("Cannot get groupinfo for user :" + e);
		}
		return membership;
	}

	/**
	 * Set the eWON visibility.
	 * 
	 * @param info
	 *            the UserInfo
	 * @param controller
	 *            the controller
	 */
	private void setEwonVisibility(UserInfo info, IController controller) {
		IModel model = controller.getModel();

		// Each set sorts device links naturally and case-insensitively; device lists use the bound
		// 90 rather than the 50 used for groups.
		Set<String> m2WebeWON = new TreeSet<>(
				Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> eCatchereWON = new TreeSet<>(
				Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> modificatoreWON = new TreeSet<>(
				Strings.getNaturalComparatorIgnoreCaseAscii());
		Set<String> fleetWON = new TreeSet<>(
				Strings.getNaturalComparatorIgnoreCaseAscii());

		// We want sets organized as follows
		// - Modificator wins, if it is present
		// - eCatcher next
		// - m2Web then

		IEwon ewonModel = model.getEwonModel();
		// For each device the three access checks run in order: modification, then VPN, then web.
		// A device goes into the first set whose permission it has, so a device with both VPN and
		// web permission lands only in the eCatcher set.
		for (DeviceData device : ewonModel.getDeviceAndConnectionData()) {
			if (model.getPermissionManager().hasPermissionOnDevice(
					info.getId(), device.getId(), PermissionEnum.DEVICE_MODIFICATION)) {
				modificatoreWON.add(JECatcherMultiClickLabel.makeDeviceLink(
						device));
			} else if (model.getPermissionManager().hasPermissionOnDevice(
					info.getId(), device.getId(),
					PermissionEnum.DEVICE_VPN_CONNECTION)) {
				eCatchereWON.add(JECatcherMultiClickLabel.makeDeviceLink(
						device));
			} else if (model.getPermissionManager().hasPermissionOnDevice(
					info.getId(), device.getId(),
					PermissionEnum.DEVICE_WEB_CONNECTION)) {
				m2WebeWON.add(JECatcherMultiClickLabel.makeDeviceLink(
						device));
			}

			// allow to "see" devices under fleet mode
			if (model.getPermissionManager().hasPermissionOnDevice(
					info.getId(), device.getId(),
					PermissionEnum.FLEET_MANAGEMENT)) {
				fleetWON.add(JECatcherMultiClickLabel.makeDeviceLink(
						device));
			}

		}
		// One limiter variable is reused for each list in turn. Every non-empty list gets a fresh
		// limiter built with the same bound and messages.
		StringLimiter limiter;
		// By now, m2WebEwon is empty of contains ONLY m2Web access
		if (modificatoreWON.isEmpty()) {
			// hide list modificator
			modificatorList.setVisible(false);
		} else {
			// Show list of modificator
			limiter = new StringLimiter(modificatoreWON, 90,
					Messages.getString("UserDetail.list.moreEWONs"),
					Messages.getString("UserDetail.list.tooManyEWONs"), true);
			// The formatted message wraps the limited link string. The tooltip below is made
			// visible only when the limiter truncated the list.
			modificatorList.setText(Messages.getFormatedMessage(
					"UserDetail.modificatorList", limiter.getLimitedString()));
			if (limiter.isLimited()) {
				modificatorToolTip.setVisible(true);
				modificatorToolTip.setToolTipText("<html>"
						+ limiter.getFullPlainString().replace(",", "<br>"));
			}
		}

		// An empty set hides its label, while its tooltip stays hidden from the constructor.
		if (eCatchereWON.isEmpty()) {
			ecatcherOperatorList.setVisible(false);
		} else {
			// Same limit and message keys as the modification list; only the surrounding message
			// key differs.
			limiter = new StringLimiter(eCatchereWON, 90,
					Messages.getString("UserDetail.list.moreEWONs"),
					Messages.getString("UserDetail.list.tooManyEWONs"), true);
			ecatcherOperatorList
					.setText(Messages.getFormatedMessage(
							"UserDetail.ecatcherList",
							limiter.getLimitedString()));
			if (limiter.isLimited()) {
				ecatcherOperatorToolTip.setVisible(true);
				ecatcherOperatorToolTip.setToolTipText("<html>"
						+ limiter.getFullPlainString().replace(",", "<br>"));
			}
		}

		// Web-only devices: by this point this set holds only devices with neither modification
		// nor VPN permission.
		if (m2WebeWON.isEmpty()) {
			m2WebOperatorList.setVisible(false);
		} else {
			limiter = new StringLimiter(m2WebeWON, 90,
					Messages.getString("UserDetail.list.moreEWONs"),
					Messages.getString("UserDetail.list.tooManyEWONs"), true);
			m2WebOperatorList.setText(Messages.getFormatedMessage(
					"UserDetail.m2webOperatorList", limiter.getLimitedString()));
			if (limiter.isLimited()) {
				m2WebOperatorToolTip.setVisible(true);
				m2WebOperatorToolTip.setToolTipText("<html>"
						+ limiter.getFullPlainString().replace(",", "<br>"));
			}
		}
		// The fleet list is handled like the others, but its content may overlap with the three
		// lists above.
		if (fleetWON.isEmpty()) {
			fleetOperatorList.setVisible(false);
		} else {
			limiter = new StringLimiter(fleetWON, 90,
					Messages.getString("UserDetail.list.moreEWONs"),
					Messages.getString("UserDetail.list.tooManyEWONs"), true);
			fleetOperatorList.setText(Messages.getFormatedMessage(
					"UserDetail.fleetOperatorList", limiter.getLimitedString()));
			if (limiter.isLimited()) {
				fleetOperatorToolTip.setVisible(true);
				fleetOperatorToolTip.setToolTipText("<html>"
						+ limiter.getFullPlainString().replace(",", "<br>"));
			}
		}

	}

	/**
	 * Build password string.
	 * 
	 * @param canModifyParam
	 *            if user may modify param
	 * @param canChangePassword
	 *            if user may change password
	 * @return the string
	 */
	private String buildEditPasswordString(Boolean canModifyParam,
			Boolean canChangePassword) {
		// The three checks plus the final return cover all four combinations of the two flags. For
		// example, canModifyParam true with canChangePassword false fails every test and reaches
		// the last message.
		if (canModifyParam && canChangePassword) {
			return Messages.getString("UserDetail.modifyParam.changepassword");
		}
		if (!canModifyParam && canChangePassword) {
			return Messages.getString("UserDetail.onlychangepassword");
		}
		if (!canModifyParam && !canChangePassword) {
			return Messages.getString("UserDetail.notModifyParam.Notchangepassword");
		}
		// canModifyParam&&!canChangePassword
		return Messages
				.getString("PermissionSection.UserMayEditWithoutChangePassword");
	}

	/**
	 * Return the membership label.
	 * 
	 * @return membership label.
	 */
	private JECatcherMultiClickLabel getMembershipLabel() {
		// The getter is called both from the constructor and from the layout, and the null check
		// makes both receive one shared label.
		if (membershipLabel == null) {
			membershipLabel = new JECatcherMultiClickLabel(controller);
		}
		return membershipLabel;
	}

	/**
	 * Return the modify button.
	 * 
	 * @return modify button
	 */
	private JButton getModifyButton() {
		if (modifyButton == null) {
			// The button text is localized once, at first creation.
			modifyButton = new JButton(Messages.getString("CommonText.Modify"));
		}
		return modifyButton;
	}

	/**
	 * Return name visibility label
	 * 
	 * @return name visibility label.
	 */
	private JSelectableLabel getNameVisibilityLabel() {
		if (nameVisibilityLabel == null) {
			nameVisibilityLabel = new JSelectableLabel();
		}
		return nameVisibilityLabel;
	}

	/**
	 * Return eWON visibility title.
	 * 
	 * @return e Won visibiltiy title.
	 */
	private JSelectableLabel getEWONVisibilityTitle() {
		if (eWONVisibilityTitle == null) {
			// The title text is fixed at creation; in non-pro mode the constructor only hides it.
			eWONVisibilityTitle = new JSelectableLabel(
					Messages.getString("UserDetail.eWONVisibilityTitle"));
		}
		return eWONVisibilityTitle;
	}

	/**
	 * Return edit password label.
	 * 
	 * @return edit password label.
	 */
	private JSelectableLabel getEditPasswordLabel() {
		if (editPasswordLabel == null) {
			editPasswordLabel = new JSelectableLabel();
		}
		return editPasswordLabel;
	}

	/**
	 * An inner class so its constructor can call the outer getters and read the list and tooltip
	 * fields. It only registers constraints and must be created after those fields are assigned.
	 */
	public class PermissionSectionLayout extends GridBagLayout implements
			LayoutManager {

		public PermissionSectionLayout() {
			// Row 0 spans both columns. This is the only constraint with a horizontal weight, so
			// extra width goes to the columns it spans.
			setConstraints(getEditPasswordLabel(),
					new GBC(0, 0).setAnchor(GBC.LINE_START)
							.setInsets(0, 0, 2, 0)
							.setWeight(1.0, 0).setSpan(2, 1));
			setConstraints(getNameVisibilityLabel(),
					new GBC(0, 1).setAnchor(GBC.LINE_START)
							.setInsets(0, 0, 2, 0)
							.setSpan(2, 1));
			// No span here, so the membership tooltip can sit beside the label in column 1 of row
			// 2.
			setConstraints(
					getMembershipLabel(),
					new GBC(0, 2).setAnchor(GBC.LINE_START)
							.setInsets(0, 0, 2, 0)
					);
			// Constraint to see if tooltip is shown or not.
			setConstraints(membershipToolTip, new GBC(1, 2)
					.setAnchor(GBC.LINE_START).setInsets(0, 0, 2, 0));
			// Row 3 holds no component. The title sits in row 4 with extra top inset, so the
			// device block is set apart from the rows above.
			setConstraints(getEWONVisibilityTitle(),
					new GBC(0, 4).setAnchor(GBC.LINE_START)
							.setInsets(5, 0, 2, 2)
							.setSpan(2, 1));
			// Device lists fill rows 5 to 8 in column 0, indented 15 pixels and stretched
			// horizontally. Each list's tooltip sits unstretched in column 1 of the same row.
			setConstraints(modificatorList,
					new GBC(0, 5).setAnchor(GBC.LINE_START)
							.setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
			setConstraints(modificatorToolTip,
					new GBC(1, 5).setAnchor(GBC.LINE_START)
							.setFill(GBC.NONE).setInsets(0, 2, 2, 0));
			setConstraints(ecatcherOperatorList,
					new GBC(0, 6).setAnchor(GBC.LINE_START)
							.setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
			setConstraints(ecatcherOperatorToolTip,
					new GBC(1, 6).setAnchor(GBC.LINE_START)
							.setFill(GBC.NONE).setInsets(0, 2, 2, 0));
			setConstraints(m2WebOperatorList,
					new GBC(0, 7).setAnchor(GBC.LINE_START)
							.setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
			setConstraints(m2WebOperatorToolTip,
					new GBC(1, 7).setAnchor(GBC.LINE_START)
							.setFill(GBC.NONE).setInsets(0, 2, 2, 0));
			setConstraints(fleetOperatorList,
					new GBC(0, 8).setAnchor(GBC.LINE_START)
							.setFill(GBC.HORIZONTAL).setInsets(0, 15, 2, 0));
			// The fleet tooltip takes the last row, matching the fleet list in row 8.
			setConstraints(fleetOperatorToolTip,
					new GBC(1, 8).setAnchor(GBC.LINE_START)
							.setFill(GBC.NONE).setInsets(0, 2, 2, 0));
		}
	}
}
