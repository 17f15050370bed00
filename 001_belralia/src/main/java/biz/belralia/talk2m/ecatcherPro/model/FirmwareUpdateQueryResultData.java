/*
 * Lombok generates the builder and accessors for six result lists, each upgrade or latest-firmware
 * list paired with a list of impossible updates.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class FirmwareUpdateQueryResultData {
	/**
	 * Lists not set through the builder stay null, not empty.
	 */
	private List<FirmwareUpgradeData> firmwareUpdateDataList;
	private List<ImpossibleUpdateData> impossibleUpdateDataList;
	private List<LatestFirmwareData> latestSecurityUpdatesDataList;
	private List<ImpossibleUpdateData> impossibleSecurityUpdateDataList;
	private List<LatestFirmwareData> latestFeatureUpdatesDataList;
	private List<ImpossibleUpdateData> impossibleFeatureUpdateDataList;
}
