/*
 * Public mutable fields hold the VPN manager's last reported state, and the predicates test that
 * state.
 */
package biz.belralia.talk2m.ecatcherPro.business.connection;

public class OpenVpnManagerStatus {
    public enum State {
        UNINITIALIZED,
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        ONERROR
    }

    public State state = State.UNINITIALIZED;
    public String lastMessage = "";
    public boolean serviceRunning = false;
    public String vpnIp;

    public Integer serverId;
    public String vpnNetMask;

    public boolean isOnline() {
        return state == State.CONNECTED;
    }

    /**
     * serverId must be set whenever state is CONNECTED, since it is dereferenced then; otherwise
     * returns false.
     */
    public boolean isOnlineOn(Integer serverId) {
        if (!isOnline()) return false;
        return this.serverId.equals(serverId);
    }

    public boolean isEstablishing() {
        return state == State.CONNECTING;
    }

    /**
     * UNINITIALIZED and ONERROR do not count as closed.
     */
    public boolean isClosed() {
        return state == State.DISCONNECTED;
    }

}
