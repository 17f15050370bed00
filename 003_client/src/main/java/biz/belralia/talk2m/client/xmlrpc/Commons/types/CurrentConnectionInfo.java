/*
 * Holds one active connection record in five fields and converts it to and from the loosely typed
 * map form exchanged over XML-RPC. The Map constructor reads one key per field, and toXmlRpcObj
 * writes the keys back but skips null fields, so a key missing from the input is also missing from
 * the output. The date travels as a string through XmlRpcDateUtils in both directions. equals,
 * hashCode and toString all cover the same five fields.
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
 * Represents an active connection on a device
 *
 */
@Builder
@AllArgsConstructor
public class CurrentConnectionInfo {
   
   private Date since = null;
   private Integer deviceId = 0;
   private Integer userId = 0;
   private Integer reserved = 0;
   private Integer clientType = 0;

   public CurrentConnectionInfo() {
   }
   
   /**
    * An argument that is not a Map leaves every field at its default. For a Map, each key it lacks
    * sets that field to null, overriding the default.
    */
   public CurrentConnectionInfo( Object xmlRpcValue ) {
     if ( xmlRpcValue instanceof Map ) {
       Map m = (Map)xmlRpcValue;
       Object o;
       // The date is parsed only when present, and it must arrive as a String; any other type
       // throws ClassCastException.
       o = m.get( "since" ); this.since = ( o == null ) ? null : XmlRpcDateUtils.parseDate( (String)o );
       // Integer values are cast, not converted, so a number sent as another type, such as a
       // String, throws ClassCastException.
       o = m.get( "deviceId" );this.deviceId = (Integer)o;
       o = m.get( "userId" );this.userId = (Integer)o;
       o = m.get( "reserved" );this.reserved = (Integer)o;
       o = m.get( "clientType" );this.clientType = (Integer)o;
     }
   }
   
   /**
    * @return the since
    */
   public Date getSince() {
      return since;
   }
   
   /**
    * @param since the since to set
    */
   public void setSince(Date since) {
      this.since = since;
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
    * @return the userId
    */
   public Integer getUserId() {
      return userId;
   }
   
   /**
    * @param userId the userId to set
    */
   public void setUserId(Integer userId) {
      this.userId = userId;
   }
   
   /**
    * @return the reserved
    */
   public Integer getReserved() {
      return reserved;
   }
   
   /**
    * @param reserved the reserved to set
    */
   public void setReserved(Integer reserved) {
      this.reserved = reserved;
   }
   
   /**
    * @return the clientType
    */
   public Integer getClientType() {
      return clientType;
   }
   
   /**
    * @param clientType the clientType to set
    */
   public void setClientType(Integer clientType) {
      this.clientType = clientType;
   }
   
   /**
    * Example: an instance built from a map holding only deviceId 5 has null in the other fields,
    * so this returns a map with just deviceId 5.
    */
   public Map toXmlRpcObj(){
     Map m = new HashMap();
     if ( this.since != null ) {
       m.put( "since", XmlRpcDateUtils.encodeDate( since ) );
     }
   
     if ( this.deviceId != null ) {
       m.put( "deviceId", deviceId );
     }
   
     if ( this.userId != null ) {
       m.put( "userId", userId );
     }
   
     if ( this.reserved != null ) {
       m.put( "reserved", reserved );
     }
   
     if ( this.clientType != null ) {
       m.put( "clientType", clientType );
     }
   
     return m;
   }
   




      /**
       * The output looks like the fully qualified class name followed by ={deviceId=5, userId=7,
       * }, with a trailing comma before the brace and null fields left out.
       */
      @Override
      public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append( getClass().getName()+"={" );
        if ( this.since != null ) {
          sb.append( "since="+ XmlRpcDateUtils.encodeDate( since ) +", " );
        }
        if ( this.deviceId != null ) {
          sb.append( "deviceId="+ deviceId +", " );
        }
        if ( this.userId != null ) {
          sb.append( "userId="+ userId +", " );
        }
        if ( this.reserved != null ) {
          sb.append( "reserved="+ reserved +", " );
        }
        if ( this.clientType != null ) {
          sb.append( "clientType="+ clientType +", " );
        }
        sb.append( "}" );
        return sb.toString();
     }
        
   /**
    * The instanceof check admits subclasses. All five fields must match, and null matches only
    * null.
    */
   @Override
   public boolean equals( Object o ) {
       if ( o == this ) {
         return true;
       }
       if ( !(o instanceof CurrentConnectionInfo) ) {
         return false;
       }

       CurrentConnectionInfo inst = (CurrentConnectionInfo)o;
       return new EqualsBuilder()
          .append( since, inst.since )
          .append( deviceId, inst.deviceId )
          .append( userId, inst.userId )
          .append( reserved, inst.reserved )
          .append( clientType, inst.clientType )
      .isEquals();
   }

   /**
    * Hashes the same fields that equals compares, so equal instances share a hash. 19 and 31 are
    * the odd seed and multiplier that HashCodeBuilder requires.
    */
   @Override
   public int hashCode() {
      return new HashCodeBuilder( 19, 31 )
          .append( since )
          .append( deviceId )
          .append( userId )
          .append( reserved )
          .append( clientType )
      .toHashCode();
   }
}
