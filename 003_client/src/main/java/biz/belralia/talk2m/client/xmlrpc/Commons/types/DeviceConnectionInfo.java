/*
 * Holds the connection state of one device and converts it to and from the loosely typed map form
 * exchanged over XML-RPC. The Map constructor reads one key per field. Dates arrive as strings
 * parsed by XmlRpcDateUtils, and connectedUserIds is wrapped in a ListType; toXmlRpcObj reverses
 * each conversion and skips null fields. equals, hashCode and toString all cover the same seven
 * fields.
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

@Builder
@AllArgsConstructor
public class DeviceConnectionInfo {
   
   private Integer deviceId = 0;
   private String vpnIp = "";
   private Integer connectionStatus = 0;
   /**
    * A fresh ListType is created per instance, so no-arg instances never share one user-id list.
    */
   private ListType connectedUserIds = new ListType();
   private Date lastStatusDate = null;
   private Date offlineNotificationStartDate = null;
   private String liveDataHostname = "";

   public DeviceConnectionInfo() {
   }
   
   /**
    * A non-Map argument keeps all defaults. For a Map, each missing key sets its field to null;
    * for example, vpnIp becomes null rather than the empty string.
    */
   public DeviceConnectionInfo( Object xmlRpcValue ) {
     if ( xmlRpcValue instanceof Map ) {
       Map m = (Map)xmlRpcValue;
       Object o;
       // Integer and String values are cast, not converted, so a value of another type throws
       // ClassCastException.
       o = m.get( "deviceId" ); this.deviceId = (Integer)o;
       o = m.get( "vpnIp" ); this.vpnIp = (String)o;
       o = m.get( "connectionStatus" ); this.connectionStatus = (Integer)o;
       // A present value is wrapped in whatever form ListType's constructor accepts. An absent
       // value leaves the list null, and it is then left out of toXmlRpcObj and toString.
       o = m.get( "connectedUserIds" ); this.connectedUserIds = ( o == null ) ? null : new ListType( o );
       // Both dates must arrive as Strings when present; absent ones stay null.
       o = m.get( "lastStatusDate" ); this.lastStatusDate = ( o == null ) ? null : XmlRpcDateUtils.parseDate( (String)o );
       o = m.get( "offlineNotificationStartDate" ); this.offlineNotificationStartDate = ( o == null ) ? null : XmlRpcDateUtils.parseDate( (String)o );
       o = m.get( "liveDataHostname" ); this.liveDataHostname = (String)o;
     }
   }
   
   /**
    * @return the deviceId
    */
   public Integer getDeviceId() {
      return deviceId;
   }
   
   /**
    * @param deviceId the deviceId to set
    */
   public void setDeviceId(Integer deviceId) {
      this.deviceId = deviceId;
   }
   
   /**
    * @return the vpnIp
    */
   public String getVpnIp() {
      return vpnIp;
   }
   
   /**
    * @param vpnIp the vpnIp to set
    */
   public void setVpnIp(String vpnIp) {
      this.vpnIp = vpnIp;
   }
   
   /**
    * @return the connectionStatus
    */
   public Integer getConnectionStatus() {
      return connectionStatus;
   }
   
   /**
    * @param connectionStatus the connectionStatus to set
    */
   public void setConnectionStatus(Integer connectionStatus) {
      this.connectionStatus = connectionStatus;
   }
   
   /**
    * @return the connectedUserIds
    */
   public ListType getConnectedUserIds() {
      return connectedUserIds;
   }
   
   /**
    * @param connectedUserIds the connectedUserIds to set
    */
   public void setConnectedUserIds(ListType connectedUserIds) {
      this.connectedUserIds = connectedUserIds;
   }
   
   /**
    * @return the lastStatusDate
    */
   public Date getLastStatusDate() {
      return lastStatusDate;
   }
   
   /**
    * @param lastStatusDate the lastStatusDate to set
    */
   public void setLastStatusDate(Date lastStatusDate) {
      this.lastStatusDate = lastStatusDate;
   }
   
   /**
    * @return the offlineNotificationStartDate
    */
   public Date getOfflineNotificationStartDate() {
      return offlineNotificationStartDate;
   }
   
   /**
    * @param offlineNotificationStartDate the offlineNotificationStartDate to set
    */
   public void setOfflineNotificationStartDate(Date offlineNotificationStartDate) {
      this.offlineNotificationStartDate = offlineNotificationStartDate;
   }
   
   /**
    * @return the liveDataHostname
    */
   public String getLiveDataHostname() {
      return liveDataHostname;
   }
   
   /**
    * @param liveDataHostname the liveDataHostname to set
    */
   public void setLiveDataHostname(String liveDataHostname) {
      this.liveDataHostname = liveDataHostname;
   }
   
   /**
    * Example: a map holding only deviceId 3 and vpnIp "" produces an instance that writes back
    * exactly those two keys. The empty string is kept because only null is skipped.
    */
   public Map toXmlRpcObj(){
     Map m = new HashMap();
     if ( this.deviceId != null ) {
       m.put( "deviceId", deviceId );
     }
   
     if ( this.vpnIp != null ) {
       m.put( "vpnIp", vpnIp );
     }
   
     if ( this.connectionStatus != null ) {
       m.put( "connectionStatus", connectionStatus );
     }
   
     if ( this.connectedUserIds != null ) {
       // The nested list is written as whatever ListType's toXmlRpcObj returns, not as the
       // ListType itself.
       m.put( "connectedUserIds", connectedUserIds.toXmlRpcObj() );
     }
   
     if ( this.lastStatusDate != null ) {
       m.put( "lastStatusDate", XmlRpcDateUtils.encodeDate( lastStatusDate ) );
     }
   
     if ( this.offlineNotificationStartDate != null ) {
       m.put( "offlineNotificationStartDate", XmlRpcDateUtils.encodeDate( offlineNotificationStartDate ) );
     }
   
     if ( this.liveDataHostname != null ) {
       m.put( "liveDataHostname", liveDataHostname );
     }
   
     return m;
   }
   




      /**
       * The output is the fully qualified class name, then ={, then name=value pairs each followed
       * by ", ", then }. Dates appear in XmlRpcDateUtils' encoded form.
       */
      @Override
      public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append( getClass().getName()+"={" );
        if ( this.deviceId != null ) {
          sb.append( "deviceId="+ deviceId +", " );
        }
        if ( this.vpnIp != null ) {
          sb.append( "vpnIp="+ vpnIp +", " );
        }
        if ( this.connectionStatus != null ) {
          sb.append( "connectionStatus="+ connectionStatus +", " );
        }
        if ( this.connectedUserIds != null ) {
          sb.append( "connectedUserIds="+ connectedUserIds.toString() +", " );
        }
        if ( this.lastStatusDate != null ) {
          sb.append( "lastStatusDate="+ XmlRpcDateUtils.encodeDate( lastStatusDate ) +", " );
        }
        if ( this.offlineNotificationStartDate != null ) {
          sb.append( "offlineNotificationStartDate="+ XmlRpcDateUtils.encodeDate( offlineNotificationStartDate ) +", " );
        }
        if ( this.liveDataHostname != null ) {
          sb.append( "liveDataHostname="+ liveDataHostname +", " );
        }
        sb.append( "}" );
        return sb.toString();
     }
        
   /**
    * The instanceof check admits subclasses, and connectedUserIds is compared through ListType's
    * equals.
    */
   @Override
   public boolean equals( Object o ) {
       if ( o == this ) {
         return true;
       }
       if ( !(o instanceof DeviceConnectionInfo) ) {
         return false;
       }

       DeviceConnectionInfo inst = (DeviceConnectionInfo)o;
       return new EqualsBuilder()
          .append( deviceId, inst.deviceId )
          .append( vpnIp, inst.vpnIp )
          .append( connectionStatus, inst.connectionStatus )
          .append( connectedUserIds, inst.connectedUserIds )
          .append( lastStatusDate, inst.lastStatusDate )
          .append( offlineNotificationStartDate, inst.offlineNotificationStartDate )
          .append( liveDataHostname, inst.liveDataHostname )
      .isEquals();
   }

   /**
    * Covers the same seven fields as equals, with the odd seed 19 and multiplier 31 that
    * HashCodeBuilder requires.
    */
   @Override
   public int hashCode() {
      return new HashCodeBuilder( 19, 31 )
          .append( deviceId )
          .append( vpnIp )
          .append( connectionStatus )
          .append( connectedUserIds )
          .append( lastStatusDate )
          .append( offlineNotificationStartDate )
          .append( liveDataHostname )
      .toHashCode();
   }
}
