/*
 * Holds one device service entry and converts it between the map form used in XML-RPC calls and
 * typed fields. The Object constructor reads a decoded struct key by key, casting each value to
 * its field's type and wrapping the permission group array in ListType. toXmlRpcObj goes the other
 * way, putting each non-null field back under the same key. toString, equals and hashCode walk the
 * same twelve fields, so adding a field means changing the map constructor, toXmlRpcObj, toString,
 * equals and hashCode together. Lombok supplies a builder and an all-arguments constructor whose
 * parameters follow the field declaration order.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Represents a device service parameter.
 * <pre>
 *  <struct>
 * 	<member>
 * 	  <name>description</name>
 * 	  <value><string></string></value>
 * 	</member>
 * 	<member>
 * 	  <name>serviceEnumId</name>
 * 	  <value><int></int></value>
 * 	</member>
 * 	<member>
 * 	  <name>ports</name>
 * 	  <value><string></string></value>
 * 	</member>
 * 	<member>
 * 	  <name>hasCustomPermission</name>
 * 	  <value><boolean></boolean></value>
 * 	</member>
 * 	<member>
 * 	  <name>CustomPermissionGrouplist</name>
 * 	  <value>
 * 	     <array>
 * 		<data>
 * 		  <value><string></string></value>
 * 		</data>
 * 	     </array>
 * 	  </value>
 * 	</member>
 * 	<member>
 * 	  <name>m2webPort</name>
 * 	  <value><int></int></value>
 * 	</member>
 * 	<member>
 * 	  <name>m2webProtocol</name>
 * 	  <value><string></string></value>
 * 	</member>
 * 	<member>
 * 	  <name>Device</name>
 * 	  <value><int></int></value>
 * 	</member>
 * 	<member>
 * 	  <name>m2webColorDepth</name>
 * 	  <value><int></int></value>
 * 	</member>
 * 	<member>
 * 	  <name>m2webColorDepthLowBandwidth</name>
 * 	  <value><int></int></value>
 * 	</member>
 * 	<member>
 * 	  <name>m2webRdpUseNetworkLevelAuthentication</name>
 * 	  <value><boolean></boolean></value>
 * 	</member>
 * 	<member>
 * 	  <name>m2webHomePage</name>
 * 	  <value><string></string></value>
 * 	</member>
 *  </struct>
 * </pre>
 */
@Builder
@AllArgsConstructor
public class DeviceServiceParam {
    private String description="";
    private Integer serviceEnumId=0;
    private String ports="";
    private Boolean hasCustomPermission=false;
    /**
     * Starts as an empty ListType, but the map constructor sets it to null when the key is absent,
     * and toXmlRpcObj then drops the key.
     */
    private ListType CustomPermissionGrouplist = new ListType();
    private Integer m2webPort=0;
    private String m2webProtocol="";
    private Integer Device=0;
    private Integer m2webColorDepth=0;
    private Integer m2webColorDepthLowBandwidth=0;
    private Boolean m2webRdpUseNetworkLevelAuthentication=false;
    private String m2webHomePage="";

    public DeviceServiceParam() {
    }

    /**
     * Anything other than a Map, null included, leaves every field at its initial value. For a
     * map, each key is read on its own: a missing key yields null, and a value of another type,
     * such as a String under serviceEnumId, throws ClassCastException and no instance is returned.
     */
    public DeviceServiceParam(Object obj) {
        if(obj instanceof Map) {
            Map map = (Map) obj;

		    Object description = map.get("description");
		    this.description = (String) description;
		    
		    Object serviceEnumId = map.get("serviceEnumId");
		    this.serviceEnumId = (Integer) serviceEnumId;
		    
		    Object ports = map.get("ports");
		    this.ports = (String) ports;
		    
		    Object hasCustomPermission = map.get("hasCustomPermission");
		    this.hasCustomPermission = (Boolean) hasCustomPermission;
		    
		    // The nested array goes through ListType's own constructor. The null check keeps an
		    // absent key as null rather than passing null to that constructor.
		    Object CustomPermissionGrouplist = map.get("CustomPermissionGrouplist");
		    if(CustomPermissionGrouplist ==null) 
                this.CustomPermissionGrouplist =null;
            else
                this.CustomPermissionGrouplist = new ListType(CustomPermissionGrouplist);
		    
		    Object m2webPort = map.get("m2webPort");
		    this.m2webPort = (Integer) m2webPort;
		    
		    Object m2webProtocol = map.get("m2webProtocol");
		    this.m2webProtocol = (String) m2webProtocol;
		    
		    Object Device = map.get("Device");
		    this.Device = (Integer) Device;
		    
		    Object m2webColorDepth = map.get("m2webColorDepth");
		    this.m2webColorDepth = (Integer) m2webColorDepth;
		    
		    Object m2webColorDepthLowBandwidth = map.get("m2webColorDepthLowBandwidth");
		    this.m2webColorDepthLowBandwidth = (Integer) m2webColorDepthLowBandwidth;
		    
		    Object m2webRdpUseNetworkLevelAuthentication = map.get("m2webRdpUseNetworkLevelAuthentication");
		    this.m2webRdpUseNetworkLevelAuthentication = (Boolean) m2webRdpUseNetworkLevelAuthentication;

		    Object m2webHomePage = map.get("m2webHomePage");
		    this.m2webHomePage = (String) m2webHomePage;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getServiceEnumId() {
        return serviceEnumId;
    }

    public void setServiceEnumId(Integer serviceEnumId) {
        this.serviceEnumId = serviceEnumId;
    }

    public String getPorts() {
        return ports;
    }

    public void setPorts(String ports) {
        this.ports = ports;
    }

    public Boolean getHasCustomPermission() {
        return hasCustomPermission;
    }

    public void setHasCustomPermission(Boolean hasCustomPermission) {
        this.hasCustomPermission = hasCustomPermission;
    }

    public ListType getCustomPermissionGrouplist() {
        return CustomPermissionGrouplist;
    }

    public void setCustomPermissionGrouplist(ListType CustomPermissionGrouplist) {
        this.CustomPermissionGrouplist = CustomPermissionGrouplist;
    }

    public Integer getM2webPort() {
        return m2webPort;
    }

    public void setM2webPort(Integer m2webPort) {
        this.m2webPort = m2webPort;
    }

    public String getM2webProtocol() {
        return m2webProtocol;
    }

    public void setM2webProtocol(String m2webProtocol) {
        this.m2webProtocol = m2webProtocol;
    }

    public Integer getDevice() {
        return Device;
    }

    public void setDevice(Integer Device) {
        this.Device = Device;
    }

    public Integer getM2webColorDepth() {
        return m2webColorDepth;
    }

    public void setM2webColorDepth(Integer m2webColorDepth) {
        this.m2webColorDepth = m2webColorDepth;
    }

    public Integer getM2webColorDepthLowBandwidth() {
        return m2webColorDepthLowBandwidth;
    }

    public void setM2webColorDepthLowBandwidth(Integer m2webColorDepthLowBandwidth) {
        this.m2webColorDepthLowBandwidth = m2webColorDepthLowBandwidth;
    }

    public Boolean getM2webRdpUseNetworkLevelAuthentication() {
        return m2webRdpUseNetworkLevelAuthentication;
    }

    public void setM2webRdpUseNetworkLevelAuthentication(Boolean m2webRdpUseNetworkLevelAuthentication) {
        this.m2webRdpUseNetworkLevelAuthentication = m2webRdpUseNetworkLevelAuthentication;
    }

    public String getM2webHomePage() {
        return m2webHomePage;
    }

    public void setM2webHomePage(String m2webHomePage) {
        this.m2webHomePage = m2webHomePage;
    }

    /**
     * Produces the map sent in XML-RPC requests. Null fields are left out instead of being sent as
     * null values. For example, an instance built from a map holding only description and ports
     * yields a map with just those two keys. The permission list is converted by its own
     * toXmlRpcObj.
     */
    public Map toXmlRpcObj() {
        HashMap map = new HashMap();
	    
		// Each field is checked on its own, so setting one field to null with its setter removes
		// only that key from the result.
		if(this.description!=null)
            map.put("description", this.description);
	    
	    
		if(this.serviceEnumId!=null) 
            map.put("serviceEnumId", this.serviceEnumId);
	    
	    
		if(this.ports!=null) 
            map.put("ports", this.ports);
	    
	    
		if(this.hasCustomPermission!=null)
            map.put("hasCustomPermission", this.hasCustomPermission);
	    
	    
		if(this.CustomPermissionGrouplist !=null) 
            map.put("CustomPermissionGrouplist", this.CustomPermissionGrouplist .toXmlRpcObj());
	    
	    
		if(this.m2webPort!=null) 
            map.put("m2webPort", this.m2webPort);
	    
	    
		if(this.m2webProtocol!=null) 
            map.put("m2webProtocol", this.m2webProtocol);
	    
	    
		if(this.Device!=null) 
            map.put("Device", this.Device);
	    
	    
		if(this.m2webColorDepth!=null) 
            map.put("m2webColorDepth", this.m2webColorDepth);
	    
	    
		if(this.m2webColorDepthLowBandwidth!=null) 
            map.put("m2webColorDepthLowBandwidth", this.m2webColorDepthLowBandwidth);
	    
	    
		if(this.m2webRdpUseNetworkLevelAuthentication!=null) 
            map.put("m2webRdpUseNetworkLevelAuthentication", this.m2webRdpUseNetworkLevelAuthentication);
	    
	    
		if(this.m2webHomePage!=null) 
            map.put("m2webHomePage", this.m2webHomePage);
	    
                return map;
    }

    
         /**
          * Lists the non-null fields as name=value pairs after the fully qualified class name, and
          * each pair is followed by ", ". An instance holding only ports "80" prints
          * biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceParam={ports=80, }.
          */
         @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getName()+"={");
	    
		if(this.description!=null)
            sb.append("description="+this.description+", ");
	    
	    
		if(this.serviceEnumId!=null) 
            sb.append("serviceEnumId="+this.serviceEnumId+", ");
	    
	    
		if(this.ports!=null) 
            sb.append("ports="+this.ports+", ");
	    
	    
		if(this.hasCustomPermission!=null)
            sb.append("hasCustomPermission="+this.hasCustomPermission+", ");
	    
	    
		if(this.CustomPermissionGrouplist !=null) 
            sb.append("CustomPermissionGrouplist="+this.CustomPermissionGrouplist .toString()+", ");
	    
	    
		if(this.m2webPort!=null) 
            sb.append("m2webPort="+this.m2webPort+", ");
	    
	    
		if(this.m2webProtocol!=null) 
            sb.append("m2webProtocol="+this.m2webProtocol+", ");
	    
	    
		if(this.Device!=null) 
            sb.append("Device="+this.Device+", ");
	    
	    
		if(this.m2webColorDepth!=null) 
            sb.append("m2webColorDepth="+this.m2webColorDepth+", ");
	    
	    
		if(this.m2webColorDepthLowBandwidth!=null) 
            sb.append("m2webColorDepthLowBandwidth="+this.m2webColorDepthLowBandwidth+", ");
	    
	    
		if(this.m2webRdpUseNetworkLevelAuthentication!=null) 
            sb.append("m2webRdpUseNetworkLevelAuthentication="+this.m2webRdpUseNetworkLevelAuthentication+", ");
	    
	    
		if(this.m2webHomePage!=null) 
            sb.append("m2webHomePage="+this.m2webHomePage+", ");
	    
                sb.append("}");
        return sb.toString();
    }

    /**
     * Compares all twelve fields with EqualsBuilder, which treats two nulls as equal and otherwise
     * calls each value's equals, so the list field depends on ListType's equality. Because the
     * check uses instanceof, an instance of a subclass can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof DeviceServiceParam)) {
            return false;
        }

        DeviceServiceParam inst = (DeviceServiceParam) o;

        return new EqualsBuilder()
            .append(this.description, inst.description)
                .append(this.serviceEnumId, inst.serviceEnumId)
                .append(this.ports, inst.ports)
                .append(this.hasCustomPermission, inst.hasCustomPermission)
                .append(this.CustomPermissionGrouplist , inst.CustomPermissionGrouplist )
                .append(this.m2webPort, inst.m2webPort)
                .append(this.m2webProtocol, inst.m2webProtocol)
                .append(this.Device, inst.Device)
                .append(this.m2webColorDepth, inst.m2webColorDepth)
                .append(this.m2webColorDepthLowBandwidth, inst.m2webColorDepthLowBandwidth)
                .append(this.m2webRdpUseNetworkLevelAuthentication, inst.m2webRdpUseNetworkLevelAuthentication)
                .append(this.m2webHomePage, inst.m2webHomePage)
                .isEquals();
    }

    /**
     * Hashes the same fields as equals, in the same order, so equal instances give equal hashes.
     * HashCodeBuilder rejects an even or zero seed, and 19 and 31 are both odd.
     */
    @Override
    public int hashCode() {
	return new HashCodeBuilder(19, 31)
            .append(this.description)
                .append(this.serviceEnumId)
                .append(this.ports)
                .append(this.hasCustomPermission)
                .append(this.CustomPermissionGrouplist )
                .append(this.m2webPort)
                .append(this.m2webProtocol)
                .append(this.Device)
                .append(this.m2webColorDepth)
                .append(this.m2webColorDepthLowBandwidth)
                .append(this.m2webRdpUseNetworkLevelAuthentication)
                .append(this.m2webHomePage)
                .toHashCode();
    }

}
