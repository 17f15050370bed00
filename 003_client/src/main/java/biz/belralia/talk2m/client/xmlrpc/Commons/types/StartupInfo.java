/*
 * Holds the startup data decoded from an XML-RPC response map and can turn it back into such a
 * map. The Object constructor reads each key from the raw Map. It casts scalar values directly and
 * hands nested values to the matching type's own Object constructor. toXmlRpcObj walks the same
 * twenty fields in the same order and calls each nested type's toXmlRpcObj. Null marks an absent
 * value: decoding a missing key stores null, and encoding skips every null field, so a decoded map
 * re-encodes without the keys it lacked. equals and hashCode cover the same twenty fields, which
 * keeps the two consistent.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <b>StartupInfo</b>
 * {<br/>
 *	token : String<br/>
 *	accountPublicInfo : AccountPublicInfo<br/>
 *	loggedUserGroupList : GroupInfoList<br/>
 *	loggedUserInfo : UserInfo<br/>
 *	roleList : RoleInfoList<br/>
 *	deviceInfos : DeviceInfoList<br/>
 *	DeviceConnectionInfos : DeviceConnectionInfoList<br/>
 *	poolInfos : DevicePoolInfoList<br/>
 *	credit : Double<br/>
 *	userCertificate : UserCertificate<br/>
 *	twoStepAuthenticationInfo : TwoStepAuthenticationInfo<br/>
 *	authenticationViaEmailInfo : AuthenticationViaEmailInfo<br/>
 *	notification : String<br/>
 *	mapConfiguration : MapConfiguration<br/>
 *	numberOfServerRetry : Integer<br/>
 *	serverRetryDelay : Integer<br/>
 *	featureSwitches : FeaturesSwitchesList<br/>
 *	consumptionInfo : AccountConsumptionInfo<br/>
 *	consumptionRefreshRateInSecond : Integer<br/>
 *	ewonListRefreshRateInSecond : Integer<br/>
 * }<br/>
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@Builder
@AllArgsConstructor
public class StartupInfo {
    /* Constructor(s) */
    public StartupInfo() {
    }
    // Field initializers run before this body, so every field starts at its default. When the
    // argument is not a Map the body is skipped and the object equals one made with the
    // no-argument constructor; this includes null, since instanceof is false for null.
    public StartupInfo(Object xmlRpcObj) {
        if (xmlRpcObj instanceof Map ){
            // The map is raw, hence the suppressed warnings. Each value is read as Object and then
            // cast or converted per field, by exact, case-sensitive key.
            Map rawObj = (Map)xmlRpcObj;
            Object obj;
            // A missing key makes get return null, and that null overwrites the default. A decoded
            // object can therefore hold null where a default-built one never does.
            obj = rawObj.get("token");
            // A plain cast lets null pass through as null, but a value of any type other than
            // String raises ClassCastException and aborts construction.
            this.token = (String)obj;
            obj = rawObj.get("accountPublicInfo");
            // Nested values are checked for null before the nested constructor is called, so a
            // missing or null entry stores null rather than an object built from null.
            this.accountPublicInfo = (obj == null) ? null : new AccountPublicInfo(obj);
            obj = rawObj.get("loggedUserGroupList");
            this.loggedUserGroupList = (obj == null) ? null : new GroupInfoList(obj);
            obj = rawObj.get("loggedUserInfo");
            this.loggedUserInfo = (obj == null) ? null : new UserInfo(obj);
            obj = rawObj.get("roleList");
            this.roleList = (obj == null) ? null : new RoleInfoList(obj);
            obj = rawObj.get("deviceInfos");
            this.deviceInfos = (obj == null) ? null : new DeviceInfoList(obj);
            obj = rawObj.get("DeviceConnectionInfos");
            // Both the key and the field begin with a capital D, unlike every other key. Renaming
            // either one breaks the match with toXmlRpcObj and with the maps this constructor
            // reads.
            this.DeviceConnectionInfos = (obj == null) ? null : new DeviceConnectionInfoList(obj);
            obj = rawObj.get("poolInfos");
            this.poolInfos = (obj == null) ? null : new DevicePoolInfoList(obj);
            obj = rawObj.get("credit");
            // Only a boxed Double passes this cast. An Integer value for credit raises
            // ClassCastException rather than being widened.
            this.credit = (Double)obj;
            obj = rawObj.get("userCertificate");
            this.userCertificate = (obj == null) ? null : new UserCertificate(obj);
            obj = rawObj.get("twoStepAuthenticationInfo");
            this.twoStepAuthenticationInfo = (obj == null) ? null : new TwoStepAuthenticationInfo(obj);
            obj = rawObj.get("authenticationViaEmailInfo");
            this.authenticationViaEmailInfo = (obj == null) ? null : new AuthenticationViaEmailInfo(obj);
            obj = rawObj.get("notification");
            this.notification = (String)obj;
            obj = rawObj.get("mapConfiguration");
            this.mapConfiguration = (obj == null) ? null : new MapConfiguration(obj);
            obj = rawObj.get("numberOfServerRetry");
            // The raw value must already be an Integer, and a null or missing entry leaves the
            // field null. The same holds for the other three Integer fields below.
            this.numberOfServerRetry = (Integer)obj;
            obj = rawObj.get("serverRetryDelay");
            this.serverRetryDelay = (Integer)obj;
            obj = rawObj.get("featureSwitches");
            this.featureSwitches = (obj == null) ? null : new FeaturesSwitchesList(obj);
            obj = rawObj.get("consumptionInfo");
            this.consumptionInfo = (obj == null) ? null : new AccountConsumptionInfo(obj);
            obj = rawObj.get("consumptionRefreshRateInSecond");
            this.consumptionRefreshRateInSecond = (Integer)obj;
            obj = rawObj.get("ewonListRefreshRateInSecond");
            this.ewonListRefreshRateInSecond = (Integer)obj;
        }
    }
    /* Fields */
    private String token = "";
    // These defaults apply only to the two hand-written constructors. The Lombok all-args
    // constructor, and through it the builder, assigns every field from its arguments, so a
    // builder call that skips a field leaves that field null.
    private AccountPublicInfo accountPublicInfo = new AccountPublicInfo();
    private GroupInfoList loggedUserGroupList = new GroupInfoList();
    private UserInfo loggedUserInfo = new UserInfo();
    private RoleInfoList roleList = new RoleInfoList();
    private DeviceInfoList deviceInfos = new DeviceInfoList();
    private DeviceConnectionInfoList DeviceConnectionInfos = new DeviceConnectionInfoList();
    private DevicePoolInfoList poolInfos = new DevicePoolInfoList();
    // Because the default is 0.0 and not null, a default-built object encodes credit as 0.0
    // instead of leaving the key out.
    private Double credit = 0.0;
    private UserCertificate userCertificate = new UserCertificate();
    private TwoStepAuthenticationInfo twoStepAuthenticationInfo = new TwoStepAuthenticationInfo();
    private AuthenticationViaEmailInfo authenticationViaEmailInfo = new AuthenticationViaEmailInfo();
    private String notification = "";
    private MapConfiguration mapConfiguration = new MapConfiguration();
    private Integer numberOfServerRetry = 0;
    private Integer serverRetryDelay = 0;
    private FeaturesSwitchesList featureSwitches = new FeaturesSwitchesList();
    private AccountConsumptionInfo consumptionInfo = new AccountConsumptionInfo();
    private Integer consumptionRefreshRateInSecond = 0;
    private Integer ewonListRefreshRateInSecond = 0;
    /* Getters & Setters */
    public String getToken() {
        return token;
    }
    // Setters store the argument as given, null included. A null set here removes the key from
    // toXmlRpcObj output and the entry from toString.
    public void setToken(String token) {
        this.token = token;
    }
    public AccountPublicInfo getAccountPublicInfo() {
        // The getter hands out the stored nested object itself, so any change made through the
        // returned reference changes this object's state and hashCode.
        return accountPublicInfo;
    }
    public void setAccountPublicInfo(AccountPublicInfo accountPublicInfo) {
        this.accountPublicInfo = accountPublicInfo;
    }
    public GroupInfoList getLoggedUserGroupList() {
        return loggedUserGroupList;
    }
    public void setLoggedUserGroupList(GroupInfoList loggedUserGroupList) {
        this.loggedUserGroupList = loggedUserGroupList;
    }
    public UserInfo getLoggedUserInfo() {
        return loggedUserInfo;
    }
    public void setLoggedUserInfo(UserInfo loggedUserInfo) {
        this.loggedUserInfo = loggedUserInfo;
    }
    public RoleInfoList getRoleList() {
        return roleList;
    }
    public void setRoleList(RoleInfoList roleList) {
        this.roleList = roleList;
    }
    public DeviceInfoList getDeviceInfos() {
        return deviceInfos;
    }
    public void setDeviceInfos(DeviceInfoList deviceInfos) {
        this.deviceInfos = deviceInfos;
    }
    public DeviceConnectionInfoList getDeviceConnectionInfos() {
        return DeviceConnectionInfos;
    }
    // The parameter has the same capitalized name as the field, so the this. prefix is what
    // reaches the field.
    public void setDeviceConnectionInfos(DeviceConnectionInfoList DeviceConnectionInfos) {
        this.DeviceConnectionInfos = DeviceConnectionInfos;
    }
    public DevicePoolInfoList getPoolInfos() {
        return poolInfos;
    }
    public void setPoolInfos(DevicePoolInfoList poolInfos) {
        this.poolInfos = poolInfos;
    }
    public Double getCredit() {
        return credit;
    }
    public void setCredit(Double credit) {
        this.credit = credit;
    }
    public UserCertificate getUserCertificate() {
        return userCertificate;
    }
    public void setUserCertificate(UserCertificate userCertificate) {
        this.userCertificate = userCertificate;
    }
    public TwoStepAuthenticationInfo getTwoStepAuthenticationInfo() {
        return twoStepAuthenticationInfo;
    }
    public void setTwoStepAuthenticationInfo(TwoStepAuthenticationInfo twoStepAuthenticationInfo) {
        this.twoStepAuthenticationInfo = twoStepAuthenticationInfo;
    }
    public AuthenticationViaEmailInfo getAuthenticationViaEmailInfo() {
        return authenticationViaEmailInfo;
    }
    public void setAuthenticationViaEmailInfo(AuthenticationViaEmailInfo authenticationViaEmailInfo) {
        this.authenticationViaEmailInfo = authenticationViaEmailInfo;
    }
    public String getNotification() {
        return notification;
    }
    public void setNotification(String notification) {
        this.notification = notification;
    }
    public MapConfiguration getMapConfiguration() {
        return mapConfiguration;
    }
    public void setMapConfiguration(MapConfiguration mapConfiguration) {
        this.mapConfiguration = mapConfiguration;
    }
    public Integer getNumberOfServerRetry() {
        return numberOfServerRetry;
    }
    public void setNumberOfServerRetry(Integer numberOfServerRetry) {
        this.numberOfServerRetry = numberOfServerRetry;
    }
    public Integer getServerRetryDelay() {
        return serverRetryDelay;
    }
    public void setServerRetryDelay(Integer serverRetryDelay) {
        this.serverRetryDelay = serverRetryDelay;
    }
    public FeaturesSwitchesList getFeatureSwitches() {
        return featureSwitches;
    }
    public void setFeatureSwitches(FeaturesSwitchesList featureSwitches) {
        this.featureSwitches = featureSwitches;
    }
    public AccountConsumptionInfo getConsumptionInfo() {
        return consumptionInfo;
    }
    public void setConsumptionInfo(AccountConsumptionInfo consumptionInfo) {
        this.consumptionInfo = consumptionInfo;
    }
    public Integer getConsumptionRefreshRateInSecond() {
        return consumptionRefreshRateInSecond;
    }
    public void setConsumptionRefreshRateInSecond(Integer consumptionRefreshRateInSecond) {
        this.consumptionRefreshRateInSecond = consumptionRefreshRateInSecond;
    }
    public Integer getEwonListRefreshRateInSecond() {
        // Like the other Integer getters, this can return null for an object decoded from a map
        // that lacked the key, so unboxing it into an int needs a null check first.
        return ewonListRefreshRateInSecond;
    }
    public void setEwonListRefreshRateInSecond(Integer ewonListRefreshRateInSecond) {
        this.ewonListRefreshRateInSecond = ewonListRefreshRateInSecond;
    }
    /* to Object */
    public Map toXmlRpcObj() {
        // A fresh raw HashMap is built on each call. It uses the same keys the Object constructor
        // reads, so passing the result back to that constructor rebuilds an equal object, provided
        // each nested type also round-trips.
        Map xmlRpcObj = new HashMap();
        // Null fields are left out entirely rather than written as null. A default-built object
        // has no null fields, so all twenty keys appear in its map.
        if(this.token != null) {
            xmlRpcObj.put("token", this.token);
        }
        if(this.accountPublicInfo != null) {
            // Each nested value is stored in the form its own toXmlRpcObj returns, not as the
            // typed object.
            xmlRpcObj.put("accountPublicInfo", this.accountPublicInfo.toXmlRpcObj());
        }
        if(this.loggedUserGroupList != null) {
            xmlRpcObj.put("loggedUserGroupList", this.loggedUserGroupList.toXmlRpcObj());
        }
        if(this.loggedUserInfo != null) {
            xmlRpcObj.put("loggedUserInfo", this.loggedUserInfo.toXmlRpcObj());
        }
        if(this.roleList != null) {
            xmlRpcObj.put("roleList", this.roleList.toXmlRpcObj());
        }
        if(this.deviceInfos != null) {
            xmlRpcObj.put("deviceInfos", this.deviceInfos.toXmlRpcObj());
        }
        if(this.DeviceConnectionInfos != null) {
            xmlRpcObj.put("DeviceConnectionInfos", this.DeviceConnectionInfos.toXmlRpcObj());
        }
        if(this.poolInfos != null) {
            xmlRpcObj.put("poolInfos", this.poolInfos.toXmlRpcObj());
        }
        if(this.credit != null) {
            // Scalars go in boxed as they are, so the Double and Integer types in the map match
            // the casts the Object constructor expects on the way back.
            xmlRpcObj.put("credit", this.credit);
        }
        if(this.userCertificate != null) {
            xmlRpcObj.put("userCertificate", this.userCertificate.toXmlRpcObj());
        }
        if(this.twoStepAuthenticationInfo != null) {
            xmlRpcObj.put("twoStepAuthenticationInfo", this.twoStepAuthenticationInfo.toXmlRpcObj());
        }
        if(this.authenticationViaEmailInfo != null) {
            xmlRpcObj.put("authenticationViaEmailInfo", this.authenticationViaEmailInfo.toXmlRpcObj());
        }
        if(this.notification != null) {
            xmlRpcObj.put("notification", this.notification);
        }
        if(this.mapConfiguration != null) {
            xmlRpcObj.put("mapConfiguration", this.mapConfiguration.toXmlRpcObj());
        }
        if(this.numberOfServerRetry != null) {
            xmlRpcObj.put("numberOfServerRetry", this.numberOfServerRetry);
        }
        if(this.serverRetryDelay != null) {
            xmlRpcObj.put("serverRetryDelay", this.serverRetryDelay);
        }
        if(this.featureSwitches != null) {
            xmlRpcObj.put("featureSwitches", this.featureSwitches.toXmlRpcObj());
        }
        if(this.consumptionInfo != null) {
            xmlRpcObj.put("consumptionInfo", this.consumptionInfo.toXmlRpcObj());
        }
        if(this.consumptionRefreshRateInSecond != null) {
            xmlRpcObj.put("consumptionRefreshRateInSecond", this.consumptionRefreshRateInSecond);
        }
        if(this.ewonListRefreshRateInSecond != null) {
            xmlRpcObj.put("ewonListRefreshRateInSecond", this.ewonListRefreshRateInSecond);
        }
        // Later reassigning this object's fields does not change the map already returned.
        return xmlRpcObj;
    }
    /* toString() */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // getClass().getName() yields the runtime class, so a subclass prints its own fully
        // qualified name.
        sb.append(this.getClass().getName() + "={");
        if ( this.token != null) {
            // Each non-null field adds "name=value, " and null fields are skipped. With only token
            // "abc" set and all other fields null, the output is
            // "biz.belralia.talk2m.client.xmlrpc.Commons.types.StartupInfo={token=abc, }", and the
            // separator stays before the brace.
            sb.append("token=" + this.token + ", ");
        }
        if ( this.accountPublicInfo != null) {
            // Nested values print through their own toString, so their formats appear inside this
            // one.
            sb.append("accountPublicInfo=" + this.accountPublicInfo.toString() + ", ");
        }
        if ( this.loggedUserGroupList != null) {
            sb.append("loggedUserGroupList=" + this.loggedUserGroupList.toString() + ", ");
        }
        if ( this.loggedUserInfo != null) {
            sb.append("loggedUserInfo=" + this.loggedUserInfo.toString() + ", ");
        }
        if ( this.roleList != null) {
            sb.append("roleList=" + this.roleList.toString() + ", ");
        }
        if ( this.deviceInfos != null) {
            sb.append("deviceInfos=" + this.deviceInfos.toString() + ", ");
        }
        if ( this.DeviceConnectionInfos != null) {
            sb.append("DeviceConnectionInfos=" + this.DeviceConnectionInfos.toString() + ", ");
        }
        if ( this.poolInfos != null) {
            sb.append("poolInfos=" + this.poolInfos.toString() + ", ");
        }
        if ( this.credit != null) {
            sb.append("credit=" + this.credit + ", ");
        }
        if ( this.userCertificate != null) {
            sb.append("userCertificate=" + this.userCertificate.toString() + ", ");
        }
        if ( this.twoStepAuthenticationInfo != null) {
            sb.append("twoStepAuthenticationInfo=" + this.twoStepAuthenticationInfo.toString() + ", ");
        }
        if ( this.authenticationViaEmailInfo != null) {
            sb.append("authenticationViaEmailInfo=" + this.authenticationViaEmailInfo.toString() + ", ");
        }
        if ( this.notification != null) {
            sb.append("notification=" + this.notification + ", ");
        }
        if ( this.mapConfiguration != null) {
            sb.append("mapConfiguration=" + this.mapConfiguration.toString() + ", ");
        }
        if ( this.numberOfServerRetry != null) {
            sb.append("numberOfServerRetry=" + this.numberOfServerRetry + ", ");
        }
        if ( this.serverRetryDelay != null) {
            sb.append("serverRetryDelay=" + this.serverRetryDelay + ", ");
        }
        if ( this.featureSwitches != null) {
            sb.append("featureSwitches=" + this.featureSwitches.toString() + ", ");
        }
        if ( this.consumptionInfo != null) {
            sb.append("consumptionInfo=" + this.consumptionInfo.toString() + ", ");
        }
        if ( this.consumptionRefreshRateInSecond != null) {
            sb.append("consumptionRefreshRateInSecond=" + this.consumptionRefreshRateInSecond + ", ");
        }
        if ( this.ewonListRefreshRateInSecond != null) {
            sb.append("ewonListRefreshRateInSecond=" + this.ewonListRefreshRateInSecond + ", ");
        }
        // The brace is appended unconditionally, so an object with every field null prints just
        // the class name followed by "={}".
        sb.append("}");
        return sb.toString();
    }
    /* equals() */
    public boolean equals(final Object o) {
        // The identity shortcut skips comparing twenty fields when both references point to the
        // same object.
        if(o == this)
            return true;
        // The instanceof test rejects null and also accepts subclasses of StartupInfo.
        if(!(o instanceof StartupInfo))
            return false;
        final StartupInfo inst = (StartupInfo) o;
        // EqualsBuilder compares each pair with equals, treating two nulls as equal and a null
        // against a non-null as unequal. A decoded object with null fields therefore differs from
        // a default-built one holding empty values. Credit is compared through Double.equals, so
        // 0.0 and -0.0 count as different.
        return new EqualsBuilder()
                .append( this.token, inst.token)
                .append( this.accountPublicInfo, inst.accountPublicInfo)
                .append( this.loggedUserGroupList, inst.loggedUserGroupList)
                .append( this.loggedUserInfo, inst.loggedUserInfo)
                .append( this.roleList, inst.roleList)
                .append( this.deviceInfos, inst.deviceInfos)
                .append( this.DeviceConnectionInfos, inst.DeviceConnectionInfos)
                .append( this.poolInfos, inst.poolInfos)
                .append( this.credit, inst.credit)
                .append( this.userCertificate, inst.userCertificate)
                .append( this.twoStepAuthenticationInfo, inst.twoStepAuthenticationInfo)
                .append( this.authenticationViaEmailInfo, inst.authenticationViaEmailInfo)
                .append( this.notification, inst.notification)
                .append( this.mapConfiguration, inst.mapConfiguration)
                .append( this.numberOfServerRetry, inst.numberOfServerRetry)
                .append( this.serverRetryDelay, inst.serverRetryDelay)
                .append( this.featureSwitches, inst.featureSwitches)
                .append( this.consumptionInfo, inst.consumptionInfo)
                .append( this.consumptionRefreshRateInSecond, inst.consumptionRefreshRateInSecond)
                .append( this.ewonListRefreshRateInSecond, inst.ewonListRefreshRateInSecond)
                .isEquals();
    }
    /* hashCode() */
    public int hashCode() {
        // HashCodeBuilder needs an odd initial value and an odd multiplier. Starting from 19, each
        // field folds in as total times 31 plus its hash, with null adding 0. The appended fields
        // must stay the same set as in equals so that equal objects hash alike.
        return new HashCodeBuilder(19, 31)
                .append(this.token)
                .append(this.accountPublicInfo)
                .append(this.loggedUserGroupList)
                .append(this.loggedUserInfo)
                .append(this.roleList)
                .append(this.deviceInfos)
                .append(this.DeviceConnectionInfos)
                .append(this.poolInfos)
                .append(this.credit)
                .append(this.userCertificate)
                .append(this.twoStepAuthenticationInfo)
                .append(this.authenticationViaEmailInfo)
                .append(this.notification)
                .append(this.mapConfiguration)
                .append(this.numberOfServerRetry)
                .append(this.serverRetryDelay)
                .append(this.featureSwitches)
                .append(this.consumptionInfo)
                .append(this.consumptionRefreshRateInSecond)
                .append(this.ewonListRefreshRateInSecond)
                .toHashCode();
    }
}
