package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;

import org.apache.xmlrpc.XmlRpcException;

/**
 * <i>Informations</i> interface of the <i>Commons</i> category.
 */
public interface Informations {

    ///////////////////////////////
    //
    //  Interface methods
    //
    ///////////////////////////////

    /**
     * Get the latest eCatcher version.
     * @return ECatcherLatestVersion object.
     * @throws XmlRpcException
     *             If an error occurs during the communication with the web service.
     */
    ECatcherLatestVersion getECatcherLatestVersion() throws XmlRpcException;

    /**
     * Get the list of valid int to string LDP enumeration.
     * @return LanDevicePortsEnumList object
     * @throws XmlRpcException
     *             If an error occurs during the communication with the web service.
     */
    LanDevicePortsEnumList getLanDevicePortsEnumList() throws XmlRpcException;

    /**
     * Get the list of valid int to string service enumeration.
     * @return ServiceEnumList object
     * @throws XmlRpcException
     *             If an error occurs during the communication with the web service.
     */
    ServiceEnumList getServiceEnumList() throws XmlRpcException;

   /**
    * Get the list of standard code. Currency and Country
    * @return StandardCodes  object
    * @throws XmlRpcException
    *             If an error occurs during the communication with the web service.
    */
    StandardCodes getStandardCodes() throws XmlRpcException;

    /**
    * Get the subdivisions of a country
    * @return CodeList object
    * @throws XmlRpcException
            If an error occurs during the communication with the web service.
    */
    CodeList getCountrySubdivision(String countryCode) throws XmlRpcException;
}
