/*
 * Lombok-built holder for one device's update outcome, with the firmware before and after, a
 * message and a result level.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class FirmwareUpdateResponseData {
	private DeviceData deviceData;
	private FirmwareInfo previousFirmware;
	private FirmwareInfo firmware;
	private String message;
	private FirmwareUpdateResponseResult result;

	/**
	 * Constants are declared lowercase, so name() returns lowercase strings.
	 */
	public enum FirmwareUpdateResponseResult {
		success, warning, fatal
	}
}
