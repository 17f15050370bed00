/*
 * Carries one device's update, its current firmware and the firmware to install, built through
 * Lombok's generated builder.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class FirmwareUpdateRequest {
	private DeviceData device;
	private FirmwareInfo previousFirmware;
	private FirmwareInfo firmware;
}
