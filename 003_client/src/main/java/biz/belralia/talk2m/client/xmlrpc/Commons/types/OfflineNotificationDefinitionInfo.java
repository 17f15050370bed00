/*
 * Holds the settings of an offline notification: an id, a timeout, an enabled flag and three
 * recipient lists. It converts to and from the Map form used for XML-RPC. The Object constructor
 * reads a Map, wrapping the nested recipient lists in ListType and EmailRecipientList. toXmlRpcObj
 * writes the same keys back and skips null fields. equals and hashCode cover the same six fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Builder-made instances do not get the field initializers below, because Lombok's builder fills
 * unset fields with null.
 */
@AllArgsConstructor
@Builder
public class OfflineNotificationDefinitionInfo {
	/**
	 * With the no-arg constructor these defaults make toXmlRpcObj send all six keys: zeros, false
	 * and empty lists.
	 */
	private Integer id = 0;
	private Integer timeout = 0;
	private Boolean enabled = false;
	private ListType userRecipients = new ListType();
	private ListType userGroupRecipients = new ListType();
	private EmailRecipientList emailRecipients = new EmailRecipientList();

	public OfflineNotificationDefinitionInfo() {
	}

	/**
	 * A Map argument replaces all six fields, so keys missing from the Map leave nulls, while any
	 * non-Map argument keeps the defaults.
	 */
	public OfflineNotificationDefinitionInfo(final Object obj) {
		if (obj instanceof Map) {
			final Map values = (Map) obj;
			Object value;

			value = values.get("id");
			// The cast requires the Map to hold an Integer here; a value of another numeric type
			// throws ClassCastException.
			id = (Integer) value;

			value = values.get("timeout");
			timeout = (Integer) value;

			value = values.get("enabled");
			enabled = (Boolean) value;

			value = values.get("userRecipients");
			// The null check avoids wrapping a missing list, so that field stays null and is later
			// left out of toXmlRpcObj.
			userRecipients = value == null ? null : new ListType(value);

			value = values.get("userGroupRecipients");
			userGroupRecipients = value == null ? null : new ListType(value);

			value = values.get("emailRecipients");
			emailRecipients = value == null ? null : new EmailRecipientList(value);

		}
	}

	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(final Integer timeout) {
		this.timeout = timeout;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	public ListType getUserRecipients() {
		return userRecipients;
	}

	public void setUserRecipients(final ListType userRecipients) {
		this.userRecipients = userRecipients;
	}

	public ListType getUserGroupRecipients() {
		return userGroupRecipients;
	}

	public void setUserGroupRecipients(final ListType userGroupRecipients) {
		this.userGroupRecipients = userGroupRecipients;
	}

	public EmailRecipientList getEmailRecipients() {
		return emailRecipients;
	}

	public void setEmailRecipients(final EmailRecipientList emailRecipients) {
		this.emailRecipients = emailRecipients;
	}

	/**
	 * Keys match the ones the Map constructor reads, and nested lists are converted through their
	 * own toXmlRpcObj, so the result can be passed back to the constructor.
	 */
	public Map toXmlRpcObj() {
		HashMap<String, Object> ret = new HashMap<String, Object>( );

		if (id != null) {
			ret.put("id", id);
		}
		if (timeout != null) {
			ret.put("timeout", timeout);
		}
		if (enabled != null) {
			ret.put("enabled", enabled);
		}
		if (userRecipients != null) {
			ret.put("userRecipients", userRecipients.toXmlRpcObj());
		}
		if (userGroupRecipients != null) {
			ret.put("userGroupRecipients", userGroupRecipients.toXmlRpcObj());
		}
		if (emailRecipients != null) {
			ret.put("emailRecipients", emailRecipients.toXmlRpcObj());
		}

		return ret;
	}

	/**
	 * Null fields are skipped and every printed field ends in ", ", so a default instance prints
	 * through emailRecipients and then closes with ", }".
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (id != null) {
			sb.append("id=" + id + ", ");
		}
		if (timeout != null) {
			sb.append("timeout=" + timeout + ", ");
		}
		if (enabled != null) {
			sb.append("enabled=" + enabled + ", ");
		}
		if (userRecipients != null) {
			sb.append("userRecipients=" + userRecipients.toString() + ", ");
		}
		if (userGroupRecipients != null) {
			sb.append("userGroupRecipients=" + userGroupRecipients.toString() + ", ");
		}
		if (emailRecipients != null) {
			sb.append("emailRecipients=" + emailRecipients.toString() + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * EqualsBuilder compares each field pair with null-aware equals, so an instance built from a
	 * Map with missing keys only equals another with the same nulls.
	 */
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof OfflineNotificationDefinitionInfo)) {
			return false;
		}
		final OfflineNotificationDefinitionInfo inst = (OfflineNotificationDefinitionInfo) o;
		return new EqualsBuilder()
			.append(id, inst.id)
			.append(timeout, inst.timeout)
			.append(enabled, inst.enabled)
			.append(userRecipients, inst.userRecipients)
			.append(userGroupRecipients, inst.userGroupRecipients)
			.append(emailRecipients, inst.emailRecipients)
			.isEquals();
	}

	/**
	 * Starting from 19, each field multiplies the total by 31 and adds its hash. For a default
	 * instance: id 0 gives 19*31+0=589, timeout 0 gives 589*31=18259, and enabled false adds
	 * Boolean's hash 1237, giving 18259*31+1237=567266 before the lists are appended.
	 */
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
			.append(id)
			.append(timeout)
			.append(enabled)
			.append(userRecipients)
			.append(userGroupRecipients)
			.append(emailRecipients)
			.toHashCode();
	}

}
