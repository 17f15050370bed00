/*
 * Summarises an account's login approval settings: optionally which users use SMS, email or
 * neither for two-factor login, whether devices may be authorised and for how long, and whether
 * new users get SMS or email approval by default. The constructor creates the user labels with the
 * controller, adds every component, installs the grid layout, then calls update, which can be
 * called again to refresh texts and visibility from a new policy and model. A failure to read the
 * user list is logged, not thrown.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginApprovalMethodDescriptionPanel extends JPanel {

	protected JLabel heading = new JLabel(Messages.getString("AccountDetail.twoFactorAuthentication.header"));

	protected JECatcherMultiClickLabel usersWithSmsLabel;
	protected JECatcherMultiClickLabel usersWithEmailLabel;
	protected JECatcherMultiClickLabel usersWithNoneLabel;
	protected JLabel deviceAuthorisationExpires = new JLabel();
	protected JLabel deviceAuthorisationAllowed = new JLabel();
	protected JLabel newUserDefault = new JLabel();
	/**
	 * Fixed 10-pixel gap placed between the device authorisation rows and the user lists.
	 */
	protected Component verticalSpacing = Box.createVerticalStrut(10);
	/**
	 * Takes all extra vertical space in the last row so the other rows stay at the top.
	 */
	private JPanel filler = new JPanel();

	private static final Logger logger = LogManager.getLogger(LoginApprovalMethodDescriptionPanel.class);

	public LoginApprovalMethodDescriptionPanel(PasswordPolicyInfo passwordPolicy, IModel model, // 
			boolean displayUsers, IController controller) {
		usersWithSmsLabel = new JECatcherMultiClickLabel(controller);
		usersWithEmailLabel = new JECatcherMultiClickLabel(controller);
		usersWithNoneLabel = new JECatcherMultiClickLabel(controller);
		placeComponents();
		setOpaque(false);
		update(passwordPolicy, model, displayUsers);
	}

	private void placeComponents() {
		add(heading);
		add(usersWithSmsLabel);
		add(usersWithEmailLabel);
		add(usersWithNoneLabel);
		add(verticalSpacing);
		add(deviceAuthorisationAllowed);
		add(deviceAuthorisationExpires);
		add(newUserDefault);
		add(filler);
		// The layout is installed after the adds; its constructor registers constraints for each
		// field directly, so the components need none when added.
		setLayout(new LoginApprovalMethodDescriptionPanelLayout());
	}

	public void update(PasswordPolicyInfo passwordPolicy, IModel model, //
			boolean displayUsers) {

		// When displayUsers is false the three user labels are left exactly as they are.
		if (displayUsers)
			try {
				Iterator<UserData> userIterator = model.getUserModel().getIterator();
				List<String> usersWithSms = new LinkedList<String>();
				List<String> usersWithEmail = new LinkedList<String>();
				List<String> usersWithNoneList = new LinkedList<String>();
				while (userIterator.hasNext()) {
					UserData userData = userIterator.next();
					String link = JECatcherMultiClickLabel.makeUserLink(userData);
					// Each user lands in exactly one list: the SMS flag wins over the email flag,
					// null flags count as false, and users with neither flag true go to the none
					// list.
					if (BooleanUtils.isTrue(userData.getTwoStepAuthentication()))
						usersWithSms.add(link);
					else if (BooleanUtils.isTrue(userData.getAuthentificationViaEmail()))
						usersWithEmail.add(link);
					else if (!BooleanUtils.isTrue(userData.getTwoStepAuthentication()) && //
							!BooleanUtils.isTrue(userData.getAuthentificationViaEmail()))
						usersWithNoneList.add(link);
				}
				boolean isSmsUsageEmpty = usersWithSms.isEmpty();
				boolean isEmailUsageEmpty = usersWithEmail.isEmpty();
				boolean isNoneUsageEmpty = usersWithNoneList.isEmpty();
				// In each uniform case the single summary line goes into usersWithSmsLabel, and
				// the email and none labels are hidden. "No users" here means no one uses SMS
				// or email, even if the none list is empty too.
				usersWithSmsLabel.setVisible(true);
				usersWithEmailLabel.setVisible(false);
				usersWithNoneLabel.setVisible(false);
				// Example: three users all with SMS leave the email and none lists empty, so the
				// second branch shows the all-SMS text; two SMS users and one with neither reach
				// the last branch, where the email label stays hidden because its list is empty.
				if (isSmsUsageEmpty && isEmailUsageEmpty) {
					usersWithSmsLabel.setText(Messages.getString("AccountDetail.twoFactorAuthentication.users.none"));
				} else if (isEmailUsageEmpty && isNoneUsageEmpty) {
					usersWithSmsLabel.setText(Messages.getString("AccountDetail.twoFactorAuthentication.users.all.sms"));
				} else if (isSmsUsageEmpty && isNoneUsageEmpty) {
					usersWithSmsLabel
							.setText(Messages.getString("AccountDetail.twoFactorAuthentication.users.all.email"));
				} else {
					updateUsageInfo(usersWithSms, usersWithSmsLabel, //
							Messages.getString("AccountDetail.twoFactorAuthentication.usersSms.list"));

					updateUsageInfo(usersWithEmail, usersWithEmailLabel, //
							Messages.getString("AccountDetail.twoFactorAuthentication.usersEmail.list"));

					updateUsageInfo(usersWithNoneList, usersWithNoneLabel, //
							Messages.getString("AccountDetail.twoFactorAuthentication.usersNone.list"));
				}
			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error retrieving users list", e);
			}

		Integer deviceExpiresInDays = passwordPolicy.getTwoStepAuthorizedClientsExpirationDays();
		// Null or 0 means device authorisation is not allowed and the expiry line is hidden; a
		// positive value such as 30 is shown as a number of days, and a negative value reads as
		// never expiring.
		if (deviceExpiresInDays != null && deviceExpiresInDays != 0) {
			deviceAuthorisationAllowed
					.setText(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.allowed"));
			deviceAuthorisationExpires.setVisible(true);
			if (deviceExpiresInDays > 0)
				deviceAuthorisationExpires.setText(Messages.getFormatedMessage(//
						"AccountDetail.twoFactorAuthentication.deviceAuthorization.expiresEdit", deviceExpiresInDays));
			else
				deviceAuthorisationExpires.setText(Messages
						.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.neverExpires"));
		} else {
			deviceAuthorisationAllowed
					.setText(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.notAllowed"));
			deviceAuthorisationExpires.setVisible(false);
		}

		Boolean smsActivatedByDefault = BooleanUtils
				.isTrue(passwordPolicy.getTwoStepAuthorizedActivatedByDefault());
		Boolean emailActivatedByDefault = BooleanUtils
				.isTrue(passwordPolicy.getAuthentificationViaEmailByDefault());
		// The SMS default takes precedence over the email one; when neither is set the line is
		// hidden and its old text is left unchanged.
		newUserDefault.setVisible(smsActivatedByDefault || emailActivatedByDefault);
		if (smsActivatedByDefault) {
			newUserDefault.setText(Messages
					.getString("AccountDetail.twoFactorAuthentication.activatedByDefault"));
		} else if (emailActivatedByDefault) {
			newUserDefault.setText(Messages
					.getString("AccountDetail.twoFactorAuthentication.email.activatedByDefault"));
		}
	}

	/**
	 * Hides the label for an empty list; otherwise shows the caption followed by the user links as
	 * StringLimiter shortens them against a limit of 90, with a more-users text. When the list was
	 * shortened, the tooltip shows the full plain list as HTML with each comma turned into a line
	 * break.
	 */
	private static void updateUsageInfo(List<String> users, JECatcherMultiClickLabel label, String text) {
		label.setVisible(!users.isEmpty());
		if (users.isEmpty())
			return;
		StringLimiter sl = new StringLimiter(users, 90, Messages
				.getString("AccountDetail.twoFactorAuthentication.usersWith.list.moreUsers"), //
				Messages.getString("CommonText.XUsers"), true);
		label.setText(text + sl.getLimitedString());
		if (sl.isLimited()) {
			label.setVisible(true);
			label.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
		}
	}

	/**
	 * Lays out one column in an order that differs from the add order: heading, new-user default,
	 * device allowed, device expiry, spacer, then the SMS, email and none user labels, with the
	 * filler last.
	 */
	public class LoginApprovalMethodDescriptionPanelLayout extends GridBagLayout implements LayoutManager {

		public LoginApprovalMethodDescriptionPanelLayout() {
			int tabSize = 20;
			int row = 0;

			setConstraints(heading, //
					new GBC(0, row++).setAnchor(GridBagConstraints.FIRST_LINE_END)
							.setFill(GridBagConstraints.HORIZONTAL) //
							.setWeight(1, 0));
			// Policy rows carry a 20-pixel tabSize inset that the user rows later drop.
			GBC gbc = new GBC(0, row++).setAnchor(GridBagConstraints.FIRST_LINE_END)
					.setFill(GridBagConstraints.HORIZONTAL) //
					.setWeight(1, 0) //
					.setInsets(0, tabSize, 0, 0);
			// default (sms or email)
			setConstraints(newUserDefault, gbc);
			// This one GBC is reused for every following row; GridBagLayout.setConstraints stores
			// a copy, so changing gridy or insets afterwards does not affect components already
			// set.
			gbc.gridy = row++;
			setConstraints(deviceAuthorisationAllowed, gbc);
			gbc.gridy = row++;
			setConstraints(deviceAuthorisationExpires, gbc);
			gbc.gridy = row++;
			setConstraints(verticalSpacing, gbc);
			gbc.gridy = row++;

			// The user list rows get no inset.
			gbc.setInsets(0, 0, 0, 0);
			setConstraints(usersWithSmsLabel, gbc);
			gbc.gridy = row++;
			setConstraints(usersWithEmailLabel, gbc);
			gbc.gridy = row++;
			setConstraints(usersWithNoneLabel, gbc);
			gbc.gridy = row++;
			setConstraints(filler, new GBC(0, row) //
					.setFill(GridBagConstraints.VERTICAL) //
					.setWeight(0, 1));

		}

	}

}
