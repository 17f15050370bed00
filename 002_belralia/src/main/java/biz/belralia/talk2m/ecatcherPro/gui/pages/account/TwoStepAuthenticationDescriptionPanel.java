/*
 * Shows a read-only summary of an account's two-step authentication policy: a heading, rows for
 * the new-user default and device authorisation, and optionally which users have the feature
 * switched on. The constructor builds the two clickable user labels from the controller, adds
 * every component, installs the inner grid layout and then calls update. update can be called
 * again later to refresh texts and visibility from a new PasswordPolicyInfo and model. The order
 * of rows on screen comes from PasswordPolicyPanelLayout, not from the order of the add calls.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.account;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PasswordPolicyInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JSelectableLabel;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.text.StringLimiter;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;

import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

public class TwoStepAuthenticationDescriptionPanel extends JPanel {
	protected JSelectableLabel heading = new JSelectableLabel(
			Messages.getString("AccountDetail.twoFactorAuthentication.header"));

	/**
	 * Created in the constructor because they need the controller; they must exist before
	 * placeComponents adds them and the layout reads them.
	 */
	protected JECatcherMultiClickLabel usersWith;
	protected JECatcherMultiClickLabel usersWithout;

	protected JSelectableLabel deviceAuthorisationExpires = new JSelectableLabel();
	protected JSelectableLabel deviceAuthorisationAllowed = new JSelectableLabel();
	protected JSelectableLabel newUserDefault = new JSelectableLabel();

	protected Component verticalSpacing = Box.createVerticalStrut(10);

	/**
	 * Empty panel that gets all the vertical weight in the last grid row, so the text rows stay
	 * packed at the top.
	 */
	private JPanel filler = new JPanel();

	private static final Logger logger = Logger.getLogger(TwoStepAuthenticationDescriptionPanel.class);

	public TwoStepAuthenticationDescriptionPanel(PasswordPolicyInfo info, IModel model, boolean displayUsers, IController controller) {
		usersWith = new JECatcherMultiClickLabel(controller);
		usersWithout = new JECatcherMultiClickLabel(controller);
		placeComponents();
		// Runs after placeComponents, so every label it sets is already in the panel and laid out.
		update(info, model, displayUsers);
	}

	private void placeComponents() {
		add(heading);
		add(usersWith);
		add(usersWithout);
		add(verticalSpacing);
		add(deviceAuthorisationAllowed);
		add(deviceAuthorisationExpires);
		add(newUserDefault);
		add(filler);
		setLayout(new PasswordPolicyPanelLayout());
	}

	/**
	 * Refreshes the labels from info, and also from the user list of model when displayUsers is
	 * true; a failure reading users is only logged, and the policy rows below are still updated.
	 */
	public void update(PasswordPolicyInfo info, IModel model, boolean displayUsers) {
		if (displayUsers) {
			try {
				Iterator<UserData> userIterator = model.getUserModel().getIterator();
				List<String> usersWithList = new LinkedList<>();
				List<String> usersWithoutList = new LinkedList<>();
				while (userIterator.hasNext()) {
					UserData userData = userIterator.next();
					String link = JECatcherMultiClickLabel.makeUserLink(userData);
					// isTrue treats a null flag as off, so users with no recorded value go to the
					// without list.
					if (BooleanUtils.isTrue(userData.getTwoStepAuthentication())) {
						usersWithList.add(link);
					} else {
						usersWithoutList.add(link);
					}

				}

				// With zero users who have it enabled the first label says none, and with zero
				// users who lack it, all; only when both lists have entries are the two lists
				// written out.
				if (usersWithList.isEmpty()) {
					usersWith.setText(Messages.getString("AccountDetail.twoFactorAuthentication.users.none"));
				} else if (usersWithoutList.isEmpty()) {
					usersWith.setText(Messages.getString("AccountDetail.twoFactorAuthentication.users.all"));
				} else {

					if (!usersWithList.isEmpty()) {
						// The limiter shortens the joined links to the 90 limit and appends the
						// more-users text; when it had to cut, the tooltip shows the full list one
						// name per line, since commas become HTML br tags.
						StringLimiter sl = new StringLimiter(usersWithList, 90, Messages.getString("AccountDetail.twoFactorAuthentication.usersWith.list.moreUsers"),
								Messages.getString("CommonText.XUsers"), true);
						usersWith.setText(Messages.getString("AccountDetail.twoFactorAuthentication.usersWith.list") + sl.getLimitedString());
						if (sl.isLimited()) {
							usersWith.setVisible(true);
							usersWith.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
						}
					} else {
						usersWith.setVisible(false);
					}

					if (!usersWithoutList.isEmpty()) {
						StringLimiter sl = new StringLimiter(usersWithoutList, 90, Messages.getString("AccountDetail.twoFactorAuthentication.usersWith.list.moreUsers"),
								Messages.getString("CommonText.XUsers"), true);
						usersWithout.setText(Messages.getString("AccountDetail.twoFactorAuthentication.usersWithout.list") + sl.getLimitedString());
						if (sl.isLimited()) {
							usersWithout.setVisible(true);
							usersWithout.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
						}
					} else {
						usersWithout.setVisible(false);
					}

				}

			} catch (EcatcherFatalException | DisplayableException e) {
				logger.error("Error retrieving users list", e);
			}
		}

		// Uses the encoding the editor writes: null or 0 means not allowed, a positive count means
		// authorised devices expire after that many days, and a negative value (the editor stores
		// -1) means they never expire.
		Integer authorizedClientsExpirationDays = info.getTwoStepAuthorizedClientsExpirationDays();
		if (authorizedClientsExpirationDays == null || authorizedClientsExpirationDays.intValue() == 0) {
			deviceAuthorisationAllowed.setText(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.notAllowed"));
			deviceAuthorisationExpires.setVisible(false);
		} else {
			deviceAuthorisationAllowed.setText(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.allowed"));
			deviceAuthorisationExpires.setVisible(true);

			if (authorizedClientsExpirationDays != null && authorizedClientsExpirationDays.intValue() > 0) {
				deviceAuthorisationExpires.setText(Messages.getFormatedMessage("AccountDetail.twoFactorAuthentication.deviceAuthorization.expiresEdit",
						authorizedClientsExpirationDays.intValue()));
			} else {
				// Reached only for negative values, for example -1.
				deviceAuthorisationExpires.setText(Messages.getString("AccountDetail.twoFactorAuthentication.deviceAuthorization.neverExpires"));
			}

		}

		Boolean twoStepAuthorizedActivatedByDefault = info.getTwoStepAuthorizedActivatedByDefault();
		// The row is shown only when the flag is TRUE; null or FALSE hide it.
		newUserDefault.setVisible(BooleanUtils.isTrue(twoStepAuthorizedActivatedByDefault));
		if (newUserDefault.isVisible()) {
			newUserDefault.setText(Messages.getString("AccountDetail.twoFactorAuthentication.activatedByDefault"));
		}

	}

	/**
	 * Inner class so that its constructor can read the panel's component fields; it is built in
	 * placeComponents, after those fields are set.
	 */
	public class PasswordPolicyPanelLayout extends GridBagLayout implements LayoutManager {

		public PasswordPolicyPanelLayout() {
			int tabSize = 20;

			int row = 0;
			setConstraints(heading, new GBC(0, row++).setAnchor(GBC.FIRST_LINE_END).setFill(GBC.HORIZONTAL).setWeight(1, 0));
			// Policy rows are indented by tabSize on the left. The same gbc is reused for each row
			// by changing gridy, which works because GridBagLayout keeps a copy of the constraints
			// on each setConstraints call.
			GBC gbc = new GBC(0, row++).setAnchor(GBC.FIRST_LINE_END).setFill(GBC.HORIZONTAL).setWeight(1, 0).setInsets(0, tabSize, 0, 0);
			setConstraints(newUserDefault, gbc);
			gbc.gridy = row++;
			setConstraints(deviceAuthorisationAllowed, gbc);
			gbc.gridy = row++;
			setConstraints(deviceAuthorisationExpires, gbc);

			gbc.gridy = row++;
			setConstraints(verticalSpacing, gbc);

			gbc.gridy = row++;
			// Insets are reset so the user lists line up with the heading rather than with the
			// indented policy rows.
			gbc.setInsets(0, 0, 0, 0);
			setConstraints(usersWith, gbc);
			gbc.gridy = row++;
			setConstraints(usersWithout, gbc);
			gbc.gridy = row++;

			// No horizontal fill or weight; it only soaks up the leftover height below the last
			// row.
			setConstraints(filler, new GBC(0, row).setFill(GBC.VERTICAL).setWeight(0, 1));
		}
	}

}
