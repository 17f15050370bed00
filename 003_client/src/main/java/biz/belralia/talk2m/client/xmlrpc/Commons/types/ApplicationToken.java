/*
 * Represents an application token record with a prefix, a name, three integer settings and the
 * date it was last used, and converts it between this typed form and the XML-RPC Map form. The
 * Object constructor casts map entries to String or Integer and parses the date string with
 * XmlRpcDateUtils.parseDate. toXmlRpcObj reverses this, encoding the date with encodeDate and
 * omitting null fields. equals, hashCode and toString all cover the same six fields.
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
 * Class: ApplicationToken
 * This class represent <code>ApplicationToken</code> type
 * as <code>struct</code> defined in Talk2m XML RPC interface.<br>
 */
@Builder
@AllArgsConstructor
public class ApplicationToken  {
    private String prefix = "";
    private String name = "";
    /**
     * ApiType defines DATAMAILBOX_API as 1 and M2WEB_API as 2 for this field; the class stores any
     * integer it is given without checking it.
     */
    private Integer api = 0;
    private Integer operationPermited = 0;
    private Integer devicesPool = 0;
    private Date lastUsedDate = null;

    public ApplicationToken() {}

    /**
     * A non-Map input, including null, leaves the defaults in place. The Integer casts need real
     * integer values in the map, so a String such as "2" throws ClassCastException.
     */
    public ApplicationToken(Object o) {
        if (o instanceof Map) {
            Map s = (Map)o;
            Object field;
            field = s.get("prefix");
            this.prefix = (String)field;
            field = s.get("name");
            this.name = (String)field;
            field = s.get("api");
            this.api = (Integer)field;
            field = s.get("operationPermited");
            this.operationPermited = (Integer)field;
            field = s.get("devicesPool");
            this.devicesPool = (Integer)field;
            field = s.get("lastUsedDate");
            // The date travels as a string and is parsed only when present; otherwise the field is
            // null.
            this.lastUsedDate = (field != null) ? XmlRpcDateUtils.parseDate((String)field) : null;
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getApi() {
        return api;
    }

    public void setApi(Integer api) {
        this.api = api;
    }

    public Integer getOperationPermited() {
        return operationPermited;
    }

    public void setOperationPermited(Integer operationPermited) {
        this.operationPermited = operationPermited;
    }

    public Integer getDevicesPool() {
        return devicesPool;
    }

    public void setDevicesPool(Integer devicesPool) {
        this.devicesPool = devicesPool;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public Map toXmlRpcObj() {
        // A null field produces no entry, so an instance whose fields are all null except name
        // yields a map with the single entry name.
        Map s = new HashMap();
        if (prefix != null) {
            s.put("prefix", prefix);
        }
        if (name != null) {
            s.put("name", name);
        }
        if (api != null) {
            s.put("api", api);
        }
        if (operationPermited != null) {
            s.put("operationPermited", operationPermited);
        }
        if (devicesPool != null) {
            s.put("devicesPool", devicesPool);
        }
        if (lastUsedDate != null) {
            s.put("lastUsedDate", XmlRpcDateUtils.encodeDate(lastUsedDate));
        }
        return s;
    }

    @Override
    public String toString() {
        // Applies the same null filter as toXmlRpcObj and prints the date in its encoded string
        // form, so log output matches the wire format.
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName() + "={");
        if (prefix != null) {
            sb.append("prefix=" + prefix + ", ");
        }
        if (name != null) {
            sb.append("name=" + name + ", ");
        }
        if (api != null) {
            sb.append("api=" + api + ", ");
        }
        if (operationPermited != null) {
            sb.append("operationPermited=" + operationPermited + ", ");
        }
        if (devicesPool != null) {
            sb.append("devicesPool=" + devicesPool + ", ");
        }
        if (lastUsedDate != null) {
            sb.append("lastUsedDate=" + XmlRpcDateUtils.encodeDate(lastUsedDate) + ", ");
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApplicationToken)) {
            return false;
        }
        ApplicationToken other = (ApplicationToken)o;
        // The six fields compared here match those hashed below. A new field must be added to
        // both, and to toXmlRpcObj and the Map constructor, to keep conversion and comparison in
        // step.
        return new EqualsBuilder()
                .append(prefix, other.prefix)
                .append(name, other.name)
                .append(api, other.api)
                .append(operationPermited, other.operationPermited)
                .append(devicesPool, other.devicesPool)
                .append(lastUsedDate, other.lastUsedDate)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31)
                .append(prefix)
                .append(name)
                .append(api)
                .append(operationPermited)
                .append(devicesPool)
                .append(lastUsedDate)
                .toHashCode();
    }
}
