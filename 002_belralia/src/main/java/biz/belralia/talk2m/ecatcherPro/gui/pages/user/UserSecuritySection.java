/*
 * Builds a section showing one user's two-step authentication status, an explanatory line and a
 * summary of the user's authorized clients. It has two buttons: one to change two-step
 * authentication and one to clear the authorized clients. The constructor adds the components
 * through lazy getters, and the inner layout class calls the same getters, so both refer to the
 * same instances. Enabled and visible states then come from three things: the current user's
 * permission on this user, whether this user is the current one, and the two-step flag. Permission
 * and lookup failures are logged and treated as false.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.user;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.TwoStepAuthenticationAuthorizedClient;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.base.BasicSectionPane;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;

import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UserSecuritySection extends BasicSectionPane {

	private static Logger logger = Logger.getLogger(UserSecuritySection.class);
	private JComponent twoStepAuthenticationInfo;
	private JComponent twoStepAuthenticationStatus;
	private JLabel authorizedClientsInfo;
	private JButton twoStepAuthenticationButton;
	private Action changeTwoStepAuthenticationAction;
	private JButton clearAuthorizedClientsButton;
	private Action clearAuthorizedClientsAction;
	/**
	 * userInfo and controller are fixed at construction and are handed to both button actions.
	 */
	private final UserData userInfo;
	private final IController controller;

	public UserSecuritySection(UserData userInfo, IController controller) {
		super(false, Messages.getString("UserSecurity.Title"));

		this.userInfo = userInfo;
		this.controller = controller;

		add(getTwoStepAuthenticationInfo());
		add(getTwoStepAuthenticationStatus());
		add(getAuthorizedClientsInfo());
		addButton(getTwoStepAuthenticationButton());
		addButton(getClearAuthorizedClientsListButton());

		setLayout(new UserSecuritySectionLayout());

		getAuthorizedClientsInfo().setVisible(
				BooleanUtils.isTrue(userInfo.getTwoStepAuthentication()));

		PermissionManager pm = PermissionManager
				.instance(controller.getModel());

		// Defaults to false, so a failed permission check leaves the change button disabled.
		boolean hasUserManagementForAllUsers = false;

		try {
			hasUserManagementForAllUsers = pm.isUserManagementAllowed(
					controller.getCurrentUser(), userInfo.getId());
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.warn("Cannot get permission on user " + userInfo.getId(), e);
		}
		boolean isSelf = false;
		try {
			isSelf = controller.getModel().getUserModel()
					.isCurrentUser(userInfo.getId());
		} catch (EcatcherFatalException | DisplayableException e) {
			logger.warn("Cannot determine if user " + userInfo.getId()
					+ " is the current user", e);
		}

		getTwoStepAuthenticationButton()
				.setEnabled(hasUserManagementForAllUsers);
		// Client details show only for the user themself or someone allowed to manage them, and
		// only when the two-step flag is true; null counts as false. For example, viewing one's
		// own account without management permission shows the clients but keeps the change button
		// disabled. This overrides the visibility set earlier.
		boolean isAuthorizedClientsComponentsVisible = (isSelf || hasUserManagementForAllUsers)
				&& BooleanUtils.isTrue(userInfo.getTwoStepAuthentication());
		getAuthorizedClientsInfo().setVisible(
				isAuthorizedClientsComponentsVisible);
		getClearAuthorizedClientsListButton().setVisible(
				isAuthorizedClientsComponentsVisible);

		if (isAuthorizedClientsComponentsVisible) {
			try {
				List<TwoStepAuthenticationAuthorizedClient> authorizedClients = controller
						.getModel().getUserModel()
						.getTwoStepAuthenticationAuthorizedClients(userInfo.getId());

				// The clear button stays visible but is disabled when there is nothing to clear.
				// If the list cannot be fetched, the button is hidden.
				getClearAuthorizedClientsListButton().setEnabled(!authorizedClients.isEmpty());
			} catch (EcatcherFatalException | DisplayableException e) {
				getClearAuthorizedClientsListButton().setVisible(false);
			}
		}
	}

	private JComponent getTwoStepAuthenticationStatus() {
		if (twoStepAuthenticationStatus == null) {
			// The label text is fixed when the label is first created, so a later change to the
			// user's flag is not reflected here.
			if (BooleanUtils.isTrue(userInfo.getTwoStepAuthentication())) {
				twoStepAuthenticationStatus = new JLabel(
						Messages.getString("UserSecurity.TwoFactorAuthentication.Enabled"));
			} else {
				twoStepAuthenticationStatus = new JLabel(
						Messages.getString("UserSecurity.TwoFactorAuthentication.Disabled"));
			}
		}
		return twoStepAuthenticationStatus;
	}

	private JComponent getTwoStepAuthenticationInfo() {
		if (twoStepAuthenticationInfo == null) {
			twoStepAuthenticationInfo = new JLabel(
					Messages.getString("UserSecurity.TwoFactorAuthentication.Info"));
		}
		return twoStepAuthenticationInfo;
	}

	private JButton getTwoStepAuthenticationButton() {
		if (twoStepAuthenticationButton == null) {
			changeTwoStepAuthenticationAction = new ChangeTwoStepAuthenticationAction(
					getContentPanel(), userInfo, controller);
			twoStepAuthenticationButton = new JButton(
					changeTwoStepAuthenticationAction);
		}
		return twoStepAuthenticationButton;
	}

	private JComponent getAuthorizedClientsInfo() {
		if (authorizedClientsInfo == null) {
			try {
				List<TwoStepAuthenticationAuthorizedClient> clients = controller
						.getModel().getUserModel()
						.getTwoStepAuthenticationAuthorizedClients(userInfo.getId());
				// Counts clients whose type is exactly RPC, and separately those matching the
				// second type ignoring case. Clients of any other type are counted in neither
				// number.
				Collection eCatcherClients = CollectionUtils.select(clients,
						new Predicate() {
							public boolean evaluate(Object o) {
								return StringUtils
										.equals(((TwoStepAuthenticationAuthorizedClient) o)
												.getClientType(), "RPC");
							}
						});
				Collection m2webClients = CollectionUtils.select(clients,
						new Predicate() {
							public boolean evaluate(Object o) {
								return StringUtils
										.equalsIgnoreCase(
												((TwoStepAuthenticationAuthorizedClient) o)
														.getClientType(),
												"m2Web");
							}
						});

				final String message;

				// The message key depends on whether the whole list is empty, not on the two
				// counts. For example, 2 RPC clients and 1 of the second type give counts 2 and 1
				// with the NotEmpty key. A list holding only other types also uses NotEmpty, with
				// counts 0 and 0.
				if (clients.isEmpty()) {
					message = Messages
							.getFormatedMessage(
									"UserSecurity.AuthorizedClients.Info.Empty",
									eCatcherClients.size(), m2webClients.size());
				} else {
					message = Messages
							.getFormatedMessage(
									"UserSecurity.AuthorizedClients.Info.NotEmpty",
									eCatcherClients.size(), m2webClients.size());
				}

				authorizedClientsInfo = new JLabel(message);
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.warn("cannot retrieve list of authorized clients", e);
				// On failure an empty label is used, so the layout still has a component to place.
				authorizedClientsInfo = new JLabel("");
			}
		}
		return authorizedClientsInfo;
	}

	private JButton getClearAuthorizedClientsListButton() {
		if (clearAuthorizedClientsButton == null) {
			clearAuthorizedClientsAction = new ClearAuthorizedClientsListAction(
					getContentPanel(), userInfo, controller);
			clearAuthorizedClientsButton = new JButton(
					clearAuthorizedClientsAction);
		}
		return clearAuthorizedClientsButton;
	}

	/**
	 * Places the three labels in rows 0 to 2, each spanning two columns and taking all extra
	 * width, with the explanatory line indented 20 pixels. The buttons added with addButton get no
	 * constraints from this layout.
	 */
	public class UserSecuritySectionLayout extends GridBagLayout {
		public UserSecuritySectionLayout() {
			GBC position = new GBC(0, 0);
			setConstraints(
					getTwoStepAuthenticationStatus(),
					position.setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START)
							.setSpan(2, 1).setInsets(0, 0, 2, 0)
							.setWeight(1, 0));

			position = new GBC(0, 1);
			setConstraints(
					getTwoStepAuthenticationInfo(),
					position.setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START)
							.setSpan(2, 1).setInsets(5, 20, 2, 0)
					.setWeight(1, 0));

			position = new GBC(0, 2);
			setConstraints(
					getAuthorizedClientsInfo(),
					position.setFill(GBC.HORIZONTAL).setAnchor(GBC.LINE_START)
							.setSpan(2, 1).setInsets(10, 0, 2, 0)
					.setWeight(1, 0));
		}
	}
}
