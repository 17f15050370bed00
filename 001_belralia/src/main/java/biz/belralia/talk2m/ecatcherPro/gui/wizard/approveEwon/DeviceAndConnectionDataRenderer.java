/*
 * Draws each device in a list as its name plus its serial in parentheses, handing colours,
 * selection and focus to one reused DefaultListCellRenderer.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.approveEwon;

import biz.belralia.talk2m.ecatcherPro.model.DeviceData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang3.StringUtils;

public class DeviceAndConnectionDataRenderer implements ListCellRenderer<DeviceData>
{
  private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

  public Component getListCellRendererComponent(JList<? extends DeviceData> list, DeviceData value, int index, boolean isSelected, boolean cellHasFocus)
  {
    String name = value.getName();
    // A blank serial leaves the name alone, while name "Press" with serial "A1" gives "Press
    // (A1)".
    if (!StringUtils.isBlank(value.getSn()))
      name += " (" + value.getSn() + ")";
    return defaultRenderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
  }
}
