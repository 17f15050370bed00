/*
 * Turns a firmware upgrade description that holds only numeric ids into a model holding resolved
 * device and firmware objects. The static build method looks up every id through the given IEwon
 * and fills the Lombok-generated builder, so callers get lists and firmware entries ready to show.
 */
package biz.belralia.talk2m.ecatcherPro.model;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

/**
 * Lombok generates the builder used by build, along with getters, setters, equals, hashCode and
 * toString for the fields below.
 */
@Builder
@Data
public class FirmwareUpgradeData {
    private List<DeviceData> devices;
    private FirmwareInfo currentFirmware;
    private FirmwareInfo securityFix;
    private FirmwareInfo latestFeatureUpdate;
    private List<FirmwareInfo> securityFixes;
    private List<FirmwareInfo> featureUpdates;
    private List<FirmwareInfo> downgrades;


    /**
     * Each id list is mapped element by element in its original order and copied into a new
     * ArrayList, because CollectionUtils.collect returns only a Collection.
     */
    public static FirmwareUpgradeData build(IEwon ewon, FirmwareUpgradeInfo upgradeData) {

        return   FirmwareUpgradeData.builder()
                .devices(new ArrayList<>(CollectionUtils.collect(upgradeData.getDeviceIdList(), (Transformer<Integer,DeviceData>) ewon::getEwonInfo)))
                .currentFirmware(ewon.getFirmwareData(upgradeData.getCurrentFirmwareId()))
                .securityFix(ewon.getFirmwareData(upgradeData.getSecurityFixFirmwareId()))
                .latestFeatureUpdate(ewon.getFirmwareData(upgradeData.getFeatureUpgradeFirmwareId()))
                .securityFixes(new ArrayList<>(CollectionUtils.collect(upgradeData.getSecurityFixFirmwaresIds(), (Transformer<Integer,FirmwareInfo>) ewon::getFirmwareData)))
                .featureUpdates(new ArrayList<>(CollectionUtils.collect(upgradeData.getFeatureUpgradeFirmwaresIds(), (Transformer<Integer,FirmwareInfo>) ewon::getFirmwareData)))
                .downgrades(new ArrayList<>(CollectionUtils.collect(upgradeData.getDowngradeFirmwaresIds(), (Transformer<Integer,FirmwareInfo>) ewon::getFirmwareData)))
                .build();
    }
}
