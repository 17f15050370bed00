package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LatestFirmwareInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

/**
 * Devices sharing a current firmware, with the latest firmware they can be updated to.
 */
@Builder
@Data
public class LatestFirmwareData {
	private List<DeviceData> devices;
	private FirmwareInfo currentFirmware;
	private FirmwareInfo firmware;

	/**
	 * Resolves the ids of the server's info through ewon; the device list keeps the order of its
	 * ids.
	 */
	public static LatestFirmwareData build(IEwon ewon, LatestFirmwareInfo latestFirmwareInfo) {
		// devices has one entry per id, in order and with repeats; both firmware fields are looked
		// up by id through ewon, currentFirmware from the current id, firmware from the target.
		return LatestFirmwareData.builder()
				.devices(new ArrayList<>(CollectionUtils.collect(latestFirmwareInfo.getDeviceIdList(), (Transformer<Integer, DeviceData>) ewon::getEwonInfo)))
				.currentFirmware(ewon.getFirmwareData(latestFirmwareInfo.getCurrentFirmwareId()))
				.firmware(ewon.getFirmwareData(latestFirmwareInfo.getFirmwareId()))
				.build();
	}
}
