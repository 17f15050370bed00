package biz.belralia.talk2m.client.xmlrpc.Commons;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.AutoDisableDateTimesList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.CodeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ECatcherLatestVersion;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDevicePortsEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ModemTypeList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.ServiceEnumList;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StandardCodes;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.StringList;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Provides global system informations and resources
 */
public interface Informations {

  /**
   * Returns the latest available version of eCatcher
   * 
   * @return the new version info
   * @throws XmlRpcException
   */
  ECatcherLatestVersion getECatcherLatestVersion() throws XmlRpcException;

  /**
   * Returns the list of Lan device ports
   * 
   * @return the list of Lan device ports
   * @throws XmlRpcException
   */
  LanDevicePortsEnumList getLanDevicePortsEnumList() throws XmlRpcException;

  /**
   * Returns the list of all categories of log
   * 
   * @return the list of all categories of log
   * @throws XmlRpcException
   */
  StringList getLogCategoryList() throws XmlRpcException;

  /**
   * Returns the lists of services available in service integration feature
   * 
   * @return the lists of services available in service integration feature
   * @throws XmlRpcException
   */
  ServiceEnumList getServiceEnumList() throws XmlRpcException;

  /**
   * Returns standard codes for countries and languages
   * 
   * @return standard codes for countries and languages
   * @throws XmlRpcException
   */
  StandardCodes getStandardCodes() throws XmlRpcException;

  /**
   * Returns country subdivisions (states or provinces) for a specified country.
   * 
   * @param countryCode code of the country
   * @return country subdivisions
   * @throws XmlRpcException
   */
  CodeList getCountrySubdivision(String countryCode) throws XmlRpcException;

  /**
   * Returns the list of device types
   * 
   * @return the list of device types
   * @throws XmlRpcException
   */
  DeviceTypeList getDeviceTypes() throws XmlRpcException;

  /**
   * Returns the list of modems
   * 
   * @return the list of modems
   * @throws XmlRpcException
   */
  ModemTypeList getModems() throws XmlRpcException;

  /**
   * Returns list of auto disable dates
   * 
   * @return list of auto disable dates
   * @throws XmlRpcException
   */
  AutoDisableDateTimesList getAutoDisableDates() throws XmlRpcException;

}
