/*
 * Holds the settings of one host as six fields and converts them to and from the XML-RPC map form,
 * where each key matches a field name. The Map constructor reads every key and casts its value,
 * toXmlRpcObj writes the non-null fields back into a new map, and toString prints them without
 * revealing the password. equals and hashCode both cover the same six fields.
 */
package biz.belralia.talk2m.client.xmlrpc.Commons.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class M2uHostParam {

  public M2uHostParam() {

  }

  /**
   * Any argument that is not a Map leaves the defaults 0, "" and false in place. With a Map, all
   * six fields are assigned even when a key is absent, so a missing key gives null rather than the
   * default. A value of the wrong type throws ClassCastException.
   */
  public M2uHostParam(Object obj) {
    if (obj instanceof Map) {
      Map map = (Map) obj;
      Object id = map.get("id");
      this.id = (Integer) id;
      Object hostname = map.get("hostname");
      this.hostname = (String) hostname;
      Object exposeDeviceIdentity = map.get("exposeDeviceIdentity");
      this.exposeDeviceIdentity = (Boolean) exposeDeviceIdentity;
      Object sendLogin = map.get("sendLogin");
      this.sendLogin = (Boolean) sendLogin;
      Object user = map.get("user");
      this.user = (String) user;
      Object password = map.get("password");
      this.password = (String) password;
    }
  }

  private Integer id = 0;

  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  private String hostname = "";

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  private Boolean exposeDeviceIdentity = false;

  public Boolean getExposeDeviceIdentity() {
    return exposeDeviceIdentity;
  }

  public void setExposeDeviceIdentity(Boolean exposeDeviceIdentity) {
    this.exposeDeviceIdentity = exposeDeviceIdentity;
  }

  private Boolean sendLogin = false;

  public Boolean getSendLogin() {
    return sendLogin;
  }

  public void setSendLogin(Boolean sendLogin) {
    this.sendLogin = sendLogin;
  }

  private String user = "";

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  private String password = "";

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * A field that is null is left out of the map rather than mapped to null. For example, a map
   * with only "hostname" passed through the Map constructor comes back here with only the
   * "hostname" key.
   */
  public Map toXmlRpcObj() {
    Map result = new HashMap();

    if (id != null) {
      result.put("id", this.id);
    }

    if (hostname != null) {
      result.put("hostname", this.hostname);
    }

    if (exposeDeviceIdentity != null) {
      result.put("exposeDeviceIdentity", this.exposeDeviceIdentity);
    }

    if (sendLogin != null) {
      result.put("sendLogin", this.sendLogin);
    }

    if (user != null) {
      result.put("user", this.user);
    }

    if (password != null) {
      result.put("password", this.password);
    }

    return result;

  }

  /**
   * Each printed field is followed by ", ", so the text ends in ", }" whenever any field is set.
   * The password value is replaced by a fixed placeholder and is shown only as present or absent.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(this.getClass().getName() + "={");
    if (id != null) {
      sb.append("id=" + id + ", ");
    }
    if (hostname != null) {
      sb.append("hostname=" + hostname + ", ");
    }
    if (exposeDeviceIdentity != null) {
      sb.append("exposeDeviceIdentity=" + exposeDeviceIdentity + ", ");
    }
    if (sendLogin != null) {
      sb.append("sendLogin=" + sendLogin + ", ");
    }
    if (user != null) {
      sb.append("user=" + user + ", ");
    }
    if (password != null) {
      sb.append("password= OBFUSCATED , ");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Uses null-safe comparison of all six fields. Because hashCode hashes the same fields in the
   * same order, the two methods must be changed together when a field is added.
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (!(o instanceof M2uHostParam))
      return false;
    M2uHostParam inst = (M2uHostParam) o;
    return new EqualsBuilder().append(id, inst.id).append(hostname, inst.hostname).append(exposeDeviceIdentity, inst.exposeDeviceIdentity).append(sendLogin, inst.sendLogin).append(user, inst.user).append(password, inst.password).isEquals();
  }

  public int hashCode() {
    return new HashCodeBuilder(19, 31).append(id).append(hostname).append(exposeDeviceIdentity).append(sendLogin).append(user).append(password).toHashCode();
  }

}
