/*
 * Fills any cell with an empty label, whatever the node or column, so the column takes space
 * without content.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection;

import biz.belralia.swing.custom.tree.CellBuilder;

import java.awt.Component;

import javax.swing.JLabel;

public class SpacerCellBuilder implements CellBuilder
{

  @Override
  public Component build(Object cellInfo, int colIndex)
  {
    return new JLabel();
  }

}
