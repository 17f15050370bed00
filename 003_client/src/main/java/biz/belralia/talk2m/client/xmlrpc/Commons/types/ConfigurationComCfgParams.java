/*
 * Holds the 37 configuration values exchanged as one XML-RPC struct, 4 Booleans and 33 Strings,
 * and converts them to and from a raw Map keyed by the field names. Incoming data passes through
 * the Object constructor, which copies each key out of a Map. Outgoing data passes through
 * toXmlRpcObj, which writes each non-null field back under the same key, so converting out and
 * back in yields an equal object. No call order is required. Whether a field is null or an empty
 * string decides whether its key is sent, shown by toString and compared by equals and hashCode.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Parameter list (struct):<br/>
 * <ul>
 * <li>encryption: Boolean (true/false),</li>
 * <li>activationKey: String</li>
 * <li>isWired: Boolean (true/false)</li>
 * <li>isWifi: Boolean (true/false)</li>
 * <li>isCellular: Boolean (true/false)</li>
 * <li>lanIp: String</li>
 * <li>lanMask: String</li>
 * <li>wiredIpAddress: String</li>
 * <li>wiredSubnetsMask: String</li>
 * <li>wiredDefaultGateway: String</li>
 * <li>wiredPrimaryDns: String</li>
 * <li>wiredSecondaryDns: String</li>
 * <li>wiredProxyServerIp: String</li>
 * <li>wiredProxyServerPort: String</li>
 * <li>wiredUsername: String</li>
 * <li>wiredUserPassword: String</li>
 * <li>wifiNetworkName: String</li>
 * <li>wifiPassphrase: String</li>
 * <li>wifiIpAddress: String</li>
 * <li>wifiSubnetsMask: String</li>
 * <li>wifiDefaultGateway: String</li>
 * <li>wifiPrimaryDns: String</li>
 * <li>wifiSecondaryDns: String</li>
 * <li>wifiProxyServerIp: String</li>
 * <li>wifiProxyServerPort: String</li>
 * <li>wifiUsername: String</li>
 * <li>wifiPassword: String</li>
 * <li>cellSimPin: String</li>
 * <li>cellApn: String</li>
 * <li>cellUsername: String</li>
 * <li>cellPassword: String</li>
 * <li>ewonName: String</li>
 * <li>ewonDescription: String</li>
 * <li>language: String</li>
 * <li>timeZone: String</li>
 * <li>newEwonPassword: String</li>
 * <li>existingEwonPassword: String</li>
 * </ul>
 */
@Builder
@AllArgsConstructor
public class ConfigurationComCfgParams {
    private Boolean encryption = false;
    private String activationKey = "";
    /**
     * These three flags are stored and sent like any other field. Nothing in this class reads them
     * to include or drop the wired, wifi or cell groups below, so those are sent whenever they are
     * non-null.
     */
    private Boolean isWired = false;
    private Boolean isWifi = false;
    private Boolean isCellular = false;
    private String lanIp = "";
    private String lanMask = "";
    /**
     * Each field name is repeated as a literal key in the Map constructor, toXmlRpcObj and
     * toString, and as a field in equals and hashCode. Renaming or adding a field means editing
     * all five places alike.
     */
    private String wiredIpAddress = "";
    private String wiredSubnetsMask = "";
    private String wiredDefaultGateway = "";
    private String wiredPrimaryDns = "";
    private String wiredSecondaryDns = "";
    private String wiredProxyServerIp = "";
    /**
     * Ports are kept as Strings, and no range or number format is checked anywhere in this class.
     */
    private String wiredProxyServerPort = "";
    private String wiredUsername = "";
    private String wiredUserPassword = "";
    private String wifiNetworkName = "";
    private String wifiPassphrase = "";
    private String wifiIpAddress = "";
    private String wifiSubnetsMask = "";
    private String wifiDefaultGateway = "";
    private String wifiPrimaryDns = "";
    private String wifiSecondaryDns = "";
    private String wifiProxyServerIp = "";
    private String wifiProxyServerPort = "";
    private String wifiUsername = "";
    private String wifiPassword = "";
    private String cellSimPin = "";
    private String cellApn = "";
    private String cellUsername = "";
    private String cellPassword = "";
    private String ewonName = "";
    private String ewonDescription = "";
    private String language = "";
    private String timeZone = "";
    private String newEwonPassword = "";
    private String existingEwonPassword = "";

    /**
     * Leaves every initializer in place, so toXmlRpcObj on a fresh instance returns all 37 keys,
     * with the Booleans false and the Strings empty.
     */
    public ConfigurationComCfgParams() {
    }

    /**
     * Field initializers run before this body. When obj is a Map, every field is then reassigned
     * from map.get, so a missing key leaves the field null rather than false or "". When obj is
     * anything else, including null, the body is skipped and the defaults stay. Map entries under
     * other keys are ignored. Example: a map holding only isWifi=true gives isWifi true and 36
     * null fields, and toXmlRpcObj on that instance returns a one-entry map.
     */
    public ConfigurationComCfgParams(Object obj) {
        // The pattern binding gives a raw Map, so lookups use the map's own get with the exact
        // String names below.
        if (obj instanceof Map map) {
            // A value of the wrong type, such as the String "true" for a Boolean key, makes the
            // cast throw ClassCastException. Nothing here catches it, so the constructor fails and
            // no instance is returned.
            this.encryption = (Boolean) map.get("encryption");
            this.activationKey = (String) map.get("activationKey");
            this.isWired = (Boolean) map.get("isWired");
            this.isWifi = (Boolean) map.get("isWifi");
            this.isCellular = (Boolean) map.get("isCellular");
            this.lanIp = (String) map.get("lanIp");
            this.lanMask = (String) map.get("lanMask");
            this.wiredIpAddress = (String) map.get("wiredIpAddress");
            this.wiredSubnetsMask = (String) map.get("wiredSubnetsMask");
            this.wiredDefaultGateway = (String) map.get("wiredDefaultGateway");
            this.wiredPrimaryDns = (String) map.get("wiredPrimaryDns");
            this.wiredSecondaryDns = (String) map.get("wiredSecondaryDns");
            this.wiredProxyServerIp = (String) map.get("wiredProxyServerIp");
            // A port sent as an Integer rather than a String fails this cast the same way.
            this.wiredProxyServerPort = (String) map.get("wiredProxyServerPort");
            this.wiredUsername = (String) map.get("wiredUsername");
            this.wiredUserPassword = (String) map.get("wiredUserPassword");
            this.wifiNetworkName = (String) map.get("wifiNetworkName");
            this.wifiPassphrase = (String) map.get("wifiPassphrase");
            this.wifiIpAddress = (String) map.get("wifiIpAddress");
            this.wifiSubnetsMask = (String) map.get("wifiSubnetsMask");
            this.wifiDefaultGateway = (String) map.get("wifiDefaultGateway");
            this.wifiPrimaryDns = (String) map.get("wifiPrimaryDns");
            this.wifiSecondaryDns = (String) map.get("wifiSecondaryDns");
            this.wifiProxyServerIp = (String) map.get("wifiProxyServerIp");
            this.wifiProxyServerPort = (String) map.get("wifiProxyServerPort");
            this.wifiUsername = (String) map.get("wifiUsername");
            this.wifiPassword = (String) map.get("wifiPassword");
            this.cellSimPin = (String) map.get("cellSimPin");
            this.cellApn = (String) map.get("cellApn");
            this.cellUsername = (String) map.get("cellUsername");
            this.cellPassword = (String) map.get("cellPassword");
            this.ewonName = (String) map.get("ewonName");
            this.ewonDescription = (String) map.get("ewonDescription");
            this.language = (String) map.get("language");
            this.timeZone = (String) map.get("timeZone");
            this.newEwonPassword = (String) map.get("newEwonPassword");
            this.existingEwonPassword = (String) map.get("existingEwonPassword");
        }
    }

    /**
     * Getters return the stored reference and setters store what they receive, null included. A
     * null value drops that key from toXmlRpcObj and toString, and equals treats it as different
     * from an empty string.
     */
    public Boolean getEncryption() {
        return encryption;
    }

    public void setEncryption(Boolean encryption) {
        this.encryption = encryption;
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public Boolean getIsWired() {
        return isWired;
    }

    /**
     * Setting a flag does not clear or alter the matching group of fields. Each field changes only
     * through its own setter or a constructor.
     */
    public void setIsWired(Boolean isWired) {
        this.isWired = isWired;
    }

    public Boolean getIsWifi() {
        return isWifi;
    }

    public void setIsWifi(Boolean isWifi) {
        this.isWifi = isWifi;
    }

    public Boolean getIsCellular() {
        return isCellular;
    }

    public void setIsCellular(Boolean isCellular) {
        this.isCellular = isCellular;
    }

    public String getLanIp() {
        return lanIp;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }

    public String getLanMask() {
        return lanMask;
    }

    public void setLanMask(String lanMask) {
        this.lanMask = lanMask;
    }

    public String getWiredIpAddress() {
        return wiredIpAddress;
    }

    public void setWiredIpAddress(String wiredIpAddress) {
        this.wiredIpAddress = wiredIpAddress;
    }

    public String getWiredSubnetsMask() {
        return wiredSubnetsMask;
    }

    public void setWiredSubnetsMask(String wiredSubnetsMask) {
        this.wiredSubnetsMask = wiredSubnetsMask;
    }

    public String getWiredDefaultGateway() {
        return wiredDefaultGateway;
    }

    public void setWiredDefaultGateway(String wiredDefaultGateway) {
        this.wiredDefaultGateway = wiredDefaultGateway;
    }

    public String getWiredPrimaryDns() {
        return wiredPrimaryDns;
    }

    public void setWiredPrimaryDns(String wiredPrimaryDns) {
        this.wiredPrimaryDns = wiredPrimaryDns;
    }

    public String getWiredSecondaryDns() {
        return wiredSecondaryDns;
    }

    public void setWiredSecondaryDns(String wiredSecondaryDns) {
        this.wiredSecondaryDns = wiredSecondaryDns;
    }

    public String getWiredProxyServerIp() {
        return wiredProxyServerIp;
    }

    public void setWiredProxyServerIp(String wiredProxyServerIp) {
        this.wiredProxyServerIp = wiredProxyServerIp;
    }

    public String getWiredProxyServerPort() {
        return wiredProxyServerPort;
    }

    public void setWiredProxyServerPort(String wiredProxyServerPort) {
        this.wiredProxyServerPort = wiredProxyServerPort;
    }

    public String getWiredUsername() {
        return wiredUsername;
    }

    public void setWiredUsername(String wiredUsername) {
        this.wiredUsername = wiredUsername;
    }

    public String getWiredUserPassword() {
        return wiredUserPassword;
    }

    public void setWiredUserPassword(String wiredUserPassword) {
        this.wiredUserPassword = wiredUserPassword;
    }

    /**
     * Wifi fields follow the same null handling as the wired ones. A value left non-null is still
     * sent even when isWifi is false.
     */
    public String getWifiNetworkName() {
        return wifiNetworkName;
    }

    public void setWifiNetworkName(String wifiNetworkName) {
        this.wifiNetworkName = wifiNetworkName;
    }

    public String getWifiPassphrase() {
        return wifiPassphrase;
    }

    public void setWifiPassphrase(String wifiPassphrase) {
        this.wifiPassphrase = wifiPassphrase;
    }

    public String getWifiIpAddress() {
        return wifiIpAddress;
    }

    public void setWifiIpAddress(String wifiIpAddress) {
        this.wifiIpAddress = wifiIpAddress;
    }

    public String getWifiSubnetsMask() {
        return wifiSubnetsMask;
    }

    public void setWifiSubnetsMask(String wifiSubnetsMask) {
        this.wifiSubnetsMask = wifiSubnetsMask;
    }

    public String getWifiDefaultGateway() {
        return wifiDefaultGateway;
    }

    public void setWifiDefaultGateway(String wifiDefaultGateway) {
        this.wifiDefaultGateway = wifiDefaultGateway;
    }

    public String getWifiPrimaryDns() {
        return wifiPrimaryDns;
    }

    public void setWifiPrimaryDns(String wifiPrimaryDns) {
        this.wifiPrimaryDns = wifiPrimaryDns;
    }

    public String getWifiSecondaryDns() {
        return wifiSecondaryDns;
    }

    public void setWifiSecondaryDns(String wifiSecondaryDns) {
        this.wifiSecondaryDns = wifiSecondaryDns;
    }

    public String getWifiProxyServerIp() {
        return wifiProxyServerIp;
    }

    public void setWifiProxyServerIp(String wifiProxyServerIp) {
        this.wifiProxyServerIp = wifiProxyServerIp;
    }

    public String getWifiProxyServerPort() {
        return wifiProxyServerPort;
    }

    public void setWifiProxyServerPort(String wifiProxyServerPort) {
        this.wifiProxyServerPort = wifiProxyServerPort;
    }

    public String getWifiUsername() {
        return wifiUsername;
    }

    public void setWifiUsername(String wifiUsername) {
        this.wifiUsername = wifiUsername;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * The cell fields, SIM PIN included, are plain Strings with no format check.
     */
    public String getCellSimPin() {
        return cellSimPin;
    }

    public void setCellSimPin(String cellSimPin) {
        this.cellSimPin = cellSimPin;
    }

    public String getCellApn() {
        return cellApn;
    }

    public void setCellApn(String cellApn) {
        this.cellApn = cellApn;
    }

    public String getCellUsername() {
        return cellUsername;
    }

    public void setCellUsername(String cellUsername) {
        this.cellUsername = cellUsername;
    }

    public String getCellPassword() {
        return cellPassword;
    }

    public void setCellPassword(String cellPassword) {
        this.cellPassword = cellPassword;
    }

    public String getEwonName() {
        return ewonName;
    }

    public void setEwonName(String ewonName) {
        this.ewonName = ewonName;
    }

    public String getEwonDescription() {
        return ewonDescription;
    }

    public void setEwonDescription(String ewonDescription) {
        this.ewonDescription = ewonDescription;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The new and existing password fields are independent. Nothing in this class compares them or
     * requires one when the other is set.
     */
    public String getNewEwonPassword() {
        return newEwonPassword;
    }

    public void setNewEwonPassword(String newEwonPassword) {
        this.newEwonPassword = newEwonPassword;
    }

    public String getExistingEwonPassword() {
        return existingEwonPassword;
    }

    public void setExistingEwonPassword(String existingEwonPassword) {
        this.existingEwonPassword = existingEwonPassword;
    }

    /**
     * Builds a fresh HashMap on every call, so iteration order is not the declaration order.
     * Changes to the returned map do not reach this instance. A field is added only when non-null,
     * so an empty string is sent as an empty value while null leaves the key out. Example: a
     * default instance yields 37 entries, while a builder instance with only lanIp set yields one.
     */
    public Map toXmlRpcObj() {
        Map xmlRpcObj = new HashMap<>();

        // The null checks keep absent values out of the struct instead of storing null entries,
        // since the core XML-RPC value types include no null.
        if (this.encryption != null) {
            xmlRpcObj.put("encryption", this.encryption);
        }
        if (this.activationKey != null) {
            xmlRpcObj.put("activationKey", this.activationKey);
        }
        if (this.isWired != null) {
            xmlRpcObj.put("isWired", this.isWired);
        }
        if (this.isWifi != null) {
            xmlRpcObj.put("isWifi", this.isWifi);
        }
        if (this.isCellular != null) {
            xmlRpcObj.put("isCellular", this.isCellular);
        }
        if (this.lanIp != null) {
            xmlRpcObj.put("lanIp", this.lanIp);
        }
        if (this.lanMask != null) {
            xmlRpcObj.put("lanMask", this.lanMask);
        }
        if (this.wiredIpAddress != null) {
            xmlRpcObj.put("wiredIpAddress", this.wiredIpAddress);
        }
        if (this.wiredSubnetsMask != null) {
            xmlRpcObj.put("wiredSubnetsMask", this.wiredSubnetsMask);
        }
        if (this.wiredDefaultGateway != null) {
            xmlRpcObj.put("wiredDefaultGateway", this.wiredDefaultGateway);
        }
        if (this.wiredPrimaryDns != null) {
            xmlRpcObj.put("wiredPrimaryDns", this.wiredPrimaryDns);
        }
        if (this.wiredSecondaryDns != null) {
            xmlRpcObj.put("wiredSecondaryDns", this.wiredSecondaryDns);
        }
        if (this.wiredProxyServerIp != null) {
            xmlRpcObj.put("wiredProxyServerIp", this.wiredProxyServerIp);
        }
        if (this.wiredProxyServerPort != null) {
            xmlRpcObj.put("wiredProxyServerPort", this.wiredProxyServerPort);
        }
        if (this.wiredUsername != null) {
            xmlRpcObj.put("wiredUsername", this.wiredUsername);
        }
        if (this.wiredUserPassword != null) {
            xmlRpcObj.put("wiredUserPassword", this.wiredUserPassword);
        }
        // Like every group, the wifi entries here are added regardless of the isWifi flag.
        if (this.wifiNetworkName != null) {
            xmlRpcObj.put("wifiNetworkName", this.wifiNetworkName);
        }
        if (this.wifiPassphrase != null) {
            xmlRpcObj.put("wifiPassphrase", this.wifiPassphrase);
        }
        if (this.wifiIpAddress != null) {
            xmlRpcObj.put("wifiIpAddress", this.wifiIpAddress);
        }
        if (this.wifiSubnetsMask != null) {
            xmlRpcObj.put("wifiSubnetsMask", this.wifiSubnetsMask);
        }
        if (this.wifiDefaultGateway != null) {
            xmlRpcObj.put("wifiDefaultGateway", this.wifiDefaultGateway);
        }
        if (this.wifiPrimaryDns != null) {
            xmlRpcObj.put("wifiPrimaryDns", this.wifiPrimaryDns);
        }
        if (this.wifiSecondaryDns != null) {
            xmlRpcObj.put("wifiSecondaryDns", this.wifiSecondaryDns);
        }
        if (this.wifiProxyServerIp != null) {
            xmlRpcObj.put("wifiProxyServerIp", this.wifiProxyServerIp);
        }
        if (this.wifiProxyServerPort != null) {
            xmlRpcObj.put("wifiProxyServerPort", this.wifiProxyServerPort);
        }
        if (this.wifiUsername != null) {
            xmlRpcObj.put("wifiUsername", this.wifiUsername);
        }
        if (this.wifiPassword != null) {
            xmlRpcObj.put("wifiPassword", this.wifiPassword);
        }
        if (this.cellSimPin != null) {
            xmlRpcObj.put("cellSimPin", this.cellSimPin);
        }
        if (this.cellApn != null) {
            xmlRpcObj.put("cellApn", this.cellApn);
        }
        if (this.cellUsername != null) {
            xmlRpcObj.put("cellUsername", this.cellUsername);
        }
        if (this.cellPassword != null) {
            xmlRpcObj.put("cellPassword", this.cellPassword);
        }
        if (this.ewonName != null) {
            xmlRpcObj.put("ewonName", this.ewonName);
        }
        if (this.ewonDescription != null) {
            xmlRpcObj.put("ewonDescription", this.ewonDescription);
        }
        if (this.language != null) {
            xmlRpcObj.put("language", this.language);
        }
        if (this.timeZone != null) {
            xmlRpcObj.put("timeZone", this.timeZone);
        }
        if (this.newEwonPassword != null) {
            xmlRpcObj.put("newEwonPassword", this.newEwonPassword);
        }
        if (this.existingEwonPassword != null) {
            xmlRpcObj.put("existingEwonPassword", this.existingEwonPassword);
        }

        // The result holds between zero and 37 entries: zero when every field is null.
        return xmlRpcObj;
    }

    /**
     * Prints the class name and each non-null field as name=value. Null fields are left out, so
     * the text shows the same set of keys that toXmlRpcObj would send.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // getClass gives the runtime class, so a subclass instance prints the subclass's fully
        // qualified name.
        result.append(getClass().getName() + "={");
        if (this.encryption != null) {
            // Every entry, the last included, is followed by ", ". Output with one field set looks
            // like "...ConfigurationComCfgParams={isWifi=true, }", and with none set ends in
            // "={}".
            result.append("encryption=" + this.encryption + ", ");
        }
        if (this.activationKey != null) {
            result.append("activationKey=" + this.activationKey + ", ");
        }
        if (this.isWired != null) {
            result.append("isWired=" + this.isWired + ", ");
        }
        if (this.isWifi != null) {
            result.append("isWifi=" + this.isWifi + ", ");
        }
        if (this.isCellular != null) {
            result.append("isCellular=" + this.isCellular + ", ");
        }
        if (this.lanIp != null) {
            result.append("lanIp=" + this.lanIp + ", ");
        }
        if (this.lanMask != null) {
            result.append("lanMask=" + this.lanMask + ", ");
        }
        if (this.wiredIpAddress != null) {
            result.append("wiredIpAddress=" + this.wiredIpAddress + ", ");
        }
        if (this.wiredSubnetsMask != null) {
            result.append("wiredSubnetsMask=" + this.wiredSubnetsMask + ", ");
        }
        if (this.wiredDefaultGateway != null) {
            result.append("wiredDefaultGateway=" + this.wiredDefaultGateway + ", ");
        }
        if (this.wiredPrimaryDns != null) {
            result.append("wiredPrimaryDns=" + this.wiredPrimaryDns + ", ");
        }
        if (this.wiredSecondaryDns != null) {
            result.append("wiredSecondaryDns=" + this.wiredSecondaryDns + ", ");
        }
        if (this.wiredProxyServerIp != null) {
            result.append("wiredProxyServerIp=" + this.wiredProxyServerIp + ", ");
        }
        if (this.wiredProxyServerPort != null) {
            result.append("wiredProxyServerPort=" + this.wiredProxyServerPort + ", ");
        }
        if (this.wiredUsername != null) {
            result.append("wiredUsername=" + this.wiredUsername + ", ");
        }
        if (this.wiredUserPassword != null) {
            result.append("wiredUserPassword=" + this.wiredUserPassword + ", ");
        }
        if (this.wifiNetworkName != null) {
            result.append("wifiNetworkName=" + this.wifiNetworkName + ", ");
        }
        if (this.wifiPassphrase != null) {
            result.append("wifiPassphrase=" + this.wifiPassphrase + ", ");
        }
        if (this.wifiIpAddress != null) {
            result.append("wifiIpAddress=" + this.wifiIpAddress + ", ");
        }
        if (this.wifiSubnetsMask != null) {
            result.append("wifiSubnetsMask=" + this.wifiSubnetsMask + ", ");
        }
        if (this.wifiDefaultGateway != null) {
            result.append("wifiDefaultGateway=" + this.wifiDefaultGateway + ", ");
        }
        if (this.wifiPrimaryDns != null) {
            result.append("wifiPrimaryDns=" + this.wifiPrimaryDns + ", ");
        }
        if (this.wifiSecondaryDns != null) {
            result.append("wifiSecondaryDns=" + this.wifiSecondaryDns + ", ");
        }
        if (this.wifiProxyServerIp != null) {
            result.append("wifiProxyServerIp=" + this.wifiProxyServerIp + ", ");
        }
        if (this.wifiProxyServerPort != null) {
            result.append("wifiProxyServerPort=" + this.wifiProxyServerPort + ", ");
        }
        if (this.wifiUsername != null) {
            result.append("wifiUsername=" + this.wifiUsername + ", ");
        }
        if (this.wifiPassword != null) {
            result.append("wifiPassword=" + this.wifiPassword + ", ");
        }
        if (this.cellSimPin != null) {
            result.append("cellSimPin=" + this.cellSimPin + ", ");
        }
        if (this.cellApn != null) {
            result.append("cellApn=" + this.cellApn + ", ");
        }
        if (this.cellUsername != null) {
            result.append("cellUsername=" + this.cellUsername + ", ");
        }
        if (this.cellPassword != null) {
            result.append("cellPassword=" + this.cellPassword + ", ");
        }
        if (this.ewonName != null) {
            result.append("ewonName=" + this.ewonName + ", ");
        }
        if (this.ewonDescription != null) {
            result.append("ewonDescription=" + this.ewonDescription + ", ");
        }
        if (this.language != null) {
            result.append("language=" + this.language + ", ");
        }
        if (this.timeZone != null) {
            result.append("timeZone=" + this.timeZone + ", ");
        }
        if (this.newEwonPassword != null) {
            result.append("newEwonPassword=" + this.newEwonPassword + ", ");
        }
        if (this.existingEwonPassword != null) {
            result.append("existingEwonPassword=" + this.existingEwonPassword + ", ");
        }
        // The closing brace follows directly, so nothing trims the trailing separator.
        result.append("}");
        return result.toString();
    }

    /**
     * Compares all 37 fields by value.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check skips the field comparisons when an object is compared with itself.
        if (o == this)
            return true;
        // instanceof is false for null, so equals(null) returns false. An instance of a subclass
        // passes this check and is compared on these fields alone.
        if (!(o instanceof ConfigurationComCfgParams))
            return false;
        ConfigurationComCfgParams inst = (ConfigurationComCfgParams) o;
        // EqualsBuilder compares each pair with equals and treats two nulls as equal. A null field
        // never equals an empty one, so a default instance (all "" and false) is not equal to an
        // empty builder instance (all null). The fields appended here must stay the same set as in
        // hashCode so equal objects keep equal hashes.
        return new EqualsBuilder()
                .append(this.encryption, inst.encryption).append(this.activationKey, inst.activationKey)
                .append(this.isWired, inst.isWired).append(this.isWifi, inst.isWifi)
                .append(this.isCellular, inst.isCellular).append(this.lanIp, inst.lanIp)
                .append(this.lanMask, inst.lanMask).append(this.wiredIpAddress, inst.wiredIpAddress)
                .append(this.wiredSubnetsMask, inst.wiredSubnetsMask)
                .append(this.wiredDefaultGateway, inst.wiredDefaultGateway)
                .append(this.wiredPrimaryDns, inst.wiredPrimaryDns)
                .append(this.wiredSecondaryDns, inst.wiredSecondaryDns)
                .append(this.wiredProxyServerIp, inst.wiredProxyServerIp)
                .append(this.wiredProxyServerPort, inst.wiredProxyServerPort)
                .append(this.wiredUsername, inst.wiredUsername).append(this.wiredUserPassword, inst.wiredUserPassword)
                .append(this.wifiNetworkName, inst.wifiNetworkName).append(this.wifiPassphrase, inst.wifiPassphrase)
                .append(this.wifiIpAddress, inst.wifiIpAddress).append(this.wifiSubnetsMask, inst.wifiSubnetsMask)
                .append(this.wifiDefaultGateway, inst.wifiDefaultGateway)
                .append(this.wifiPrimaryDns, inst.wifiPrimaryDns).append(this.wifiSecondaryDns, inst.wifiSecondaryDns)
                .append(this.wifiProxyServerIp, inst.wifiProxyServerIp)
                .append(this.wifiProxyServerPort, inst.wifiProxyServerPort)
                .append(this.wifiUsername, inst.wifiUsername).append(this.wifiPassword, inst.wifiPassword)
                .append(this.cellSimPin, inst.cellSimPin).append(this.cellApn, inst.cellApn)
                .append(this.cellUsername, inst.cellUsername).append(this.cellPassword, inst.cellPassword)
                .append(this.ewonName, inst.ewonName).append(this.ewonDescription, inst.ewonDescription)
                .append(this.language, inst.language).append(this.timeZone, inst.timeZone)
                .append(this.newEwonPassword, inst.newEwonPassword)
                .append(this.existingEwonPassword, inst.existingEwonPassword).isEquals();
    }

    /**
     * Combines the same 37 fields, in the same order as equals, into one int.
     */
    @Override
    public int hashCode() {
        // The builder starts at 19 and, for each append, sets the total to total*31 plus the
        // value's hashCode, with null adding 0 and overflow wrapping. Example: encryption false
        // (Boolean hash 1237) gives 19*31+1237 = 1826. A null activationKey then gives 1826*31+0 =
        // 56606, and so on through the list. Both constants must stay odd, because the builder
        // throws IllegalArgumentException for even ones.
        return new HashCodeBuilder(19, 31)
                .append(this.encryption).append(this.activationKey).append(this.isWired).append(this.isWifi)
                .append(this.isCellular).append(this.lanIp).append(this.lanMask).append(this.wiredIpAddress)
                .append(this.wiredSubnetsMask).append(this.wiredDefaultGateway).append(this.wiredPrimaryDns)
                .append(this.wiredSecondaryDns).append(this.wiredProxyServerIp).append(this.wiredProxyServerPort)
                .append(this.wiredUsername).append(this.wiredUserPassword).append(this.wifiNetworkName)
                .append(this.wifiPassphrase).append(this.wifiIpAddress).append(this.wifiSubnetsMask)
                .append(this.wifiDefaultGateway).append(this.wifiPrimaryDns).append(this.wifiSecondaryDns)
                .append(this.wifiProxyServerIp).append(this.wifiProxyServerPort).append(this.wifiUsername)
                .append(this.wifiPassword).append(this.cellSimPin).append(this.cellApn).append(this.cellUsername)
                .append(this.cellPassword).append(this.ewonName).append(this.ewonDescription).append(this.language)
                .append(this.timeZone).append(this.newEwonPassword).append(this.existingEwonPassword).toHashCode();
    }
}
