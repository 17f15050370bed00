/*
 * Holds one user's record as exchanged over XML-RPC and converts it in both directions. The Map
 * constructor reads a struct of named values into typed fields, and toXmlRpcObj writes the
 * non-null fields back into a HashMap under the same keys. Lists go through ListType and
 * FieldValueListType, and the four Date fields travel as strings through XmlRpcDateUtils on both
 * paths. Instances can also come from the no-arg constructor, the Lombok builder or the generated
 * all-args constructor, then be changed through setters. The Map constructor, toXmlRpcObj,
 * toString, equals and hashCode each name all twenty-four fields, so a new field has to be added
 * to every one of them to keep them in step.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import biz.belralia.talk2m.client.xmlrpc.XmlRpcDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Information about a user
 */
@Builder
@AllArgsConstructor
public class UserInfo
{
  private Integer id = 0;
  private String userName = "";
  private String fullName = "";
  private Integer accountId = 0;
  private String email = "";
  /**
   * Starts as an empty list rather than null, so toXmlRpcObj on a fresh no-arg instance still
   * sends groupIds.
   */
  private ListType groupIds = new ListType();
  private String description = "";
  private Boolean enabled = false;
  private ListType connectedDeviceIds = new ListType();
  private FieldValueListType customFieldValue = new FieldValueListType();
  private Boolean canModifyParam = false;
  private Boolean canChangePassword = false;
  private Boolean mustChangePassword = false;
  private Boolean twoStepAuthentication = false;
  private Boolean publicProfile = false;
  private Integer passwordExpiration = 0;
  private Boolean passwordCanExpire = false;
  private String mobilePhone = "";
  /**
   * The four Date fields are the only ones that start null, so a fresh no-arg instance leaves
   * exactly these keys out of toXmlRpcObj and toString.
   */
  private Date mobilePhoneVerificationDate = null;
  private String mobilePhoneBackup = "";
  private Date mobilePhoneBackupVerificationDate = null;
  private Date autoDisableDate = null;
  private Date invitationValidityDate = null;
  private Boolean authentificationViaEmail = false;

  public UserInfo()
  {
  }

  /**
   * Field initializers run before this body, so a non-Map argument, including null, leaves every
   * default in place. For a Map, each key is read and assigned whether it is present or not. A
   * missing key stores null and replaces the default: a map holding only id=5 yields an object
   * whose other twenty-three fields are null.
   */
  public UserInfo(Object xmlRpcObj)
  {
    if (xmlRpcObj instanceof Map)
    {
      Object v;
      // Each value is cast to the wrapper type its field expects. A key carrying the wrong type,
      // such as id sent as a String, throws ClassCastException and no object is built.
      Map map = (Map) xmlRpcObj;
      v = map.get("id");
      this.id = (Integer) v;
      v = map.get("userName");
      this.userName = (String) v;
      v = map.get("fullName");
      this.fullName = (String) v;
      v = map.get("accountId");
      this.accountId = (Integer) v;
      v = map.get("email");
      this.email = (String) v;
      v = map.get("groupIds");
      // Nested lists are wrapped only when present. A null stays null instead of becoming an empty
      // ListType, which keeps an absent key distinct from an empty list.
      this.groupIds = ((v == null) ? (null) : (new ListType(v)));
      v = map.get("description");
      this.description = (String) v;
      v = map.get("enabled");
      this.enabled = (Boolean) v;
      v = map.get("connectedDeviceIds");
      this.connectedDeviceIds = ((v == null) ? (null) : (new ListType(v)));
      v = map.get("customFieldValue");
      this.customFieldValue = ((v == null) ? (null) : (new FieldValueListType(v)));
      v = map.get("canModifyParam");
      this.canModifyParam = (Boolean) v;
      v = map.get("canChangePassword");
      this.canChangePassword = (Boolean) v;
      v = map.get("mustChangePassword");
      this.mustChangePassword = (Boolean) v;
      v = map.get("twoStepAuthentication");
      this.twoStepAuthentication = (Boolean) v;
      v = map.get("publicProfile");
      this.publicProfile = (Boolean) v;
      v = map.get("passwordExpiration");
      this.passwordExpiration = (Integer) v;
      v = map.get("passwordCanExpire");
      this.passwordCanExpire = (Boolean) v;
      v = map.get("mobilePhone");
      this.mobilePhone = (String) v;
      v = map.get("mobilePhoneVerificationDate");
      // Dates arrive as strings and are cast to String before parsing. The null check keeps
      // parseDate from receiving a missing value and leaves the field null.
      this.mobilePhoneVerificationDate = ((v == null) ? (null) : (XmlRpcDateUtils.parseDate((String) v)));
      v = map.get("mobilePhoneBackup");
      this.mobilePhoneBackup = (String) v;
      v = map.get("mobilePhoneBackupVerificationDate");
      this.mobilePhoneBackupVerificationDate = ((v == null) ? (null) : (XmlRpcDateUtils.parseDate((String) v)));
      v = map.get("autoDisableDate");
      this.autoDisableDate = ((v == null) ? (null) : (XmlRpcDateUtils.parseDate((String) v)));
      v = map.get("invitationValidityDate");
      this.invitationValidityDate = ((v == null) ? (null) : (XmlRpcDateUtils.parseDate((String) v)));
      v = map.get("authentificationViaEmail");
      this.authentificationViaEmail = (Boolean) v;
    }
  }

  public Integer getId()
  {
    return id;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getFullName()
  {
    return fullName;
  }

  public void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public Integer getAccountId()
  {
    return accountId;
  }

  public void setAccountId(Integer accountId)
  {
    this.accountId = accountId;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  /**
   * Returns the stored list itself rather than a copy, so changes made through it are seen by this
   * object and by toXmlRpcObj.
   */
  public ListType getGroupIds()
  {
    return groupIds;
  }

  /**
   * Stores the given reference as is. Passing null is allowed and makes toXmlRpcObj and toString
   * skip groupIds.
   */
  public void setGroupIds(ListType groupIds)
  {
    this.groupIds = groupIds;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public Boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled(Boolean enabled)
  {
    this.enabled = enabled;
  }

  public ListType getConnectedDeviceIds()
  {
    return connectedDeviceIds;
  }

  public void setConnectedDeviceIds(ListType connectedDeviceIds)
  {
    this.connectedDeviceIds = connectedDeviceIds;
  }

  public FieldValueListType getCustomFieldValue()
  {
    return customFieldValue;
  }

  public void setCustomFieldValue(FieldValueListType customFieldValue)
  {
    this.customFieldValue = customFieldValue;
  }

  public Boolean getCanModifyParam()
  {
    return canModifyParam;
  }

  public void setCanModifyParam(Boolean canModifyParam)
  {
    this.canModifyParam = canModifyParam;
  }

  public Boolean getCanChangePassword()
  {
    return canChangePassword;
  }

  public void setCanChangePassword(Boolean canChangePassword)
  {
    this.canChangePassword = canChangePassword;
  }

  public Boolean getMustChangePassword()
  {
    return mustChangePassword;
  }

  public void setMustChangePassword(Boolean mustChangePassword)
  {
    this.mustChangePassword = mustChangePassword;
  }

  public Boolean getTwoStepAuthentication()
  {
    return twoStepAuthentication;
  }

  public void setTwoStepAuthentication(Boolean twoStepAuthentication)
  {
    this.twoStepAuthentication = twoStepAuthentication;
  }

  public Boolean getPublicProfile()
  {
    return publicProfile;
  }

  public void setPublicProfile(Boolean publicProfile)
  {
    this.publicProfile = publicProfile;
  }

  public Integer getPasswordExpiration()
  {
    return passwordExpiration;
  }

  public void setPasswordExpiration(Integer passwordExpiration)
  {
    this.passwordExpiration = passwordExpiration;
  }

  public Boolean getPasswordCanExpire()
  {
    return passwordCanExpire;
  }

  public void setPasswordCanExpire(Boolean passwordCanExpire)
  {
    this.passwordCanExpire = passwordCanExpire;
  }

  public String getMobilePhone()
  {
    return mobilePhone;
  }

  public void setMobilePhone(String mobilePhone)
  {
    this.mobilePhone = mobilePhone;
  }

  /**
   * Null means no date is set, and toXmlRpcObj then omits the key rather than encoding it.
   */
  public Date getMobilePhoneVerificationDate()
  {
    return mobilePhoneVerificationDate;
  }

  public void setMobilePhoneVerificationDate(Date mobilePhoneVerificationDate)
  {
    this.mobilePhoneVerificationDate = mobilePhoneVerificationDate;
  }

  public String getMobilePhoneBackup()
  {
    return mobilePhoneBackup;
  }

  public void setMobilePhoneBackup(String mobilePhoneBackup)
  {
    this.mobilePhoneBackup = mobilePhoneBackup;
  }

  public Date getMobilePhoneBackupVerificationDate()
  {
    return mobilePhoneBackupVerificationDate;
  }

  public void setMobilePhoneBackupVerificationDate(Date mobilePhoneBackupVerificationDate)
  {
    this.mobilePhoneBackupVerificationDate = mobilePhoneBackupVerificationDate;
  }

  public Date getAutoDisableDate()
  {
    return autoDisableDate;
  }

  public void setAutoDisableDate(Date autoDisableDate)
  {
    this.autoDisableDate = autoDisableDate;
  }

  public Date getInvitationValidityDate()
  {
    return invitationValidityDate;
  }

  public void setInvitationValidityDate(Date invitationValidityDate)
  {
    this.invitationValidityDate = invitationValidityDate;
  }

  public Boolean getAuthentificationViaEmail()
  {
    return authentificationViaEmail;
  }

  public void setAuthentificationViaEmail(Boolean authentificationViaEmail)
  {
    this.authentificationViaEmail = authentificationViaEmail;
  }

  /**
   * Builds the outgoing struct from the fields and skips every null, so the key is absent rather
   * than sent as nil. Scalars are put as they are, the three list fields are converted by their
   * own toXmlRpcObj, and dates become strings through encodeDate, mirroring the Map constructor.
   * An instance built from a map therefore yields its recognised, non-null keys again: {id=5} in
   * gives {id=5} out.
   */
  public Map toXmlRpcObj()
  {
    HashMap map = new HashMap();
    if (id != null) map.put("id", id);
    if (userName != null) map.put("userName", userName);
    if (fullName != null) map.put("fullName", fullName);
    if (accountId != null) map.put("accountId", accountId);
    if (email != null) map.put("email", email);
    if (groupIds != null) map.put("groupIds", groupIds.toXmlRpcObj());
    if (description != null) map.put("description", description);
    if (enabled != null) map.put("enabled", enabled);
    if (connectedDeviceIds != null) map.put("connectedDeviceIds", connectedDeviceIds.toXmlRpcObj());
    if (customFieldValue != null) map.put("customFieldValue", customFieldValue.toXmlRpcObj());
    if (canModifyParam != null) map.put("canModifyParam", canModifyParam);
    if (canChangePassword != null) map.put("canChangePassword", canChangePassword);
    if (mustChangePassword != null) map.put("mustChangePassword", mustChangePassword);
    if (twoStepAuthentication != null) map.put("twoStepAuthentication", twoStepAuthentication);
    if (publicProfile != null) map.put("publicProfile", publicProfile);
    if (passwordExpiration != null) map.put("passwordExpiration", passwordExpiration);
    if (passwordCanExpire != null) map.put("passwordCanExpire", passwordCanExpire);
    if (mobilePhone != null) map.put("mobilePhone", mobilePhone);
    if (mobilePhoneVerificationDate != null) map.put("mobilePhoneVerificationDate", XmlRpcDateUtils.encodeDate(mobilePhoneVerificationDate));
    if (mobilePhoneBackup != null) map.put("mobilePhoneBackup", mobilePhoneBackup);
    if (mobilePhoneBackupVerificationDate != null) map.put("mobilePhoneBackupVerificationDate", XmlRpcDateUtils.encodeDate(mobilePhoneBackupVerificationDate));
    if (autoDisableDate != null) map.put("autoDisableDate", XmlRpcDateUtils.encodeDate(autoDisableDate));
    if (invitationValidityDate != null) map.put("invitationValidityDate", XmlRpcDateUtils.encodeDate(invitationValidityDate));
    if (authentificationViaEmail != null) map.put("authentificationViaEmail", authentificationViaEmail);
    return map;
  }

  /**
   * Lists only the non-null fields, each followed by ", ", so the text keeps a trailing separator
   * before the closing brace. An instance built from a map holding only id=5 prints as the class
   * name followed by ={id=5, }. Dates appear in the same encoded string form that toXmlRpcObj
   * sends.
   */
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Uses the runtime class, so a subclass instance prints its own class name.
    sb.append(getClass().getName() + "={");
    if (id != null) sb.append("id=" + id + ", ");
    if (userName != null) sb.append("userName=" + userName + ", ");
    if (fullName != null) sb.append("fullName=" + fullName + ", ");
    if (accountId != null) sb.append("accountId=" + accountId + ", ");
    if (email != null) sb.append("email=" + email + ", ");
    if (groupIds != null) sb.append("groupIds=" + groupIds.toString() + ", ");
    if (description != null) sb.append("description=" + description + ", ");
    if (enabled != null) sb.append("enabled=" + enabled + ", ");
    if (connectedDeviceIds != null) sb.append("connectedDeviceIds=" + connectedDeviceIds.toString() + ", ");
    if (customFieldValue != null) sb.append("customFieldValue=" + customFieldValue.toString() + ", ");
    if (canModifyParam != null) sb.append("canModifyParam=" + canModifyParam + ", ");
    if (canChangePassword != null) sb.append("canChangePassword=" + canChangePassword + ", ");
    if (mustChangePassword != null) sb.append("mustChangePassword=" + mustChangePassword + ", ");
    if (twoStepAuthentication != null) sb.append("twoStepAuthentication=" + twoStepAuthentication + ", ");
    if (publicProfile != null) sb.append("publicProfile=" + publicProfile + ", ");
    if (passwordExpiration != null) sb.append("passwordExpiration=" + passwordExpiration + ", ");
    if (passwordCanExpire != null) sb.append("passwordCanExpire=" + passwordCanExpire + ", ");
    if (mobilePhone != null) sb.append("mobilePhone=" + mobilePhone + ", ");
    if (mobilePhoneVerificationDate != null) sb.append("mobilePhoneVerificationDate=" + XmlRpcDateUtils.encodeDate(mobilePhoneVerificationDate) + ", ");
    if (mobilePhoneBackup != null) sb.append("mobilePhoneBackup=" + mobilePhoneBackup + ", ");
    if (mobilePhoneBackupVerificationDate != null) sb.append("mobilePhoneBackupVerificationDate=" + XmlRpcDateUtils.encodeDate(mobilePhoneBackupVerificationDate) + ", ");
    if (autoDisableDate != null) sb.append("autoDisableDate=" + XmlRpcDateUtils.encodeDate(autoDisableDate) + ", ");
    if (invitationValidityDate != null) sb.append("invitationValidityDate=" + XmlRpcDateUtils.encodeDate(invitationValidityDate) + ", ");
    if (authentificationViaEmail != null) sb.append("authentificationViaEmail=" + authentificationViaEmail + ", ");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Compares all twenty-four fields through EqualsBuilder, which treats two nulls as equal and
   * otherwise calls equals on the values. Dates therefore match only to the same millisecond, and
   * list fields rely on their own equals. The instanceof test lets a subclass instance compare
   * equal to a UserInfo.
   */
  @Override
  public boolean equals(final Object obj)
  {
    if (obj == this) return true;
    // instanceof is false for null, so equals(null) returns false here without a separate check.
    if (!(obj instanceof UserInfo)) return false;
    UserInfo inst = (UserInfo) obj;
    return new EqualsBuilder()
      .append(id, inst.id)
      .append(userName, inst.userName)
      .append(fullName, inst.fullName)
      .append(accountId, inst.accountId)
      .append(email, inst.email)
      .append(groupIds, inst.groupIds)
      .append(description, inst.description)
      .append(enabled, inst.enabled)
      .append(connectedDeviceIds, inst.connectedDeviceIds)
      .append(customFieldValue, inst.customFieldValue)
      .append(canModifyParam, inst.canModifyParam)
      .append(canChangePassword, inst.canChangePassword)
      .append(mustChangePassword, inst.mustChangePassword)
      .append(twoStepAuthentication, inst.twoStepAuthentication)
      .append(publicProfile, inst.publicProfile)
      .append(passwordExpiration, inst.passwordExpiration)
      .append(passwordCanExpire, inst.passwordCanExpire)
      .append(mobilePhone, inst.mobilePhone)
      .append(mobilePhoneVerificationDate, inst.mobilePhoneVerificationDate)
      .append(mobilePhoneBackup, inst.mobilePhoneBackup)
      .append(mobilePhoneBackupVerificationDate, inst.mobilePhoneBackupVerificationDate)
      .append(autoDisableDate, inst.autoDisableDate)
      .append(invitationValidityDate, inst.invitationValidityDate)
      .append(authentificationViaEmail, inst.authentificationViaEmail)
      .isEquals();
  }

  /**
   * HashCodeBuilder needs two odd numbers, an initial value and a multiplier, and 19 and 31 meet
   * that rule. The appended fields are the same ones equals compares, so equal objects hash alike.
   * A field added to one list must be added to the other.
   */
  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(19, 31)
      .append(id)
      .append(userName)
      .append(fullName)
      .append(accountId)
      .append(email)
      .append(groupIds)
      .append(description)
      .append(enabled)
      .append(connectedDeviceIds)
      .append(customFieldValue)
      .append(canModifyParam)
      .append(canChangePassword)
      .append(mustChangePassword)
      .append(twoStepAuthentication)
      .append(publicProfile)
      .append(passwordExpiration)
      .append(passwordCanExpire)
      .append(mobilePhone)
      .append(mobilePhoneVerificationDate)
      .append(mobilePhoneBackup)
      .append(mobilePhoneBackupVerificationDate)
      .append(autoDisableDate)
      .append(invitationValidityDate)
      .append(authentificationViaEmail)
      .toHashCode();
  }
}
