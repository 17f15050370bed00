/*
 * Renders InfoNode tree cells as labels: build picks an HTML label with clickable links or a plain
 * text label from the node's isHtml flag, then setVisual applies warning or normal styling.
 * Clicked links go through hyperlinkAction to JUrlLabel.openWebpage.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JUrlLabel;
import biz.belralia.utils.gui.JMultiClickLabel;

import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class InfoCellBuilder implements CellBuilder
{
  /**
   * Only used as the source of the default label font, from which the bold and italic variants are
   * derived.
   */
  private static JLabel baseStyle = new JLabel();

  @Override
  public Component build(Object cellInfo, int colIndex)
  {
    // The cast throws ClassCastException for any cell object that is not an InfoNode; colIndex is
    // ignored.
    InfoNode infoNode = (InfoNode) cellInfo;
    if (infoNode.isHtml())
      return setVisual(infoNode, buildHtmlInfoNode(infoNode));
    else
      return setVisual(infoNode, buildPlainTextNode(infoNode));
  }

  private JComponent buildPlainTextNode(InfoNode node)
  {
    return new JLabel(node.toString());
  }

  private JComponent setVisual(InfoNode node, JComponent component)
  {
    // Warnings sit flush left in bold with the warning color; other lines are indented 15 pixels
    // and set in italics.
    if (node instanceof InfoNode && ((InfoNode) node).isWarning())
    {
      component.setBorder(BorderFactory.createEmptyBorder(3, 0, 2, 0));
      component.setForeground(UIManager.getColor("activeConnection.warning"));
      component.setFont(baseStyle.getFont().deriveFont(Font.BOLD));
    }
    else
    {
      component.setBorder(BorderFactory.createEmptyBorder(3, 15, 2, 0));
      component.setFont(baseStyle.getFont().deriveFont(Font.ITALIC));
    }
    return component;
  }

  private JComponent buildHtmlInfoNode(InfoNode node)
  {
    JMultiClickLabel label = new JMultiClickLabel(JMultiClickLabel.LinkVisibilityPolicy.always);
    label.setText(node.toString());
    label.addClickListener(this::hyperlinkAction);
    return label;
  }

  private void hyperlinkAction(URL url)
  {
    JUrlLabel.openWebpage(url);
  }
}
