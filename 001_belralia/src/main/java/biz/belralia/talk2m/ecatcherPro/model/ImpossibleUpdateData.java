package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ImpossibleUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

/**
 * Devices whose firmware cannot be updated, with the reason the server gives.
 */
@Builder
@Data
public class ImpossibleUpdateData {
	private List<DeviceData> devices;
	private String message;

	/**
	 * Resolves the device ids of the server's info through ewon, keeping their order.
	 */
	public static ImpossibleUpdateData build(IEwon ewon, ImpossibleUpgradeInfo impossibleInfo) {
		// collect gives a Collection, so it is copied into an ArrayList for the List field: one
		// device per id, in order, repeats kept.
		return ImpossibleUpdateData.builder()
				.devices(new ArrayList<>(CollectionUtils.collect(impossibleInfo.getDeviceIdList(), (Transformer<Integer, DeviceData>) ewon::getEwonInfo)))
				.message(impossibleInfo.getMessage())
				.build();
	}
}
