/*
 * Holds a pool's offline notification settings, with recipients resolved into client-side user,
 * group and email objects, and turns them back into the server's id-based form. The constructor
 * resolves user and group ids through the model. toInfo converts the objects back into id lists,
 * and toParam goes one step further into a parameter object that has no id. The summary methods
 * build HTML text: the timeout formatted as a duration, and a recipient list in which known
 * groups, known users and emails appear as sorted links or escaped text, while unknown users and
 * groups are only counted.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DevicePoolInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EmailRecipient;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.EmailRecipientList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.GroupInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.OfflineNotificationDefinitionInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.OfflineNotificationDefinitionParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.model.GroupData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.Duration;
import biz.belralia.utils.text.Html2Text;
import biz.belralia.utils.text.StringLimiter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Class to encapsulate a parsed OfflineNotificationDefinitionInfo object (with client-side types)
 * 
 *
 */
public class OfflineNotificationDefinition {


	/**
	 * Recipient comparator (to be able to render consistent recipients list)
	 */
	public static class RecipientComparator implements Comparator<Object>{
		
		@Override
		public int compare(Object arg0, Object arg1) {
			// Compares the plain text obtained from each recipient's HTML rendering, so link
			// markup does not affect the order; objects of unsupported types all render as "???"
			// and compare equal to one another.
			return Html2Text.parse(computeRecipientText(arg0)).compareTo((Html2Text.parse(computeRecipientText(arg1))));
		}
		
	}
	
	/**
	 * id
	 */
	private Integer id = 0;

	/**
	 * timeout
	 */
	private Integer timeout = 0;
	/**
	 * enabled flag
	 */
	private Boolean enabled = false;
	

	/**
	 * user recipients
	 */
	private List<UserData> userRecipients = new ArrayList<UserData>();
	/**
	 * user group recipients
	 */
	private List<GroupData> userGroupRecipients = new ArrayList<GroupData>();
	
	/**
	 * email recipients
	 */
	private List<EmailRecipient> emailRecipients = new ArrayList<EmailRecipient>();

	/**
	 * logger
	 */
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(OfflineNotificationDefinition.class);

	/**
	 * parent pool
	 */
	private final DevicePoolInfo devicePoolInfo;
	
	/**
	 * Default constructor
	 * @param devicePoolInfo 
	 * @param info
	 * @param model
	 * @throws EcatcherFatalException
	 * @throws DisplayableException
	 */
	public OfflineNotificationDefinition(DevicePoolInfo devicePoolInfo,OfflineNotificationDefinitionInfo info,IModel model) throws EcatcherFatalException, DisplayableException{
		
		// Used only to build the pool link in getGeneralSummaryText and returned by
		// getDevicePoolInfo.
		this.devicePoolInfo = devicePoolInfo;
		
		id = info.getId();
		enabled = info.getEnabled();
		timeout  = info.getTimeout();
		
		// process the user recipients
		Set<UserData> users = model.getUserModel().getUserInfo(new HashSet<Integer>(info.getUserRecipients()));
		
		// The user model resolves the whole id set in one call; list order follows the iteration
		// order of the returned set, and duplicate ids were already merged by the HashSet.
		for (UserData userInfo : users) {
			userRecipients.add(userInfo);
		}
		
		// process the group recipients
		
		Set<GroupData> groups = model.getGroupModel().getGroupInfo(new HashSet<Integer>(info.getUserGroupRecipients()));
		
		// Groups are resolved the same way as users.
		for (GroupData groupInfo : groups) {
			userGroupRecipients.add(groupInfo);
		}
		
		// process the email recipients
		
		emailRecipients.addAll(info.getEmailRecipients());
	}
	
	/**
	 * Rebuilds the server-side info from the current fields. Users and groups, known or unknown,
	 * go back as their ids, and emails are copied one by one into a new EmailRecipientList.
	 */
	public OfflineNotificationDefinitionInfo toInfo() {
			OfflineNotificationDefinitionInfo info = new OfflineNotificationDefinitionInfo();
			info.setId(id);
			info.setTimeout(timeout);
			info.setEnabled(enabled);
			ListType userRecipientsIds = new ListType();
			// The loop variable is typed UserInfo, so each UserData is read through its UserInfo
			// id.
			for (UserInfo user : userRecipients) {
				userRecipientsIds.add(user.getId());
			}
			info.setUserRecipients(userRecipientsIds);
			ListType groupRecipientsIds = new ListType();
			for (GroupInfo group : userGroupRecipients) {
				groupRecipientsIds.add(group.getId());
			}
			info.setUserGroupRecipients(groupRecipientsIds);
			
			EmailRecipientList emails = new EmailRecipientList();
			for (EmailRecipient email : emailRecipients) {
				emails.add(email);
			}
			info.setEmailRecipients(emails);
			return info;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the timeout
	 */
	public Integer getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	
	/**
	 * @return current enabled flag
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * @param enabled enabled to set
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	
	/**
	 * @return the user recipients
	 */
	public List<UserData> getUserRecipients() {
		return userRecipients;
	}

	
	/**
	 * @return the known user recipients only
	 */
	public Collection<UserData> getKnownUserRecipients() {
		
		// CollectionUtils.select returns a new collection holding only users whose isUnknown is
		// false; changing it does not change userRecipients.
		return CollectionUtils.select(getUserRecipients(),new Predicate() {
			@Override
			public boolean evaluate(Object user) {
				return !((UserData)user).isUnknown();
			}
		});
	}
	/**
	 * @return the unknown user recipients only
	 */
	public Collection<UserData> getUnknownUserRecipients() {
		
		// The complement of getKnownUserRecipients: together the two return every user recipient
		// exactly once.
		return CollectionUtils.select(getUserRecipients(),new Predicate() {
			@Override
			public boolean evaluate(Object user) {
				return ((UserData)user).isUnknown();
			}
		});
	}
	
	/**
	 * @param userRecipients the userRecipients to set
	 */
	public void setUserRecipients(List<UserData> userRecipients) {
		this.userRecipients = userRecipients;
	}

	
	/**
	 * @return the user group recipients
	 */
	public List<GroupData> getUserGroupRecipients() {
		return userGroupRecipients;
	}

	
	/**
	 * @return the known user group recipients only
	 */
	public Collection<GroupData> getKnownUserGroupRecipients() {
		
		return CollectionUtils.select(getUserGroupRecipients(),new Predicate() {
			@Override
			public boolean evaluate(Object group) {
				return !((GroupData)group).isUnknown();
			}
		});
	}
	/**
	 * @return the unknown group recipients only
	 */
	public Collection<GroupData> getUnknownUserGroupRecipients() {
		
		return CollectionUtils.select(getUserGroupRecipients(),new Predicate() {
			@Override
			public boolean evaluate(Object group) {
				return ((GroupData)group).isUnknown();
			}
		});
	}

	/**
	 * @param userGroupRecipients the userGroupRecipients to set
	 */
	public void setUserGroupRecipients(List<GroupData> userGroupRecipients) {
		this.userGroupRecipients = userGroupRecipients;
	}

	
	/**
	 * @return the email recipients
	 */
	public List<EmailRecipient> getEmailRecipients() {
		return emailRecipients;
	}

	/**
	 * @param emailRecipients the emailRecipients to set
	 */
	public void setEmailRecipients(List<EmailRecipient> emailRecipients) {
		this.emailRecipients = emailRecipients;
	}

	/**
	 * @return the Human-readable summary
	 */
	public String getSummaryText() {
	
			// When enabled with no recipients in any of the three lists, the escaped error text is
			// returned instead of a summary.
			if (getEnabled()) {
				if (emailRecipients.isEmpty() && userRecipients.isEmpty() && userGroupRecipients.isEmpty()){
					return StringEscapeUtils.escapeHtml(Messages.getString(
							"OfflineNotificationDefinition.noRecipientError"));
				}
				// Only the pattern is HTML-escaped, before formatting, so the links passed as
				// arguments stay live HTML. The timeout is multiplied by 1000L in long arithmetic,
				// for example 300 becomes 300000, so large values cannot overflow int.
				return MessageFormat.format(
						StringEscapeUtils
								.escapeHtml(Messages
										.getString("OfflineNotificationDefinition.summary.defined")), //$NON-NLS-1$
						new Duration(getTimeout() * 1000L).format(), // timeout
						computeRecipientsText() // recipients list
				);
			} else {
				return StringEscapeUtils
						.escapeHtml(Messages
								.getString("OfflineNotificationDefinition.summary.notDefined")); //$NON-NLS-1$
			}
	
	}
	
	/***
	 * @return the Human-readable summary for pool offline notifications
	 */
	public String getGeneralSummaryText() {
	
			// Unlike getSummaryText, the enabled flag is not checked here. The pool link is
			// argument {0} of the error pattern and argument {2} of the defined pattern.
			if (emailRecipients.isEmpty() && userRecipients.isEmpty() && userGroupRecipients.isEmpty()){
				return MessageFormat.format(StringEscapeUtils.escapeHtml(Messages.getString(
						"OfflineNotificationDefinition.pool.noRecipientError")),JECatcherMultiClickLabel.makePoolLink(devicePoolInfo));
				}
			return MessageFormat.format(
					StringEscapeUtils
							.escapeHtml(Messages
									.getString("OfflineNotificationDefinition.summary.pool.defined")), //$NON-NLS-1$
					new Duration(getTimeout() * 1000L).format(), // timeout
					computeRecipientsText(), // recipients list
					JECatcherMultiClickLabel.makePoolLink(devicePoolInfo) // pool name
			);
	}

	/**
	 * 
	 * @return the Human-readable recipients summary
	 */
	private Object computeRecipientsText() {

		// Sections are appended in a fixed order: known groups, known users, then emails, each
		// sorted as strings on their rendered text including link markup, followed by the
		// unknown-group and unknown-user counts.
		List<String> recipientsTexts = new ArrayList<String>();
		
		// groups
		
		Collection<GroupData> knownGroups = getKnownUserGroupRecipients();
		List<String> groupTexts = new ArrayList<String>(knownGroups.size());
		for (GroupData groupInfo : knownGroups) {
			groupTexts.add(computeUserGroupRecipientText(groupInfo));
		}
		Collections.sort(groupTexts);
		recipientsTexts.addAll(groupTexts);
		
		Collection<UserData> knownUsers = getKnownUserRecipients();
		
		List<String> knownUserTexts = new ArrayList<String>(knownUsers.size());
		
		for (UserData userInfo : knownUsers) {
			knownUserTexts.add(computeUserRecipientText(userInfo));
		}
		Collections.sort(knownUserTexts);
		recipientsTexts.addAll(knownUserTexts);
		
		List<EmailRecipient> emailRecipients = getEmailRecipients();

		List<String> emailTexts = new ArrayList<String>(emailRecipients.size());
		
		for (EmailRecipient rec : emailRecipients) {
			emailTexts.add(computeEmailRecipientText(rec));
		}
		
		Collections.sort(emailTexts);
		recipientsTexts.addAll(emailTexts);
		
		
		
		
		// A count of 0 adds nothing, 1 adds the singular message, and a larger count fills the
		// "many" pattern, for example 3 unknown groups gives that pattern with 3.
		int unknownGroupsCount = getUnknownUserGroupRecipients().size();
		
		if (unknownGroupsCount == 1) {
			recipientsTexts.add(Messages.getString("OfflineNotificationDefinition.summary.group.unknown.one"));
		}else if (unknownGroupsCount > 1){
			recipientsTexts.add(Messages.getFormatedMessage("OfflineNotificationDefinition.summary.group.unknown.many",unknownGroupsCount));
		}
		
		
		int unknownUsersCount = getUnknownUserRecipients().size();
		
		if (unknownUsersCount == 1) {
			recipientsTexts.add(Messages.getString("OfflineNotificationDefinition.summary.user.unknown.one"));
		} else if (unknownUsersCount > 1){
			recipientsTexts.add(Messages.getFormatedMessage("OfflineNotificationDefinition.summary.user.unknown.many",unknownUsersCount));
		}
		// The assembled texts go to StringLimiter together with the limit 70, the text for further
		// recipients and the list label.
		return StringLimiter
				.computeLimitedList(
						recipientsTexts,
						70,
						Messages.getString("OfflineNotificationDefinition.summary.moreRecipients"), //$NON-NLS-1$
						Messages.getString("OfflineNotificationDefinition.summaryRecipients"),true);
	}

	/**
	 * @param email
	 * @return the escaped email address
	 */
	private static String computeEmailRecipientText(EmailRecipient email) {
		// Escaping keeps characters such as < or & in an address from breaking the HTML summary.
		return StringEscapeUtils.escapeHtml(email.getEmail());
	}

	/**
	 * @param user
	 * @return the user link, or the unknown user text
	 */
	private static String computeUserRecipientText(UserData user) {
		// Unknown users render as an escaped generic label rather than a link.
		// computeRecipientsText passes only known users here, but computeRecipientText can reach
		// this branch.
		if (user.isUnknown()){
			return StringEscapeUtils.escapeHtml(Messages.getString(
			"CommonText.Unknown.User"));
		}
		return JECatcherMultiClickLabel.makeUserLink(user);
	}

	/**
	 * @param group
	 * @return the group link
	 */
	private static String computeUserGroupRecipientText(GroupData group) {
		return JECatcherMultiClickLabel.makeGroupLink(group);
	}

	/**
	 * @param recipient to compute a text for
	 * @return the recipient name link
	 */
	public static String computeRecipientText(Object recipient) {
		// Dispatches on runtime type, checking email, then user, then group; anything else,
		// including null, yields "???".
		if (recipient instanceof EmailRecipient) {
			return computeEmailRecipientText((EmailRecipient)recipient);
		}
		if (recipient instanceof UserData) {
			return computeUserRecipientText((UserData)recipient);
		}
		if (recipient instanceof GroupData) {
			return computeUserGroupRecipientText((GroupData)recipient);
		}
		
		return "???";
	}

	
	/**
	 * @return a parameter object for this definition
	 */
	public OfflineNotificationDefinitionParam toParam() {
		// Goes through toInfo, so the parameters reflect the current fields but carry no id.
		return infoToParam(toInfo());
	}

	/***
	 * @param info
	 * @return the equivalent parameters
	 */
	public static OfflineNotificationDefinitionParam infoToParam(OfflineNotificationDefinitionInfo info) {
		// A null info gives null; otherwise enabled, timeout and the three recipient lists are
		// copied over, but the id is not.
		if (info == null) {
			return null;
		}
		final OfflineNotificationDefinitionParam param = new OfflineNotificationDefinitionParam();
		
		param.setEnabled(info.getEnabled());
		param.setTimeout(info.getTimeout());
		param.setEmailRecipients(info.getEmailRecipients());
		param.setUserRecipients(info.getUserRecipients());
		param.setUserGroupRecipients(info.getUserGroupRecipients());
		return param;
	}

	/**
	 * @return the devicePoolInfo
	 */
	public DevicePoolInfo getDevicePoolInfo() {
		return devicePoolInfo;
	}
}
