/*
 * Extends the M2U host record with a host name builder, a localized description, and conversion to
 * the M2uHostParam used by IM2U add and update.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.M2uHostParam;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;

public class M2UData extends M2uHostInfo {

    public M2UData(M2uHostInfo m2uInfo){
        super(m2uInfo.toXmlRpcObj());
    }
    /**
     * Sets only the id, the host name and identity exposure (true).
     */
    public M2UData(int id, String host) {
        this.setId(id);
        this.setHostname(host);
        this.setExposeDeviceIdentity(true);
    }
    
    /**
     * generate the m2u server host
     */
    public static String toM2UHost(int id) {
        StringBuilder str = new StringBuilder("m2u");
        // Ids up to 1 get no number. Id 1 gives m2u.talk2m.com and id 3 gives m2u3.talk2m.com, and
        // 0 or a negative id also gives m2u.talk2m.com.
        if (id > 1) {
            str.append(id);
        }
        str.append(".talk2m.com");
        return str.toString();
    }
    
    /**
     * generate the m2u information in human readable format
     */
    public String toDisplayString() {
        String str = "";
        // A null or empty host name picks the not-defined message, which carries only the M2U
        // host.
        if (this.getHostname() != null && !this.getHostname().isEmpty()) {
            // Branches are checked in order. First comes exposed with send-login and a non-empty
            // user, then exposed alone, then send-login with a user, then the plain message.
            if (this.getExposeDeviceIdentity() && this.getSendLogin() && !this.getUser().isEmpty()) {
                str = Messages.getFormatedMessage("M2U.ExposedSendLoginMessage", toM2UHost(this.getId()), this.getHostname(), this.getUser());
            } else if (this.getExposeDeviceIdentity()) {
                str = Messages.getFormatedMessage("M2U.ExposedMessage", toM2UHost(this.getId()), this.getHostname());
            } else if (this.getSendLogin() && !this.getUser().isEmpty()) {
                str = Messages.getFormatedMessage("M2U.SendLoginMessage", toM2UHost(this.getId()), this.getHostname(), this.getUser());
            } else {
                // The plain message still receives the user as a format argument.
                str = Messages.getFormatedMessage("M2U.Message", toM2UHost(this.getId()), this.getHostname(), this.getUser());
            }
        } else {
            str = Messages.getFormatedMessage("M2U.NotDefinedMessage", toM2UHost(this.getId()));
        }
        return str;
    }
    /**
     * Copies six fields, the id and password included.
     */
    public M2uHostParam toParam() {
        M2uHostParam param = new M2uHostParam();
        param.setExposeDeviceIdentity(getExposeDeviceIdentity());
        param.setHostname(getHostname());
        param.setPassword(getPassword());
        param.setSendLogin(getSendLogin());
        param.setUser(getUser());
        param.setId(getId());
        return param;
    }
}
