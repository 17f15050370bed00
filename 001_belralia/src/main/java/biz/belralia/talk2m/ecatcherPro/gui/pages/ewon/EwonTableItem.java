/*
 * Bundles one device row for the device list and the map: the device data, its numeric status and
 * the time it was set, its VPN address, pending actions, connected users and pools. As a
 * jxmapviewer Waypoint it offers a map position. isDisplayedOnMap combines that position with the
 * status.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.Geolocation;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.DevicePoolData;
import biz.belralia.talk2m.ecatcherPro.model.UserData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.Waypoint;

public class EwonTableItem implements Waypoint {
	private DeviceData device;
	private int status;
	private Set<DevicePoolData> pools;
	private Set<UserData> connectedUsers;
	private ArrayList<Integer> actions;
	private String vpnIp;
	/**
	 * No setters exist, so every field keeps its constructor value. The collections are stored as
	 * passed, without copying.
	 */
	private final Date statusDate;

	public EwonTableItem(DeviceData device, int status, Date statusDate,
			String vpnIp, ArrayList<Integer> actions, Set<UserData> connecteUsers,
			Set<DevicePoolData> pools) {
		super();
		this.device = device;
		this.status = status;
		this.statusDate = statusDate;
		this.actions = actions;
		this.connectedUsers = connecteUsers;
		this.pools = pools;
		this.vpnIp = vpnIp;
	}

	public String getVpnIp() {
		return vpnIp;
	}

	public DeviceData getDevice() {
		return device;
	}

	public int getStatus() {
		return status;
	}

	public Set<DevicePoolData> getPools() {
		return pools;
	}
	
	public Set<UserData> getConnectedUsers() {
		return connectedUsers;
	}

	public ArrayList<Integer> getActions() {
		return actions;
	}

	public Date getStatusDate() {
		return statusDate;
	}

	@CheckForNull
	@Override
	public GeoPosition getPosition() {
		Geolocation locationAuto = getDevice().getLocation();
		Geolocation locationUser = getDevice().getLocationUserDefined();
		// A user-defined location takes precedence over the automatic one. With neither, the
		// result is null and the item has no map position.
		Geolocation location = (locationUser != null) ? locationUser : locationAuto;
		if (location != null) {
			return new GeoPosition(location.getLatitude(), location.getLongitude());
		}
		return null;
	}
	
	// disabled (0) and waiting-approval (7) devices are not shown on the map
	public boolean isDisplayedOnMap() {
		return getPosition() != null && getStatus() != 0
				&& getStatus() != 7;
	}
}
