/*
 * Builds the sorted list of existing devices that a waiting device can replace, and exposes that
 * list as a Swing list model. The wizard controller calls the static computation to decide whether
 * the replace path exists. The constructor calls the same computation to fill the list on the
 * replace page.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PermissionEnum;
import biz.belralia.talk2m.ecatcherPro.business.PermissionManager;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReplaceEwonsListModel extends DefaultListModel<DeviceData>
{
  private static final Logger logger = LogManager.getLogger(ReplaceEwonsListModel.class);

  public ReplaceEwonsListModel(IModel model) throws EcatcherFatalException, DisplayableException
  {
    for (DeviceData ewon : computeEwonsList(model))
    {
      addElement(ewon);
    }
  }

  static final List<DeviceData> computeEwonsList(IModel model) throws EcatcherFatalException, DisplayableException
  {
    final PermissionManager pm = model.getPermissionManager();
    // Works on a copy of the model's device collection, because the filter below removes rejected
    // entries in place.
    List<DeviceData> ewons = new ArrayList<>(model.getEwonModel().getDeviceAndConnectionData());

    // 許可待ちでなく、オフラインで、現在のユーザーが権限 256 を持つデバイスのみを置き換え対象とする
    CollectionUtils.filter(ewons, dci -> {
        try
        {
          return !dci.isWaitingApproval()
              && !dci.isOnline()
              && pm.hasPermissionOnDevice(model.getUserModel().getCurrentUser(), dci.getId(), PermissionEnum.DEVICE_ADMINISTRATION);
        }
        catch (EcatcherFatalException | DisplayableException e)
        {
          logger.error("Error while computing user permissions");
          return false;
        }
    });
    // Sorted by name with String.compareTo, so the order is case-sensitive and "Zeta" comes before
    // "alpha".
    Collections.sort(ewons, (o1,o2) -> o1.getName().compareTo(o2.getName()));
    return ewons;
  }
}
