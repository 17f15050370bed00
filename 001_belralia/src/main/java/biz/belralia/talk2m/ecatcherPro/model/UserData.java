package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.UserParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * A user as the model keeps it: the server's user info, or a marker for an id the server does not
 * know (any more).
 */
public class UserData extends UserInfo {

	/**
	 * When true, the user does not exist (any more) on the server and only the id is set.
	 */
	private final boolean unknown;

	public UserData(UserInfo userInfo) {
		// Copies the user info through its XML-RPC form.
		super(userInfo.toXmlRpcObj());
		// Copying another UserData keeps its unknown flag. A plain UserInfo is always known.
		this.unknown = userInfo instanceof UserData && ((UserData) userInfo).isUnknown();
	}

	/**
	 * Sets only the id; every other field keeps the default of UserInfo's no-argument constructor.
	 */
	public UserData(int id, boolean unknownId) {
		super();
		this.unknown = unknownId;
		this.setId(id);
	}

	public boolean isUnknown() {
		return unknown;
	}

	/**
	 * @return the full name, or the user name when the full name is blank; for an unknown user the
	 *         localized unknown-user text with the id
	 */
	public String getDisplayName() {
		if (isUnknown()) {
			// Only the closing parenthesis is added here; for id 42 the text is the message
			// followed by "42)".
			return Messages.getString("User.UnkUserName") + getId() + ")";
		}
		return StringUtils.isBlank(getFullName()) ? getUserName() : getFullName();
	}

	/**
	 * @return the display name as HTML (without the html tags): the full name followed by the user
	 *         name in italics when both are set, the display name otherwise; text is escaped
	 */
	public String getHtmlDisplayName() {
		// An unknown user has no names set, so it always takes the escaped display name.
		if (!isUnknown() && StringUtils.isNotBlank(getFullName()) && StringUtils.isNotBlank(getUserName())) {
			return StringEscapeUtils.escapeHtml4(getFullName()) + " <i>(" + StringEscapeUtils.escapeHtml4(getUserName()) + ")</i>";
		}
		return StringEscapeUtils.escapeHtml4(getDisplayName());
	}

	/**
	 * @return true when the user belongs to a group; a user of no group is not listed
	 */
	public boolean isVisible() {
		// A null and an empty group list both count as no group.
		return getGroupIds() != null && !getGroupIds().isEmpty();
	}

	/**
	 * @return the parameters of this user as an update takes them
	 */
	public UserParam toParam() {
		// The user info and the user parameters use the same names for the fields they share.
		return new UserParam(toXmlRpcObj());
	}
}
