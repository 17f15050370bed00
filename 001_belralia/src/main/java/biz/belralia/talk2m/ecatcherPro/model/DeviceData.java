/*
 * Gathers the data held about one device: its descriptive info, its last connection status, its
 * inventory and its firmware info. Lombok generates accessors for these four parts, and each
 * hand-written method forwards its call to one of them, so reads and writes go to the held object
 * itself. A forwarding method throws a NullPointerException while its part is unset. The
 * no-argument constructor leaves all four parts null, and the three-argument one leaves the
 * firmware info null.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceFirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceNotificationList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FieldValueListType;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ListType;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok adds getters and setters only for the four part fields. The forwarding methods below have
 * other names, so they do not clash with them.
 */
@Getter
@Setter
public class DeviceData {

    /* Object holding the last connection status information*/
    private DeviceConnectionData connectionData;
    /* Object holding the last inventory data */
    private DeviceInventoryData inventoryData;
    /* Object holding last device info object */
    private DeviceInfo deviceInfo;
    private DeviceFirmwareInfo deviceFirmwareInfo;

    /**
     * Each setter from here writes into the held device info, so any other holder of that same
     * object sees the change too.
     */
    public void setName(String name) {
        deviceInfo.setName(name);
    }

    public void setAccountId(Integer accountId) {
        deviceInfo.setAccountId(accountId);
    }

    public void setSn(String sn) {
        deviceInfo.setSn(sn);
    }

    public void setConnectionType(Integer connectionType) {
        deviceInfo.setConnectionType(connectionType);
    }

    public void setPhoneNumber(String phoneNumber) {
        deviceInfo.setPhoneNumber(phoneNumber);
    }

    public void setActivationKey(String activationKey) {
        deviceInfo.setActivationKey(activationKey);
    }

    public void setLanIp(String lanIp) {
        deviceInfo.setLanIp(lanIp);
    }

    public void setSubnetMask(String subnetMask) {
        deviceInfo.setSubnetMask(subnetMask);
    }

    public void setDescription(String description) {
        deviceInfo.setDescription(description);
    }

    public void setPoolIds(ListType poolIds) {
        deviceInfo.setPoolIds(poolIds);
    }

    public void setCustomFieldValue(FieldValueListType customFieldValue) {
        deviceInfo.setCustomFieldValue(customFieldValue);
    }

    public void setFilteringBcast(Boolean filteringBcast) {
        deviceInfo.setFilteringBcast(filteringBcast);
    }

    public void setDeviceServiceIds(ListType deviceServiceIds) {
        deviceInfo.setDeviceServiceIds(deviceServiceIds);
    }

    public void setLocation(Geolocation location) {
        deviceInfo.setLocation(location);
    }

    public void setLocalizationDate(Date localizationDate) {
        deviceInfo.setLocalizationDate(localizationDate);
    }

    public void setLocationUserDefined(Geolocation locationUserDefined) {
        deviceInfo.setLocationUserDefined(locationUserDefined);
    }

    public void setGeolocationAllowed(Boolean geolocationAllowed) {
        deviceInfo.setGeolocationAllowed(geolocationAllowed);
    }

    public void setDeviceNotifications(DeviceNotificationList deviceNotifications) {
        deviceInfo.setDeviceNotifications(deviceNotifications);
    }

    public void setId(Integer id) {
        deviceInfo.setId(id);
    }

    public void setLanDeviceIds(ListType lanDeviceIds) {
        deviceInfo.setLanDeviceIds(lanDeviceIds);
    }

    public Integer getId() {
        return deviceInfo.getId();
    }

    public String getName() {
        return deviceInfo.getName();
    }

    public Integer getAccountId() {
        return deviceInfo.getAccountId();
    }

    public String getSn() {
        return deviceInfo.getSn();
    }

    public Integer getConnectionType() {
        return deviceInfo.getConnectionType();
    }

    public String getPhoneNumber() {
        return deviceInfo.getPhoneNumber();
    }

    public String getActivationKey() {
        return deviceInfo.getActivationKey();
    }

    public String getLanIp() {
        return deviceInfo.getLanIp();
    }

    public String getSubnetMask() {
        return deviceInfo.getSubnetMask();
    }

    public String getDescription() {
        return deviceInfo.getDescription();
    }

    public ListType getPoolIds() {
        return deviceInfo.getPoolIds();
    }

    public FieldValueListType getCustomFieldValue() {
        return deviceInfo.getCustomFieldValue();
    }

    public Integer getFilteringLevel() {
        return deviceInfo.getFilteringLevel();
    }

    public Boolean getFilteringBcast() {
        return deviceInfo.getFilteringBcast();
    }

    public ListType getDeviceServiceIds() {
        return deviceInfo.getDeviceServiceIds();
    }

    public ListType getLanDeviceIds() {
        return deviceInfo.getLanDeviceIds();
    }

    public Geolocation getLocation() {
        return deviceInfo.getLocation();
    }

    public Date getLocalizationDate() {
        return deviceInfo.getLocalizationDate();
    }

    public Geolocation getLocationUserDefined() {
        return deviceInfo.getLocationUserDefined();
    }

    public Boolean getGeolocationAllowed() {
        return deviceInfo.getGeolocationAllowed();
    }

    public DeviceNotificationList getDeviceNotifications() {
        return deviceInfo.getDeviceNotifications();
    }


    /**
     * Stores the three objects as given. The firmware info is not among them, so
     * setDeviceFirmwareInfo must be called before any firmware getter.
     */
    public DeviceData(DeviceInfo deviceInfo, DeviceConnectionData connectionData, DeviceInventoryData inventoryData) {
        this.deviceInfo = deviceInfo;
        this.inventoryData = inventoryData;
        this.connectionData = connectionData;
    }
    public DeviceData() {
    }
    /* data from connection data */
    public boolean isConnected() {
        // True only for an online device with at least one connected user, whether that user is
        // the current one or someone else.
        return this.connectionData.isConnected();
    }
    /**
     * True for every status except offline, offline with a notification and disabled, so waking-up
     * and waiting-approval devices count as online.
     */
    public boolean isOnline() {
        return this.connectionData.isOnline();
    }
    public String getVpnIp() {
        return this.connectionData.getVpnIp();
    }
    /**
     * The connection data returns false for a null snapshot; otherwise it checks that the device
     * stayed online and that the current user has just joined the connected users.
     */
    public boolean isJustConnected(DeviceConnectionData oldState) {
        return this.connectionData.isJustConnected(oldState);
    }
    /**
     * Raw server status code, unlike getStatus, which maps it to one of the display codes on
     * DeviceConnectionData.
     */
    public Integer getConnectionStatus() {
        return this.connectionData.getConnectionStatus();
    }
    /**
     * True when the current user was connected in an online earlier snapshot and is missing from
     * the connected users now, while the device is now either online or offline or disabled.
     */
    public boolean isJustDisconnected(DeviceConnectionData oldState) {
        return this.connectionData.isJustDisconnected(oldState);
    }
    public ListType getConnectedUserIds() {
        return this.connectionData.getConnectedUserIds();
    }
    public Date getLastStatusDate() {
        return this.connectionData.getLastStatusDate();
    }
    /**
     * True when the device is now online and was earlier waking up, offline, or connected only
     * with other users. An earlier connection of the current user does not count here.
     */
    public boolean isJustOnline(DeviceConnectionData oldState) {
        return this.connectionData.isJustOnline(oldState);
    }
    public Date getOfflineNotificationStartDate() {
        return this.connectionData.getOfflineNotificationStartDate();
    }
    /**
     * Online splits into plain online, connected through this client's own connection, or
     * connected elsewhere. Offline becomes offline with notification once a notification start
     * date is set, and an unknown raw status gives -1.
     */
    public int getStatus() {
        return this.connectionData.getStatus();
    }
    public boolean isEnabled() {
        return this.connectionData.isEnabled();
    }
    public boolean isWaitingApproval() {
        return this.connectionData.isWaitingApproval();
    }

    public void setFilteringLevel(Integer filteringLevel) {
        this.deviceInfo.setFilteringLevel(filteringLevel);
    }

    public Integer getFirmwareStatus() {
        return deviceFirmwareInfo.getStatus();
    }

    public Boolean getIsFirmwareUpdateSupported() {
        return deviceFirmwareInfo.getUpgradeSupported();
    }

    public String getVersionOfFirmwareSecurityUpdate() {
        return deviceFirmwareInfo.getSecurityUpgradeVersion();
    }

    public String getVersionOfFirmwareFeatureUpdate() {
        return deviceFirmwareInfo.getFeatureUpgradeVersion();
    }

    public Date getLastFirmwareUpdate() {
        return deviceFirmwareInfo.getUpgradeDate();
    }

    public String getAutoUpdateText() {
        return deviceFirmwareInfo.getAutoUpgradeText();
    }

    public Integer getFirmwareStatusIcon() {
        return deviceFirmwareInfo.getStatusIcon();
    }

    public String getFirmwareStatusText() {
        return deviceFirmwareInfo.getStatusText();
    }

    public Integer getAutoUpdateValue() {
        return this.deviceFirmwareInfo.getAutoUpgradeValue();
    }

    /**
     * Returns an empty string when there is no inventory, no device type id or no matching type.
     * The type lookup runs twice on each successful call.
     */
    public String getDeviceModel(){
        if(getInventoryData()!=null && getInventoryData().getDeviceTypeData()!=null) {
            return getInventoryData().getDeviceTypeData().getName();
        }
        return "";
    }

}
