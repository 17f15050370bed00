/*
 * Table leaf for one LAN device in the active connection tree, caching its IP and port display
 * string and its description at construction, and carrying a subnet-failure flag and message that
 * LanDeviceCellBuilder uses to disable the row and show a hint.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.DefaultLeaf;
import biz.belralia.swing.custom.tree.TableLeaf;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall.PredefinedPorts;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;

import java.util.Collection;

public class LanDeviceNode extends DefaultLeaf implements TableLeaf
{
  private final LanDeviceData lanDeviceData;
  private String subnetMessage;
  private boolean subnetFailed;
  private String description;
  private String ip;

  public LanDeviceNode(LanDeviceData lanDeviceData, Collection<PredefinedPorts> predefinedPorts)
  {
    this.lanDeviceData = lanDeviceData;
    this.ip = lanDeviceData.getIpPortDisplayString(predefinedPorts);
    this.description = lanDeviceData.getDescription();
  }

  @Override
  public boolean isEditable()
  {
    return true;
  }

  @Override
  public LanDeviceNode getCellInfo(int colIndex)
  {
    return this;
  }

  public String getIpPort()
  {
    return ip;
  }

  public String getDescription()
  {
    return description;
  }

  public LanDeviceData getLanDeviceInfo()
  {
    return lanDeviceData;
  }

  /**
   * Once set, the failure flag stays true; no method here clears it.
   */
  public void setSubnetFailed(String message)
  {
    subnetFailed = true;
    subnetMessage = message;
  }

  public boolean isSubnetFailed()
  {
    return subnetFailed;
  }

  public String getSubnetMessage()
  {
    return subnetMessage;
  }
}
