/*
 * Holds the editable offline-notification setting of one device pool: an enable flag, a timeout in
 * seconds, and three recipient lists (users, user groups and email addresses). The constructor
 * turns the user and group ids of a server info object into model data, and toInfo turns them back
 * into ids. toParam and infoToParam copy that info into a parameter object, leaving out the id.
 * The summary methods build localized, HTML-escaped text that lists groups, then users, then
 * emails, then counts of unknown users and groups. The getters and setters hand out and store the
 * lists themselves, so callers' changes show up here.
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
import biz.belralia.talk2m.ecatcherPro.utils.text.Duration;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.text.StringEscapeUtils;

public class OfflineNotificationDefinition {

	private Integer id =0;
	private final DevicePoolInfo devicePoolInfo;

	/** in seconds */
	private Integer timeout =0;
	private Boolean enabled =false;
	private List<UserData> userRecipients =new ArrayList<>();
	private List<GroupData> userGroupRecipients =new ArrayList<>();
	private List<EmailRecipient> emailRecipients =new ArrayList<>();

	/**
	 * Model lookups may throw, and those exceptions propagate. Recipients are added in the
	 * iteration order of the sets the model returns, not in the order of the info lists.
	 */
	public OfflineNotificationDefinition(DevicePoolInfo devicePoolInfo, OfflineNotificationDefinitionInfo info, IModel model) throws EcatcherFatalException, DisplayableException {
		this.devicePoolInfo =devicePoolInfo;
		id =info.getId();
		enabled =info.getEnabled();
		timeout =info.getTimeout();
		// Wrapping the ids in a HashSet drops duplicate ids, so a user id listed twice becomes one
		// recipient.
		Set<UserData> users = model.getUserModel().getUserInfo(new HashSet<>(info.getUserRecipients()));
		for (UserData userInfo : users) {
			userRecipients.add(userInfo);
		}
		Set<GroupData> groups = model.getGroupModel().getGroupInfo(new HashSet<>(info.getUserGroupRecipients()));
		for (GroupData groupInfo : groups) {
			userGroupRecipients.add(groupInfo);
		}
		// Email recipients are not looked up in the model; the same objects from info are kept.
		emailRecipients.addAll(info.getEmailRecipients());
	}

	/**
	 * Each user and group is reduced to its id via getId. The lists are copied into new ListType
	 * and EmailRecipientList objects, so later changes to this object's lists do not reach the
	 * returned info, though the EmailRecipient elements are shared.
	 */
	public OfflineNotificationDefinitionInfo toInfo() {
		OfflineNotificationDefinitionInfo info =new OfflineNotificationDefinitionInfo();
		info.setId(id);
		info.setTimeout(timeout);
		info.setEnabled(enabled);
		ListType userRecipientsIds =new ListType();
		for (UserInfo user : userRecipients) {
			userRecipientsIds.add(user.getId());
		}
		info.setUserRecipients(userRecipientsIds );
		ListType groupRecipientsIds =new ListType();
		for (GroupInfo group : userGroupRecipients) {
			groupRecipientsIds.add(group.getId());
		}
		info.setUserGroupRecipients(groupRecipientsIds );
		EmailRecipientList emails =new EmailRecipientList();
		for (EmailRecipient email : emailRecipients) {
			emails.add(email);
		}
		info.setEmailRecipients(emails);
		return info;
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * @return  in seconds
	 */
	public Integer getTimeout() {
		return timeout;
	}
	
	/**
	 * @param timeout in seconds
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
	
	public Boolean getEnabled() {
		return enabled;
	}
	

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * Returns the live list; the matching setter stores the given list by reference.
	 */
	public List<UserData> getUserRecipients() {
		return userRecipients;
	}
	
	/**
	 * CollectionUtils.select builds a new collection. Together with getUnknownUserRecipients it
	 * splits the user list by isUnknown, so every user lands in exactly one of the two.
	 */
	public Collection<UserData> getKnownUserRecipients() {
		return CollectionUtils.select(getUserRecipients(), (UserData user)-> { return !user.isUnknown(); });
	}
	
	public Collection<UserData> getUnknownUserRecipients() {
		return CollectionUtils.select(getUserRecipients(), (UserData user)-> { return user.isUnknown(); });
	}

	public void setUserRecipients(List<UserData> userRecipients) {
		this.userRecipients = userRecipients;
	}

	public List<GroupData> getUserGroupRecipients() {
		return userGroupRecipients;
	}
	
	public Collection<GroupData> getKnownUserGroupRecipients() {
		return CollectionUtils.select(getUserGroupRecipients(), (GroupData group)-> { return !group.isUnknown(); });
	}
	
	public Collection<GroupData> getUnknownUserGroupRecipients() {
		return CollectionUtils.select(getUserGroupRecipients(), (GroupData group)-> { return group.isUnknown(); });
	}

	public void setUserGroupRecipients(List<GroupData> userGroupRecipients) {
		this.userGroupRecipients = userGroupRecipients;
	}

	public List<EmailRecipient> getEmailRecipients() {
		return emailRecipients;
	}

	public void setEmailRecipients(List<EmailRecipient> emailRecipients) {
		this.emailRecipients = emailRecipients;
	}
	
	/**
	 * A disabled setting always reports "not defined", whatever its recipients. An enabled setting
	 * with all three lists empty reports the no-recipient error. Unknown users and groups still
	 * count as recipients here.
	 */
	public String getSummaryText() {
		if (getEnabled()) {
			if (emailRecipients.isEmpty() && userRecipients.isEmpty() && userGroupRecipients.isEmpty()) {
				return StringEscapeUtils.escapeHtml4(Messages.getString("OfflineNotificationDefinition.noRecipientError")); //$NON-NLS-1$
			} else {
				// The pattern is escaped before formatting, so the arguments, which are already
				// HTML, go in unchanged. The timeout is multiplied by 1000L to get milliseconds:
				// 300 seconds gives 300000. Using long arithmetic keeps large timeouts from
				// overflowing int.
				return MessageFormat.format(StringEscapeUtils.escapeHtml4(Messages.getString("OfflineNotificationDefinition.summary.defined")), (new Duration(getTimeout()*1000L)).format(), computeRecipientsText()); //$NON-NLS-1$
			}
		} else {
			return StringEscapeUtils.escapeHtml4(Messages.getString("OfflineNotificationDefinition.summary.notDefined")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Unlike getSummaryText, this ignores the enabled flag and adds a link to the pool as an extra
	 * format argument.
	 */
	public String getGeneralSummaryText() {
		if (emailRecipients.isEmpty() && userRecipients.isEmpty() && userGroupRecipients.isEmpty()) {
			return MessageFormat.format(StringEscapeUtils.escapeHtml4(Messages.getString("OfflineNotificationDefinition.pool.noRecipientError")), JECatcherMultiClickLabel.makePoolLink(devicePoolInfo)); //$NON-NLS-1$
		} else {
			return MessageFormat.format(StringEscapeUtils.escapeHtml4(Messages.getString("OfflineNotificationDefinition.summary.pool.defined")), (new Duration(getTimeout()*1000L)).format(), computeRecipientsText(), JECatcherMultiClickLabel.makePoolLink(devicePoolInfo)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Each known block is sorted on its rendered text, which for groups and users is link markup
	 * rather than the bare name. The blocks are appended in a fixed order: groups, users, emails,
	 * then one count line for unknown groups and one for unknown users.
	 */
	private Object computeRecipientsText() {
		List<String> recipientsTexts =new ArrayList<>();
		Collection<GroupData> knownGroups =getKnownUserGroupRecipients();
		List<String> groupTexts =new ArrayList<>(knownGroups.size());
		for(GroupData groupInfo : knownGroups) {
			groupTexts.add(computeUserGroupRecipientText(groupInfo)); 
		}
		Collections.sort(groupTexts);
		recipientsTexts.addAll(groupTexts); //put all groups first
		
		Collection<UserData> knownUsers = getKnownUserRecipients();
		List<String> knownUserTexts =new ArrayList<>(knownUsers.size());
		for(UserData userInfo : knownUsers) {
			knownUserTexts.add(computeUserRecipientText(userInfo)); 
		}
		Collections.sort(knownUserTexts);
		recipientsTexts.addAll(knownUserTexts); //put all users in second
		
		List<EmailRecipient> emailRecipients = getEmailRecipients();
		List<String> emailTexts = new ArrayList<>(emailRecipients.size());
		for (EmailRecipient rec : emailRecipients) {
			emailTexts.add(computeEmailRecipientText(rec));
		}
		Collections.sort(emailTexts);
		recipientsTexts.addAll(emailTexts); //put all emails 3rd
		
		// A count of zero adds nothing. For example, 1 unknown group and 3 unknown users add the
		// single-group text and then the many-users text formatted with 3.
		int unknownGroupsCount = getUnknownUserGroupRecipients().size(); 
		if (unknownGroupsCount==1) {
			recipientsTexts.add(Messages.getString("OfflineNotificationDefinition.summary.group.unknown.one")); //$NON-NLS-1$
		} else if (unknownGroupsCount>1) {
			recipientsTexts.add(Messages.getFormatedMessage("OfflineNotificationDefinition.summary.group.unknown.many", unknownGroupsCount));
		}
		
		int unknownUsersCount = getUnknownUserRecipients().size(); 
		if (unknownUsersCount==1) {
			recipientsTexts.add(Messages.getString("OfflineNotificationDefinition.summary.user.unknown.one")); //$NON-NLS-1$
		} else if (unknownUsersCount>1) {
			recipientsTexts.add(Messages.getFormatedMessage("OfflineNotificationDefinition.summary.user.unknown.many", unknownUsersCount));
		}
		
		// The joined list is handed to StringLimiter with a limit of 70 and a localized "more
		// recipients" text, so a long recipient list is shortened rather than shown in full.
		return StringLimiter.computeLimitedList(recipientsTexts, 70, Messages.getString("OfflineNotificationDefinition.summary.moreRecipients"), Messages.getString("OfflineNotificationDefinition.summaryRecipients"), true); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Email addresses are escaped so they show as plain text inside the HTML summary.
	 */
	private static String computeEmailRecipientText(EmailRecipient email) {
		return StringEscapeUtils.escapeHtml4(email.getEmail());
	}
	
	/**
	 * computeRecipientsText passes only known users, so the unknown branch is reached only through
	 * computeRecipientText.
	 */
	private static String computeUserRecipientText(UserData user) {
		if (user.isUnknown()) {
			return StringEscapeUtils.escapeHtml4(Messages.getString("CommonText.Unknown.User")); //$NON-NLS-1$
		}
		return JECatcherMultiClickLabel.makeUserLink(user);
	}
	
	private static String computeUserGroupRecipientText(GroupData group) {
		return JECatcherMultiClickLabel.makeGroupLink(group);
	}
	
	/**
	 * Dispatches on runtime type, checking EmailRecipient first. Any other object, including null
	 * (instanceof is false for null), gives "???".
	 */
	public static String computeRecipientText(Object recipient) {
		if (recipient instanceof EmailRecipient) {
			return computeEmailRecipientText((EmailRecipient) recipient);
		} else if (recipient instanceof UserData) {
			return computeUserRecipientText((UserData) recipient);
		} else if (recipient instanceof GroupData) {
			return computeUserGroupRecipientText((GroupData) recipient);
		} else {
			return "???"; //$NON-NLS-1$
		}
	}
	
	/**
	 * Orders mixed recipients by their visible text: each is rendered with computeRecipientText
	 * and then stripped of markup by Html2Text before the strings are compared.
	 */
	public static class RecipientComparator implements Comparator<Object> {

		@Override
		public int compare(Object arg0, Object arg1) {
			return Html2Text.parse(computeRecipientText(arg0)).compareTo(Html2Text.parse(computeRecipientText(arg1)));
		}
		
	}

	public OfflineNotificationDefinitionParam toParam() {
		return infoToParam(toInfo());
	}

	/**
	 * A null info gives null. The id is not copied, and the three lists are passed on by reference
	 * from info, so param and info share them.
	 */
	public static OfflineNotificationDefinitionParam infoToParam(OfflineNotificationDefinitionInfo info) {
		if (info==null) {
			return null;
		}
		OfflineNotificationDefinitionParam param =new OfflineNotificationDefinitionParam();
		param.setEnabled(info.getEnabled());
		param.setTimeout(info.getTimeout());
		param.setEmailRecipients(info.getEmailRecipients());
		param.setUserRecipients(info.getUserRecipients());
		param.setUserGroupRecipients(info.getUserGroupRecipients());
		return param;
	}

	/**
	 * Fixed at construction; used only to build the pool link in getGeneralSummaryText.
	 */
	public DevicePoolInfo getDevicePoolInfo() {
		return devicePoolInfo;
	}
	
}
