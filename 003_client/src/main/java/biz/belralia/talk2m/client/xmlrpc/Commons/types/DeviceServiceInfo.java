/*
 * Maps one device service record between the untyped struct an XML-RPC call decodes to and typed
 * Java fields. The Object constructor reads each of thirteen keys out of a Map into a field,
 * handing the nested group list to ListType. toXmlRpcObj rebuilds a HashMap from the non-null
 * fields, again letting ListType convert the nested list. In between, the getters and setters read
 * and replace fields with no checks, so any field may hold null. equals, hashCode and toString all
 * walk the same thirteen fields, comparing, hashing and printing them one by one.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import lombok.Generated;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * <pre>
 * Type describing information of a service associated with a device
 * id: the ID of this service
 * name: service name
 * description: service description
 * serviceEnumId: id of associated service enum
 * ports: ports string of the service
 * hasCustomPermission: indicate if the service has custom permission
 * CustomPermissionGrouplist: list for which custom permission has been set
 * m2webPort: m2web link port
 * m2webProtocol: m2web link protocol
 * m2webColorDepth: color depth for rdp link of m2web
 * m2webColorDepthLowBandwidth: color depth of low bandwidth for rdp link of m2web
 * m2webRdpUseNetworkLevelAuthentication: whether the rdp link of m2web uses Network Level Authentication
 * m2webHomePage: page displayed by default when opening the Device from this service
 * </pre>
 */
@lombok.Builder
@lombok.AllArgsConstructor
public class DeviceServiceInfo
{
    private java.lang.Integer id = 0;
    private java.lang.String name = "";
    private java.lang.String description = "";
    private java.lang.Integer serviceEnumId = 0;
    private java.lang.String ports = "";
    private java.lang.Boolean hasCustomPermission = false;
    private ListType CustomPermissionGrouplist = new ListType();
    private java.lang.Integer m2webPort = 0;
    private java.lang.String m2webProtocol = "";
    private java.lang.Integer m2webColorDepth = 0;
    private java.lang.Integer m2webColorDepthLowBandwidth = 0;
    private java.lang.Boolean m2webRdpUseNetworkLevelAuthentication = false;
    private java.lang.String m2webHomePage = "";
    /**
     * Leaves every field at its initializer value.
     */
    public DeviceServiceInfo(){}
    /**
     * Reads a decoded struct: when src is a Map, each field is overwritten with the value under
     * its own key. A key that is absent therefore yields null rather than the initializer default.
     * A value of the wrong type, such as an id sent as a String, throws ClassCastException at the
     * cast. Keys are matched exactly, case included, so "CustomPermissionGrouplist" must arrive
     * with its capital C.
     */
    @SuppressWarnings("rawtypes")
    public DeviceServiceInfo(java.lang.Object src)
    {
        // instanceof is false for null, so a null argument, like any non-Map, gives the same
        // object as the no-arg constructor.
        if (src instanceof Map)
        {
            Map rpcObject = (Map)src;
            {
                java.lang.Object rpc_id = rpcObject.get("id");
           // The cast alone does the type check: an Integer passes, null passes as null, and any
           // other type, even a Long, fails here.
           id = (java.lang.Integer)rpc_id;
            }
            {
                java.lang.Object rpc_name = rpcObject.get("name");
           name = (java.lang.String)rpc_name;
            }
            {
                java.lang.Object rpc_description = rpcObject.get("description");
           description = (java.lang.String)rpc_description;
            }
            {
                java.lang.Object rpc_serviceEnumId = rpcObject.get("serviceEnumId");
           serviceEnumId = (java.lang.Integer)rpc_serviceEnumId;
            }
            {
                java.lang.Object rpc_ports = rpcObject.get("ports");
           ports = (java.lang.String)rpc_ports;
            }
            {
                java.lang.Object rpc_hasCustomPermission = rpcObject.get("hasCustomPermission");
           hasCustomPermission = (java.lang.Boolean)rpc_hasCustomPermission;
            }
            {
                java.lang.Object rpc_CustomPermissionGrouplist = rpcObject.get("CustomPermissionGrouplist");
           // The group list is the only field that is converted rather than cast: null stays null,
           // and any other value goes to the ListType constructor, which decides how it is read.
           CustomPermissionGrouplist = (rpc_CustomPermissionGrouplist == null) ? null : new ListType(rpc_CustomPermissionGrouplist);
            }
            {
                java.lang.Object rpc_m2webPort = rpcObject.get("m2webPort");
           m2webPort = (java.lang.Integer)rpc_m2webPort;
            }
            {
                java.lang.Object rpc_m2webProtocol = rpcObject.get("m2webProtocol");
           m2webProtocol = (java.lang.String)rpc_m2webProtocol;
            }
            {
                java.lang.Object rpc_m2webColorDepth = rpcObject.get("m2webColorDepth");
           m2webColorDepth = (java.lang.Integer)rpc_m2webColorDepth;
            }
            {
                java.lang.Object rpc_m2webColorDepthLowBandwidth = rpcObject.get("m2webColorDepthLowBandwidth");
           m2webColorDepthLowBandwidth = (java.lang.Integer)rpc_m2webColorDepthLowBandwidth;
            }
            {
                java.lang.Object rpc_m2webRdpUseNetworkLevelAuthentication = rpcObject.get("m2webRdpUseNetworkLevelAuthentication");
           m2webRdpUseNetworkLevelAuthentication = (java.lang.Boolean)rpc_m2webRdpUseNetworkLevelAuthentication;
            }
            {
                java.lang.Object rpc_m2webHomePage = rpcObject.get("m2webHomePage");
           m2webHomePage = (java.lang.String)rpc_m2webHomePage;
            }
        }
    }
    public java.lang.Integer getId()
    {
        return id;
    }
    /**
     * Setters store the argument as given; passing null drops that key from toXmlRpcObj and that
     * entry from toString.
     */
    public void setId(java.lang.Integer id)
    {
        this.id = id;
    }
    public java.lang.String getName()
    {
        return name;
    }
    public void setName(java.lang.String name)
    {
        this.name = name;
    }
    public java.lang.String getDescription()
    {
        return description;
    }
    public void setDescription(java.lang.String description)
    {
        this.description = description;
    }
    public java.lang.Integer getServiceEnumId()
    {
        return serviceEnumId;
    }
    public void setServiceEnumId(java.lang.Integer serviceEnumId)
    {
        this.serviceEnumId = serviceEnumId;
    }
    public java.lang.String getPorts()
    {
        return ports;
    }
    public void setPorts(java.lang.String ports)
    {
        this.ports = ports;
    }
    public java.lang.Boolean getHasCustomPermission()
    {
        return hasCustomPermission;
    }
    public void setHasCustomPermission(java.lang.Boolean hasCustomPermission)
    {
        this.hasCustomPermission = hasCustomPermission;
    }
    /**
     * Returns the held ListType itself, not a copy made here, so changes made through the result
     * show up in this object's struct, equality and hash.
     */
    public ListType getCustomPermissionGrouplist()
    {
        return this.CustomPermissionGrouplist;
    }
    
    public void setCustomPermissionGrouplist(ListType CustomPermissionGrouplist)
    {
        this.CustomPermissionGrouplist = CustomPermissionGrouplist;
    }
    public java.lang.Integer getM2webPort()
    {
        return m2webPort;
    }
    public void setM2webPort(java.lang.Integer m2webPort)
    {
        this.m2webPort = m2webPort;
    }
    public java.lang.String getM2webProtocol()
    {
        return m2webProtocol;
    }
    public void setM2webProtocol(java.lang.String m2webProtocol)
    {
        this.m2webProtocol = m2webProtocol;
    }
    public java.lang.Integer getM2webColorDepth()
    {
        return m2webColorDepth;
    }
    public void setM2webColorDepth(java.lang.Integer m2webColorDepth)
    {
        this.m2webColorDepth = m2webColorDepth;
    }
    public java.lang.Integer getM2webColorDepthLowBandwidth()
    {
        return m2webColorDepthLowBandwidth;
    }
    public void setM2webColorDepthLowBandwidth(java.lang.Integer m2webColorDepthLowBandwidth)
    {
        this.m2webColorDepthLowBandwidth = m2webColorDepthLowBandwidth;
    }
    public java.lang.Boolean getM2webRdpUseNetworkLevelAuthentication()
    {
        return m2webRdpUseNetworkLevelAuthentication;
    }
    public void setM2webRdpUseNetworkLevelAuthentication(java.lang.Boolean m2webRdpUseNetworkLevelAuthentication)
    {
        this.m2webRdpUseNetworkLevelAuthentication = m2webRdpUseNetworkLevelAuthentication;
    }
    public java.lang.String getM2webHomePage()
    {
        return m2webHomePage;
    }
    public void setM2webHomePage(java.lang.String m2webHomePage)
    {
        this.m2webHomePage = m2webHomePage;
    }
    /**
     * Builds the outgoing struct: each non-null field is put under the same key the Object
     * constructor reads, so decoding the result gives back the same scalar values. Null fields
     * leave their key out altogether instead of sending a null, since standard XML-RPC has no null
     * value; decoding such a struct then yields null for that field again.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public java.util.Map toXmlRpcObj()
    {
        // A HashMap keeps no key order, so the struct's members come out in no set order.
        Map<Object, Object> values = new HashMap<>();
        if (id != null)
        {
            values.put("id", id);
        }
        if (name != null)
        {
            values.put("name", name);
        }
        if (description != null)
        {
            values.put("description", description);
        }
        if (serviceEnumId != null)
        {
            values.put("serviceEnumId", serviceEnumId);
        }
        if (ports != null)
        {
            values.put("ports", ports);
        }
        if (hasCustomPermission != null)
        {
            values.put("hasCustomPermission", hasCustomPermission);
        }
        // The nested list is written in its XML-RPC form from ListType.toXmlRpcObj, not as the
        // ListType object, mirroring the conversion in the Object constructor.
        if (CustomPermissionGrouplist != null)
        {
            values.put("CustomPermissionGrouplist", CustomPermissionGrouplist.toXmlRpcObj());
        }
        if (m2webPort != null)
        {
            values.put("m2webPort", m2webPort);
        }
        if (m2webProtocol != null)
        {
            values.put("m2webProtocol", m2webProtocol);
        }
        if (m2webColorDepth != null)
        {
            values.put("m2webColorDepth", m2webColorDepth);
        }
        if (m2webColorDepthLowBandwidth != null)
        {
            values.put("m2webColorDepthLowBandwidth", m2webColorDepthLowBandwidth);
        }
        if (m2webRdpUseNetworkLevelAuthentication != null)
        {
            values.put("m2webRdpUseNetworkLevelAuthentication", m2webRdpUseNetworkLevelAuthentication);
        }
        if (m2webHomePage != null)
        {
            values.put("m2webHomePage", m2webHomePage);
        }
        return values;
    }
    /**
     * Lists the non-null fields in declaration order, each followed by ", ". With only id 5 and
     * name "pump" set and every other field null, the result is the class name followed by
     * "={id=5, name=pump, }", so the trailing separator stays before the closing brace.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // getClass() gives the runtime class, so a subclass prints its own name.
        sb.append(this.getClass().getName() + "={");
        if (id != null)
         {
             sb.append("id=" +  id + ", ");
         }
        if (name != null)
         {
             sb.append("name=" +  name + ", ");
         }
        if (description != null)
         {
             sb.append("description=" +  description + ", ");
         }
        if (serviceEnumId != null)
         {
             sb.append("serviceEnumId=" +  serviceEnumId + ", ");
         }
        if (ports != null)
         {
             sb.append("ports=" +  ports + ", ");
         }
        if (hasCustomPermission != null)
         {
             sb.append("hasCustomPermission=" +  hasCustomPermission + ", ");
         }
        if (CustomPermissionGrouplist != null)
         {
             sb.append("CustomPermissionGrouplist=" + CustomPermissionGrouplist.toString() + ", ");
         }
        if (m2webPort != null)
         {
             sb.append("m2webPort=" +  m2webPort + ", ");
         }
        if (m2webProtocol != null)
         {
             sb.append("m2webProtocol=" +  m2webProtocol + ", ");
         }
        if (m2webColorDepth != null)
         {
             sb.append("m2webColorDepth=" +  m2webColorDepth + ", ");
         }
        if (m2webColorDepthLowBandwidth != null)
         {
             sb.append("m2webColorDepthLowBandwidth=" +  m2webColorDepthLowBandwidth + ", ");
         }
        if (m2webRdpUseNetworkLevelAuthentication != null)
         {
             sb.append("m2webRdpUseNetworkLevelAuthentication=" +  m2webRdpUseNetworkLevelAuthentication + ", ");
         }
        if (m2webHomePage != null)
         {
             sb.append("m2webHomePage=" +  m2webHomePage + ", ");
         }
        sb.append("}");
        return sb.toString();
    }
    /**
     * Two objects are equal when each of the thirteen fields is equal under that field's equals,
     * with two nulls counting as equal.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof lets a subclass instance equal a DeviceServiceInfo with the same fields, and
        // returns false for null.
        if (!(obj instanceof DeviceServiceInfo)) {
            return false;
        }
        final DeviceServiceInfo inst = (DeviceServiceInfo) obj;
        return new EqualsBuilder()
            .append(this.id, inst.id)
            .append(this.name, inst.name)
            .append(this.description, inst.description)
            .append(this.serviceEnumId, inst.serviceEnumId)
            .append(this.ports, inst.ports)
            .append(this.hasCustomPermission, inst.hasCustomPermission)
            .append(this.CustomPermissionGrouplist, inst.CustomPermissionGrouplist)
            .append(this.m2webPort, inst.m2webPort)
            .append(this.m2webProtocol, inst.m2webProtocol)
            .append(this.m2webColorDepth, inst.m2webColorDepth)
            .append(this.m2webColorDepthLowBandwidth, inst.m2webColorDepthLowBandwidth)
            .append(this.m2webRdpUseNetworkLevelAuthentication, inst.m2webRdpUseNetworkLevelAuthentication)
            .append(this.m2webHomePage, inst.m2webHomePage)
        .isEquals();
    }

    /**
     * Hashes the same thirteen fields that equals compares, starting from 19 and multiplying by 31
     * before each field, so equal objects give equal hash codes. Changing a field through its
     * setter after the object is put in a HashSet, or used as a HashMap key, changes the hash, and
     * the entry can no longer be found.
     */
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
            .append(id)
            .append(name)
            .append(description)
            .append(serviceEnumId)
            .append(ports)
            .append(hasCustomPermission)
            .append(CustomPermissionGrouplist)
            .append(m2webPort)
            .append(m2webProtocol)
            .append(m2webColorDepth)
            .append(m2webColorDepthLowBandwidth)
            .append(m2webRdpUseNetworkLevelAuthentication)
            .append(m2webHomePage)
        .toHashCode();
    }
}
