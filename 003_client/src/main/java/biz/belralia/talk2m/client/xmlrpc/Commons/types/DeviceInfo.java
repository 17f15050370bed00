/*
 * Holds one device record exchanged over XML-RPC and converts it both ways. The Object constructor
 * reads a Map of named entries into typed fields. It hands nested lists, locations and
 * notifications to their own Object constructors, and the date string to XmlRpcDateUtils.
 * toXmlRpcObj walks the same fields in the same order and builds a Map back under the same keys,
 * skipping nulls. toString, equals and hashCode cover the same field set, so a field added here
 * must be added in all five places to keep reading, writing, printing and comparison consistent.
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
 * An object representing Info Device details
 */
@Builder
@AllArgsConstructor
public class DeviceInfo {
    /**
     * Every field starts non-null except localizationDate, so an instance made with the
     * no-argument constructor serializes every key but that one. The Lombok builder does not apply
     * these initializers, so builder fields left unset stay null and toXmlRpcObj drops them.
     */
    private Integer id = 0; //Id of the Device
    private String name =  ""; //Given name of the Device
    private Integer accountId =  0; //Id of the Account
    private String sn =  ""; //Device serial number
    private Integer connectionType =  0; //Type of connection
    private String phoneNumber =  ""; //The phone number of the Device
    private String activationKey =  ""; //Activation key
    private String lanIp =  ""; //LAN IP address of the Device
    private String subnetMask =  ""; //The mask of the local network
    private String description =  ""; //Description entered by the user
    private ListType poolIds =  new ListType(); //List of the pool identifiers to which the Device is associated
    private FieldValueListType customFieldValue =  new FieldValueListType(); //List of custom fields of the Device
    private Integer filteringLevel =  0; //Filtering level
    private Boolean filteringBcast =  false; //Broadcast filtering enabled
    private ListType deviceServiceIds =  new ListType(); //List of Device Services
    private ListType lanDeviceIds =  new ListType(); //List of IdLanDevices
    private Geolocation location =  new Geolocation(); //Last Device position
    /**
     * This is the only field whose default is null; on the wire it travels as a string produced or
     * parsed by XmlRpcDateUtils rather than as a Date.
     */
    private Date localizationDate =  null; //Last localization date and time
    private Geolocation locationUserDefined =  new Geolocation(); //User defined position
    private Boolean geolocationAllowed =  false; //Allow the device to publish its location
    private DeviceNotificationList deviceNotifications =  new DeviceNotificationList(); //List of devices notifications
    private Integer commissioningStatus =  0; //Commissioning status
    private Integer configurationStatus =  0; //Configuration status

    public DeviceInfo() {
    }

    /**
     * Fills the fields from a decoded XML-RPC struct. Any key missing from the map yields null and
     * overwrites the default, so an instance read from a partial struct differs from one built
     * with the no-argument constructor. If obj is not a Map, nothing is read and every field keeps
     * its initializer.
     */
    public DeviceInfo(Object obj){
        if(obj instanceof Map){
            Map map = (Map) obj;
            // Direct casts assume the decoder already produced Integer, String or Boolean values
            // for scalar entries; a value of any other type throws ClassCastException here and
            // aborts construction.
            id = (Integer) map.get("id");
            name = (String) map.get("name");
            accountId = (Integer) map.get("accountId");
            sn = (String) map.get("sn");
            connectionType = (Integer) map.get("connectionType");
            phoneNumber = (String) map.get("phoneNumber");
            activationKey = (String) map.get("activationKey");
            lanIp = (String) map.get("lanIp");
            subnetMask = (String) map.get("subnetMask");
            description = (String) map.get("description");
            // Nested values are wrapped only when present. An absent key leaves the field null
            // rather than an empty list, so toXmlRpcObj later omits the key instead of sending an
            // empty list.
            Object sub_poolids = map.get("poolIds");
            if(sub_poolids == null){
                poolIds = null;
            } else {
                poolIds =new ListType(sub_poolids);
            }
            Object sub_customfieldvalue = map.get("customFieldValue");
            if(sub_customfieldvalue == null){
                customFieldValue = null;
            } else {
                customFieldValue =new FieldValueListType(sub_customfieldvalue);
            }
            filteringLevel = (Integer) map.get("filteringLevel");
            filteringBcast = (Boolean) map.get("filteringBcast");
            Object sub_deviceserviceids = map.get("deviceServiceIds");
            if(sub_deviceserviceids == null){
                deviceServiceIds = null;
            } else {
                deviceServiceIds =new ListType(sub_deviceserviceids);
            }
            Object sub_landeviceids = map.get("lanDeviceIds");
            if(sub_landeviceids == null){
                lanDeviceIds = null;
            } else {
                lanDeviceIds =new ListType(sub_landeviceids);
            }
            Object sub_location = map.get("location");
            if(sub_location == null){
                location = null;
            } else {
                location =new Geolocation(sub_location);
            }
            Object sub_locationdate = map.get("localizationDate");
            if(sub_locationdate == null){
                localizationDate = null;
            } else {
                // The date must arrive as a string; any other non-null type fails this cast before
                // parsing is attempted.
                localizationDate =XmlRpcDateUtils.parseDate((String) sub_locationdate);
            }
            Object sub_locationuserdefined = map.get("locationUserDefined");
            if(sub_locationuserdefined == null){
                locationUserDefined = null;
            } else {
                // The user-defined position is read independently of location, so either one may
                // be null while the other is set.
                locationUserDefined =new Geolocation(sub_locationuserdefined);
            }
            geolocationAllowed = (Boolean) map.get("geolocationAllowed");
            Object sub_devicenotifications = map.get("deviceNotifications");
            if(sub_devicenotifications == null){
                deviceNotifications = null;
            } else {
                deviceNotifications =new DeviceNotificationList(sub_devicenotifications);
            }
            commissioningStatus = (Integer) map.get("commissioningStatus");
            configurationStatus = (Integer) map.get("configurationStatus");
        }
    }

    /**
     * Getters return the stored reference itself, so changing a returned list or location changes
     * this instance and its hash code.
     */
    public Integer getId() {
        return this.id;
    }

    /**
     * Setters accept null, which removes that field from both toXmlRpcObj and toString output.
     */
    public void setId(Integer id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public Integer getAccountId() {
        return this.accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }
    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
    public Integer getConnectionType() {
        return this.connectionType;
    }

    public void setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
    }
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public String getActivationKey() {
        return this.activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }
    public String getLanIp() {
        return this.lanIp;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }
    public String getSubnetMask() {
        return this.subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public ListType getPoolIds() {
        return this.poolIds;
    }

    public void setPoolIds(ListType poolIds) {
        this.poolIds = poolIds;
    }
    public FieldValueListType getCustomFieldValue() {
        return this.customFieldValue;
    }

    public void setCustomFieldValue(FieldValueListType customFieldValue) {
        this.customFieldValue = customFieldValue;
    }
    public Integer getFilteringLevel() {
        return this.filteringLevel;
    }

    public void setFilteringLevel(Integer filteringLevel) {
        this.filteringLevel = filteringLevel;
    }
    public Boolean getFilteringBcast() {
        return this.filteringBcast;
    }

    public void setFilteringBcast(Boolean filteringBcast) {
        this.filteringBcast = filteringBcast;
    }
    public ListType getDeviceServiceIds() {
        return this.deviceServiceIds;
    }

    public void setDeviceServiceIds(ListType deviceServiceIds) {
        this.deviceServiceIds = deviceServiceIds;
    }
    public ListType getLanDeviceIds() {
        return this.lanDeviceIds;
    }

    public void setLanDeviceIds(ListType lanDeviceIds) {
        this.lanDeviceIds = lanDeviceIds;
    }
    public Geolocation getLocation() {
        return this.location;
    }

    public void setLocation(Geolocation location) {
        this.location = location;
    }
    public Date getLocalizationDate() {
        return this.localizationDate;
    }

    public void setLocalizationDate(Date localizationDate) {
        this.localizationDate = localizationDate;
    }
    public Geolocation getLocationUserDefined() {
        return this.locationUserDefined;
    }

    public void setLocationUserDefined(Geolocation locationUserDefined) {
        this.locationUserDefined = locationUserDefined;
    }
    public Boolean getGeolocationAllowed() {
        return this.geolocationAllowed;
    }

    public void setGeolocationAllowed(Boolean geolocationAllowed) {
        this.geolocationAllowed = geolocationAllowed;
    }
    public DeviceNotificationList getDeviceNotifications() {
        return this.deviceNotifications;
    }

    public void setDeviceNotifications(DeviceNotificationList deviceNotifications) {
        this.deviceNotifications = deviceNotifications;
    }
    public Integer getCommissioningStatus() {
        return this.commissioningStatus;
    }

    public void setCommissioningStatus(Integer commissioningStatus) {
        this.commissioningStatus = commissioningStatus;
    }
    public Integer getConfigurationStatus() {
        return this.configurationStatus;
    }

    public void setConfigurationStatus(Integer configurationStatus) {
        this.configurationStatus = configurationStatus;
    }

    /**
     * Builds the struct to send. Each non-null scalar is put under the same key the map
     * constructor reads, nested objects go through their own toXmlRpcObj, and the date is encoded
     * back to a string. Null fields are left out entirely, so the map never holds a null value.
     * For example, id 5 and name null give a map with an id entry but no name key.
     */
    public Map toXmlRpcObj(){
        // A raw HashMap, so iteration order of the result does not follow field order.
        Map result = new HashMap();
        if(id != null){
            result.put("id",id);
        }
        if(name != null){
            result.put("name",name);
        }
        if(accountId != null){
            result.put("accountId",accountId);
        }
        if(sn != null){
            result.put("sn",sn);
        }
        if(connectionType != null){
            result.put("connectionType",connectionType);
        }
        if(phoneNumber != null){
            result.put("phoneNumber",phoneNumber);
        }
        if(activationKey != null){
            result.put("activationKey",activationKey);
        }
        if(lanIp != null){
            result.put("lanIp",lanIp);
        }
        if(subnetMask != null){
            result.put("subnetMask",subnetMask);
        }
        if(description != null){
            result.put("description",description);
        }
        if(poolIds != null){
            // Nested values are stored in their converted XML-RPC form, not as the typed objects
            // held by this instance.
            result.put("poolIds",poolIds.toXmlRpcObj());
        }
        if(customFieldValue != null){
            result.put("customFieldValue",customFieldValue.toXmlRpcObj());
        }
        if(filteringLevel != null){
            result.put("filteringLevel",filteringLevel);
        }
        if(filteringBcast != null){
            result.put("filteringBcast",filteringBcast);
        }
        if(deviceServiceIds != null){
            result.put("deviceServiceIds",deviceServiceIds.toXmlRpcObj());
        }
        if(lanDeviceIds != null){
            result.put("lanDeviceIds",lanDeviceIds.toXmlRpcObj());
        }
        if(location != null){
            result.put("location",location.toXmlRpcObj());
        }
        if(localizationDate != null){
            // Sent as the string from XmlRpcDateUtils.encodeDate, mirroring the string form the
            // constructor expects to parse.
            result.put("localizationDate",XmlRpcDateUtils.encodeDate(localizationDate));
        }
        if(locationUserDefined != null){
            result.put("locationUserDefined",locationUserDefined.toXmlRpcObj());
        }
        if(geolocationAllowed != null){
            result.put("geolocationAllowed",geolocationAllowed);
        }
        if(deviceNotifications != null){
            result.put("deviceNotifications",deviceNotifications.toXmlRpcObj());
        }
        if(commissioningStatus != null){
            result.put("commissioningStatus",commissioningStatus);
        }
        if(configurationStatus != null){
            result.put("configurationStatus",configurationStatus);
        }
        return result;
    }

    @Override
    public String toString() {
        // Lists only non-null fields, in declaration order, each followed by a comma and space.
        // For example, id 5, name A and every other field null print as the class name followed by
        // ={id=5, name=A, }. With all fields null the output is just the class name followed by
        // ={}. A default-constructed instance still prints nearly every field, since only
        // localizationDate is null by default.
        StringBuilder result = new StringBuilder();

                result.append(getClass().getName() + "={");
                if(id != null){
                    result.append("id=" + id +", ");
                }
                if(name != null){
                    result.append("name=" + name +", ");
                }
                if(accountId != null){
                    result.append("accountId=" + accountId +", ");
                }
                if(sn != null){
                    result.append("sn=" + sn +", ");
                }
                if(connectionType != null){
                    result.append("connectionType=" + connectionType +", ");
                }
                if(phoneNumber != null){
                    result.append("phoneNumber=" + phoneNumber +", ");
                }
                if(activationKey != null){
                    result.append("activationKey=" + activationKey +", ");
                }
                if(lanIp != null){
                    result.append("lanIp=" + lanIp +", ");
                }
                if(subnetMask != null){
                    result.append("subnetMask=" + subnetMask +", ");
                }
                if(description != null){
                    result.append("description=" + description +", ");
                }
                if(poolIds != null){
                    // Nested objects print through their own toString; the list types built on
                    // LinkedList render their elements in order.
                    result.append("poolIds=" + poolIds.toString() +", ");
                }
                if(customFieldValue != null){
                    result.append("customFieldValue=" + customFieldValue.toString() +", ");
                }
                if(filteringLevel != null){
                    result.append("filteringLevel=" + filteringLevel +", ");
                }
                if(filteringBcast != null){
                    result.append("filteringBcast=" + filteringBcast +", ");
                }
                if(deviceServiceIds != null){
                    result.append("deviceServiceIds=" + deviceServiceIds.toString() +", ");
                }
                if(lanDeviceIds != null){
                    result.append("lanDeviceIds=" + lanDeviceIds.toString() +", ");
                }
                if(location != null){
                    result.append("location=" + location.toString() +", ");
                }
                if(localizationDate != null){
                    // The date is printed in its encoded wire form rather than through
                    // Date.toString.
                    result.append("localizationDate=" + XmlRpcDateUtils.encodeDate(localizationDate) +", ");
                }
                if(locationUserDefined != null){
                    result.append("locationUserDefined=" + locationUserDefined.toString() +", ");
                }
                if(geolocationAllowed != null){
                    result.append("geolocationAllowed=" + geolocationAllowed +", ");
                }
                if(deviceNotifications != null){
                    result.append("deviceNotifications=" + deviceNotifications.toString() +", ");
                }
                if(commissioningStatus != null){
                    result.append("commissioningStatus=" + commissioningStatus +", ");
                }
                if(configurationStatus != null){
                    result.append("configurationStatus=" + configurationStatus +", ");
                }
                result.append("}");
        return result.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares all twenty-three fields through EqualsBuilder. It treats two nulls as equal and
        // a single null as unequal, and otherwise calls each field's own equals. Nested lists and
        // locations therefore compare by whatever equality their classes define.
        if(o == this) {
            return true;
        }
        // The instanceof test also rejects null, and it admits subclasses of DeviceInfo.
        if(!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo inst = (DeviceInfo) o;
        return new EqualsBuilder()
                .append(id, inst.id)
                .append(name, inst.name)
                .append(accountId, inst.accountId)
                .append(sn, inst.sn)
                .append(connectionType, inst.connectionType)
                .append(phoneNumber, inst.phoneNumber)
                .append(activationKey, inst.activationKey)
                .append(lanIp, inst.lanIp)
                .append(subnetMask, inst.subnetMask)
                .append(description, inst.description)
                .append(poolIds, inst.poolIds)
                .append(customFieldValue, inst.customFieldValue)
                .append(filteringLevel, inst.filteringLevel)
                .append(filteringBcast, inst.filteringBcast)
                .append(deviceServiceIds, inst.deviceServiceIds)
                .append(lanDeviceIds, inst.lanDeviceIds)
                .append(location, inst.location)
                .append(localizationDate, inst.localizationDate)
                .append(locationUserDefined, inst.locationUserDefined)
                .append(geolocationAllowed, inst.geolocationAllowed)
                .append(deviceNotifications, inst.deviceNotifications)
                .append(commissioningStatus, inst.commissioningStatus)
                .append(configurationStatus, inst.configurationStatus)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal instances produce equal hash codes.
        // HashCodeBuilder starts from 19 and, for each field, multiplies the running total by 31
        // before adding that field's hash. Both numbers must be odd and non-zero or the builder
        // throws. A null field adds 0 at its step. Changing any field after the instance is placed
        // in a hash-based collection changes its hash.
        return new HashCodeBuilder(19, 31)
                .append(id)
                .append(name)
                .append(accountId)
                .append(sn)
                .append(connectionType)
                .append(phoneNumber)
                .append(activationKey)
                .append(lanIp)
                .append(subnetMask)
                .append(description)
                .append(poolIds)
                .append(customFieldValue)
                .append(filteringLevel)
                .append(filteringBcast)
                .append(deviceServiceIds)
                .append(lanDeviceIds)
                .append(location)
                .append(localizationDate)
                .append(locationUserDefined)
                .append(geolocationAllowed)
                .append(deviceNotifications)
                .append(commissioningStatus)
                .append(configurationStatus)
                .toHashCode();
    }
}
