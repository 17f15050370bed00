/*
 * Declares one lookup, the VPN server location as a string, which may raise the model exceptions.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;

public interface IServers {
    String getVpnServerLocation()throws EcatcherFatalException, DisplayableException;
}
