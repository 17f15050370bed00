/*
 * Holds the parameters for creating a user and converts them to and from the loosely typed Map
 * form used for XML-RPC. A Map passed to the Object constructor is read key by key into typed
 * fields, and nested lists go through ListType and FieldValueListType. toXmlRpcObj builds the
 * reverse Map and skips null fields, so only keys with values are sent. toString masks the
 * password. equals and hashCode compare and hash the same seventeen fields, so the two stay
 * consistent.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Lombok's builder passes its own values to the all-args constructor, so the field initializers
 * below do not apply to builder-made instances; any field not set on the builder stays null and is
 * later left out of toXmlRpcObj.
 */
@AllArgsConstructor
@Builder
public class NewUserParam {
	/**
	 * These defaults only hold for the no-arg constructor, so such an instance sends every key,
	 * with empty strings, empty lists and false flags.
	 */
	private String userName = "";
	private String password = "";
	private String fullName = "";
	private String timeStampFormat = "";
	private String email = "";
	private String description = "";
	private ListType groupIds = new ListType();
	private FieldValueListType customFieldValue = new FieldValueListType();
	private Boolean canModifyParam = false;
	private Boolean canChangePassword = false;
	private Boolean publicProfile = false;
	private Boolean changePassOnNextLogin = false;
	private Boolean passwordCanExpire = false;
	private String mobilePhone = "";
	private String mobilePhoneBackup = "";
	private Boolean twoStepAuthentication = false;
	private Boolean authentificationViaEmail = false;

	public NewUserParam() {
	}

	/**
	 * A non-Map argument leaves every field at its default, while a Map overwrites all seventeen
	 * fields, so a key absent from the Map becomes null rather than keeping its default.
	 */
	public NewUserParam(final Object obj) {
		if (obj instanceof Map) {
			final Map values = (Map) obj;
			Object value;

			value = values.get("userName");
			// The cast throws ClassCastException if the Map holds a value of another type under
			// this key; a missing key gives null, which the cast lets through.
			userName = (String) value;

			value = values.get("password");
			password = (String) value;

			value = values.get("fullName");
			fullName = (String) value;

			value = values.get("timeStampFormat");
			timeStampFormat = (String) value;

			value = values.get("email");
			email = (String) value;

			value = values.get("description");
			description = (String) value;

			value = values.get("groupIds");
			// The null check is needed because a missing nested list must stay null instead of
			// being wrapped; the same applies to customFieldValue below.
			groupIds = value == null ? null : new ListType(value);

			value = values.get("customFieldValue");
			customFieldValue = value == null ? null : new FieldValueListType(value);

			value = values.get("canModifyParam");
			// Boolean fields are read as boxed values, so a missing flag is stored as null, not
			// false.
			canModifyParam = (Boolean) value;

			value = values.get("canChangePassword");
			canChangePassword = (Boolean) value;

			value = values.get("publicProfile");
			publicProfile = (Boolean) value;

			value = values.get("changePassOnNextLogin");
			changePassOnNextLogin = (Boolean) value;

			value = values.get("passwordCanExpire");
			passwordCanExpire = (Boolean) value;

			value = values.get("mobilePhone");
			mobilePhone = (String) value;

			value = values.get("mobilePhoneBackup");
			mobilePhoneBackup = (String) value;

			value = values.get("twoStepAuthentication");
			twoStepAuthentication = (Boolean) value;

			value = values.get("authentificationViaEmail");
			authentificationViaEmail = (Boolean) value;

		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(final String fullName) {
		this.fullName = fullName;
	}

	public String getTimeStampFormat() {
		return timeStampFormat;
	}

	public void setTimeStampFormat(final String timeStampFormat) {
		this.timeStampFormat = timeStampFormat;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public ListType getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(final ListType groupIds) {
		this.groupIds = groupIds;
	}

	public FieldValueListType getCustomFieldValue() {
		return customFieldValue;
	}

	public void setCustomFieldValue(final FieldValueListType customFieldValue) {
		this.customFieldValue = customFieldValue;
	}

	public Boolean getCanModifyParam() {
		return canModifyParam;
	}

	public void setCanModifyParam(final Boolean canModifyParam) {
		this.canModifyParam = canModifyParam;
	}

	public Boolean getCanChangePassword() {
		return canChangePassword;
	}

	public void setCanChangePassword(final Boolean canChangePassword) {
		this.canChangePassword = canChangePassword;
	}

	public Boolean getPublicProfile() {
		return publicProfile;
	}

	public void setPublicProfile(final Boolean publicProfile) {
		this.publicProfile = publicProfile;
	}

	public Boolean getChangePassOnNextLogin() {
		return changePassOnNextLogin;
	}

	public void setChangePassOnNextLogin(final Boolean changePassOnNextLogin) {
		this.changePassOnNextLogin = changePassOnNextLogin;
	}

	public Boolean getPasswordCanExpire() {
		return passwordCanExpire;
	}

	public void setPasswordCanExpire(final Boolean passwordCanExpire) {
		this.passwordCanExpire = passwordCanExpire;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(final String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getMobilePhoneBackup() {
		return mobilePhoneBackup;
	}

	public void setMobilePhoneBackup(final String mobilePhoneBackup) {
		this.mobilePhoneBackup = mobilePhoneBackup;
	}

	public Boolean getTwoStepAuthentication() {
		return twoStepAuthentication;
	}

	public void setTwoStepAuthentication(final Boolean twoStepAuthentication) {
		this.twoStepAuthentication = twoStepAuthentication;
	}

	public Boolean getAuthentificationViaEmail() {
		return authentificationViaEmail;
	}

	public void setAuthentificationViaEmail(final Boolean authentificationViaEmail) {
		this.authentificationViaEmail = authentificationViaEmail;
	}

	/**
	 * Each non-null field goes into a new HashMap under the same key the Map constructor reads, so
	 * passing the result back to that constructor restores the same field values. Nested types are
	 * converted through their own toXmlRpcObj rather than stored as objects.
	 */
	public Map toXmlRpcObj() {
		HashMap<String, Object> ret = new HashMap<String, Object>( );

		if (userName != null) {
			ret.put("userName", userName);
		}
		if (password != null) {
			ret.put("password", password);
		}
		if (fullName != null) {
			ret.put("fullName", fullName);
		}
		if (timeStampFormat != null) {
			ret.put("timeStampFormat", timeStampFormat);
		}
		if (email != null) {
			ret.put("email", email);
		}
		if (description != null) {
			ret.put("description", description);
		}
		if (groupIds != null) {
			// Storing groupIds.toXmlRpcObj() rather than groupIds itself keeps the Map free of
			// this package's types.
			ret.put("groupIds", groupIds.toXmlRpcObj());
		}
		if (customFieldValue != null) {
			ret.put("customFieldValue", customFieldValue.toXmlRpcObj());
		}
		if (canModifyParam != null) {
			ret.put("canModifyParam", canModifyParam);
		}
		if (canChangePassword != null) {
			ret.put("canChangePassword", canChangePassword);
		}
		if (publicProfile != null) {
			ret.put("publicProfile", publicProfile);
		}
		if (changePassOnNextLogin != null) {
			ret.put("changePassOnNextLogin", changePassOnNextLogin);
		}
		if (passwordCanExpire != null) {
			ret.put("passwordCanExpire", passwordCanExpire);
		}
		if (mobilePhone != null) {
			ret.put("mobilePhone", mobilePhone);
		}
		if (mobilePhoneBackup != null) {
			ret.put("mobilePhoneBackup", mobilePhoneBackup);
		}
		if (twoStepAuthentication != null) {
			ret.put("twoStepAuthentication", twoStepAuthentication);
		}
		if (authentificationViaEmail != null) {
			ret.put("authentificationViaEmail", authentificationViaEmail);
		}

		return ret;
	}

	/**
	 * Only non-null fields are printed, each followed by ", ", so the text ends in ", }" whenever
	 * at least one field is set.
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName() + "={");
		if (userName != null) {
			sb.append("userName=" + userName + ", ");
		}
		if (password != null) {
			// The password field name is printed but its value is replaced by a fixed marker, so
			// logging this object does not expose the password.
			sb.append("password= OBFUSCATED , ");
		}
		if (fullName != null) {
			sb.append("fullName=" + fullName + ", ");
		}
		if (timeStampFormat != null) {
			sb.append("timeStampFormat=" + timeStampFormat + ", ");
		}
		if (email != null) {
			sb.append("email=" + email + ", ");
		}
		if (description != null) {
			sb.append("description=" + description + ", ");
		}
		if (groupIds != null) {
			sb.append("groupIds=" + groupIds.toString() + ", ");
		}
		if (customFieldValue != null) {
			sb.append("customFieldValue=" + customFieldValue.toString() + ", ");
		}
		if (canModifyParam != null) {
			sb.append("canModifyParam=" + canModifyParam + ", ");
		}
		if (canChangePassword != null) {
			sb.append("canChangePassword=" + canChangePassword + ", ");
		}
		if (publicProfile != null) {
			sb.append("publicProfile=" + publicProfile + ", ");
		}
		if (changePassOnNextLogin != null) {
			sb.append("changePassOnNextLogin=" + changePassOnNextLogin + ", ");
		}
		if (passwordCanExpire != null) {
			sb.append("passwordCanExpire=" + passwordCanExpire + ", ");
		}
		if (mobilePhone != null) {
			sb.append("mobilePhone=" + mobilePhone + ", ");
		}
		if (mobilePhoneBackup != null) {
			sb.append("mobilePhoneBackup=" + mobilePhoneBackup + ", ");
		}
		if (twoStepAuthentication != null) {
			sb.append("twoStepAuthentication=" + twoStepAuthentication + ", ");
		}
		if (authentificationViaEmail != null) {
			sb.append("authentificationViaEmail=" + authentificationViaEmail + ", ");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Uses the same field list as hashCode, and EqualsBuilder compares each pair with null-aware
	 * equals, so two instances with the same null fields are equal.
	 */
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof NewUserParam)) {
			return false;
		}
		final NewUserParam inst = (NewUserParam) o;
		return new EqualsBuilder()
			.append(userName, inst.userName)
			.append(password, inst.password)
			.append(fullName, inst.fullName)
			.append(timeStampFormat, inst.timeStampFormat)
			.append(email, inst.email)
			.append(description, inst.description)
			.append(groupIds, inst.groupIds)
			.append(customFieldValue, inst.customFieldValue)
			.append(canModifyParam, inst.canModifyParam)
			.append(canChangePassword, inst.canChangePassword)
			.append(publicProfile, inst.publicProfile)
			.append(changePassOnNextLogin, inst.changePassOnNextLogin)
			.append(passwordCanExpire, inst.passwordCanExpire)
			.append(mobilePhone, inst.mobilePhone)
			.append(mobilePhoneBackup, inst.mobilePhoneBackup)
			.append(twoStepAuthentication, inst.twoStepAuthentication)
			.append(authentificationViaEmail, inst.authentificationViaEmail)
			.isEquals();
	}

	/**
	 * HashCodeBuilder starts at 19 and, for each appended field in order, multiplies by 31 and
	 * adds that field's hash (0 for null). Changing the field order changes the result, so any
	 * field added here must also be added to equals.
	 */
	public int hashCode() {
		return new HashCodeBuilder(19, 31)
			.append(userName)
			.append(password)
			.append(fullName)
			.append(timeStampFormat)
			.append(email)
			.append(description)
			.append(groupIds)
			.append(customFieldValue)
			.append(canModifyParam)
			.append(canChangePassword)
			.append(publicProfile)
			.append(changePassOnNextLogin)
			.append(passwordCanExpire)
			.append(mobilePhone)
			.append(mobilePhoneBackup)
			.append(twoStepAuthentication)
			.append(authentificationViaEmail)
			.toHashCode();
	}

}
